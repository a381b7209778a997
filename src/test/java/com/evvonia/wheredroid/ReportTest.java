/*
 * Checks position reporting end to end: with ReportPosition on, a fix makes main send its key,
 * position, corrected height, heading and speed to the local HTTPS tracker, and a second fix
 * within a minute sends nothing.
 */
package com.evvonia.wheredroid;

import static org.junit.Assert.*;

import android.preference.PreferenceManager;
import com.sun.net.httpserver.HttpsServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubs.Phone;
import stubs.Tracker;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

	@Test
	public void aFixIsReportedToTheTrackerThenNothingWithinTheMinute() throws Exception {
		HttpsServer tracker = Tracker.start(443);
		try {
			main m = Robolectric.buildActivity(main.class).setup().get();
			PreferenceManager.getDefaultSharedPreferences(m).edit().putBoolean("ReportPosition", true)
					.putString("ReportWritekey", "key1").putString("HeightCorrection", "2.5").commit();
			int good = main.goodreports;
			Phone.play(m, "fix 45.5 9.25 100 3 90 5");
			// Sending happens off the test's thread, so the static goodreports counter is polled
			// for up to 5 s.
			for (int i = 0; i < 100 && main.goodreports == good; i++) Thread.sleep(50);
			assertEquals(good + 1, main.goodreports);
			// h is the reported 100 m plus the 2.5 correction.
			assertEquals("k=key1 x=9.25 y=45.5 h=102.5 d=90.0 s=3.0", Tracker.reports.get(Tracker.reports.size() - 1));
			int sent = Tracker.reports.size();
			Phone.play(m, "fix 45.6 9.25 100 3 90 5");
			Thread.sleep(1000);
			assertEquals(sent, Tracker.reports.size());
		} finally {
			tracker.stop(0);
		}
	}
}
