/*
 * Robolectric test that registers an account through MainActivity's register dialog, then logs in
 * with it through the login dialog. It checks what each step leaves in the "travelApp.pref"
 * preferences. A wrong password must end in an error dialog and write no "login" key. The right
 * one must restore the same user id.
 */
package com.caldatra.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
	MainActivity activity;
	SharedPreferences prefs;

	@Before
	public void setUp() {
		StandInServer.start();
		StandInServer.reset();
		Host.install();
		// Each test gets a freshly built MainActivity, created after the reset above.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		prefs = activity.getSharedPreferences("travelApp.pref", Context.MODE_PRIVATE);
	}

	static void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	@Test
	public void registerThenLoginWithThatAccount() throws Exception {
		activity.findViewById(R.id.btnRegister).performClick();
		Host.register(ShadowDialog.getLatestDialog(), "Ada", "Byron", "ada@example.org");
		// Keeps the registered id so the login at the end can be checked against it.
		String id = prefs.getString("id", "");
		assertEquals("Ada", prefs.getString("fname", ""));
		assertEquals(Categories.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Clearing the preferences makes the login write "login", "id" and "fromPage" on its own,
		// not reuse what registration left.
		prefs.edit().clear().commit();
		activity.findViewById(R.id.btnLogin).performClick();
		Dialog login = ShadowDialog.getLatestDialog();
		type(login, R.id.loginEmail, "ada@example.org");
		type(login, R.id.loginPassword, "wrong");
		login.findViewById(R.id.loginSubmit).performClick();
		// The refusal arrives later. The test waits until the newest dialog is a SweetAlertDialog
		// of ERROR_TYPE.
		Host.until("refused login", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
				&& ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() == SweetAlertDialog.ERROR_TYPE);
		assertFalse(prefs.contains("login"));

		// The same login dialog is reused. Only the password changes before the second submit.
		type(login, R.id.loginPassword, "secret1");
		login.findViewById(R.id.loginSubmit).performClick();
		Host.until("login", () -> prefs.getString("login", "").equals("1"));
		assertEquals(id, prefs.getString("id", ""));
		assertEquals("login", prefs.getString("fromPage", ""));
	}
}
