/*
 * Drives the welcome screen, registration, login, password recovery and sign-out under Robolectric
 * against a local server that is started and reset before each test. Each test builds a fresh
 * MainActivity, acts through clicks on views and dialogs, and then checks the started intents,
 * toasts, dialog state or the shared preferences that the app writes. Server answers arrive
 * asynchronously, so the tests wait through Host.until with a condition instead of fixed sleeps.
 * register must succeed before any test that needs a logged-in user.
 */
package com.caldatra.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Welcome (guest, registration, already logged in, city), forgot password and sign out. */
@RunWith(Host.Runner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // as in HotelBookingTest: bookings, blocked users and password reset go over https
public class AccountTest {
	MainActivity activity;
	SharedPreferences prefs;

	@Before
	public void setUp() {
		StandInServer.start();
		// Reset right after start so that each test begins from the server's initial state.
		StandInServer.reset();
		Host.install();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		prefs = activity.getSharedPreferences("travelApp.pref", Context.MODE_PRIVATE);
	}

	static void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	/**
	 * Waits until the spinner has items, because the questions arrive from the server after the
	 * dialog opens.
	 */
	static void waitForQuestions(final Dialog dialog, final int spinner) throws Exception {
		Host.until("security questions", () -> ((Spinner) dialog.findViewById(spinner)).getCount() > 0);
	}

	/** Opens the registration dialog and fills it in (first question, answer "Paris"). */
	Dialog fillRegistration(String email) throws Exception {
		activity.findViewById(R.id.btnRegister).performClick();
		return Host.fillRegistration(ShadowDialog.getLatestDialog(), "Ada", "Byron", email);
	}

	void register(String email) throws Exception {
		fillRegistration(email).findViewById(R.id.regSubmit).performClick();
		// Registration counts as done once the app stores "1" under "login".
		Host.until("registration", () -> prefs.getString("login", "").equals("1"));
	}

	static Intent next(Activity a) {
		// Takes the next started intent off Robolectric's queue, so each call returns a different
		// intent or null.
		return shadowOf(a).getNextStartedActivity();
	}

	static void assertOpens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	static boolean errorShown() {
		// True only when the newest dialog is a SweetAlertDialog of the error type.
		return ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
				&& ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() == SweetAlertDialog.ERROR_TYPE;
	}

	@Test
	public void guestContinuesToTopics() {
		activity.findViewById(R.id.r1).performClick();
		Intent i = next(activity);
		assertOpens(Categories.class, i);
		// A guest reaches Categories with showdialog set to 1 and with iamGuest stored as true.
		assertEquals(1, i.getIntExtra("showdialog", 0));
		assertTrue(prefs.getBoolean("iamGuest", false));
	}

	@Test
	public void registrationSendsThePickedPhoto() throws Exception {
		Dialog reg = fillRegistration("ada@example.org");
		reg.findViewById(R.id.regPhoto).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
		try (FileOutputStream out = new FileOutputStream(jpeg)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Delivers the written JPEG to the activity as the answer to the pick request.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
		assertTrue(MainActivity.imageselected);
		// The dialog must still hold the typed first name after the pick result comes back.
		assertEquals("Ada", ((EditText) reg.findViewById(R.id.regFname)).getText().toString());

		reg.findViewById(R.id.regSubmit).performClick();
		Host.until("registration", () -> prefs.getString("login", "").equals("1"));
		String profile = prefs.getString("profile", "");
		// The stored picture address begins with the upload folder followed by the new user id.
		assertTrue(profile, profile.startsWith("http://images.example/upload/user" + prefs.getString("id", "")));
		assertOpens(Categories.class, next(activity));
	}

	@Test
	public void photoPickedWhileTheWelcomeScreenWasRecreatedReachesTheRegistration() throws Exception {
		ActivityController<MainActivity> welcome = Robolectric.buildActivity(MainActivity.class).setup();
		welcome.get().findViewById(R.id.btnRegister).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.regPhoto).performClick();
		// Recreating the activity while the picker is open simulates the welcome screen being
		// destroyed and built again.
		MainActivity recreated = welcome.recreate().get();
		File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
		try (FileOutputStream out = new FileOutputStream(jpeg)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Request code 101 is delivered straight to the new instance, which must still reach the
		// open registration dialog.
		shadowOf(recreated).callOnActivityResult(101, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
		assertEquals(jpeg.getPath(), recreated.obj.imagePath);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void registrationRefusesEmptyOrWrongFields() throws Exception {
		Dialog reg = fillRegistration("ada@example.org");
		// A first name of spaces only counts as empty, so its error shows.
		type(reg, R.id.regFname, "  ");
		reg.findViewById(R.id.regSubmit).performClick();
		assertEquals("Please Enter First Name", ((EditText) reg.findViewById(R.id.regFname)).getError().toString());

		type(reg, R.id.regFname, "Ada");
		// An address with no dot after the @ is refused.
		type(reg, R.id.regEmail, "ada@example");
		reg.findViewById(R.id.regSubmit).performClick();
		assertEquals("Please Enter Valid Email Address", ((EditText) reg.findViewById(R.id.regEmail)).getError().toString());

		type(reg, R.id.regEmail, "ada@example.org");
		type(reg, R.id.regAnswer, "");
		reg.findViewById(R.id.regSubmit).performClick();
		assertEquals("Please Enter Answer", ((EditText) reg.findViewById(R.id.regAnswer)).getError().toString());
		// None of the refused submits may store a login.
		assertFalse(prefs.contains("login"));
	}

	@Test
	public void facebookSignInGoesThroughTheCallbackManager() throws Exception {
		activity.findViewById(R.id.btnLogin).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.fbLogin).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult fb = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.facebook.FacebookActivity", fb.intent.getComponent().getClassName());
		// Facebook can't be reached here: an answer without a login result reaches the app's callback as an error
		shadowOf(activity).receiveResult(fb.intent, Activity.RESULT_OK, null);
		assertEquals("Facebook login failed", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.contains("login"));
	}

	@Test
	public void loggedInUserStartsInTopics() throws Exception {
		register("ada@example.org");
		// A second MainActivity with the login already stored forwards straight to Categories.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent i = next(again);
		assertOpens(Categories.class, i);
		assertEquals(1, i.getIntExtra("showdialog", 0));
	}

	/** Robolectric's geocoder answers per instance and LocationCity makes its own: this one knows Paris. */
	@Implements(Geocoder.class)
	public static class ParisGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address a = new Address(Locale.FRANCE);
			// Only positions within 0.1 degree of this point get a locality; any other position
			// gets an address without one, so the city stays empty.
			if (Math.abs(lat - 48.8566) < 0.1 && Math.abs(lng - 2.3522) < 0.1)
				a.setLocality("Paris");
			return Arrays.asList(a);
		}
	}

	@Test
	@Config(shadows = ParisGeocoder.class)
	public void welcomeScreenFindsTheCity() throws Exception {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(48.8566);
		here.setLongitude(2.3522);
		// The permission and the enabled GPS provider let the app read the simulated position as
		// the last known GPS location.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(here);
		// A new MainActivity is built after the location is set, because the one from setUp read
		// its position earlier.
		final MainActivity started = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.until("city", () -> started.locationAddress.equals("Paris"));
	}

	@Test
	public void forgotPasswordChecksTheSecurityAnswer() throws Exception {
		register("ada@example.org");
		activity.findViewById(R.id.btnLogin).performClick();
		Dialog login = ShadowDialog.getLatestDialog();
		login.findViewById(R.id.forgotpass).performClick();
		Dialog forgot = null;
		// Keeps the last shown dialog that has the question spinner, since the login dialog is
		// also shown.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.findViewById(R.id.sQuestion) != null)
				forgot = d;
		waitForQuestions(forgot, R.id.sQuestion);
		Spinner q = (Spinner) forgot.findViewById(R.id.sQuestion);
		assertEquals("What was the name of your first pet?", q.getSelectedItem());

		type(forgot, R.id.email, "ada@example.org");
		// A wrong answer must produce the refusal toast and leave the dialog open.
		type(forgot, R.id.answer, "London");
		forgot.findViewById(R.id.submit).performClick();
		Host.until("refusal", () -> "Incorrect Email id Or Security Question or Password".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(forgot.isShowing());

		// The lower-case answer passes even though registration used "Paris", and a success closes
		// the dialog.
		type(forgot, R.id.answer, "paris");
		forgot.findViewById(R.id.submit).performClick();
		Host.until("reset", () -> "Recovery Email has been sent".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(forgot.isShowing());

		// Preferences are cleared so that only a new successful login could store "login" again.
		prefs.edit().clear().commit();
		type(login, R.id.loginEmail, "ada@example.org");
		type(login, R.id.loginPassword, "secret1");
		login.findViewById(R.id.loginSubmit).performClick();
		// The password tried here must now fail with an error dialog and no stored login.
		Host.until("old password refused", AccountTest::errorShown);
		assertFalse(prefs.contains("login"));
	}

	Categories topicsAfterRegistering() throws Exception {
		register("ada@example.org");
		return Robolectric.buildActivity(Categories.class, next(activity)).setup().get();
	}

	static void clickDrawer(Categories topics, String item) {
		ListView drawer = (ListView) topics.findViewById(R.id.list_slidermenu);
		// The drawer position is looked up by its label in the item array, so the test follows the
		// order of that array.
		int pos = Arrays.asList(topics.getResources().getStringArray(R.array.nav_drawer_items)).indexOf(item);
		drawer.performItemClick(null, pos, 0);
	}

	@Test
	public void signOutFromTheDrawer() throws Exception {
		Categories topics = topicsAfterRegistering();
		clickDrawer(topics, "SIGN OUT");
		Host.until("sign out", () -> !prefs.contains("login"));
		// A successful sign out removes the login, opens MainActivity and finishes Categories.
		assertOpens(MainActivity.class, next(topics));
		assertTrue(topics.isFinishing());
	}

	@Test
	public void signOutRefusedByTheServerKeepsTheUser() throws Exception {
		Categories topics = topicsAfterRegistering();
		// The test relies on this reset making the server refuse to sign out the user who just
		// registered.
		StandInServer.reset();
		clickDrawer(topics, "SIGN OUT");
		Host.until("refusal", () -> "error please try again.".equals(ShadowToast.getTextOfLatestToast()));
		// On refusal the login stays stored and Categories stays open.
		assertEquals("1", prefs.getString("login", ""));
		assertFalse(topics.isFinishing());
	}
}
