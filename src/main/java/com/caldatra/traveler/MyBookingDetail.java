/*
 * Reads a booking id from the intent, builds the navigation drawer from the stored user, and then
 * runs showData. showData fetches booking_detail off the main thread and fills the views from the
 * first entry of "Result". On any failure it hides the detail layout and shows a "No Data" dialog.
 * Drawer rows start other screens by label. SIGN OUT runs the logout task, which reports back
 * through onTaskComplete, where any provider sign-out precedes clearing preferences and restarting
 * MainActivity. preferences and isGuest are set in onCreate before setdrawer reads them.
 */
package com.caldatra.traveler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import models.allUserModel;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One booking of MY BOOKINGS, opened from MyBookingList with the booking's "id": hotel, stay,
 * guests, itinerary and confirmation numbers, total and traveler.
 */
public class MyBookingDetail extends Activity implements AsyncTaskCompleteListener<String> {
	Context context;
	SharedPreferences preferences;
	boolean isGuest = false;
	String bookingId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FacebookSdk.sdkInitialize(getApplicationContext());
		setContentView(R.layout.activity_my_booking_detail);
		context = this;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		preferences = context.getSharedPreferences("travelApp.pref", Context.MODE_PRIVATE);
		// Must be read before setdrawer, which picks the menu, the icons and the createacnt
		// visibility from it.
		isGuest = preferences.getBoolean("iamGuest", false);
		setdrawer();
		// May be null; doInBackground then sends an empty id, which ends on the No Data path.
		bookingId = getIntent().getStringExtra("id");

		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		new showData().execute();
	}

	/** Dates arrive from the backend as "/Date(millis)/", as in show_booking. */
	static String formatDate(String date) {
		// The millis between the parentheses are extracted: "/Date(1500)/" splits at "(" into
		// "1500)/", then at ")" into "1500", which is formatted in the device time zone. Input
		// without "(" or with non-digits throws, and show's caller catches this and falls through
		// to No Data.
		String millis = date.split("\\(")[1].split("\\)")[0];
		return new SimpleDateFormat("MM/dd/yyyy").format(new Date(Long.valueOf(millis)));
	}

	/** Loads the booking from booking_detail and shows it; a missing booking is reported in a dialog. */
	public class showData extends AsyncTask<String, String, String> {
		SweetAlertDialog pDialog;
		/**
		 * Starts empty, so a failed request makes new JSONObject("") throw in onPostExecute, which
		 * leads to the No Data dialog.
		 */
		String res = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
			pDialog.getProgressHelper().setBarColor(Color.parseColor("#00B2B2"));
			pDialog.setTitleText("Loading..");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String link = "https://bookings.example/Webservice/booking_detail.ashx?id="
						+ URLEncoder.encode(bookingId == null ? "" : bookingId, "UTF-8");
				HttpGet httpGet = new HttpGet(link);
				DefaultHttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(httpGet);
				HttpEntity entity = response.getEntity();
				res = EntityUtils.toString(entity);
				Log.e("res", res);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			try {
				// A parse error, a missing "Result" key and an empty array all end on the No Data
				// path below.
				JSONArray jarray = new JSONObject(res).getJSONArray("Result");
				if (jarray.length() != 0) {
					// Only the first entry of "Result" is shown, even if more are returned.
					show(jarray.getJSONObject(0));
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The detail layout is hidden so empty placeholders are not shown behind the dialog.
			// This also covers a show call that threw after filling some views.
			findViewById(R.id.layout_bookingdetail).setVisibility(View.GONE);
			new AlertDialog.Builder(context).setTitle("No Data").setMessage("This booking could not be found.")
					.setPositiveButton("Done", new DismissDialogListener(this)).show();
		}

		/**
		 * getString throws for a missing picurl, h_name, h_add, from_date, to_date, room, adult or
		 * child key. The other fields use optString and show "" when absent. Example: room "1",
		 * adult "2", child "0" gives "1 2 adult 0 child ".
		 */
		void show(JSONObject booking) throws Exception {
			final ImageView img = (ImageView) findViewById(R.id.img_bookingdetail);
			// Picasso loads the image asynchronously; if the load fails, the bundled hotelimg is
			// shown instead.
			Picasso.with(context).load(booking.getString("picurl")).into(img, new Callback() {
				@Override
				public void onSuccess() {
				}

				@Override
				public void onError() {
					img.setImageResource(R.drawable.hotelimg);
				}
			});
			((TextView) findViewById(R.id.txt_bd_hotelname)).setText(Html.fromHtml(booking.getString("h_name")));
			((TextView) findViewById(R.id.txt_bd_address)).setText(booking.getString("h_add"));
			((TextView) findViewById(R.id.txt_bd_dates)).setText(formatDate(booking.getString("from_date")) + " to "
					+ formatDate(booking.getString("to_date")));
			((TextView) findViewById(R.id.txt_bd_rooms)).setText(booking.getString("room") + " " + booking.getString("adult")
					+ " adult " + booking.getString("child") + " child ");
			((TextView) findViewById(R.id.txt_bd_roomtype)).setText(booking.optString("rname"));
			((TextView) findViewById(R.id.txt_bd_itinerary)).setText(booking.optString("itinerary_id"));
			((TextView) findViewById(R.id.txt_bd_confirmation)).setText(booking.optString("confirmation"));
			((TextView) findViewById(R.id.txt_bd_total)).setText("$" + booking.optString("total"));
			((TextView) findViewById(R.id.txt_bd_traveler)).setText(booking.optString("fname") + " " + booking.optString("lname")
					+ "\n" + booking.optString("email") + "\n" + booking.optString("phone"));
		}
	}

	/**
	 * Fills the drawer menu for a member or a guest, loads the profile picture, sets the name, and
	 * wires the header and the row taps.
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
		// This default URL is used when no profile picture has been stored, for example for a
		// guest.
		String profilepic = preferences.getString("profile", "http://static.example/uploads/avatar-150x150.jpg");
		Picasso.with(context).load(profilepic).into(profile, new Callback() {
			@Override
			public void onSuccess() {
				// The spinner is hidden on both success and error, so it never stays up once the
				// load ends.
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
		// With nothing stored, the name reads "Guest" followed by two spaces.
		username.setText(preferences.getString("fname", "Guest") + " " + preferences.getString("lname", " "));

		final RelativeLayout drawer = (RelativeLayout) findViewById(R.id.drawer);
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

		findViewById(R.id.nameLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isGuest) {
					// Opens the user's own profile, passing a Gson JSON of an allUserModel with
					// the stored id, isfriend "4" and type 4. Guests get no response to the tap.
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

		final String[] ss = items;
		// Rows are matched by label, not position, so the one handler serves both menu arrays. A
		// label missing from the current array simply never matches.
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (ss[position].equals("BOOK A HOTEL")) {
					startActivity(new Intent(context, SearchHotel.class));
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
					// This activity is passed as the listener, so the logout result arrives in
					// onTaskComplete. The drawer is not closed here.
					new logout(context, MyBookingDetail.this).execute();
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
					// MainActivity starts in a fresh task with the back stack cleared; the "reg"
					// or "log" extra picks its form.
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
		 * Icons are taken by row position, so a menu array with more than these nine entries would
		 * index past the end.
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

		@Override
		public Object getItem(int position) {
			// Returning null and 0 is enough here, because the click handler reads the labels
			// array by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				// Rows are recycled, so every call resets both the text and the icon.
				view = inflater.inflate(R.layout.drawer_list_item, null);
			}
			TextView listtext = (TextView) view.findViewById(R.id.title);
			ImageView listIcon = (ImageView) view.findViewById(R.id.icon);
			listtext.setText(items[position]);
			listIcon.setImageResource(icon[position]);
			if (isGuest) {
				// Guests get icon[3] on every row, replacing the per-row icon set just above.
				listIcon.setImageResource(icon[3]);
			}
			return view;
		}
	}

	@Override
	public void onTaskComplete(String result) {
		// Only "1" from the logout task signs out. An empty provider (an email login) skips
		// straight to clearing. "facebook" calls LoginManager.logOut. Otherwise, fromPage "login"
		// or "register" calls ConfigClass.adapter.signOut, where an exception also counts as
		// success. Any other fromPage leaves status false: a toast is shown and the stored user is
		// kept.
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
			// Clearing everything also drops login, iamGuest and shareintent, so MainActivity
			// starts with no stored user.
			preferences.edit().clear().commit();
			startActivity(new Intent(context, MainActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
			finish();
		} else {
			Toast.makeText(context, "error please try again.", Toast.LENGTH_LONG).show();
		}
	}
}
