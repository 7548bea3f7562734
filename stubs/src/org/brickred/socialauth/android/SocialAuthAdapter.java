// Stand-in for SocialAuth for Android (served by no registry here; a sign-in service is not rebuilt):
// the app only names its providers and signs out through it, which always succeeds here.
package org.brickred.socialauth.android;

import android.content.Context;

public class SocialAuthAdapter {
	public enum Provider {
		FACEBOOK, TWITTER, GOOGLEPLUS, LINKEDIN;

		@Override
		public String toString() {
			return name().toLowerCase();
		}
	}

	public boolean signOut(Context context, String provider) {
		return true;
	}
}
