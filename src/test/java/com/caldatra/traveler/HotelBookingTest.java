/*
 * Drives the hotel booking screens end to end under Robolectric, with StandInServer answering
 * every network call. setUp starts and resets that server before Host.install and opens the app's
 * preference file, so each test begins from the same data. The tests move from screen to screen
 * with next, which reads the Intent the current activity started and builds the following activity
 * from it, or with start when a screen is opened directly with hand-made extras. The text, type
 * and drawer helpers read fields, fill them and pick drawer entries, and firstRoom gives the two
 * tests that need one a RoomDetail.
 */
package com.caldatra.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.daimajia.slider.library.SliderLayout;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Hotel booking: SearchHotel → ChildAge → HotelList → HotelDetail (→ Fullmap) → RoomSelection → RoomDetail → TravelerInfo → PaymentInfo → Booking_success. */
@RunWith(Host.Runner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // Conscrypt keeps the trust anchors of its first use, maybe from before the stand-in's
public class HotelBookingTest {
	SharedPreferences prefs;
	/**
	 * Both dates are fixed when the test instance is built: a two-night stay starting ten days
	 * from today, in day's MM-dd-yyyy form.
	 */
	String sdate = day(10), edate = day(12);

	@Before
	public void setUp() {
		// The server is started and then reset, so data written by an earlier test, such as a
		// booking or a registered user, does not carry into this one.
		StandInServer.start();
		StandInServer.reset();
		Host.install();
		// The tests write and read flags such as iamGuest directly in this preference file,
		// without going through the screens.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("travelApp.pref", Context.MODE_PRIVATE);
	}

	/**
	 * Formats the date fromToday days after today, with negative values going back. day(0) is
	 * today and day(1) is tomorrow, the values the search defaults are compared against.
	 */
	static String day(int fromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, fromToday);
		return new SimpleDateFormat("MM-dd-yyyy").format(c.getTime());
	}

	/** The screen the previous one started, built from that very Intent. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		// getNextStartedActivity removes the intent it returns. So next works once per started
		// screen, and a later call sees the next start or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(screen.getSimpleName() + " not started", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// setup takes the activity through create, start and resume. Because it is built from the
		// very Intent that was started, every extra reaches the new screen.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setClass overwrites any component the intent already carried, so callers pass a bare
		// Intent that holds only extras.
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	static String text(Object owner, int id) {
		// Row views from an adapter are neither Activity nor Dialog, so they fall to the View
		// branch. The found view must be a TextView or the cast throws.
		View v = owner instanceof Activity ? ((Activity) owner).findViewById(id) : owner instanceof Dialog
				? ((Dialog) owner).findViewById(id) : ((View) owner).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	static void type(Object owner, int id, String s) {
		View v = owner instanceof Activity ? ((Activity) owner).findViewById(id) : ((Dialog) owner).findViewById(id);
		((EditText) v).setText(s);
	}

	static void drawer(Activity a, String item) {
		ListView menu = (ListView) a.findViewById(R.id.list_slidermenu);
		// Each row is rebuilt from the adapter to read its title, and the first row whose title
		// equals item exactly is clicked by position.
		for (int i = 0; i < menu.getCount(); i++)
			if (text(menu.getAdapter().getView(i, null, menu), R.id.title).equals(item)) {
				menu.performItemClick(null, i, 0);
				return;
			}
		// Reached only when no row title matched, so a renamed or absent drawer entry fails with
		// its label.
		throw new AssertionError(item + " not in the drawer");
	}

	/** The extras HotelDetail's "choose room" passes to RoomSelection for hotel 101. */
	Intent roomSelection() {
		return new Intent().putExtra("sdate", sdate).putExtra("edate", edate).putExtra("hid", "101")
				.putExtra("url", "http://images.travelnow.com/hotels/101/photo1_b.jpg").putExtra("name", "Harbour View Hotel")
				.putExtra("urldata", "&room1=2").putExtra("add", "San Francisco").putExtra("checkInInstr", "Check-in from 3 PM.")
				.putExtra("postalcode", "94111").putExtra("policytxt", "No pets. No smoking.");
	}

	/** RoomSelection lists the rooms of the avail API; the first one's book button opens RoomDetail. */
	RoomDetail firstRoom() throws Exception {
		// RoomSelection is opened with the hotel-101 extras and loads its rooms over the network,
		// so the adapter is not there at first.
		final RoomSelection rooms = start(RoomSelection.class, roomSelection());
		final ListView list = (ListView) rooms.findViewById(R.id.listView1);
		Host.until("rooms", () -> list.getAdapter() != null);
		// Three rooms come back. The first is the King Room at $189.00, and the next screens show
		// it again.
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("King Room", text(row, R.id.textView1));
		assertEquals("$189.00", text(row, R.id.textView7));
		Host.assertDrawerRowsRebind(rooms);
		row.findViewById(R.id.button1).performClick();
		return next(rooms, RoomDetail.class);
	}

	@Test
	public void bookAHotelSearchAsksChildAgesThenOpensHotelList() throws Exception {
		Categories topics = Robolectric.buildActivity(Categories.class).setup().get();
		drawer(topics, "BOOK A HOTEL");
		SearchHotel search = next(topics, SearchHotel.class);
		type(search, R.id.edt_city, "San Francisco");
		// room_container holds one row per room. Child 0 is the first room, and its plus button
		// adds one child.
		View room = ((android.widget.LinearLayout) search.findViewById(R.id.room_container)).getChildAt(0);
		room.findViewById(R.id.btn_child_plus).performClick();
		search.findViewById(R.id.btn_search).performClick();

		ChildAge ages = next(search, ChildAge.class);
		assertEquals("Room 1 Childs", text(ages, R.id.header));
		ListView list = (ListView) ages.findViewById(R.id.listView1);
		// There is one child row, matching the single plus press.
		assertEquals(1, list.getChildCount());
		// Four presses of Buttona set that child's age, which the urldata check below records.
		for (int i = 0; i < 4; i++)
			list.getChildAt(0).findViewById(R.id.Buttona).performClick();
		ages.findViewById(R.id.nextLayout).performClick();

		// The first ChildAge starts a second ChildAge, and that one starts HotelList. So the
		// HotelList Intent is read from last, not from ages.
		ChildAge last = next(ages, ChildAge.class);
		Intent hotels = shadowOf(last).getNextStartedActivity();
		assertEquals(HotelList.class.getName(), hotels.getComponent().getClassName());
		assertEquals("San Francisco", hotels.getStringExtra("search"));
		// The child's age is appended after a comma to the room's value, which on its own is
		// "&room1=2" in the other tests.
		assertEquals("&room1=2,5", hotels.getStringExtra("urldata"));
		// The dates were never touched, so the default stay runs from today to tomorrow.
		assertEquals(day(0), hotels.getStringExtra("startdate"));
		assertEquals(day(1), hotels.getStringExtra("enddate"));
		// The second ChildAge must start HotelList once and nothing else.
		assertNull("nothing else started", shadowOf(last).getNextStartedActivity());
	}

	@Test
	public void searchRefusesEmptyCityAndCheckoutBeforeCheckin() {
		SearchHotel search = Robolectric.buildActivity(SearchHotel.class).setup().get();
		search.findViewById(R.id.btn_search).performClick();
		assertEquals("Please Enter City", ((EditText) search.findViewById(R.id.edt_city)).getError().toString());
		assertNull(shadowOf(search).getNextStartedActivity());

		type(search, R.id.edt_city, "San Francisco");
		search.findViewById(R.id.txt_checkout).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// updateDate takes the zero-based Calendar month, so the Calendar fields pass straight
		// through.
		picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the tasks waiting on the main looper, so the picker's result reaches txt_checkout
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The field shows the chosen day as MMM dd, yyyy, not in day's MM-dd-yyyy form.
		assertEquals(new SimpleDateFormat("MMM dd, yyyy").format(yesterday.getTime()), text(search, R.id.txt_checkout));
		// A checkout of yesterday falls before the default check-in of today, so the search is
		// refused with a warning dialog and nothing starts.
		search.findViewById(R.id.btn_search).performClick();
		SweetAlertDialog refused = (SweetAlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(SweetAlertDialog.WARNING_TYPE, refused.getAlerType());
		assertEquals("Invalid Dates", refused.getTitleText());
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void hotelListShowsTheCityHotelsAndOpensTheDetail() throws Exception {
		HotelList hotels = start(HotelList.class, new Intent().putExtra("search", "San Francisco")
				.putExtra("startdate", sdate).putExtra("enddate", edate).putExtra("urldata", "&room1=2"));
		final ListView list = (ListView) hotels.findViewById(R.id.listView1);
		Host.until("hotel list", () -> list.getAdapter() != null);
		// The server knows two San Francisco hotels, listed in this order.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Harbour View Hotel", text(list.getAdapter().getView(0, null, list), R.id.textView1));
		assertEquals("Union Square Inn", text(list.getAdapter().getView(1, null, list), R.id.textView1));
		assertEquals("San Francisco Hotels", text(hotels, R.id.textView5));
		ImageView picture = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.imageView1);
		// Row pictures load after the row is built, so the test waits for the drawable.
		Host.until("row picture", () -> picture.getDrawable() != null);
		drawer(hotels, "INFO");
		next(hotels, Infromation.class);
		// Opening Info from the drawer must start exactly one screen. The null here proves there
		// was no second start.
		assertNull("Info opened once", shadowOf(hotels).getNextStartedActivity());
		list.performItemClick(null, 0, 0);

		final HotelDetail detail = next(hotels, HotelDetail.class);
		// HotelDetail loads its hotel data after creation, so its fields are checked only once the
		// name shows.
		Host.until("hotel info", () -> text(detail, R.id.hotelname).equals("Harbour View Hotel"));
		assertTrue(text(detail, R.id.fulldescription).startsWith("A quiet hotel on the bay"));
		assertEquals("No pets. No smoking.", text(detail, R.id.policyintxt));
		String photo = ((SliderLayout) detail.findViewById(R.id.slider)).getCurrentSlider().getUrl();
		// The slider may be on any of the hotel's three photos, hence the [123] in the pattern.
		assertTrue(photo, photo.matches("http://images.travelnow.com/hotels/101/photo[123]_b.jpg"));
		detail.findViewById(R.id.chooseroom).performClick();
		Intent rooms = shadowOf(detail).getNextStartedActivity();
		assertEquals(RoomSelection.class.getName(), rooms.getComponent().getClassName());
		assertEquals("101", rooms.getStringExtra("hid"));
		assertEquals("Harbour View Hotel", rooms.getStringExtra("name"));
		// Choose room passes on the urldata and the first photo's url, the same extras that
		// roomSelection copies.
		assertEquals("&room1=2", rooms.getStringExtra("urldata"));
		assertEquals("http://images.travelnow.com/hotels/101/photo1_b.jpg", rooms.getStringExtra("url"));
	}

	@Test
	public void withTheServerDownHotelListSaysSoAndHotelDetailStillOpensTheRooms() throws Exception {
		StandInServer.stop(); // a network that is down; the next StandInServer.start() brings it back
		start(HotelList.class, new Intent().putExtra("search", "San Francisco").putExtra("startdate", sdate)
				.putExtra("enddate", edate).putExtra("urldata", "&room1=2"));
		Host.until("error toast", () -> "error please try again.".equals(ShadowToast.getTextOfLatestToast()));

		HotelDetail detail = start(HotelDetail.class, new Intent().putExtra("id", "101").putExtra("sdate", sdate)
				.putExtra("edate", edate).putExtra("urldata", "&room1=2").putExtra("add", "San Francisco"));
		// HotelDetail's loading dialog closes after the failed request, and choose room is pressed
		// only after that.
		Host.until("hotel info tried", () -> !ShadowDialog.getLatestDialog().isShowing());
		detail.findViewById(R.id.chooseroom).performClick();
		Intent rooms = shadowOf(detail).getNextStartedActivity();
		assertEquals(RoomSelection.class.getName(), rooms.getComponent().getClassName());
		// Without hotel info there is no photo, so the url extra is absent, yet RoomSelection
		// still starts.
		assertNull(rooms.getStringExtra("url"));
	}

	@Test
	public void hotelMapOpensFullmapWithTheHotelMarker() throws Exception {
		final HotelDetail detail = start(HotelDetail.class, new Intent().putExtra("id", "201").putExtra("sdate", sdate)
				.putExtra("edate", edate).putExtra("urldata", "&room1=2").putExtra("add", "New York")
				.putExtra("short", "Midtown tower near Grand Central.").putExtra("postalcode", "10022"));
		Host.until("hotel info", () -> text(detail, R.id.hotelname).equals("Grand Central Plaza"));
		// The small map in HotelDetail carries the hotel marker. Its position is compared within
		// 1e-9 degrees.
		Marker small = map(detail, R.id.location_map).getMap().getMarkers().get(0);
		assertEquals(40.7566, small.getPosition().latitude, 1e-9);
		// Clicking the map fragment's view opens Fullmap for the same hotel.
		map(detail, R.id.location_map).getView().performClick();

		Fullmap full = next(detail, Fullmap.class);
		assertEquals("Grand Central Plaza", text(full, R.id.txt_mapname));
		Marker marker = map(full, R.id.full_map).getMap().getMarkers().get(0);
		assertEquals(40.7566, marker.getPosition().latitude, 1e-9);
		assertEquals(-73.9740, marker.getPosition().longitude, 1e-9);
		// Fullmap places the marker at the hotel's latitude and longitude, titled with the hotel
		// name.
		assertEquals("Grand Central Plaza", marker.getTitle());
	}

	static SupportMapFragment map(FragmentActivity a, int id) {
		return (SupportMapFragment) a.getSupportFragmentManager().findFragmentById(id);
	}

	@Test
	public void roomDetailTermsOpenLegalInfoAndAGuestRegistersThere() throws Exception {
		// A guest session is set up by the flag alone, and registering below must clear it.
		prefs.edit().putBoolean("iamGuest", true).commit();
		RoomDetail detail = firstRoom();
		assertEquals("King Room", text(detail, R.id.text_room2));
		assertEquals("Free Cancellation", text(detail, R.id.checkout1));
		// Ticking cb1 opens the legal text instead of only toggling the box.
		detail.findViewById(R.id.cb1).performClick();
		leagleinfo legal = next(detail, leagleinfo.class);
		assertEquals("Free cancellation until 24 hours before arrival.", text(legal, R.id.txt_policy));

		drawer(detail, "REGISTRATION");
		MainActivity welcome = next(detail, MainActivity.class);
		Host.register(ShadowDialog.getLatestDialog(), "Ada", "Byron", "ada@example.org");
		// With a default of true, this check also fails if the key were simply missing instead of
		// set to false.
		assertFalse(prefs.getBoolean("iamGuest", true));
		// After registration the welcome screen goes on to Categories.
		assertEquals(Categories.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void travelerAndPaymentBookTheRoomAndItShowsInMyBookings() throws Exception {
		MainActivity welcome = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A full registration from the welcome screen gives TravelerInfo a name and email to
		// prefill.
		welcome.findViewById(R.id.btnRegister).performClick();
		Host.register(ShadowDialog.getLatestDialog(), "Ada", "Byron", "ada@example.org");
		next(welcome, Categories.class);

		RoomDetail detail = firstRoom();
		Host.assertDrawerRowsRebind(detail);
		detail.findViewById(R.id.cb1).performClick();
		// cb1 starts leagleinfo here too. This call drops that Intent, so the next() below sees
		// TravelerInfo.
		shadowOf(detail).getNextStartedActivity();
		detail.findViewById(R.id.button2).performClick();
		TravelerInfo traveler = next(detail, TravelerInfo.class);
		assertEquals("Ada", text(traveler, R.id.name_travelinfo));
		assertEquals("ada@example.org", text(traveler, R.id.email_travelinfo));
		type(traveler, R.id.name_travelinfo2, "Lovelace");
		type(traveler, R.id.code, "1");
		type(traveler, R.id.phone, "4155550100");
		traveler.findViewById(R.id.btnNext).performClick();

		PaymentInfo payment = next(traveler, PaymentInfo.class);
		type(payment, R.id.edt_cardnumber, "4111111111111111");
		type(payment, R.id.edt_cvv, "123");
		type(payment, R.id.edt_expmonth, "12");
		type(payment, R.id.edt_expyear, "2030");
		type(payment, R.id.edt_billaddress, "1 Main St");
		type(payment, R.id.edt_billcity, "Oakland");
		type(payment, R.id.edt_billstate, "CA");
		type(payment, R.id.edt_billcountry, "US");
		type(payment, R.id.edt_billpostal, "94607");
		payment.findViewById(R.id.btn_book).performClick();
		// The booking request runs in the background. PaymentInfo finishes itself once the booking
		// succeeds, and only then is Booking_success expected.
		Host.until("booking", () -> payment.isFinishing());

		Booking_success done = next(payment, Booking_success.class);
		assertEquals("Harbour View Hotel", text(done, R.id.textView3));
		assertEquals("1000", text(done, R.id.textView5));
		assertEquals("10001", text(done, R.id.textView7));
		// textView9 depends on the server's answer, so it is only required to be non-empty.
		assertFalse(text(done, R.id.textView9).isEmpty());
		done.findViewById(R.id.privacy).performClick();
		next(done, leagleinfo.class);
		done.findViewById(R.id.submit).performClick();

		Categories topics = next(done, Categories.class);
		drawer(topics, "MY BOOKINGS");
		MyBookingList bookings = next(topics, MyBookingList.class);
		final ListView list = (ListView) bookings.findViewById(R.id.list_booking);
		// The booking made above must be the only entry in the list.
		Host.until("my bookings", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("Harbour View Hotel", text(list.getAdapter().getView(0, null, list), R.id.text_hotelname_bookinglist));
	}
}
