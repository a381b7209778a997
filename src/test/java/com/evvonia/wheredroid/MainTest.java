/*
 * Drives main under Robolectric, feeding GPS events through Phone.play and checking views, the
 * default preferences, main's statics, the wake lock and the activities started. Waypoint and
 * track are static in main, and the preference store is shared with the app, so each test starts
 * from reset and writes any saved state before building the activity.
 */
package com.evvonia.wheredroid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import stubs.Phone;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * The same default preference store that main and the options screen use.
	 */
	private SharedPreferences sp;

	@Before
	public void reset() {
		// These statics outlive an activity; left uncleared, one test's waypoint or track would
		// leak into the next.
		main.bookmark = null;
		main.historytrack.clear();
		sp = PreferenceManager.getDefaultSharedPreferences(Robolectric.buildActivity(Activity.class).get());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void startRestoresTheSavedWaypointAndShowsTheVersion() {
		// X holds the longitude and Y the latitude, as the assertions below show.
		sp.edit().putBoolean("HasSavedBookmark", true).putFloat("SavedBookmarkX", 9.5f).putFloat("SavedBookmarkY", 45.25f).commit();
		main m = Robolectric.buildActivity(main.class).setup().get();
		assertEquals("wheredroid 1.0", m.titlebase);
		assertEquals(m.getString(R.string.InitializingText), text(m, R.id.LabelTopInfo));
		assertEquals(9.5f, main.bookmark.longitude, 0);
		assertEquals(45.25f, main.bookmark.latitude, 0);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	/**
	 * The first start opens WhatsNew and records 1.0; a second start finds that version stored and
	 * opens nothing.
	 */
	@Test
	public void whatsNewShowsOncePerVersion() {
		main m = Robolectric.buildActivity(main.class).setup().get();
		Intent shown = shadowOf(m).getNextStartedActivity();
		assertEquals(WhatsNew.class.getName(), shown.getComponent().getClassName());
		assertEquals("1.0", sp.getString("DisplayedWhatsNewVersion", ""));
		main again = Robolectric.buildActivity(main.class).setup().get();
		assertNull(shadowOf(again).getNextStartedActivity());
		WhatsNew w = Robolectric.buildActivity(WhatsNew.class, shown).setup().get();
		ViewGroup texts = (ViewGroup) ((ViewGroup) w.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(w.getString(R.string.WhatsNewText3), ((TextView) texts.getChildAt(2)).getText().toString());
	}

	@Test
	public void aFixFillsTheLocationTheTrackAndThePanel() throws Exception {
		// HeightCorrection is text: 120 m less 3.5 gives the 116.5 checked below, and Never_Sleep
		// true makes main hold the wake lock after the fix.
		sp.edit().putString("HeightCorrection", "-3.5").putBoolean("Never_Sleep", true).commit();
		main m = Robolectric.buildActivity(main.class).setup().get();
		// The fields are latitude, longitude, altitude, speed, bearing and accuracy, so the
		// heading is 30.
		Phone.play(m, "fix 45.5 9.25 120 2 30 5");
		CompassPanel panel = m.findViewById(R.id.CompassPanel1);
		assertEquals(116.5f, panel.mylocation.altitude, 0.001);
		assertEquals(45.5f, panel.mylocation.posy, 0);
		assertEquals(30f, panel.mylocation.heading, 0);
		assertEquals(1, main.historytrack.size());
		assertTrue(Arrays.asList(m.getString(R.string.Warning1Text), m.getString(R.string.Warning2Text),
				m.getString(R.string.Warning3Text), m.getString(R.string.Warning4Text)).contains(text(m, R.id.LabelTopInfo)));
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// a correction that is no number leaves the altitude as the GPS gives it
		sp.edit().putString("HeightCorrection", "abc").putBoolean("Never_Sleep", false).commit();
		// Both changed preferences are checked only after this second fix.
		Phone.play(m, "fix 45.5 9.25 120 2 30 5");
		assertEquals(120f, panel.mylocation.altitude, 0.001);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void swipesCycleTheScreens() {
		main m = Robolectric.buildActivity(main.class).setup().get();
		Phone.swipe(m, true);
		assertEquals("2", sp.getString("Pref_Screen", ""));
		Phone.swipe(m, false);
		Phone.swipe(m, false);
		assertEquals("5", sp.getString("Pref_Screen", ""));
		Phone.swipe(m, true);
		assertEquals("1", sp.getString("Pref_Screen", ""));
	}

	@Test
	public void theThreadDrawsWhileTheSurfaceLives() throws Exception {
		ActivityController<main> c = Robolectric.buildActivity(main.class).setup();
		CompassPanel panel = c.get().findViewById(R.id.CompassPanel1);
		Bitmap frame = null;
		// Frames come from the drawing thread, so the first one is polled for, up to 100 times 20
		// ms.
		for (int i = 0; i < 100 && frame == null; i++, Thread.sleep(20)) frame = Phone.frame(c.get());
		assertTrue(ScreensTest.pixels(frame, Color.YELLOW, 0, 0, 320, 100) > 20);
		CanvasThread drawing = panel.canvasthread;
		assertTrue(drawing.isAlive());
		ViewGroup overlay = (ViewGroup) panel.getParent();
		// removeView destroys the surface, and the next assertion requires the panel to wait for
		// its thread to end before removeView returns.
		overlay.removeView(panel);
		assertFalse(drawing.isAlive());
		// A finished Thread cannot be restarted, so the reattached panel must build a new
		// CanvasThread.
		overlay.addView(panel);
		assertNotSame(drawing, panel.canvasthread);
		drawing = panel.canvasthread;
		assertTrue(drawing.isAlive());
		// Pausing must stop the new thread too, within the one-second join.
		c.pause();
		drawing.join(1000);
		assertFalse(drawing.isAlive());
	}

	@Test
	public void theMenuItemsDoTheirWork() throws Exception {
		main m = Robolectric.buildActivity(main.class).setup().get();
		// Takes the WhatsNew start off the queue, so the next one read is the about screen.
		shadowOf(m).getNextStartedActivity();
		Menu menu = new RoboMenu(m);
		m.onCreateOptionsMenu(menu);
		assertEquals(6, menu.size());
		Phone.play(m, "fix 45.5 9.25 120 2 30 5");
		// Adding copies the last fix into main.bookmark and saves it at once, X being the
		// longitude 9.25.
		shadowOf(m).clickMenuItem(R.id.addbookmarkoption);
		assertEquals(45.5f, main.bookmark.latitude, 0);
		assertTrue(sp.getBoolean("HasSavedBookmark", false));
		assertEquals(9.25f, sp.getFloat("SavedBookmarkX", 0), 0);
		// Opening options for a result also writes the waypoint's latitude as the text 45.5 under
		// SavedBookmarkYEntered, a key the options screen edits.
		shadowOf(m).clickMenuItem(R.id.optionsoption);
		assertEquals(WheredroidPrefs.class.getName(), shadowOf(m).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertEquals("45.5", sp.getString("SavedBookmarkYEntered", ""));
		shadowOf(m).clickMenuItem(R.id.aboutoption);
		assertEquals(about.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		shadowOf(m).clickMenuItem(R.id.resetoption);
		assertTrue(main.historytrack.isEmpty());
		shadowOf(m).clickMenuItem(R.id.removebookmarkoption);
		assertNull(main.bookmark);
		assertFalse(sp.getBoolean("HasSavedBookmark", true));
		// removing the waypoint while the compass draws it leaves the drawing thread alive
		CanvasThread drawing = ((CompassPanel) m.findViewById(R.id.CompassPanel1)).canvasthread;
		// Adds and removes 7 ms apart, then waits 11 ms, against frames of about 16 ms, so the
		// changes fall at varied points of a frame.
		for (int i = 0; i < 40; i++, Thread.sleep(11)) {
			shadowOf(m).clickMenuItem(R.id.addbookmarkoption);
			Thread.sleep(7);
			shadowOf(m).clickMenuItem(R.id.removebookmarkoption);
		}
		assertTrue(drawing.isAlive());
		shadowOf(m).clickMenuItem(R.id.exitoption);
		assertTrue(m.isFinishing());
		// after exit the GPS reaches the activity no more
		Phone.play(m, "fix 45.6 9.3 120 2 30 5");
		Phone.play(m, "sats 5,40,45,90,1");
		Phone.play(m, "nmea $GPGGA,101510,4541.100,N,00915.000,E,1,03,1.2,250.0,M,47.0,M,,*4F");
		assertTrue(main.historytrack.isEmpty());
		// -1 is MyLocation's count before any satellite status, so none reached the panel after
		// exit.
		assertEquals(-1, ((CompassPanel) m.findViewById(R.id.CompassPanel1)).mylocation.nsatellites);
		assertEquals("", main.lastnmeasentence);
	}

	/**
	 * Each listed key must exist in the options screen, and the screen list offers one value per
	 * screen, five in all.
	 */
	@Test
	public void theOptionsScreenSetsTheWaypointWhenInRange() {
		PreferenceActivity options = Robolectric.buildActivity(WheredroidPrefs.class).setup().get();
		for (String key : new String[] {"Metric_Units", "Dms_Display", "Track_Precision", "Never_Sleep", "HeightCorrection",
				"SavedBookmarkYEntered", "SavedBookmarkXEntered", "ReportPosition", "ReportWritekey"}) {
			assertNotNull(key, options.findPreference(key));
		}
		assertEquals(5, ((ListPreference) options.findPreference("Pref_Screen")).getEntryValues().length);
		sp.edit().putBoolean("HasSavedBookmark", true).putFloat("SavedBookmarkX", 1f).putFloat("SavedBookmarkY", 2f).commit();
		main m = Robolectric.buildActivity(main.class).setup().get();
		shadowOf(m).clickMenuItem(R.id.optionsoption);
		Intent request = shadowOf(m).getNextStartedActivityForResult().intent;
		sp.edit().putString("SavedBookmarkXEntered", "-120.5").putString("SavedBookmarkYEntered", "-33.25").commit();
		// On a result, main reads the entered texts back; being in range, they become the waypoint
		// and are saved as floats.
		shadowOf(m).receiveResult(request, Activity.RESULT_OK, null);
		assertEquals(-120.5f, main.bookmark.longitude, 0);
		assertEquals(-33.25f, sp.getFloat("SavedBookmarkY", 0), 0);
		// 91 is beyond the 90 degrees a latitude can reach; even on RESULT_CANCELED main checks
		// it, shows invalidcoordrange and keeps -33.25.
		sp.edit().putString("SavedBookmarkYEntered", "91").commit();
		shadowOf(m).receiveResult(request, Activity.RESULT_CANCELED, null);
		assertEquals(m.getString(R.string.invalidcoordrange), ShadowToast.getTextOfLatestToast());
		assertEquals(-33.25f, main.bookmark.latitude, 0);
	}

	@Test
	public void aboutShowsPackageAndVersion() {
		about a = Robolectric.buildActivity(about.class).setup().get();
		assertEquals("com.evvonia.wheredroid 1.0", text(a, R.id.AboutLabel1));
	}

	@Test
	public void gpsOffAndOnResetTheFixAndSatellites() throws Exception {
		main m = Robolectric.buildActivity(main.class).setup().get();
		Phone.play(m, "fix 45.5 9.25 120 2 30 5");
		Phone.play(m, "sats 5,40,45,90,1");
		CompassPanel panel = m.findViewById(R.id.CompassPanel1);
		assertEquals(1, panel.mylocation.nsatellites);
		Phone.play(m, "off");
		assertFalse(panel.mylocation.hasposition || panel.mylocation.hasaltitude || panel.mylocation.hasspeed || panel.mylocation.hasheading);
		assertEquals(0, panel.mylocation.nsatellites);
		Phone.play(m, "sats 5,40,45,90,1");
		Phone.play(m, "on");
		assertNull(panel.mylocation.getSatellites());
	}
}
