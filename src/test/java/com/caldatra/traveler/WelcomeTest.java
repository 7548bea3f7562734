package com.caldatra.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;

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
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		prefs = activity.getSharedPreferences("travelApp.pref", Context.MODE_PRIVATE);
	}

	static void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	@Test
	public void registerThenLoginWithThatAccount() throws Exception {
		activity.findViewById(R.id.btnRegister).performClick();
		final Dialog reg = ShadowDialog.getLatestDialog();
		Host.until("security questions", () -> ((Spinner) reg.findViewById(R.id.regQuestion)).getCount() > 0);
		type(reg, R.id.regFname, "Ada");
		type(reg, R.id.regLname, "Byron");
		type(reg, R.id.regEmail, "ada@example.org");
		type(reg, R.id.regPassword, "secret1");
		type(reg, R.id.regAnswer, "Paris");
		reg.findViewById(R.id.regSubmit).performClick();
		Host.until("registration", () -> prefs.getString("login", "").equals("1"));
		String id = prefs.getString("id", "");
		assertEquals("Ada", prefs.getString("fname", ""));
		assertEquals(Categories.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		prefs.edit().clear().commit();
		activity.findViewById(R.id.btnLogin).performClick();
		Dialog login = ShadowDialog.getLatestDialog();
		type(login, R.id.loginEmail, "ada@example.org");
		type(login, R.id.loginPassword, "wrong");
		login.findViewById(R.id.loginSubmit).performClick();
		Host.until("refused login", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
				&& ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() == SweetAlertDialog.ERROR_TYPE);
		assertFalse(prefs.contains("login"));

		type(login, R.id.loginPassword, "secret1");
		login.findViewById(R.id.loginSubmit).performClick();
		Host.until("login", () -> prefs.getString("login", "").equals("1"));
		assertEquals(id, prefs.getString("id", ""));
		assertEquals("login", prefs.getString("fromPage", ""));
	}
}
