/*
 * Tests the drawer's bookings, settings, info and sign-out screens and the push message handler,
 * each against the server the app talks to. setUp registers a user through CalendarTest.register
 * and opens Categories as home. Most tests reach their screen through CalendarTest.drawer, which
 * returns an Intent that open then builds. get calls web services directly, either to seed data
 * the screens should show or to check what a screen changed on the server.
 */
package com.caldatra.traveler;

import static com.caldatra.traveler.CalendarTest.alert;
import static com.caldatra.traveler.CalendarTest.confirm;
import static com.caldatra.traveler.CalendarTest.drawer;
import static com.caldatra.traveler.CalendarTest.next;
import static com.caldatra.traveler.CalendarTest.open;
import static com.caldatra.traveler.CalendarTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.PowerManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(Host.Runner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // as in HotelBookingTest: bookings, blocked users and password reset go over https
public class SettingsTest {
	SharedPreferences prefs;
	Categories home;

	@Before
	public void setUp() throws Exception {
		// prefs holds the registered user's data, and its id is what the booking and drawer
		// intents carry.
		prefs = CalendarTest.register();
		home = Robolectric.buildActivity(Categories.class).setup().get();
	}

	static String get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Joins the status code and the body with one space, so a 200 answer starts with "200 ",
		// four characters that callers drop with substring(4) before parsing JSON.
		// HttpURLConnection throws from getInputStream for a status of 400 and above, so get
		// returns only for success codes.
		return c.getResponseCode() + " " + new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	static void waitLoaded(Activity a) throws Exception {
		Host.until("loading done", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void myBookingsListsTheBookingAndOpensItsDetail() throws Exception {
		// the booking as PaymentInfo records it (insert_booking with the traveler and the stay)
		String answer = get("http://bookings.example/Webservice/insert_booking.ashx?u_id=" + prefs.getString("id", "")
				+ "&h_id=125719&h_name=" + enc("Hotel Lutetia") + "&h_add=" + enc("45 Bd Raspail, Paris")
				+ "&from_date=03/10/2027&to_date=03/12/2027&picurl=" + enc("http://images.travelnow.com/h1.jpg")
				+ "&rname=" + enc("Deluxe King") + "&itinerary_id=9001&confirmation=C-77&total=420.50&fname=Ada&lname=Byron"
				+ "&email=" + enc("ada@example.org") + "&phone=5550100&room=1&adult=2&child=0");
		// A Success of 1 means the server accepted the booking.
		assertEquals(1, new JSONObject(answer.substring(4)).getInt("Success"));

		Intent toList = drawer(home, "MY BOOKINGS");
		// The list is opened with the user's id as its id extra.
		assertEquals(prefs.getString("id", ""), toList.getStringExtra("id"));
		MyBookingList list = open(toList);
		Host.assertDrawerRowsRebind(list);
		final ListView bookings = (ListView) list.findViewById(R.id.list_booking);
		// Bookings arrive after the screen opens, so the test waits for exactly the one booking
		// seeded above.
		Host.until("bookings", () -> bookings.getAdapter() != null && bookings.getCount() == 1);
		android.view.View row = bookings.getAdapter().getView(0, null, bookings);
		assertEquals("Hotel Lutetia", ((TextView) row.findViewById(R.id.text_hotelname_bookinglist)).getText().toString());
		// The dates are shown as they were sent, joined by " to ".
		assertEquals("03/10/2027 to 03/12/2027", ((TextView) row.findViewById(R.id.text_date_bookinglist)).getText().toString());
		bookings.performItemClick(row, 0, 0);
		MyBookingDetail detail = open(next(list));
		Host.until("booking shown", () -> text(detail, R.id.txt_bd_hotelname).equals("Hotel Lutetia"));
		assertEquals("C-77", text(detail, R.id.txt_bd_confirmation));
		assertEquals("$420.50", text(detail, R.id.txt_bd_total));
		// Built from room=1, adult=2 and child=0 of the seeded booking: "1 ", then "2 adult ",
		// then "0 child ", trailing space included.
		assertEquals("1 2 adult 0 child ", text(detail, R.id.txt_bd_rooms));

		// an unknown booking: showData reports it, and DismissDialogListener closes the dialog
		MyBookingDetail missing = open(new Intent(home, MyBookingDetail.class).putExtra("id", "999"));
		// The dialog appears only once the lookup of id 999 has come back empty.
		Host.until("no data dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog noData = (AlertDialog) ShadowDialog.getLatestDialog();
		// The detail layout stays hidden when no booking was found.
		assertFalse(missing.findViewById(R.id.layout_bookingdetail).isShown());
		noData.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.until("dialog closed", () -> !noData.isShowing());
	}

	@Test
	public void settingsSaveNotificationsProfileAndOpenBlockedUsers() throws Exception {
		Intent toSetting = drawer(home, "SETTINGS");
		Setting setting = open(toSetting);
		waitLoaded(setting);
		setting.findViewById(R.id.notification).performClick();
		Dialog notes = ShadowDialog.getLatestDialog();
		assertTrue(((CheckBox) notes.findViewById(R.id.cbMsg)).isChecked());
		((CheckBox) notes.findViewById(R.id.cbMsg)).setChecked(false);
		notes.findViewById(R.id.button1).performClick();
		confirm(alert(SweetAlertDialog.SUCCESS_TYPE));
		// Confirming the success alert also closes the notifications dialog.
		assertFalse(notes.isShowing());
		Setting again = open(toSetting);
		waitLoaded(again);
		again.findViewById(R.id.notification).performClick();
		Dialog notes2 = ShadowDialog.getLatestDialog();
		// Reopening with the same Intent shows the saved state: only cbMsg changed, and
		// cbCommenton is still on.
		assertFalse(((CheckBox) notes2.findViewById(R.id.cbMsg)).isChecked());
		assertTrue(((CheckBox) notes2.findViewById(R.id.cbCommenton)).isChecked());
		notes2.dismiss();

		again.findViewById(R.id.profilesetting).performClick();
		ProfileSetting profile = open(next(again));
		waitLoaded(profile);
		((EditText) profile.findViewById(R.id.editDescription)).setText("Slow travel by train");
		((CheckBox) profile.findViewById(R.id.cbRelocation)).setChecked(true);
		profile.findViewById(R.id.btnSave).performClick();
		// ProfileSetting finishes once its save is done, and a fresh screen then reloads the
		// answers.
		Host.until("profile saved", profile::isFinishing);
		ProfileSetting shown = open(new Intent(again, ProfileSetting.class));
		Host.until("answers shown", () -> text(shown, R.id.editDescription).equals("Slow travel by train"));
		assertTrue(((CheckBox) shown.findViewById(R.id.cbRelocation)).isChecked());
		// Boxes left alone keep their value, so cbBusiness is still off.
		assertFalse(((CheckBox) shown.findViewById(R.id.cbBusiness)).isChecked());

		again.findViewById(R.id.blockeduser).performClick();
		assertEquals(blockedUserList.class.getName(), next(again).getComponent().getClassName());
	}

	@Test
	public void signOutFromBlockedUsersClearsTheTaskOnceWithOrWithoutFacebook() throws Exception {
		// Signs out twice, once with an empty provider and once with the other provider value, to
		// cover both sign-out paths.
		for (String provider : new String[] { "", "facebook" }) {
			prefs.edit().putString("provider", provider).putString("fromPage", "login").commit();
			blockedUserList blocked = open(new Intent(home, blockedUserList.class));
			Host.assertDrawerRowsRebind(blocked);
			Intent restart = drawer(blocked, "SIGN OUT");
			// Signing out removes the login key from the preferences.
			assertFalse(prefs.contains("login"));
			assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
			int cleared = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
			// Masks the flags so only NEW_TASK and CLEAR_TASK are compared. Both must be set, and
			// other flags may be anything. The provider value names the failing round.
			assertEquals(provider, cleared, restart.getFlags() & cleared);
			// A second start here would mean the sign-out ran twice.
			assertNull(provider + " restarts once", next(blocked));
			// Sign-out cleared the user, so the next round registers again.
			prefs = CalendarTest.register();
		}
	}

	@Test
	public void changedPasswordSignsInAndTheOldOneIsRefused() throws Exception {
		Setting setting = open(drawer(home, "SETTINGS"));
		setting.findViewById(R.id.changepass).performClick();
		Dialog change = ShadowDialog.getLatestDialog();
		WelcomeTest.type(change, R.id.oldpass, "secret1");
		WelcomeTest.type(change, R.id.newpass, "secret2");
		WelcomeTest.type(change, R.id.confirmpass, "secret2");
		change.findViewById(R.id.submit).performClick();
		Host.until("password changed", () -> "Password changed".equals(ShadowToast.getTextOfLatestToast()));
		String login = "http://traveler.example/Webservice/user_login.ashx?email=ada%40example.org&password=";
		assertEquals(1, new JSONObject(get(login + "secret2").substring(4)).getInt("Success"));
		// After the change, the login service accepts only the new password: Success 1 for secret2
		// and 0 for secret1.
		assertEquals(0, new JSONObject(get(login + "secret1").substring(4)).getInt("Success"));
	}

	@Test
	public void editProfileSavesNameAndPhoto() throws Exception {
		Setting setting = open(drawer(home, "SETTINGS"));
		setting.findViewById(R.id.profilesetting2).performClick();
		EditProfile edit = open(next(setting));
		assertEquals("Ada", text(edit, R.id.editFname));
		edit.findViewById(R.id.editPhoto).performClick();
		Intent pick = next(edit);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A 40 by 30 JPEG is written to the cache directory so it can be returned as the
			// picked photo.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// receiveResult delivers the answer to the ACTION_PICK request with the file's Uri, as a
		// gallery would.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		((EditText) edit.findViewById(R.id.editFname)).setText("Augusta");
		edit.findViewById(R.id.editSave).performClick();
		confirm(alert(SweetAlertDialog.SUCCESS_TYPE));
		assertTrue(edit.isFinishing());
		assertEquals("Augusta", prefs.getString("fname", ""));
		String pic = prefs.getString("profile", "");
		assertTrue(pic, pic.startsWith("http://images.example/upload/user"));
		// The saved profile picture is the uploaded file's URL, and it must answer with status
		// 200.
		assertTrue(get(pic).startsWith("200 "));
		EditProfile shown = open(new Intent(setting, EditProfile.class));
		assertEquals("Augusta", text(shown, R.id.editFname));
		// The drawer header of a fresh Categories shows the first and last name, with the first
		// name updated.
		assertEquals("Augusta Byron", text(Robolectric.buildActivity(Categories.class).setup().get(), R.id.username));
	}

	@Test
	public void infoSendsTheContactFormRefusesAnEmptyFieldAndCalls() throws Exception {
		Infromation info = open(drawer(home, "INFO"));
		((EditText) info.findViewById(R.id.usernametxt)).setText("Ada");
		((EditText) info.findViewById(R.id.editText1)).setText("ada@example.org");
		info.findViewById(R.id.btnRegister).performClick();
		assertEquals("Please Enter Issue", ((EditText) info.findViewById(R.id.editText2)).getError().toString());
		// A null from next means the refused form started nothing.
		assertNull(next(info));
		((EditText) info.findViewById(R.id.editText2)).setText("My booking mail never came");
		info.findViewById(R.id.btnRegister).performClick();
		confirm(alert(SweetAlertDialog.SUCCESS_TYPE));
		assertEquals(Categories.class.getName(), next(info).getComponent().getClassName());

		info.findViewById(R.id.cust).performClick();
		Intent call = next(info);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:18005550100", call.getDataString());
	}

	@Test
	public void pushMessagesPostNotificationsOpeningTheirScreens() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// two post pushes each open their own post
		String[][] messages = { { "msg", ChatDetail.class.getName(), "" }, { "post", PostDetail.class.getName(), "42" },
				{ "post", PostDetail.class.getName(), "43" }, { "welcome", Categories.class.getName(), "" } };
		// Four pushes: a message, two posts with different ids and a welcome. Each must post a
		// notification that opens its own screen.
		for (String[] m : messages) {
			app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
					.putExtra("type", m[0]).putExtra("message", "Hello there").putExtra("id", m[2]).putExtra("poster", "7")
					.putExtra("senderid", "7").putExtra("sendername", "Bob").putExtra("name", "Bob"));
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertEquals(GcmMessageHandler.class.getName(), service.getComponent().getClassName());
			PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
			// A wake lock is held from the broadcast until the service has handled the Intent.
			assertTrue(lock.isHeld());
			Robolectric.buildIntentService(GcmMessageHandler.class, service).create().get().onHandleIntent(service);
			assertFalse(lock.isHeld());
			// Each round reads notification id 0 right after its own push, which is why the checks
			// stay inside the loop.
			Notification n = shadowOf(nm).getNotification(0);
			assertEquals("Hello there", n.extras.getString(Notification.EXTRA_TEXT));
			Intent opens = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(m[1], opens.getComponent().getClassName());
			if (m[0].equals("msg")) {
				assertEquals("7", opens.getStringExtra("friendid"));
				// the chat list was never opened on this device: ChatDetail opens all the same
				Robolectric.buildActivity(ChatDetail.class, opens).setup().pause().stop().destroy();
			}
			// Each post notification carries its own post id, so 42 and 43 open different posts.
			if (m[0].equals("post"))
				assertEquals(m[2], opens.getStringExtra("postid"));
		}
	}
}
