// Stand-in for the SocialAuth Android sign-in service (not served by any registry): its providers and sign-out.
package org.brickred.socialauth.android;

import android.content.Context;

public class SocialAuthAdapter {

	public enum Provider {
		FACEBOOK("facebook");

		private final String name;

		Provider(String name) {
			this.name = name;
		}

		/** The name the app stores as its "provider" preference. */
		@Override
		public String toString() {
			return name;
		}
	}

	/**
	 * Ends the session with the named provider. The app signs in through no provider of this
	 * adapter, so there is no session held here to end: it always succeeds.
	 */
	public boolean signOut(Context context, String providerName) {
		return true;
	}
}
