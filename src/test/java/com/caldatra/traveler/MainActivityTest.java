/*
 * Checks that the welcome screen, built after Host.install, shows both the login button and the
 * register button with those labels.
 */
package com.caldatra.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void welcomeScreenShowsLoginAndRegister() {
		Host.install();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Button login = (Button) activity.findViewById(R.id.btnLogin);
		Button register = (Button) activity.findViewById(R.id.btnRegister);
		assertTrue(login.isShown() && register.isShown());
		// The labels are compared in lower case, so the layout may show them in any case.
		assertEquals("login", login.getText().toString().toLowerCase());
		assertEquals("register", register.getText().toString().toLowerCase());
	}
}
