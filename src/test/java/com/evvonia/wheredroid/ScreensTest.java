/*
 * Draws each of main's five screens by calling the panel's onDraw on a 320 by 426 bitmap, through
 * a Canvas that records each text and the scale bar's width. Pref_Screen picks the screen, fixes
 * come through Phone.play, and satellites and sentences through PhoneGps; the tests then look for
 * texts and count coloured pixels.
 */
package com.evvonia.wheredroid;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import stubs.Phone;
import stubs.PhoneGps;

/** Each screen as the panel draws it for main, on a portrait canvas the size of the panel. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private main m;
	private CompassPanel panel;
	private SharedPreferences sp;
	private final Bitmap bitmap = Bitmap.createBitmap(320, 426, Bitmap.Config.ARGB_8888);
	/** Length of the last scale bar drawn. */
	private float bar;

	/**
	 * The waypoint and track are static in main, so they are cleared before each main is built.
	 */
	@Before
	public void start() {
		main.bookmark = null;
		main.historytrack.clear();
		m = Robolectric.buildActivity(main.class).setup().get();
		panel = m.findViewById(R.id.CompassPanel1);
		sp = PreferenceManager.getDefaultSharedPreferences(m);
	}

	/** The texts that screen n draws, in order. */
	private List<String> draw(String n) {
		// Committed first, because the panel picks the screen from the stored preference while
		// drawing.
		sp.edit().putString("Pref_Screen", n).commit();
		List<String> texts = new ArrayList<>();
		panel.onDraw(new Canvas(bitmap) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
				super.drawText(text, x, y, paint);
			}

			@Override
			public void drawRect(float left, float top, float right, float bottom, Paint paint) {
				// The scale bar is known by its grey, rgb(200, 200, 200).
				if (paint.getColor() == Color.rgb(200, 200, 200)) bar = right - left;
				super.drawRect(left, top, right, bottom, paint);
			}
		});
		return texts;
	}

	/** Pixels of the region drawn in the color, or in its shades over black. */
	static int pixels(Bitmap b, int color, int x0, int y0, int x1, int y1) {
		int n = 0;
		for (int x = x0; x < x1; x++) for (int y = y0; y < y1; y++) {
			int rgb = b.getPixel(x, y) & 0xffffff;
			if (rgb != 0 && (rgb & ~color) == 0) n++;
		}
		return n;
	}

	private void fix(double lat, double lon, double alt, float bearing, float speed) throws Exception {
		// Phone.play wants the speed before the bearing, hence the swap.
		Phone.play(m, "fix " + lat + " " + lon + " " + alt + " " + speed + " " + bearing + " 5");
	}

	private PhoneGps gps() {
		return Shadow.extract(m.getSystemService(Context.LOCATION_SERVICE));
	}

	@Test
	public void compassShowsHeadingPositionSpeedAndWaypoint() throws Exception {
		main.bookmark = new HistoryPositionElement(new MyLocation());
		main.bookmark.latitude = 46;
		main.bookmark.longitude = 9;
		fix(45, 9, 120, 90, 10);
		List<String> t = draw("1");
		assertTrue(t.toString(), t.containsAll(List.of("90°", "E", "36", "Km/h", "120", "m", "45°0'0.0\"N", "9°0'0.0\"E", "±5 m")));
		assertTrue(t.toString(), t.contains("WayP:111Km@0°ABS/270°REL"));
		assertTrue(pixels(bitmap, Color.YELLOW, 0, 0, 224, 224) > 100);
		sp.edit().putBoolean("Metric_Units", false).putBoolean("Dms_Display", false).commit();
		t = draw("1");
		assertTrue(t.toString(), t.containsAll(List.of("22", "mph", "393", "ft", "45°N", "9°E", "±16 ft")));
		assertEquals("wheredroid 1.0 - Compass", m.getTitle().toString());
	}

	@Test
	public void headingToTheWaypointInEachQuadrantAndOnEachAxis() throws Exception {
		// Heading 0 makes the relative bearing equal the absolute one; 45° for one degree north
		// and one east shows the angle comes from plain degree differences.
		fix(45, 9, 120, 0, 10);
		main.bookmark = new HistoryPositionElement(new MyLocation());
		double[][] cases = {{46, 9, 0}, {46, 10, 45}, {45, 10, 90}, {44, 10, 135}, {44, 9, 180}, {44, 8, 225}, {45, 8, 270}, {46, 8, 315}};
		for (double[] c : cases) {
			main.bookmark.latitude = (float) c[0];
			main.bookmark.longitude = (float) c[1];
			String way = draw("1").stream().filter(s -> s.startsWith("WayP:")).findFirst().get();
			assertTrue(way, way.contains("@" + (int) c[2] + "°ABS/" + (int) c[2] + "°REL"));
		}
	}

	@Test
	public void satellitesShowCountsSignalsAndNmeaTime() throws Exception {
		// Satellite 5 (SNR 40) is used and 12 (SNR 20) is not, giving 1 used of 2 and SNR=20-40;
		// the first bar is expected green in x 0 to 32, the second red in x 32 to 64.
		fix(45, 9, 120, 90, 10);
		gps().deliverSatellites(new float[] {5, 40, 45, 90, 1}, new float[] {12, 20, 10, 200, 0});
		gps().deliverNmea(1, "$GPRMC,123519,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W*6A");
		List<String> t = draw("2");
		assertTrue(t.toString(), t.containsAll(List.of("5", "12", "1 used in fix 2 in view", "SNR=20-40", "GPS time->123519Z 230394")));
		assertTrue(pixels(bitmap, Color.GREEN, 0, 224, 32, 260) > 50);
		assertTrue(pixels(bitmap, Color.RED, 32, 224, 64, 260) > 20);
	}

	@Test
	public void nmeaSentencesGiveTimeAndDate() throws Exception {
		gps().deliverNmea(7, "$GPRMC,101502,A,4541.112,N,00915.018,E,2.7,42.0,161226,,,A*6C");
		assertEquals("101502 161226", main.zulutime + " " + main.zuludate);
		gps().deliverNmea(8, "$GPGGA,101510,4541.100,N,00915.000,E,1,03,1.2,250.0,M,47.0,M,,*4F");
		assertEquals("101510 161226", main.zulutime + " " + main.zuludate);
		gps().deliverNmea(9, "$GPRMC,101520,A");
		gps().deliverNmea(10, "$GPGSV,3,1,11,03,03,111,00");
		gps().deliverNmea(11, "");
		assertEquals("101520 161226", main.zulutime + " " + main.zuludate);
		assertEquals(11, main.lastnmeasentencetimestamp);
		assertTrue(main.lastnmeasentencereceived > 0);
	}

	@Test
	public void profileDrawsTheHeightsOfTheTrack() throws Exception {
		fix(45, 9, 100, 0, 1);
		assertTrue(draw("3").contains(m.getString(R.string.shorttrace1)));
		main.historytrack.clear();
		assertTrue(draw("3").contains(m.getString(R.string.nodata)));
		fix(45, 9, 100, 0, 1);
		fix(45, 9, 130, 0, 1);
		List<String> t = draw("3");
		assertTrue(t.toString(), t.containsAll(List.of("100 m", "150 m", "130 m", "2 samples", "Height=100-150")));
		assertTrue(pixels(bitmap, Color.CYAN, 2, 100, 220, 195) > 20);
	}

	@Test
	public void trackDrawsThePathWithOdometerAndScale() throws Exception {
		fix(45, 9, 100, 0, 1);
		assertTrue(draw("4").contains(m.getString(R.string.nodata)));
		fix(45.001, 9, 100, 0, 1);
		List<String> t = draw("4");
		assertTrue(t.toString(), t.containsAll(List.of("Track", "10m", "Odometer: 0.111 Km")));
		assertTrue(pixels(bitmap, Color.YELLOW, 5, 50, 315, 370) > 100);
		float tenmetres = bar;
		sp.edit().putBoolean("Metric_Units", false).commit();
		t = draw("4");
		assertTrue(t.toString(), t.containsAll(List.of("1/100mil", "Odometer: 0.069 mil")));
		// a hundredth of a mile is 16.09 m
		assertEquals(1.609, bar / tenmetres, 0.01);
	}

	@Test
	public void speedsShowNowAndMaximum() throws Exception {
		fix(45, 9, 100, 0, 10);
		fix(45, 9, 100, 0, 5);
		List<String> t = draw("5");
		assertTrue(t.toString(), t.containsAll(List.of("Now: 18 Km/h", "Max: 36 Km/h", "Now: 0 m/s")));
		sp.edit().putBoolean("Metric_Units", false).commit();
		assertTrue(draw("5").containsAll(List.of("Now: 11 mph", "Max: 22 mph", "Now: 0 ft/s")));
	}
}
