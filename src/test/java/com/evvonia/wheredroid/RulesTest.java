/*
 * Checks HistoryPosition, Utils and MyLocation directly, without an activity; the history keeps at
 * most one sample per wall-clock second, so nextSecond aligns each add to a fresh second.
 */
package com.evvonia.wheredroid;

import static org.junit.Assert.*;

import android.location.GpsSatellite;
import android.location.GpsStatus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.PhoneGps;

/** The rules the screens rest on: the track's statistics, the formats, the satellites. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * setPosition takes the longitude first.
	 */
	private static MyLocation at(float lat, float lon, float alt, float speed) {
		MyLocation l = new MyLocation();
		l.setPosition(lon, lat, true);
		l.setAltitude(alt, true);
		l.setSpeed(speed, true);
		return l;
	}

	private static void nextSecond() throws InterruptedException {
		// At 12.300 s this waits 700 ms; exactly on a second it waits a full 1000.
		Thread.sleep(1000 - System.currentTimeMillis() % 1000);
	}

	@Test
	public void historyKeepsAPointASecondWithBoundsOdometerAndVerticalSpeeds() throws Exception {
		HistoryPosition h = new HistoryPosition();
		nextSecond();
		// Both samples fall in the same second, and the bounds never reach 46 or 500 m, so the
		// second sample is dropped, not merged.
		h.add(at(45, 9, 100, 2));
		h.add(at(46, 10, 500, 9));
		assertEquals(1, h.size());
		nextSecond();
		h.add(at(45.001f, 9.001f, 103, 4));
		nextSecond();
		h.add(at(45.002f, 9, 101, 3));
		assertEquals(3, h.size());
		assertEquals(45, h.getMinLatitude(), 0);
		assertEquals(45.002f, h.getMaxLatitude(), 0);
		assertEquals(9.001f, h.getMaxLongitude(), 0);
		assertEquals(100, h.getMinHeight(), 0);
		assertEquals(103, h.getMaxHeight(), 0);
		assertEquals(4, h.getMaxHSpeed(), 0);
		assertEquals(h.getMaxTime() - 2, h.getMinTime());
		assertEquals(Utils.distanceinkm(45, 9, 45.001f, 9.001f) + Utils.distanceinkm(45.001f, 9.001f, 45.002f, 9), h.getOdometer(), 1e-6);
		// the second point only stores its height; the third climbs down 2 m in about a second
		assertEquals(-2, h.getLastVSpeed(), 0.2);
		assertEquals(-2, h.getMinVSpeed(), 0.2);
		assertEquals(0, h.getMaxVSpeed(), 0);
		h.clear();
		assertTrue(h.isEmpty());
		assertEquals(0, h.getOdometer(), 0);
		// After clear, the bounds start from the first new point, so -5 and -10 become maxima, and
		// a single point gives no distance.
		h.add(at(-10, -20, -5, 1));
		assertEquals(-5, h.getMaxHeight(), 0);
		assertEquals(-10, h.getMaxLatitude(), 0);
		assertEquals(0, h.getOdometer(), 0);
		// a sample without altitude between two heights: 4 m in the two seconds since the last height
		nextSecond();
		h.add(at(-10, -20, -5, 1));
		nextSecond();
		MyLocation noheight = at(-10, -20, 0, 1);
		noheight.setAltitude(0, false);
		h.add(noheight);
		nextSecond();
		h.add(at(-10, -20, -1, 1));
		assertEquals(2, h.getLastVSpeed(), 0.2);
	}

	@Test
	public void formatsTruncateAndDistancesScaleWithLatitude() {
		// Seconds are cut to one decimal, not rounded: 0.000027° is 0.097 seconds and prints 0.0;
		// the sign picks the hemisphere letter.
		assertEquals("12°30'44.9\"S", Utils.doubleToDMS(-12.5125, "N", "S"));
		assertEquals("1°0'0.0\"E", Utils.doubleToDMS(1.000027, "E", "W"));
		// Whole numbers are floored, so -2.5 gives -3 and 7.9 gives 7, and trailing zeros are
		// dropped from 1.50.
		assertEquals("-3", Utils.printTruncated(-2.5, 0));
		assertEquals("7", Utils.printTruncated(7.9, 0));
		assertEquals("1.5", Utils.printTruncated(1.50, 2));
		// A degree is about 111 km along a meridian or the equator, and half that at latitude 60,
		// where the cosine is 0.5.
		assertEquals(111, Utils.distanceinkm(45, 9, 46, 9), 1e-3);
		assertEquals(111, Utils.distanceinkm(0, 0, 0, 1), 1e-3);
		assertEquals(55.5, Utils.distanceinkm(60, 0, 60, 1), 1e-2);
	}

	@Test
	public void satellitesGiveCountsAndTheSignalRange() throws Exception {
		MyLocation l = new MyLocation();
		assertEquals(-1, l.nsatellites);
		Iterable<GpsSatellite> three = GpsStatus.create(PhoneGps.status(
				new float[] {3, 30, 10, 10, 1}, new float[] {7, 12, 20, 20, 0}, new float[] {9, 45, 30, 30, 1}), 0).getSatellites();
		l.setSatellites(three);
		assertEquals(3, l.nsatellites);
		assertEquals(2, l.nsatellitesusedforfix);
		assertEquals(12, l.minsnr, 0);
		assertEquals(45, l.maxsnr, 0);
		assertEquals(3, l.getSatellites().size());
		l.setSatellites(GpsStatus.create(PhoneGps.status(), 0).getSatellites());
		assertEquals(0, l.nsatellites);
		assertEquals(0, l.maxsnr, 0);
		l.setSatellites(three);
		// a reset from the GPS's thread waits while the list is being read
		Thread reset = new Thread(() -> l.resetSatellites(false));
		// Holding the location's monitor blocks resetSatellites, so after the timed-out join all
		// three satellites are still there.
		synchronized (l) {
			reset.start();
			reset.join(300);
			assertEquals(3, l.getSatellites().size());
			assertEquals(3, l.nsatellites);
		}
		reset.join();
		assertEquals(0, l.nsatellitesusedforfix);
		assertNull(l.getSatellites());
		// An altitude marked invalid keeps the old value and only clears hasaltitude.
		l.setAltitude(5, true);
		l.setAltitude(9, false);
		assertEquals(5, l.altitude, 0);
		assertFalse(l.hasaltitude);
	}
}
