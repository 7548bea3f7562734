/*
 * Shows a month calendar and, under it, the signed-in user's events for the picked day, fetched
 * from an events web service by the stored user id and the day as M/d/yyyy. onCreate sets
 * pickedDate to today and wires the calendar, the event list and the add button. onResume and
 * every day change start a getEvents task, which captures the day when it is created and drops its
 * result if another day has been picked since. Results fill the parallel lists eventIds and
 * eventNames, so a tapped row's position finds its event id. setdrawer builds the navigation
 * drawer, and signing out ends in onTaskComplete, which clears the prefs and restarts at
 * MainActivity.
 */
package com.caldatra.traveler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import extra.AsyncTaskCompleteListener;
import extra.ConfigClass;

import java.util.ArrayList;
import java.util.Calendar;

import models.allUserModel;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The calendar screen (drawer item CALENDER): a month to pick a day from and the user's events
 * of the picked day. An event opens ShowEvent (extra "id"); the add button opens AddEvent, which
 * comes back here itself.
 */
public class Calander extends Activity implements AsyncTaskCompleteListener<String> {
	Context context;
	SharedPreferences preferences;
	/**
	 * Stored user id, or "0" when the prefs hold none; sent as userid in every events request.
	 */
	String myid;
	ListView eventList;
	TextView dayText, emptyText;
	/** the picked day in the form AddEvent sends dates: M/d/yyyy */
	String pickedDate;
	/**
	 * Kept in step with eventNames: index i of both lists belongs to the same event, and the rows
	 * are built from eventNames in that order, which lets onItemClick find the id by position.
	 */
	ArrayList<String> eventIds = new ArrayList<String>();
	ArrayList<String> eventNames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Facebook SDK is initialised before the layout is set and before LoginManager can be
		// used at sign out.
		FacebookSdk.sdkInitialize(getApplicationContext());
		setContentView(R.layout.activity_calander);
		context = this;
		preferences = context.getSharedPreferences("travelApp.pref", Context.MODE_PRIVATE);
		myid = preferences.getString("id", "0");
		// setdrawer reads preferences and myid, so it must run after both are set.
		setdrawer();

