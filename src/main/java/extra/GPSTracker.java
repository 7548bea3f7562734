/*
 * Reads a position once, at construction: the GPS provider's last known location first, then the
 * network provider's if GPS gave none. The getters only return what that read stored. Callers
 * therefore check canGetLocation before they use latitude and longitude, which stay 0.0 when no
 * location was found.
 */
package extra;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Last known position from the GPS or network provider.
 */
public class GPSTracker {

	Context context;
	boolean canGetLocation = false;
	Location location;
	double latitude;
	double longitude;

	public GPSTracker(Context context) {
		this.context = context;
		getLocation();
	}

	public Location getLocation() {
		try {
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			// Cleared first so that a disabled provider, or one with no fix, leaves null rather
			// than an earlier value.
			location = null;
			if (isGPSEnabled) {
				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			if (location == null && isNetworkEnabled) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (location != null) {
				canGetLocation = true;
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return location;
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
