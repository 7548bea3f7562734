package extra;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import org.brickred.socialauth.android.SocialAuthAdapter;

import android.content.Context;
import android.text.format.DateUtils;

public class ConfigClass {

	public static SocialAuthAdapter adapter;

	/**
	 * First non-loopback IPv4 address of this device, "" when there is none.
	 */
	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr.getAddress().length == 4) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Relative time for a moment in milliseconds: "Just now", "5 minutes ago", "2 hours ago",
	 * "Yesterday", "3 days ago"; older than a week gives the date ("on Mar 3" with preposition).
	 */
	public static String getTimeSpanString(Context context, long timeMillis, boolean withPreposition) {
		long now = System.currentTimeMillis();
		long diff = now - timeMillis;
		if (diff < DateUtils.MINUTE_IN_MILLIS) {
			return "Just now";
		}
		if (diff < DateUtils.WEEK_IN_MILLIS) {
			return DateUtils.getRelativeTimeSpanString(timeMillis, now, DateUtils.MINUTE_IN_MILLIS).toString();
		}
		return DateUtils.getRelativeTimeSpanString(context, timeMillis, withPreposition).toString();
	}
}
