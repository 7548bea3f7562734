/*
 * Robolectric tests drive the app's screens end to end. Most tests sign up through MainActivity's
 * register dialog, then follow each started Intent into the next screen (Categories, Home,
 * SelectPost, TypePost, PostDetail, editpost) and check lists, extras, dialogs and preferences.
 * The helper `open` builds a screen from an Intent, `next` takes the Intent a screen started, and
 * `Host.until` waits for work that finishes later before the test asserts. Tests that post call
 * `signUp` first. Without a signed-in user, SelectPost sends the user to MainActivity instead, as
 * the last share test shows.
 */
package com.caldatra.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Topics, a topic's posts, post detail and edit, new post, share app. */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest {
	/**
	 * Same preferences file the screens write. Tests read the "shareintent" flag from it.
	 */
	SharedPreferences prefs;

	@Before
	public void setUp() {
		StandInServer.start();
		StandInServer.reset();
		Host.install();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("travelApp.pref", Context.MODE_PRIVATE);
	}

	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/**
	 * `setup()` takes the activity through create, start, resume and visible, so work begun in
	 * onCreate, such as list loading, has started before the caller reads views.
	 */
	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * `getNextStartedActivity` removes the Intent from the queue. A second call for the same start
	 * finds nothing and fails this assert.
	 */
	static Intent next(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", i);
		return i;
	}

	static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/**
	 * Builds a fresh row from the adapter with no convert view, so the text reflects the adapter's
	 * current data even if the screen has not redrawn.
	 */
	static String row(ListView list, int pos, int id) {
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
	}

	/** Registers through the welcome screen's dialog; answers what MainActivity starts. */
	Intent signUp() throws Exception {
		MainActivity main = open(MainActivity.class, new Intent());
		main.findViewById(R.id.btnRegister).performClick();
		Host.register(ShadowDialog.getLatestDialog(), "Ada", "Byron", "ada@example.org");
		return next(main);
	}

	/** Sends a post through TypePost as SelectPost starts it; answers the Home it opens. */
	Intent post(Intent typePost, String title) throws Exception {
		return post(open(TypePost.class, typePost), title);
	}

	/**
	 * Waits with `peekNextStartedActivity`, which leaves the Intent queued so `next(tp)` can still
	 * take it. A plain `getNext` here would consume it, and `next` would then fail.
	 */
	Intent post(TypePost tp, String title) throws Exception {
		type(tp.getWindow().getDecorView(), R.id.postTitle, title);
		tp.findViewById(R.id.postSubmit).performClick();
		Host.until("post sent", () -> shadowOf(tp).peekNextStartedActivity() != null);
		return next(tp);
	}

	/**
	 * Clicks a category image on SelectPost and insists that it opened TypePost. The caller then
	 * reads the "type" and "sharetype" extras chosen for that category.
	 */
	static Intent pick(SelectPost select, int category) {
		select.findViewById(category).performClick();
		Intent i = next(select);
		assertEquals(TypePost.class.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void topicsFromWelcomeGreetAndOpenHomeForATopic() throws Exception {
		// Gives the location manager an enabled GPS provider with a fixed last-known location
		// before any screen opens.
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(38.72);
		here.setLongitude(-9.14);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		Intent toTopics = signUp();
		assertEquals(Categories.class.getName(), toTopics.getComponent().getClassName());
		// Signing up asks Categories to show its welcome dialog through "showdialog" = 1. The
		// default 0 makes a missing extra fail.
		assertEquals(1, toTopics.getIntExtra("showdialog", 0));
		Categories topics = open(Categories.class, toTopics);
		ListView list = list(topics, R.id.categoryList);
		// Topics arrive later, so the test waits until all five rows are in the adapter before
		// reading rows or the welcome title.
		Host.until("topics", () -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		SweetAlertDialog welcome = topics.welcome;
		assertEquals("Welcome Ada", welcome.getTitleText());

		ListView drawer = list(topics, R.id.list_slidermenu);
		// A signed-in user gets 9 drawer rows. The guest test expects 6 for a guest.
		assertEquals(9, drawer.getAdapter().getCount());
		assertEquals("TOPICS", row(drawer, 0, R.id.title));
		assertEquals("Ada Byron", ((TextView) topics.findViewById(R.id.username)).getText().toString());
		assertEquals("Activities", row(list, 1, R.id.categoryName));
		assertEquals("0 posts", row(list, 1, R.id.categoryTotal));

		// Row 1 is "Activities". Clicking it opens Home with posttype "2", that name and its
		// colour.
		shadowOf(list).performItemClick(1);
		Intent home = next(topics);
		assertEquals(Home.class.getName(), home.getComponent().getClassName());
		assertEquals("2", home.getStringExtra("posttype"));
		assertEquals("Activities", home.getStringExtra("catname"));
		assertEquals("#59b200", home.getStringExtra("catcolor"));
	}

	@Test
	public void homeFavouriteThenPostDetailAndEditSavesOnServer() throws Exception {
		signUp();
		// Mimics the Intent SelectPost would build for a text share: type "2" (Activities),
		// sharetype 0, and the text as body.
		Intent toHome = post(new Intent().putExtra("type", "2").putExtra("sharetype", 0).putExtra("text", "Ask for the top floor"),
				"Quiet rooms in Porto");
		Home home = open(Home.class, toHome);
		ListView posts = list(home, R.id.topicList);
		Host.until("posts", () -> posts.getAdapter() != null && posts.getAdapter().getCount() == 1);
		View row = posts.getAdapter().getView(0, null, posts);
		assertEquals("Activities", ((TextView) row.findViewById(R.id.topictype)).getText().toString());
		assertEquals("Quiet rooms in Porto", ((TextView) row.findViewById(R.id.topicdesc)).getText().toString());

		// Tapping the icon sends a favourite. The test waits for the first post's favourite to
		// read "1", then rebuilds the row to check that the icon is now the fav drawable.
		row.findViewById(R.id.topicicon).performClick();
		Host.until("favourite", () -> "1".equals(home.postArr.get(0).getFavourite()));
		View shown = posts.getAdapter().getView(0, null, posts);
		assertEquals(R.drawable.fav, shadowOf(((ImageView) shown.findViewById(R.id.topicicon)).getDrawable()).getCreatedFromResId());

		shown.findViewById(R.id.topicdesc).performClick();
		Intent toDetail = next(home);
		// "own" is "1" because the signed-up user wrote this post.
		assertEquals("1", toDetail.getStringExtra("own"));
		PostDetail detail = open(PostDetail.class, toDetail);
		Host.until("post shown", () -> text(detail, R.id.posttitle).equals("Quiet rooms in Porto"));
		assertEquals("Ada Byron", text(detail, R.id.postuser));
		// The post was sent without a picture, so its picture view is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.postpic).getVisibility());
		type(detail.getWindow().getDecorView(), R.id.commenttext, "Booked it, thanks");
		detail.findViewById(R.id.commentsend).performClick();
		ListView comments = list(detail, R.id.commentlist);
		Host.until("comment", () -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
		assertEquals("Booked it, thanks", row(comments, 0, android.R.id.text2));

		// `menuLayout1` in the post menu opens editpost for this post.
		detail.findViewById(R.id.btnmenu).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.menuLayout1).performClick();
		editpost edit = open(editpost.class, next(detail));
		EditText title = (EditText) edit.findViewById(R.id.editTitle);
		Host.until("post to edit", () -> title.getText().toString().equals("Quiet rooms in Porto"));
		title.setText("Quiet rooms in Braga");
		edit.findViewById(R.id.editSave).performClick();
		Host.until("saved", () -> shadowOf(edit).peekNextStartedActivity() != null);
		// After saving, editpost starts PostDetail. The reopened screen must show the new title
		// loaded again, not the one typed locally.
		PostDetail again = open(PostDetail.class, next(edit));
		Host.until("edited post shown", () -> text(again, R.id.posttitle).equals("Quiet rooms in Braga"));
	}

	/**
	 * Returns "" rather than throwing when the id is missing from the activity, so `Host.until`
	 * conditions can call `equals` on it safely.
	 */
	static String text(Activity a, int id) {
		TextView v = (TextView) a.findViewById(id);
		return v == null ? "" : v.getText().toString();
	}

	@Test
	public void sharedTextAndImageBecomePostsShownInHome() throws Exception {
		signUp();
		SelectPost select = open(SelectPost.class, new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, "Try the pasteis in Belem"));
		// The Housing image maps to type "3". A text/plain share gives sharetype 0.
		Intent typePost = pick(select, R.id.imgHousing);
		assertEquals("3", typePost.getStringExtra("type"));
		// Default 2 matches neither 0 nor 1, so a missing extra fails the assert.
		assertEquals(0, typePost.getIntExtra("sharetype", 2));
		Intent toHome = post(typePost, "Pastry tip");
		assertEquals("3", toHome.getStringExtra("posttype"));
		// SelectPost's category and the topic of the same name
		assertEquals("Housing", toHome.getStringExtra("catname"));

		// Writes a real 40×30 PNG (type 1 is `TYPE_INT_RGB`) to a temp file, so the EXTRA_STREAM
		// Uri points to a readable image.
		File photo = File.createTempFile("belem", ".png");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, 1), "png", photo);
		select = open(SelectPost.class, new Intent(Intent.ACTION_SEND).setType("image/png")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo)));
		typePost = pick(select, R.id.imgHousing);
		// An image share gives sharetype 1, and TypePost then shows its image view.
		assertEquals(1, typePost.getIntExtra("sharetype", 2));
		TypePost tp = open(TypePost.class, typePost);
		assertEquals(View.VISIBLE, tp.findViewById(R.id.postImage).getVisibility());
		type(tp.getWindow().getDecorView(), R.id.postDescription, "Tower at dusk");
		Home home = open(Home.class, post(tp, "Belem photo"));
		ListView posts = list(home, R.id.topicList);
		Host.until("both posts", () -> posts.getAdapter() != null && posts.getAdapter().getCount() == 2);
		// Home lists the newest post first: the photo post is row 0 and the earlier text post is
		// row 1.
		assertEquals("Belem photo", row(posts, 0, R.id.topicdesc));
		assertEquals("Pastry tip", row(posts, 1, R.id.topicdesc));
		posts.getAdapter().getView(0, null, posts).findViewById(R.id.topicdesc).performClick();
		PostDetail detail = open(PostDetail.class, next(home));
		Host.until("photo post", () -> text(detail, R.id.posttitle).equals("Belem photo"));
		assertEquals("Tower at dusk", text(detail, R.id.postdesc));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.postpic).getVisibility());
	}

	@Test
	public void shareAppSendsTheAppTextThroughAChooser() throws Exception {
		Categories topics = open(Categories.class, signUp());
		ListView drawer = list(topics, R.id.list_slidermenu);
		// "SHARE APP" is the last of the 9 signed-in drawer rows.
		assertEquals("SHARE APP", row(drawer, 8, R.id.title));
		shadowOf(drawer).performItemClick(8);
		Intent chooser = next(topics);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real ACTION_SEND Intent in EXTRA_INTENT, so the test unwraps it to
		// check the type and text.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.caldatra.traveler"));
	}

	@Test
	public void shareBeforeLoginIsKeptAndRestoredAfterLogin() throws Exception {
		// Shares text with nobody signed in. SelectPost starts MainActivity, finishes itself and
		// sets "shareintent" to true.
		SelectPost select = open(SelectPost.class, new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, "Night train to Vienna"));
		assertEquals(MainActivity.class.getName(), next(select).getComponent().getClassName());
		assertTrue(select.isFinishing());
		assertTrue(prefs.getBoolean("shareintent", false));

		signUp();
		// After sign-up, an empty Intent to SelectPost still brings back the kept text into
		// TypePost's description.
		Intent typePost = pick(open(SelectPost.class, new Intent()), R.id.imgDisc);
		assertEquals("5", typePost.getStringExtra("type"));
		assertEquals(0, typePost.getIntExtra("sharetype", 2));
		// The default true means this passes only if the flag was written back as false, not
		// merely left absent.
		assertFalse(prefs.getBoolean("shareintent", true));
		TypePost tp = open(TypePost.class, typePost);
		assertEquals("Night train to Vienna", ((EditText) tp.findViewById(R.id.postDescription)).getText().toString());
		Home home = open(Home.class, post(tp, "Vienna"));
		ListView posts = list(home, R.id.topicList);
		Host.until("the post", () -> posts.getAdapter() != null && posts.getAdapter().getCount() == 1);
		posts.getAdapter().getView(0, null, posts).findViewById(R.id.topicdesc).performClick();
		PostDetail detail = open(PostDetail.class, next(home));
		Host.until("shared text posted", () -> text(detail, R.id.postdesc).equals("Night train to Vienna"));
	}

	@Test
	public void emptyTitleIsRefusedByTypePostAndEditpost() throws Exception {
		signUp();
		TypePost tp = open(TypePost.class, new Intent().putExtra("type", "1").putExtra("sharetype", 0).putExtra("text", "Body"));
		tp.findViewById(R.id.postSubmit).performClick();
		// An empty title sets an error on the title field and starts no screen.
		// `getNextStartedActivity` returns null.
		assertEquals("Please Enter Title", ((EditText) tp.findViewById(R.id.postTitle)).getError().toString());
		assertEquals(null, shadowOf(tp).getNextStartedActivity());

		// The same check holds in editpost. The save is refused before any screen starts, whatever
		// "99" refers to.
		editpost edit = open(editpost.class, new Intent().putExtra("postid", "99"));
		type(edit.getWindow().getDecorView(), R.id.editDescription, "Body");
		edit.findViewById(R.id.editSave).performClick();
		assertEquals("Please Enter Title", ((EditText) edit.findViewById(R.id.editTitle)).getError().toString());
		assertEquals(null, shadowOf(edit).getNextStartedActivity());
	}

	@Test
	public void guestGetsGuestDrawerNoEditAndIsAskedToRegister() throws Exception {
		MainActivity main = open(MainActivity.class, new Intent());
		// `r1` enters as a guest, and Categories greets "Guest".
		main.findViewById(R.id.r1).performClick();
		Categories topics = open(Categories.class, next(main));
		assertEquals("Welcome Guest", topics.welcome.getTitleText());
		ListView drawer = list(topics, R.id.list_slidermenu);
		// A guest drawer has 6 rows with LOGIN at position 4, and the create-account view is
		// hidden.
		assertEquals(6, drawer.getAdapter().getCount());
		assertEquals("LOGIN", row(drawer, 4, R.id.title));
		assertEquals(View.GONE, topics.findViewById(R.id.createacnt).getVisibility());
		ListView list = list(topics, R.id.categoryList);
		Host.until("topics", () -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		shadowOf(list).performItemClick(0);
		Home home = open(Home.class, next(topics));
		Host.until("a topic's posts", () -> list(home, R.id.topicList).getAdapter() != null);

		// Opens another user's post ("own" = "0") directly. Both menu rows are hidden, and
		// `imageView1` asks the guest to register.
		PostDetail detail = open(PostDetail.class, new Intent().putExtra("postid", "1").putExtra("own", "0"));
		detail.findViewById(R.id.btnmenu).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, menu.findViewById(R.id.menuLayout1).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.menuLayout2).getVisibility());
		detail.findViewById(R.id.imageView1).performClick();
		SweetAlertDialog ask = (SweetAlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Please Register", ask.getTitleText());
	}
}
