/*
 * run feeds each line to play, which turns it into calls on Robolectric's LocationManager shadow,
 * on PhoneGps or on a fresh options activity; swipe and frame then walk the screens.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.evvonia.wheredroid.R;
import com.evvonia.wheredroid.WheredroidPrefs;
import com.evvonia.wheredroid.main;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The phone's part of a run of the app, and no more (the README's start command):
 *   mvn test -Dtest=Phone -Dgps=stubs/sample.gps
 * Robolectric creates main; the GPS events file is played through the stand-ins, a line each:
 *   fix LAT LON ALTITUDE SPEED BEARING ACCURACY   (a second apart, as a GPS sends them)
 *   sats PRN,SNR,ELEVATION,AZIMUTH,USED ...          (USED is 1 or 0)
 *   nmea SENTENCE
 *   off | on                                        (the GPS provider)
 *   option KEY VALUE                                (set as the user would in the options screen)
 * Then it swipes through the five screens, writes the frame drawn for each to
 * target/screens/screenN.png, and prints the window title and the top line.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {

	@Test
	public void run() throws Exception {
		main app = Robolectric.buildActivity(main.class).setup().get();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("gps")))) {
			play(app, line.trim());
		}
		new File("target/screens").mkdirs();
		for (int n = 1; n <= 5; n++) {
			if (n > 1) swipe(app, true);
			Thread.sleep(300);
			Bitmap frame = frame(app);
			try (FileOutputStream out = new FileOutputStream("target/screens/screen" + n + ".png")) {
				frame.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screen " + n + ": " + app.getTitle());
		}
		System.out.println("title: " + app.getTitle());
		System.out.println("top line: " + ((TextView) app.findViewById(R.id.LabelTopInfo)).getText());
	}

	public static void play(main app, String line) throws Exception {
		String[] w = line.split("\\s+", 2);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		switch (w[0]) {
			case "fix":
				String[] v = w[1].split("\\s+");
				Location l = new Location(LocationManager.GPS_PROVIDER);
				l.setLatitude(Double.parseDouble(v[0]));
				l.setLongitude(Double.parseDouble(v[1]));
				l.setAltitude(Double.parseDouble(v[2]));
				l.setSpeed(Float.parseFloat(v[3]));
				l.setBearing(Float.parseFloat(v[4]));
				l.setAccuracy(Float.parseFloat(v[5]));
				fix(app, l);
				break;
			case "sats":
				String[] sats = w[1].split("\\s+");
				float[][] s = new float[sats.length][5];
				for (int i = 0; i < sats.length; i++) {
					String[] f = sats[i].split(",");
					for (int j = 0; j < 5; j++) s[i][j] = Float.parseFloat(f[j]);
				}
				((PhoneGps) Shadow.extract(lm)).deliverSatellites(s);
				break;
			case "nmea":
				((PhoneGps) Shadow.extract(lm)).deliverNmea(System.currentTimeMillis(), w[1]);
				break;
			case "off":
			case "on":
				shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, w[0].equals("on"));
				shadowOf(Looper.getMainLooper()).idle();
				break;
			case "option":
				String[] kv = w[1].split("\\s+", 2);
				PreferenceActivity options = Robolectric.buildActivity(WheredroidPrefs.class).setup().get();
				Preference p = options.findPreference(kv[0]);
				if (p instanceof CheckBoxPreference) ((CheckBoxPreference) p).setChecked(Boolean.parseBoolean(kv[1]));
				else ((EditTextPreference) p).setText(kv[1]);
				break;
		}
	}

	/** Sends a fix at the start of the next second of the wall clock, as the track keeps one a second. */
	private static void fix(main app, Location l) throws Exception {
		Thread.sleep(1000 - System.currentTimeMillis() % 1000);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger across the middle of the gesture overlay, right to left for "go left". */
	public static void swipe(Activity app, boolean left) {
		View overlay = app.findViewById(R.id.gestures);
		float y = overlay.getHeight() / 2f, from = overlay.getWidth() * (left ? 0.9f : 0.1f);
		float step = overlay.getWidth() * (left ? -0.08f : 0.08f);
		long t = SystemClock.uptimeMillis();
		overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 10; i++) {
			overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, from + step * i, y, 0));
		}
		overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, from + step * 10, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** The last frame that the app's CanvasThread posted on the panel's surface. */
	public static Bitmap frame(Activity app) {
		return ((PhoneScreen) Shadow.extract(app.findViewById(R.id.CompassPanel1))).getFrame();
	}
}
