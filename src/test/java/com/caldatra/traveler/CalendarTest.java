/*
 * Drives the calendar screens end to end under Robolectric, as a user would, after registering a
 * user through MainActivity for each test. A click here only records the Intent the app started:
 * next() takes it off the activity's shadow and open() builds the named activity with it, so each
 * screen is opened by the test right after the click that started it. Waits that depend on the
 * server or on background work go through Host.until, which pumps the main looper between checks.
 * pickDay and field reach into CalendarView by reflection to fire the listener the screen set, and
 * alert and confirm find and press SweetAlertDialog buttons.
 */
package com.caldatra.traveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
	/**
	 * The app's "travelApp.pref" store as register() left it; registration counts as done once its
	 * "login" entry reads "1".
	 */
	SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		prefs = register();
	}

	/** A fresh stand-in and a user signed up through the welcome screen's registration dialog. */
	static SharedPreferences register() throws Exception {
		StandInServer.start();
		// start() runs before reset() each time, so a test that stopped the server still has it
		// back for the next one.
		StandInServer.reset();
		// The package gets a signature before MainActivity is built, because MainActivity reads it
		// when it starts.
		Host.install();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The same file and mode Host.register polls, so this object sees the login flag it waits
		// for.
		SharedPreferences prefs = main.getSharedPreferences("travelApp.pref", Context.MODE_PRIVATE);
		main.findViewById(R.id.btnRegister).performClick();
		Host.register(ShadowDialog.getLatestDialog(), "Ada", "Byron", "ada@example.org");
		// Drains every Intent queued during sign-up, so the first next() in a test returns a
		// screen that test started.
		while (next(main) != null)
			;
		return prefs;
	}

	/** Starts the activity the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) throws Exception {
		// Only the class name travels in the Intent; building with the same Intent hands its
		// extras, such as "id", to the new activity, and an Intent with no component throws
		// NullPointerException.
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	static Intent next(Activity a) {
		// Takes one recorded started Intent off the shadow, or null when none remain; an Intent
		// taken is not returned again.
		return shadowOf(a).getNextStartedActivity();
	}

	static Intent drawer(Activity a, String item) {
		ListView list = (ListView) a.findViewById(R.id.list_slidermenu);
		// The label must match R.array.nav_drawer_items exactly, as with "CALENDER", or indexOf
		// gives -1.
		int pos = Arrays.asList(a.getResources().getStringArray(R.array.nav_drawer_items)).indexOf(item);
		// A fresh row from the adapter serves as the clicked view, and pos is passed as both
		// position and id.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		return next(a);
	}

	static SweetAlertDialog alert(int type) throws Exception {
		// isShowing is part of the match, so a dismissed alert of the same type left as the latest
		// dialog does not count.
		Host.until("alert " + type, () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
				&& ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() == type
				&& ShadowDialog.getLatestDialog().isShowing());
		return (SweetAlertDialog) ShadowDialog.getLatestDialog();
	}

	static void confirm(SweetAlertDialog d) {
		// Pressing the button itself runs whatever the app attached to it, as a tap on a device
		// would.
		d.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
	}

	/** A tap on a day of the month view (CalendarView reports it to the listener the screen set). */
	static void pickDay(CalendarView view, Calendar day) throws Exception {
		// setDate brings the day's month into view; the listener is then called directly with the
		// same year, month and day a tap would report.
		view.setDate(day.getTimeInMillis());
		// The screen's listener is read from private fields by reflection, so this depends on the
		// names mDelegate and mOnDateChangeListener in the Android classes Robolectric runs.
		Object delegate = field(view, "mDelegate");
		CalendarView.OnDateChangeListener l = (CalendarView.OnDateChangeListener) field(delegate, "mOnDateChangeListener");
		l.onSelectedDayChange(view, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
	}

	static Object field(Object o, String name) throws Exception {
		// Searches the class and then each superclass in turn, so inherited fields are found; the
		// first match wins, and a name found nowhere throws NoSuchFieldException.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (f.getName().equals(name)) {
					f.setAccessible(true);
					return f.get(o);
				}
		throw new NoSuchFieldException(name);
	}

	static String text(Activity a, int id) {
		// EditText is a TextView too, so input fields can be read here; any other view type throws
		// ClassCastException.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void addEventFromCalendarShowItEditItDeleteIt() throws Exception {
		Categories home = Robolectric.buildActivity(Categories.class).setup().get();
		Intent toCalendar = drawer(home, "CALENDER");
		// The drawer Intent is checked to target Calander before the screen is opened.
		assertEquals(Calander.class.getName(), toCalendar.getComponent().getClassName());
		Calander calendar = open(toCalendar);

		calendar.findViewById(R.id.addEvent).performClick();
		AddEvent add = open(next(calendar));
		Host.assertDrawerRowsRebind(add);
		Calendar day = Calendar.getInstance();
		// Next month's 12th: from, say, 31 January, add gives the last day of February and
		// set(DAY_OF_MONTH, 12) then gives 12 February.
		day.add(Calendar.MONTH, 1);
		day.set(Calendar.DAY_OF_MONTH, 12);
		((EditText) add.findViewById(R.id.editText1)).setText("Museum tour");
		((EditText) add.findViewById(R.id.editText4)).setText("Louvre, gate B");
		add.findViewById(R.id.editText2).performClick();
		DatePickerDialog dateDialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dateDialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), 12);
		dateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		add.findViewById(R.id.editText3).performClick();
		TimePickerDialog timeDialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// updateTime takes 24-hour values, so 15 and 5 become the "3:05 PM" checked below.
		timeDialog.updateTime(15, 5);
		timeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The field leaves its "Choose Time" prompt only once the time is applied, so waiting on
		// it avoids reading the old label.
		Host.until("date and time set", () -> !text(add, R.id.editText3).equals("Choose Time"));
		assertEquals("3:05 PM", text(add, R.id.editText3));
		add.findViewById(R.id.publichbtn).performClick();
		confirm(alert(SweetAlertDialog.SUCCESS_TYPE));
		calendar = open(next(add));

		// the next month, then the day of the event
		pickDay((CalendarView) calendar.findViewById(R.id.calendarView), day);
		final ListView events = (ListView) calendar.findViewById(R.id.eventList);
		// The day's rows come from the server's answer, so the list is awaited until it holds
		// exactly one.
		Host.until("the day's events", () -> events.getCount() == 1);
		// Each row is the time, three spaces, then the title.
		assertEquals("3:05 PM   Museum tour", events.getItemAtPosition(0));
		// Position 0 with a null view is enough for the list's item listener, which starts
		// ShowEvent with the event's "id" extra.
		events.performItemClick(null, 0, 0);
		Intent toShow = next(calendar);
		assertNotNull(toShow.getStringExtra("id"));
		ShowEvent show = open(toShow);
		Host.until("event shown", () -> text(show, R.id.descTxt).equals("Louvre, gate B"));
		assertEquals("Museum tour", text(show, R.id.title));
		assertEquals("3:05 PM", text(show, R.id.timeTxt));
		// ShowEvent shows day-month-year with a two-digit month: a March event reads "12-03-"
		// followed by the year.
		assertEquals(String.format("12-%02d-%d", day.get(Calendar.MONTH) + 1, day.get(Calendar.YEAR)), text(show, R.id.dateTxt));

		show.findViewById(R.id.publichbtn).performClick();
		EditEvent edit = open(next(show));
		// EditEvent shows the same day as month/day/year without padding: "3/12/" and the year for
		// March.
		assertEquals((day.get(Calendar.MONTH) + 1) + "/12/" + day.get(Calendar.YEAR), text(edit, R.id.editText2));
		((EditText) edit.findViewById(R.id.editText1)).setText("Museum night tour");
		edit.findViewById(R.id.publichbtn).performClick();
		confirm(alert(SweetAlertDialog.SUCCESS_TYPE));
		// The confirmed alert is still the latest dialog, so its title can be read after the
		// press.
		assertEquals("Event Updated", ((TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
		// Saving returns to Calander, so the earlier toShow Intent is reused to open the same
		// event again.
		assertEquals(Calander.class.getName(), next(edit).getComponent().getClassName());
		ShowEvent again = open(toShow);
		Host.until("changed event shown", () -> text(again, R.id.title).equals("Museum night tour"));

		again.findViewById(R.id.delete).performClick();
		// Delete first asks with a warning, then reports success; both are confirmed in that
		// order.
		confirm(alert(SweetAlertDialog.WARNING_TYPE));
		confirm(alert(SweetAlertDialog.SUCCESS_TYPE));
		calendar = open(next(again));
		pickDay((CalendarView) calendar.findViewById(R.id.calendarView), day);
		// A final copy, because calendar is reassigned and a lambda can only capture an
		// effectively final local.
		final Calander last = calendar;
		Host.until("empty day", () -> last.findViewById(R.id.emptyText).isShown());
		assertEquals(0, ((ListView) calendar.findViewById(R.id.eventList)).getCount());
	}

	@Test
	public void eventShownOrDeletedWithTheServerDownSaysSomethingWentWrong() throws Exception {
		StandInServer.stop(); // a network that is down; the next StandInServer.start() brings it back
		// Built directly with an "id" extra; with the server down the load fails and an error
		// alert titled "Oops..." is expected.
		ShowEvent show = Robolectric.buildActivity(ShowEvent.class, new Intent().putExtra("id", "1")).setup().get();
		SweetAlertDialog failed = alert(SweetAlertDialog.ERROR_TYPE);
		assertEquals("Oops...", failed.getTitleText());
		confirm(failed);
		show.findViewById(R.id.delete).performClick();
		confirm(alert(SweetAlertDialog.WARNING_TYPE));
		// The delete must raise a new error alert rather than leave the first one on top, and no
		// screen may start.
		assertNotSame(failed, alert(SweetAlertDialog.ERROR_TYPE));
		assertNull(shadowOf(show).getNextStartedActivity());
	}

	@Test
	public void addEventRefusesAMissingField() throws Exception {
		AddEvent add = Robolectric.buildActivity(AddEvent.class).setup().get();
		Dialog before = ShadowDialog.getLatestDialog();
		// Checks run field by field: with no title only the title error is set; once a title is
		// typed the date error appears.
		add.findViewById(R.id.publichbtn).performClick();
		assertEquals("Please Enter Title", ((EditText) add.findViewById(R.id.editText1)).getError().toString());
		((EditText) add.findViewById(R.id.editText1)).setText("Museum tour");
		add.findViewById(R.id.publichbtn).performClick();
		assertEquals("Please Select Date", ((TextView) add.findViewById(R.id.editText2)).getError().toString());
		// A refused form shows no dialog and starts no screen.
		assertSame(before, ShadowDialog.getLatestDialog());
		assertNull(shadowOf(add).getNextStartedActivity());
	}
}
