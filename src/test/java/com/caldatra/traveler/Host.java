package com.caldatra.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** What a device gives the app and Robolectric doesn't, and waiting for the app's AsyncTasks. */
final class Host {
	private Host() {
	}

	/**
	 * The app's DefaultHttpClient calls the hotel API and some of the backend over https. Robolectric's android-all
	 * carries Android's own old org.apache.http.conn.ssl classes, which clash with the httpclient the build has
	 * (IncompatibleClassChangeError on SSLSocketFactory); a device has one httpclient, so here all org.apache.http
	 * comes from the build's httpclient. (The class named too keeps this sandbox apart from that of the other test
	 * classes: Robolectric tells configurations apart by their classes, not their packages.)
	 */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> test) throws InitializationError {
			super(test);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("org.apache.http").doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory")
					.build();
		}
	}

	/** An installed app is signed: MainActivity logs its key hash. */
	static void install() {
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.caldatra.traveler");
		info.signatures = new Signature[] { new Signature("0a0b0c0d") };
	}

	/** Fills MainActivity's registration dialog once its questions are there: the first question, password "secret1", answer "Paris". */
	static Dialog fillRegistration(Dialog reg, String fname, String lname, String email) throws Exception {
		until("security questions", () -> ((Spinner) reg.findViewById(R.id.regQuestion)).getCount() > 0);
		String[] values = { fname, lname, email, "secret1", "Paris" };
		int[] ids = { R.id.regFname, R.id.regLname, R.id.regEmail, R.id.regPassword, R.id.regAnswer };
		for (int i = 0; i < ids.length; i++)
			((EditText) reg.findViewById(ids[i])).setText(values[i]);
		return reg;
	}

	/** Fills the registration dialog, sends it and waits for the login prefs. */
	static void register(Dialog reg, String fname, String lname, String email) throws Exception {
		fillRegistration(reg, fname, lname, email).findViewById(R.id.regSubmit).performClick();
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("travelApp.pref", Context.MODE_PRIVATE);
		until("registration of " + fname, () -> prefs.getString("login", "").equals("1"));
	}

	/** A drawer row the list recycles shows the item it is bound to next, not the one it showed. */
	static void assertDrawerRowsRebind(Activity screen) {
		ListView drawer = (ListView) screen.findViewById(R.id.list_slidermenu);
		ListAdapter items = drawer.getAdapter();
		View row = items.getView(0, null, drawer);
		items.getView(1, null, drawer);
		items.getView(2, row, drawer);
		TextView third = (TextView) items.getView(2, null, drawer).findViewById(R.id.title);
		assertEquals(third.getText().toString(), ((TextView) row.findViewById(R.id.title)).getText().toString());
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
