/*
 * Collects a hotel search and hands it to the next screen. onCreate wires the form: two Calendars
 * seeded to today and tomorrow, a list of per-room guest pairs that showRooms turns into rows, and
 * a location button whose geocoded city arrives in GeocoderHandler. search checks the city and
 * dates, stores the room count and a location flag in the shared preferences, then starts
 * HotelList or ChildAge depending on whether any room has children. setdrawer builds the side menu
 * from a string array and matches taps by item text. Its sign-out entry runs a logout task that
 * reports back through onTaskComplete.
 */
package com.caldatra.traveler;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import extra.AsyncTaskCompleteListener;
import extra.ConfigClass;
import extra.GPSTracker;
import extra.LocationCity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import models.BookingRoomModel;
import models.allUserModel;

/**
 * Hotel search form: city, check-in and check-out dates, and per room the adults and children.
 * Without children it opens HotelList directly with the EAN room query ("&room1=2&room2=1");
 * with children it opens ChildAge first, which collects the ages and builds that query itself.
 */
public class SearchHotel extends Activity implements AsyncTaskCompleteListener<String> {
	/**
	 * Set to this activity in onCreate so the anonymous listeners, the adapter and the handler can
	 * reach it.
	 */
	Context context;
	SharedPreferences preferences;
	/**
	 * Read once in onCreate from "iamGuest". It chooses the drawer item array, hides account
	 * creation and replaces every drawer icon.
	 */
	boolean isGuest = false;
	EditText edtCity;
	TextView txtCheckin, txtCheckout, txtRooms;
	LinearLayout roomContainer;
	Calendar checkin, checkout;
	/**
	 * Kept equal to roomGuests.size(): the plus and minus buttons change both together, and only
	 * between 1 and MAX_ROOMS.
	 */
	int rooms = 1;
	/**
	 * These limits are enforced only by the counter buttons: 1 to 3 rooms, 1 to 4 adults and 0 to
	 * 4 children per room.
	 */
	static final int MAX_ROOMS = 3, MAX_ADULTS = 4, MAX_CHILDS = 4;
	/**
	 * Each element is {adults, children} for one room, in room order. The row buttons write into
	 * these arrays directly, so search reads the current counts here and never reads the text
	 * views back.
	 */
	ArrayList<int[]> roomGuests = new ArrayList<int[]>();
	// the city found from the device location; the search counts as "current location" while
	// the city field still holds it
	String locationCity = null;
	/**
	 * showFormat is for the on-screen labels; sendFormat gives the month-day-year strings passed
	 * as "startdate" and "enddate".
	 */
	SimpleDateFormat showFormat = new SimpleDateFormat("MMM dd, yyyy");
	SimpleDateFormat sendFormat = new SimpleDateFormat("MM-dd-yyyy");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK has to be initialised before LoginManager is used at sign-out in onTaskComplete.
		FacebookSdk.sdkInitialize(getApplicationContext());
		setContentView(R.layout.activity_search_hotel);
		context = this;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The same "travelApp.pref" file the other screens read for "id" and "iamGuest".
		preferences = context.getSharedPreferences("travelApp.pref", Context.MODE_PRIVATE);
		isGuest = preferences.getBoolean("iamGuest", false);
		// setdrawer reads isGuest, so it must run after the flag is loaded on the line above.
		setdrawer();

		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		edtCity = (EditText) findViewById(R.id.edt_city);
		txtCheckin = (TextView) findViewById(R.id.txt_checkin);
		txtCheckout = (TextView) findViewById(R.id.txt_checkout);
		txtRooms = (TextView) findViewById(R.id.txt_rooms);
		roomContainer = (LinearLayout) findViewById(R.id.room_container);

		// check-in today, check-out tomorrow until the user picks other dates
		checkin = Calendar.getInstance();
		checkout = Calendar.getInstance();
		checkout.add(Calendar.DAY_OF_MONTH, 1);
		// Needs txtCheckin and txtCheckout, so it can only run after the views are found above.
		showDates();

