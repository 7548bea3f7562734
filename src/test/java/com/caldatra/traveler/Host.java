package com.caldatra.traveler;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** What a device gives the app and Robolectric doesn't, and waiting for the app's AsyncTasks. */
final class Host {
	private Host() {
	}

	/** An installed app is signed: MainActivity logs its key hash. */
	static void install() {
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.caldatra.traveler");
		info.signatures = new Signature[] { new Signature("0a0b0c0d") };
	}

	/** Runs the main looper until done, while the app's AsyncTasks talk to the stand-in server. */
	static void until(String what, Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call())
				return;
			Thread.sleep(50);
		}
		fail("timed out waiting for " + what);
	}
}