		eventList = (ListView) findViewById(R.id.eventList);
		dayText = (TextView) findViewById(R.id.dayText);
		emptyText = (TextView) findViewById(R.id.emptyText);
		CalendarView calendar = (CalendarView) findViewById(R.id.calendarView);

		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1; month index 2 and day 5 give "3/5/" followed
		// by the year, with no zero padding, the same form the listener below builds.
		pickedDate = (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH) + "/" + c.get(Calendar.YEAR);
		calendar.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
			@Override
			public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
				// The listener's month is zero-based too. Every change starts a new task, and any
				// older task still running discards its result in onPostExecute.
				pickedDate = (month + 1) + "/" + dayOfMonth + "/" + year;
				new getEvents().execute();
			}
		});
		eventList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes eventIds, which onPostExecute fills in the same order as
				// the adapter's eventNames.
				startActivity(new Intent(context, ShowEvent.class).putExtra("id", eventIds.get(position)));
			}
		});
		findViewById(R.id.addEvent).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, AddEvent.class));
				// Finishing removes this screen from the back stack while AddEvent is open.
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here covers the first start with today's date and also refreshes the list each
		// time the screen returns to the front, for example after ShowEvent.
		new getEvents().execute();
	}

	class getEvents extends AsyncTask<String, String, String> {
		/**
		 * Captured when the task object is created on the UI thread, so the request, the heading
		 * and the stale check all use the day picked at that moment.
		 */
		String date = pickedDate;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dayText.setText("Events on " + date);
		}

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			String link = "http://events-api.example/Webservice/event_list.ashx?userid=" + myid + "&date=" + date;
			try {
				DefaultHttpClient client = new DefaultHttpClient();
				Log.e("link", link);
				// Only spaces are escaped; myid and the date go into the query as they are.
				HttpResponse httpResponse = client.execute(new HttpGet(link.replace(" ", "%20")));
				response = EntityUtils.toString(httpResponse.getEntity());
				Log.e("response", response);
			} catch (Exception e) {
				// Any failure leaves response null, which onPostExecute reports with a toast.
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A newer day was picked while this request ran; the task started for that day will
			// fill the list instead.
			if (!date.equals(pickedDate))
				return;
			// Cleared even when the request fails, so the list never keeps the events of an
			// earlier day.
			eventIds.clear();
			eventNames.clear();
			try {
				if (result != null) {
					JSONObject json = new JSONObject(result);
					// A success value other than 1 gives an empty list and the empty text but no
					// toast; a missing key or bad JSON is caught below with the same result.
					if (json.getInt("success") == 1) {
						JSONArray events = json.getJSONArray("events");
						for (int i = 0; i < events.length(); i++) {
							JSONObject event = events.getJSONObject(i);
							eventIds.add(event.getString("id"));
							// Row text is the 12-hour time, three spaces, then the title: time
							// "14:05" and title "Dinner" give "2:05 PM   Dinner". If updateTime
							// throws, the catch stops the loop and keeps the rows added so far.
							eventNames.add(updateTime(event.getString("time")) + "   " + event.getString("title"));
						}
					}
				} else
					Toast.makeText(context, "Events could not be loaded, please try again later", Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A new adapter is set on every load, built over eventNames itself.
			eventList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, eventNames));
			emptyText.setVisibility(eventNames.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	// Converts a 24-hour "H:mm" time into 12-hour "h:mm AM/PM" form
	private String updateTime(String input) {
		// Hours are everything before the last colon and minutes everything after it; with no
		// colon, lastIndexOf returns -1 and substring throws, which the caller's catch handles.
		int hours = Integer.parseInt(input.substring(0, input.lastIndexOf(":")));
		int mins = Integer.parseInt(input.substring(input.lastIndexOf(":") + 1));
		String timeSet;
		// Mapping: 0 becomes 12 AM, 1 to 11 stay AM, 12 stays 12 PM, 13 to 23 lose 12 and are PM;
		// for example "0:07" gives "12:07 AM" and "23:30" gives "11:30 PM".
		if (hours > 12) {
			hours -= 12;
			timeSet = "PM";
		} else if (hours == 0) {
			hours += 12;
			timeSet = "AM";
		} else if (hours == 12)
			timeSet = "PM";
		else
			timeSet = "AM";
		// Minutes are padded to two digits, hours are not: "9:5" gives "9:05 AM".
		return hours + ":" + (mins < 10 ? "0" + mins : String.valueOf(mins)) + " " + timeSet;
	}

	/**
	 * Builds the drawer: items from nav_drawer_items, the profile picture with its spinner, the
	 * user's name, and click handlers that pick a screen by the item's label text. The labels in
	 * the string array must therefore match the strings tested below exactly.
	 */
	public void setdrawer() {
		final String[] items = getResources().getStringArray(R.array.nav_drawer_items);
		final ProgressBar p = (ProgressBar) findViewById(R.id.progress);
		final DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		final ListView mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
		mDrawerList.setAdapter(new listAdapter(items));
		final ImageView profile = (ImageView) findViewById(R.id.profile);
		final RelativeLayout drawer = (RelativeLayout) findViewById(R.id.drawer);

		findViewById(R.id.menu).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.openDrawer(drawer);
			}
		});

		// A default avatar URL is used when no picture is stored. Either callback hides the
		// spinner, and on error the local avatar drawable replaces the picture.
		String profilepic = preferences.getString("profile", "http://images.example/uploads/2014/12/avtar-150x150.jpg");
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
		username.setText(preferences.getString("fname", "user") + " " + preferences.getString("lname", " "));
		findViewById(R.id.createacnt).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, SelectPost.class));
				// The drawer is closed both by its view and by the left gravity.
				mDrawerLayout.closeDrawer(drawer);
				mDrawerLayout.closeDrawer(Gravity.LEFT);
			}
		});
		findViewById(R.id.nameLayout).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the user's own profile: OtherUserProfile gets a JSON allUserModel with
				// only the id filled, isfriend "4", and the int extra type 4.
				allUserModel obj = new allUserModel();
				obj.setId(myid);
				obj.setIsfriend("4");
				obj.setProfilepic("");
				obj.setUsername("");
				String json = new Gson().toJson(obj);
				startActivity(new Intent(context, OtherUserProfile.class).putExtra("object", json).putExtra("type", 4));
			}
		});

		mDrawerList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each label is tested by its own if, so a label runs only the branch whose text
				// it equals. CALENDER only closes the drawer, because this is that screen.
				if (items[position].equals("BOOK A HOTEL")) {
					startActivity(new Intent(context, SearchHotel.class));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (items[position].equals("MY BOOKINGS")) {
					startActivity(new Intent(context, MyBookingList.class).putExtra("id", preferences.getString("id", "0")));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (items[position].equals("SETTINGS")) {
					startActivity(new Intent(context, Setting.class).putExtra("id", preferences.getString("id", "0")));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (items[position].equals("INFO")) {
					startActivity(new Intent(context, Infromation.class));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (items[position].equals("SIGN OUT")) {
					// This activity is passed to the logout task as its AsyncTaskCompleteListener,
					// whose callback is onTaskComplete below.
					new logout(context, Calander.this).execute();
				}
				if (items[position].equals("TOPICS")) {
					startActivity(new Intent(context, Categories.class));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (items[position].equals("CONNECTIONS")) {
					startActivity(new Intent(context, Connection.class));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (items[position].equals("CALENDER")) {
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (items[position].equals("SHARE APP")) {
					mDrawerLayout.closeDrawer(Gravity.LEFT);
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("text/plain");
					i.putExtra(Intent.EXTRA_TEXT,
							"Traveler: Travel App & Helper \n \n https://play.google.com/store/apps/details?id=com.caldatra.traveler");
					startActivity(Intent.createChooser(i, "Share via"));
				}
			}
		});
	}

	class listAdapter extends BaseAdapter {
		LayoutInflater inflater;
		String[] items;
		/**
		 * Icons are chosen by position, so their order must follow nav_drawer_items. The array
		 * holds nine entries, and getView needs at least as many as the string array has items.
		 */
		int[] icon = {R.drawable.topics_icon, R.drawable.book_hotel_icon, R.drawable.book_hotel_icon,
				R.drawable.contact_icon, R.drawable.calendar_icon, R.drawable.settings_icon, R.drawable.infomenu,
				R.drawable.signout_icon, R.drawable.share_icon};

		public listAdapter(String[] item) {
			items = item;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			// No item objects or ids are needed, since clicks are handled by label in setdrawer.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and only their text and icon are reset.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.drawer_list_item, null);
			TextView listtext = (TextView) convertView.findViewById(R.id.title);
			ImageView listIcon = (ImageView) convertView.findViewById(R.id.icon);
			listtext.setText(items[position]);
			listIcon.setImageResource(icon[position]);
			return convertView;
		}
	}

	@Override
	public void onTaskComplete(String result) {
		// Only the result "1" goes on to sign out locally; any other value shows the error toast.
		if (result.equals("1")) {
			boolean status = false;
			// With no provider stored there is nothing more to sign out of. For facebook,
			// LoginManager logs out; other providers go to ConfigClass.adapter, and if that
			// throws, the local sign-out still goes ahead.
			if (!preferences.getString("provider", "").equals("")) {
				if (preferences.getString("provider", "").equals("facebook")) {
					LoginManager.getInstance().logOut();
					status = true;
				} else {
					try {
						status = ConfigClass.adapter.signOut(context, preferences.getString("provider", ""));
					} catch (Exception e) {
						status = true;
						e.printStackTrace();
					}
				}
			} else
				status = true;
			if (status) {
				// Clearing the whole prefs file drops id, names and provider. The flags start
				// MainActivity in a new task with the old stack cleared, so Back cannot return to
				// signed-in screens.
				preferences.edit().clear().commit();
				startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
				finish();
			} else
				Toast.makeText(getApplicationContext(), "Problem in sinnout please try again", Toast.LENGTH_LONG).show();
		} else
			Toast.makeText(context, "error please try again.", Toast.LENGTH_LONG).show();
	}
}