		txtCheckin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickDate(checkin);
			}
		});
		txtCheckout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickDate(checkout);
			}
		});

		findViewById(R.id.txt_currentloc).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks GPSTracker once per tap. The GeocoderHandler is created here on the UI
				// thread, so its handleMessage also runs there and may touch edtCity.
				GPSTracker gps = new GPSTracker(context);
				Location loc = gps.getLocation();
				if (loc != null) {
					LocationCity.getAddressFromCity(loc.getLatitude(), loc.getLongitude(), getApplicationContext(), new GeocoderHandler());
				} else {
					Toast.makeText(context, "Location not available", Toast.LENGTH_LONG).show();
				}
			}
		});

		// The first room starts with two adults and no children, as does each room added with the
		// plus button.
		roomGuests.add(new int[] { 2, 0 });
		showRooms();
		findViewById(R.id.btn_room_plus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rooms < MAX_ROOMS) {
					rooms++;
					roomGuests.add(new int[] { 2, 0 });
					showRooms();
				}
			}
		});
		findViewById(R.id.btn_room_minus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rooms > 1) {
					rooms--;
					// Removing the last room drops its counts; adding it back starts again at {2,
					// 0}.
					roomGuests.remove(roomGuests.size() - 1);
					showRooms();
				}
			}
		});

		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
	}

	/**
	 * The dialog opens at the Calendar's current date and writes the pick into that same object
	 * (checkin or checkout), so search sees it without more wiring. Only year, month and day are
	 * set, so the time of day from getInstance remains, which is why search compares with dayOf.
	 * Order is not checked here, only in search.
	 */
	void pickDate(final Calendar cal) {
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				cal.set(year, monthOfYear, dayOfMonth);
				showDates();
			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * Packs a date into one sortable int. MONTH is 0-based, so month*100+day is at most 1131 and
	 * never reaches the 10000 year step. Example: month index 2, day 5 gives year*10000+205, and
	 * the next day gives +206, so comparing ints compares calendar days and ignores the time of
	 * day.
	 */
	int dayOf(Calendar cal) {
		return cal.get(Calendar.YEAR) * 10000 + cal.get(Calendar.MONTH) * 100 + cal.get(Calendar.DAY_OF_MONTH);
	}

	void showDates() {
		txtCheckin.setText(showFormat.format(checkin.getTime()));
		txtCheckout.setText(showFormat.format(checkout.getTime()));
	}

	/** One row per room with its adults and children counters. */
	void showRooms() {
		txtRooms.setText(rooms + "");
		// All rows are rebuilt on each call, so a removed room's row disappears while the counts
		// live on in roomGuests.
		roomContainer.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < rooms; i++) {
			// Captured per row, so each row's buttons change only their own room's array.
			final int[] guests = roomGuests.get(i);
			View row = inflater.inflate(R.layout.searchhotel_roomrow, roomContainer, false);
			((TextView) row.findViewById(R.id.txt_roomtitle)).setText("Room " + (i + 1));
			final TextView adults = (TextView) row.findViewById(R.id.txt_adults);
			final TextView childs = (TextView) row.findViewById(R.id.txt_childs);
			adults.setText(guests[0] + "");
			childs.setText(guests[1] + "");
			row.findViewById(R.id.btn_adult_plus).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The plus and minus handlers clamp adults to 1..MAX_ADULTS and children to
					// 0..MAX_CHILDS. The label is refreshed even when the clamp keeps the value.
					if (guests[0] < MAX_ADULTS)
						guests[0]++;
					adults.setText(guests[0] + "");
				}
			});
			row.findViewById(R.id.btn_adult_minus).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (guests[0] > 1)
						guests[0]--;
					adults.setText(guests[0] + "");
				}
			});
			row.findViewById(R.id.btn_child_plus).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (guests[1] < MAX_CHILDS)
						guests[1]++;
					childs.setText(guests[1] + "");
				}
			});
			row.findViewById(R.id.btn_child_minus).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (guests[1] > 0)
						guests[1]--;
					childs.setText(guests[1] + "");
				}
			});
			roomContainer.addView(row);
		}
	}

	/**
	 * Returns early with a field error on a blank city, or a warning dialog on bad dates. In
	 * either case nothing is saved and no screen opens.
	 */
	void search() {
		String city = edtCity.getText().toString().trim();
		if (city.length() == 0) {
			edtCity.setError("Please Enter City");
			edtCity.requestFocus();
			return;
		}
		// compared by calendar day: the stay must last at least one night
		if (dayOf(checkout) <= dayOf(checkin)) {
			SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
			pDialog.setTitleText("Invalid Dates");
			pDialog.setContentText("Check-out date must be after check-in date.");
			pDialog.show();
			return;
		}
		String startdate = sendFormat.format(checkin.getTime());
		String enddate = sendFormat.format(checkout.getTime());

		// commit writes synchronously, so "totalroom" and "isloc" are stored before the next
		// screen starts. "isloc" is true only when the trimmed city text equals the geocoded name
		// exactly; any edit to the field makes it false.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("totalroom", rooms + "");
		editor.putBoolean("isloc", locationCity != null && locationCity.equals(city));
		editor.commit();

		// rooms are numbered from "0", as ChildAge and its createUrl expect
		ArrayList<BookingRoomModel> roomList = new ArrayList<BookingRoomModel>();
		int totalChilds = 0;
		String urldata = "";
		for (int i = 0; i < rooms; i++) {
			int[] guests = roomGuests.get(i);
			BookingRoomModel obj = new BookingRoomModel();
			obj.setRoomNumber(i + "");
			obj.setAdultCount(guests[0] + "");
			obj.setChildCount(guests[1] + "");
			// Left empty for ChildAge to fill with each child's age.
			obj.setChildAge(new ArrayList<String>());
			roomList.add(obj);
			totalChilds += guests[1];
			// Only adult counts go into the query, numbered from 1. Rooms {2,0} and {1,0} give
			// "&room1=2&room2=1".
			urldata = urldata + "&room" + (i + 1) + "=" + guests[0];
		}
		Log.e("search", city + " " + startdate + " " + enddate + " " + urldata);

		// A child anywhere sends the user through ChildAge with the room models as JSON, the room
		// total and "cnt" "0", and without urldata. With no children, HotelList gets urldata
		// directly.
		if (totalChilds == 0) {
			startActivity(new Intent(context, HotelList.class).putExtra("search", city)
					.putExtra("startdate", startdate).putExtra("enddate", enddate).putExtra("urldata", urldata));
		} else {
			String object = new Gson().toJson(roomList);
			startActivity(new Intent(context, ChildAge.class).putExtra("total", rooms + "").putExtra("cnt", "0")
					.putExtra("object", object).putExtra("search", city).putExtra("startdate", startdate)
					.putExtra("enddate", enddate));
		}
	}

	/**
	 * Accepts only what == 1 with a non-blank "address". It then fills the city field, clears its
	 * error and remembers the name for the "isloc" check. Every other message ends in the toast.
	 */
	private class GeocoderHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			if (message.what == 1) {
				String address = message.getData().getString("address");
				if (address != null && address.trim().length() != 0) {
					locationCity = address.trim();
					edtCity.setText(locationCity);
					edtCity.setError(null);
					return;
				}
			}
			Toast.makeText(context, "City not found for this location", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Fills the side drawer: the item list, the profile picture and name, and the account and
	 * profile links.
	 */
	public void setdrawer() {
		final ProgressBar p = (ProgressBar) findViewById(R.id.progress);
		String[] items;
		if (!isGuest)
			items = getResources().getStringArray(R.array.nav_drawer_items);
		else
			items = getResources().getStringArray(R.array.skip_drawer_items);

		final DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		ListView mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
		listAdapter adapter = new listAdapter(items);
		mDrawerList.setAdapter(adapter);

		final ImageView profile = (ImageView) findViewById(R.id.profile);
		// This URL is used when no "profile" is stored. Both callbacks hide the progress bar and
		// show the image; on error the bundled avatar replaces it.
		String profilepic = preferences.getString("profile", "http://static.example/uploads/avatar-150x150.jpg");
		Picasso.with(context).load(profilepic).into(profile, new Callback() {
			@Override
			public void onSuccess() {
				p.setVisibility(View.GONE);
				profile.setVisibility(View.VISIBLE);
			}

			@Override
			public void onError() {
				p.setVisibility(View.GONE);
				profile.setVisibility(View.VISIBLE);
				profile.setImageResource(R.drawable.avatar);
			}
		});

		TextView username = (TextView) findViewById(R.id.username);
		username.setText(preferences.getString("fname", "Guest") + " " + preferences.getString("lname", " "));

		final RelativeLayout drawer = (RelativeLayout) findViewById(R.id.drawer);
		// The link is hidden for guests, but its listener is still set.
		if (isGuest)
			findViewById(R.id.createacnt).setVisibility(View.GONE);
		findViewById(R.id.createacnt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, SelectPost.class));
				mDrawerLayout.closeDrawer(drawer);
				mDrawerLayout.closeDrawer(Gravity.LEFT);
			}
		});

		// Guests' taps do nothing. Members open their own profile with isfriend "4" and type 4.
		findViewById(R.id.nameLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isGuest) {
					allUserModel obj = new allUserModel();
					obj.setId(preferences.getString("id", "0"));
					obj.setIsfriend("4");
					obj.setProfilepic("");
					obj.setUsername("");
					Gson gson = new Gson();
					String json = gson.toJson(obj);
					startActivity(new Intent(context, OtherUserProfile.class).putExtra("object", json).putExtra("type", 4));
				}
			}
		});

		// Taps are matched by exact item text, so the string arrays must use these literals. Each
		// tap can match at most one branch because the texts differ.
		final String[] ss = items;
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (ss[position].equals("BOOK A HOTEL")) {
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (ss[position].equals("MY BOOKINGS")) {
					startActivity(new Intent(context, MyBookingList.class).putExtra("id", preferences.getString("id", "0")));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (ss[position].equals("SETTINGS")) {
					startActivity(new Intent(context, Setting.class).putExtra("id", preferences.getString("id", "0")));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (ss[position].equals("INFO")) {
					startActivity(new Intent(context, Infromation.class));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (ss[position].equals("SIGN OUT")) {
					// The result comes back through onTaskComplete, since this activity is passed
					// as the listener. The drawer is not closed on this path.
					new logout(context, SearchHotel.this).execute();
				}
				if (ss[position].equals("TOPICS")) {
					startActivity(new Intent(context, Categories.class));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (ss[position].equals("CONNECTIONS")) {
					startActivity(new Intent(context, Connection.class));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (ss[position].equals("CALENDER")) {
					startActivity(new Intent(context, Calander.class));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (ss[position].equals("SHARE APP")) {
					mDrawerLayout.closeDrawer(Gravity.LEFT);
					Intent i = new Intent(android.content.Intent.ACTION_SEND);
					i.setType("text/plain");
					i.putExtra(android.content.Intent.EXTRA_TEXT,
							"Traveler: Travel App & Helper \n \n https://play.google.com/store/apps/details?id=com.caldatra.traveler");
					startActivity(Intent.createChooser(i, "Share via"));
				}
				if (ss[position].equals("REGISTRATION")) {
					// Both REGISTRATION and LOGIN restart MainActivity as the root of a new task,
					// with a "reg" or "log" extra set to 1.
					startActivity(new Intent(context, MainActivity.class).putExtra("reg", 1)
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
				}
				if (ss[position].equals("LOGIN")) {
					startActivity(new Intent(context, MainActivity.class).putExtra("log", 1)
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
				}
			}
		});
	}

	class listAdapter extends BaseAdapter {
		String[] items;
		LayoutInflater inflater;
		/**
		 * Indexed directly by position, so the array needs an entry for each drawer item; it holds
		 * nine.
		 */
		int[] icon = { R.drawable.topics_icon, R.drawable.book_hotel_icon, R.drawable.book_hotel_icon, R.drawable.contact_icon,
				R.drawable.calendar_icon, R.drawable.settings_icon, R.drawable.infomenu, R.drawable.signout_icon, R.drawable.share_icon };

		public listAdapter(String[] item) {
			items = item;
			inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return items.length;
		}

		/**
		 * The click listener reads the items array by position, not these methods.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Recycled rows are reused, so text and icon are set on every call.
			if (view == null) {
				view = inflater.inflate(R.layout.drawer_list_item, null);
			}
			TextView listtext = (TextView) view.findViewById(R.id.title);
			ImageView listIcon = (ImageView) view.findViewById(R.id.icon);
			listtext.setText(items[position]);
			listIcon.setImageResource(icon[position]);
			// For guests every row shows icon[3], whatever its position.
			if (isGuest) {
				listIcon.setImageResource(icon[3]);
			}
			return view;
		}
	}

	@Override
	public void onTaskComplete(String result) {
		if (result.equals("1")) {
			boolean status = false;
			if (!preferences.getString("provider", "").equals("")) {
				if (preferences.getString("provider", "").equals("facebook")) {
					LoginManager.getInstance().logOut();
					status = true;
				} else if (preferences.getString("fromPage", "").equals("login")
						|| preferences.getString("fromPage", "").equals("register")) {
					try {
						status = ConfigClass.adapter.signOut(context, preferences.getString("provider", ""));
					} catch (Exception e) {
						status = true;
						e.printStackTrace();
					}
				}
				if (!status) {
					Toast.makeText(getApplicationContext(), "Problem in sinnout please try again", Toast.LENGTH_LONG).show();
					return;
				}
			}
			// Clears every preference, including "id" and "iamGuest". It then starts MainActivity
			// in a fresh task and finishes this screen.
			preferences.edit().clear().commit();
			startActivity(new Intent(context, MainActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
			finish();
		} else {
			Toast.makeText(context, "error please try again.", Toast.LENGTH_LONG).show();
		}
	}
}
