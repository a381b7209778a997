/*
 * Keeps the app's GpsStatus and NMEA listeners and calls them at once with what a test delivers.
 */
package stubs;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Stand-in for the phone's GPS chip (a Robolectric shadow of LocationManager, registered for every
 * run in robolectric.properties). Robolectric keeps the GpsStatus and NMEA listeners of SDK 35 from
 * the app; this one keeps them until the app removes them, hands them the satellites and sentences
 * a caller delivers, and answers getGpsStatus from the satellites last delivered. Fixes and
 * provider off/on are Robolectric's own (simulateLocation, setProviderEnabled).
 */
@Implements(LocationManager.class)
public class PhoneGps extends ShadowLocationManager {

	private final List<GpsStatus.Listener> statuslisteners = new CopyOnWriteArrayList<>();
	private final List<GpsStatus.NmeaListener> nmealisteners = new CopyOnWriteArrayList<>();
	private GnssStatus satellites = status();

	@Implementation
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		return statuslisteners.add(listener);
	}

	@Implementation
	protected boolean addNmeaListener(GpsStatus.NmeaListener listener) {
		return nmealisteners.add(listener);
	}

	@Implementation
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		statuslisteners.remove(listener);
	}

	@Implementation
	protected void removeNmeaListener(GpsStatus.NmeaListener listener) {
		nmealisteners.remove(listener);
	}

	@Implementation
	protected GpsStatus getGpsStatus(GpsStatus status) {
		// The status argument is ignored, and a new GpsStatus with a time to first fix of 0 always
		// comes back; Android refills a status that is passed in.
		return GpsStatus.create(satellites, 0);
	}

	/** Each satellite is {prn, snr, elevation, azimuth, used in fix (1 or 0)}. */
	public static GnssStatus status(float[]... sats) {
		GnssStatus.Builder builder = new GnssStatus.Builder();
		for (float[] s : sats) {
			builder.addSatellite(GnssStatus.CONSTELLATION_GPS, (int) s[0], s[1], s[2], s[3],
					true, true, s[4] != 0, false, 0, false, 0);
		}
		return builder.build();
	}

	public void deliverSatellites(float[]... sats) {
		satellites = status(sats);
		for (GpsStatus.Listener l : statuslisteners) {
			l.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
		}
	}

	public void deliverNmea(long timestamp, String sentence) {
		for (GpsStatus.NmeaListener l : nmealisteners) {
			l.onNmeaReceived(timestamp, sentence);
		}
	}
}
