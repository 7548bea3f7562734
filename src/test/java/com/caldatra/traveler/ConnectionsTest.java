/*
 * Drives friends lists, user search, profiles, chat and blocking end to end, with Ada and then Bob
 * registered through MainActivity so Bob is signed in when a test begins. login() switches user by
 * clearing the prefs and submitting the login dialog, then waiting for the "login" flag. Started
 * Intents are read from the application's shadow: started() takes one, clears the rest and checks
 * its class, and follow() builds that screen with it, so it must be called after the click that
 * starts the screen and before the next one. Lists are read by having the adapter build each row
 * and joining the texts it shows, and every wait on the server goes through Host.until.
 */
package com.caldatra.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Connections, user search, profiles, chat and blocked users, with Ada and Bob registered. */
@RunWith(Host.Runner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // as in HotelBookingTest: bookings, blocked users and password reset go over https
public class ConnectionsTest {
	/**
	 * The names as lists and profiles show them: first and last name joined by a space.
	 */
	static final String ADA = "Ada Lovelace", BOB = "Bob Brown";
	/**
	 * The application's "travelApp.pref" store; clearing it signs the current user out before the
	 * next sign-up or login.
	 */
	SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		StandInServer.reset();
		Host.install();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("travelApp.pref", Context.MODE_PRIVATE);
		register("Ada", "Lovelace", "ada@example.org");
		register("Bob", "Brown", "bob@example.org"); // Bob stays signed in
	}

	// ---- helpers: the app's own dialogs and screens, driven as a user does

	void register(String fname, String lname, String email) throws Exception {
		// Clearing first means the "login" flag that Host.register waits on is set by this
		// sign-up, not left from the previous user.
		prefs.edit().clear().commit();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnRegister).performClick();
		Host.register(ShadowDialog.getLatestDialog(), fname, lname, email);
	}

	void login(String email) throws Exception {
		// Same reason as in register; "secret1" is the password Host.fillRegistration gave every
		// user.
		prefs.edit().clear().commit();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnLogin).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		type(dialog.findViewById(R.id.loginEmail), email);
		type(dialog.findViewById(R.id.loginPassword), "secret1");
		dialog.findViewById(R.id.loginSubmit).performClick();
		Host.until("login of " + email, () -> prefs.getString("login", "").equals("1"));
	}

	/**
	 * The cast throws ClassCastException for a view that is not an EditText.
	 */
	static void type(View field, String text) {
		((EditText) field).setText(text);
	}

	/** The activity the app started last, after checking its class; the earlier ones are dropped. */
	static Intent started(Class<?> expected) {
		Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Clearing the queue means Intents started before or with this one cannot be read by a
		// later call; an empty queue yields null and fails on getComponent().
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		assertEquals(expected.getName(), last.getComponent().getClassName());
		return last;
	}

	static <T extends Activity> T follow(Class<T> screen) {
		// The screen is built with the started Intent, so its extras, such as "type" and "object",
		// reach it.
		return Robolectric.buildActivity(screen, started(screen)).setup().get();
	}

	/** Every text a view shows, joined. */
	static String shown(View v) {
		// A TextView, Button and EditText included, gives its own text; a ViewGroup joins its
		// children's texts depth-first with single spaces; any other view, or null, gives an empty
		// string.
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		StringBuilder s = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				s.append(shown(((ViewGroup) v).getChildAt(i))).append(' ');
		// Only the ends are trimmed, so an empty child in the middle leaves two spaces in a row.
		return s.toString().trim();
	}

	/** What each row of a list shows (in the view with the given id, or the whole row if 0). */
	static List<String> rows(ListView list, int id) {
		List<String> rows = new ArrayList<String>();
		// A hidden list or one with no adapter counts as having no rows; rows are built from the
		// adapter, so all are counted, not only those on screen.
		if (list.getAdapter() != null && list.getVisibility() == View.VISIBLE)
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				// If a row has no view with that id, findViewById gives null and shown() records
				// an empty string for that row.
				rows.add(shown(id == 0 ? row : row.findViewById(id)));
			}
		return rows;
	}

	static void tap(ListView list, int position) {
		// The position is passed as the position, with 0 as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	static ListView users(Activity screen) {
		// Connection, SearchUser and blockedUserList all keep their list under R.id.listView1.
		return (ListView) screen.findViewById(R.id.listView1);
	}

	static void waitRows(String what, Activity screen, String... names) throws Exception {
		// Matches only exactly these names in this order with the empty message gone, so a list
		// still loading or showing an extra user keeps it waiting.
		Host.until(what, () -> rows(users(screen), R.id.textView1).equals(Arrays.asList(names))
				&& screen.findViewById(R.id.emptymessage).getVisibility() == View.GONE);
	}

	static void waitEmpty(String what, Activity screen) throws Exception {
		// The empty message showing marks a finished load; the row check then confirms nothing is
		// listed.
		Host.until(what, () -> screen.findViewById(R.id.emptymessage).getVisibility() == View.VISIBLE);
		assertTrue(rows(users(screen), R.id.textView1).isEmpty());
	}

	/** Waits for the SweetAlert answer with that title and presses its button. */
	static void confirm(String title) throws Exception {
		// Matching the title means a dialog with another title on top, such as a progress dialog,
		// keeps it waiting.
		Host.until(title, () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
				&& title.equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText()));
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
	}

	/** Waits until the progress dialog with that title is gone. */
	static void loaded(String title) throws Exception {
		// Needs the dialog with that title to have been shown and then dismissed; if it never
		// appears, until times out.
		Host.until(title, () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
				&& title.equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText())
				&& !ShadowDialog.getLatestDialog().isShowing());
	}

	static OtherUserProfile profileOf(Activity list, int position, String name) throws Exception {
		tap(users(list), position);
		OtherUserProfile profile = follow(OtherUserProfile.class);
		// The name is set after the screen starts, so it is awaited before the profile's fields
		// are used.
		Host.until("profile of " + name, () -> profile.usernameprofile.getText().toString().equals(name));
		return profile;
	}

	/** Bob finds Ada among all users and adds her as friend from her profile; the app goes back to Connection. */
	void bobAddsAda() throws Exception {
		Connection all = Robolectric.buildActivity(Connection.class).setup().get();
		// R.id.nearby switches the list to all users; only Ada is listed, so the signed-in user is
		// left out.
		all.findViewById(R.id.nearby).performClick();
		waitRows("all users", all, ADA);
		OtherUserProfile profile = profileOf(all, 0, ADA);
		// A non-friend's profile offers add and hides block; for a friend, as in bobBlocksAda, it
		// is the reverse.
		assertEquals(View.VISIBLE, profile.submit.getVisibility());
		assertEquals(View.GONE, profile.block.getVisibility());
		profile.submit.performClick();
		confirm("Successfully added as Friend");
	}

	/** Bob blocks his friend Ada from her profile (opened from his friends). */
	void bobBlocksAda() throws Exception {
		// Expects bobAddsAda to have run, so Ada is already in Bob's friends list.
		Connection friends = Robolectric.buildActivity(Connection.class).setup().get();
		waitRows("Bob's friends", friends, ADA);
		OtherUserProfile profile = profileOf(friends, 0, ADA);
		assertEquals(View.GONE, profile.submit.getVisibility());
		assertEquals(View.VISIBLE, profile.block.getVisibility());
		profile.block.performClick();
		confirm("User Successfully Blocked.");
	}

	// ---- connections

	@Test
	public void drawerConnectionsShowsFriendsThenAllUsersAndOpensAProfile() throws Exception {
		Categories topics = Robolectric.buildActivity(Categories.class).setup().get();
		ListView drawer = (ListView) topics.findViewById(R.id.list_slidermenu);
		tap(drawer, Arrays.asList(topics.getResources().getStringArray(R.array.nav_drawer_items)).indexOf("CONNECTIONS"));
		Connection connection = follow(Connection.class);
		// Bob has no friends yet, so the screen opens on the empty message.
		waitEmpty("no friends yet", connection);

		connection.findViewById(R.id.nearby).performClick();
		waitRows("all users", connection, ADA);
		tap(users(connection), 0);
		Intent profile = started(OtherUserProfile.class);
		// Type 2 marks a profile opened for someone who isn't a friend, and "object" carries that
		// user as JSON with a "username" field.
		assertEquals(2, profile.getIntExtra("type", -1)); // not a friend: add friend offered
		assertTrue(profile.getStringExtra("object").contains("\"username\":\"" + ADA + "\""));
	}

	@Test
	public void searchFindsUsersByNameAndRefusesAnEmptyName() throws Exception {
		Connection connection = Robolectric.buildActivity(Connection.class).setup().get();
		connection.findViewById(R.id.imgSearch).performClick();
		SearchUser search = follow(SearchUser.class);

		search.findViewById(R.id.imgSearch).performClick();
		// An empty name is refused on the field itself, and the list stays without rows.
		assertEquals("Please Enter Name", search.searchText.getError().toString());
		assertTrue(rows(users(search), 0).isEmpty());

		type(search.searchText, "nobody");
		search.findViewById(R.id.imgSearch).performClick();
		waitEmpty("no match", search);

		// Part of the last name in a different case is enough to list Ada.
		type(search.searchText, "love");
		search.findViewById(R.id.imgSearch).performClick();
		waitRows("search", search, ADA);
		tap(users(search), 0);
		assertEquals(2, started(OtherUserProfile.class).getIntExtra("type", -1));
	}

	@Test
	public void addFriendMakesBothFriendsAndBlockRemovesThemFromTheLists() throws Exception {
		bobAddsAda();
		// Adding a friend goes back to Connection, where Ada now appears among Bob's friends.
		Connection bobs = follow(Connection.class);
		waitRows("Bob's friends", bobs, ADA);

		login("ada@example.org");
		Connection adas = Robolectric.buildActivity(Connection.class).setup().get();
		// The friendship shows on both sides: Ada, now signed in, sees Bob among her friends.
		waitRows("Ada's friends", adas, BOB);
		OtherUserProfile bob = profileOf(adas, 0, BOB);
		assertEquals("bob@example.org", bob.email.getText().toString());
		assertEquals(View.VISIBLE, bob.block.getVisibility());
		bob.block.performClick();
		confirm("User Successfully Blocked.");

		Connection after = follow(Connection.class);
		waitEmpty("Ada's friends after block", after);
		after.findViewById(R.id.nearby).performClick();
		loaded("Loading People Nearby..");
		// Blocking hides Bob from Ada's all-users list as well: after the loading dialog closes,
		// the empty message is still shown.
		assertEquals(View.VISIBLE, after.findViewById(R.id.emptymessage).getVisibility());
	}

	@Test
	public void chatSendsReceivesLoadsEarlierAndIsListed() throws Exception {
		bobAddsAda();
		ActivityController<ChatScreen> bobsChats = Robolectric.buildActivity(ChatScreen.class).setup();
		// With no conversations ChatScreen reports them by toast instead of listing any.
		Host.until("no chats", () -> "No Chats Available".equals(ShadowToast.getTextOfLatestToast()));
		bobsChats.get().findViewById(R.id.imgClose).performClick();
		// Closing the empty chat list opens Connection so a friend can be picked to chat with.
		Connection pick = follow(Connection.class); // from ChatScreen: a friend is picked to chat with
		waitRows("friends to chat with", pick, ADA);
		tap(users(pick), 0);
		// Tapping the friend finishes the picker; the ChatDetail Intent it led to is then taken
		// with started().
		Host.until("chat list, then the chat", pick::isFinishing);
		ActivityController<ChatDetail> bobChat = Robolectric.buildActivity(ChatDetail.class, started(ChatDetail.class)).setup();
		ChatDetail bob = bobChat.get();
		ListView bobBubbles = (ListView) bob.findViewById(R.id.chat_list_view);
		// Eleven messages, one more than the ten Ada's chat shows at first, so her screen needs
		// its earlier-messages header.
		for (int i = 1; i <= 11; i++) {
			type(bob.findViewById(R.id.chat_edit_text1), "note " + i);
			bob.findViewById(R.id.enter_chat1).performClick();
		}
		Host.until("11 delivered", () -> rows(bobBubbles, 0).size() == 11
				&& rows(bobBubbles, 0).stream().allMatch(r -> r.endsWith("\u2713\u2713")));
		assertTrue(rows(bobBubbles, 0).get(10).startsWith("note 11"));

		login("ada@example.org");
		ChatScreen adasChats = Robolectric.buildActivity(ChatScreen.class).setup().get();
		ListView list = (ListView) adasChats.findViewById(R.id.messageList);
		Host.until("Ada's chats", () -> rows(list, R.id.textView1).equals(Arrays.asList(BOB)));
		// The chat list previews the latest message, "note 11".
		assertEquals("note 11", rows(list, R.id.textView2).get(0));
		tap(list, 0);
		ActivityController<ChatDetail> adaChat = Robolectric.buildActivity(ChatDetail.class, started(ChatDetail.class)).setup();
		ChatDetail ada = adaChat.get();
		ListView adaBubbles = (ListView) ada.findViewById(R.id.chat_list_view);
		// The adapter read from the list includes the header, so 11 rows means the header plus
		// note 2 to note 11, and row 1 is note 2.
		Host.until("last 10 and 'load earlier'", () -> adaBubbles.getHeaderViewsCount() == 1 && rows(adaBubbles, 0).size() == 11);
		assertTrue(rows(adaBubbles, 0).get(1).startsWith("note 2"));
		// Clicking the header row loads the earlier message; the header then goes and the 11 rows
		// run from note 1.
		adaBubbles.getAdapter().getView(0, null, adaBubbles).performClick();
		Host.until("earlier message", () -> adaBubbles.getHeaderViewsCount() == 0 && rows(adaBubbles, 0).size() == 11);
		assertTrue(rows(adaBubbles, 0).get(0).startsWith("note 1"));

		type(ada.findViewById(R.id.chat_edit_text1), "Hello Bob");
		ada.findViewById(R.id.enter_chat1).performClick();
		// Bob's chat, still set up, must show Ada's reply as its twelfth row.
		Host.until("Bob receives the answer", () -> rows(bobBubbles, 0).size() == 12
				&& rows(bobBubbles, 0).get(11).startsWith("Hello Bob"));
		// Both chat screens the test kept set up are taken through pause, stop and destroy.
		adaChat.pause().stop().destroy();
		bobChat.pause().stop().destroy();
	}

	// ---- blocked users

	@Test
	public void blockedUserIsListedInSettingsAndUnblockRemovesIt() throws Exception {
		bobAddsAda();
		bobBlocksAda();
		// Setting is built with Bob's "id" from the prefs, as his signed-in id.
		Activity setting = Robolectric.buildActivity(Setting.class, new Intent().putExtra("id", prefs.getString("id", "")))
				.setup().get();
		setting.findViewById(R.id.blockeduser).performClick();
		blockedUserList blocked = follow(blockedUserList.class);
		waitRows("blocked users", blocked, ADA);

		OtherUserProfile ada = profileOf(blocked, 0, ADA);
		// A profile opened from the blocked list offers unblock and hides block.
		assertEquals(View.VISIBLE, ada.unblock.getVisibility());
		assertEquals(View.GONE, ada.block.getVisibility());
		ada.unblock.performClick();
		confirm("User Successfully Unblocked.");
		Connection connection = follow(Connection.class);
		connection.findViewById(R.id.nearby).performClick();
		// After unblocking, Ada is listed again among all users.
		waitRows("Ada listed again", connection, ADA);

		// A freshly built blocked list shows the empty message, as nobody is blocked now.
		waitEmpty("nobody blocked", Robolectric.buildActivity(blockedUserList.class).setup().get());
	}
}
