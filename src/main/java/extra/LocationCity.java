package extra;

import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Looks up the city of a position in a background thread and sends it to the handler as
 * message what=1 with the bundle key "address" ("" when no city is found).
 */
public class LocationCity {

	public static void getAddressFromCity(final double latitude, final double longitude, final Context context,
			final Handler handler) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				String result = "";
				try {
					Geocoder geocoder = new Geocoder(context, Locale.getDefault());
					List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
					if (addressList != null && addressList.size() > 0) {
						String city = addressList.get(0).getLocality();
						if (city != null) {
							result = city;
						}
					}
				} catch (Exception e) {
					Log.e("LocationCity", "Unable to connect to Geocoder", e);
				} finally {
					Message message = Message.obtain();
					message.setTarget(handler);
					message.what = 1;
					Bundle bundle = new Bundle();
					bundle.putString("address", result);
					message.setData(bundle);
					message.sendToTarget();
				}
			}
		};
		thread.start();
	}
}
