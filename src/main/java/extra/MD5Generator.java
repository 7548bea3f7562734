package extra;

import java.security.MessageDigest;

/**
 * Signature for the hotel API: MD5 hex of apiKey + shared secret + current unix time in seconds.
 */
public class MD5Generator {

	static final String API_KEY = "YOUR_API_KEY";
	static final String SECRET = "YOUR_SECRET";

	public static String getSignature() {
		long timeInSeconds = System.currentTimeMillis() / 1000;
		String input = API_KEY + SECRET + timeInSeconds;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(input.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
