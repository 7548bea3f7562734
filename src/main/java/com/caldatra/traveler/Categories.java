/*
 * Loads the list of post topics for the stored user, or for id "0" when the user is a guest, and
 * opens Home with the picked topic's id, name and color. onCreate runs getTopics behind a modal
 * progress dialog. With showdialog=1 it also shows a welcome dialog and asks GPSTracker for a
 * location; LocationCity puts the city into the dialog through GeocoderHandler, and for signed-in
 * users sendLocation sends the coordinates. isGuest, read once, decides the drawer's item set, its
 * icons and which drawer actions work. Signing out ends in onTaskComplete, which clears the prefs
 * and restarts at MainActivity.
 */
package com.caldatra.traveler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import extra.GPSTracker;
import extra.LocationCity;

import java.util.ArrayList;

import models.allUserModel;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The topics screen, first after the welcome screen: lists the post topics from the server and
 * opens Home on the one picked. With the extra showdialog=1 (from the welcome screen) it greets
 * the user with the city the device is in and tells the server where the device is.
 */
public class Categories extends Activity implements AsyncTaskCompleteListener<String> {
	Context context;
	SharedPreferences preferences;
	ListView topicList;
	/**
	 * Each topic is a four-string array holding id, name, color and post total, in that order.
	 * getTopics fills it, and topicAdapter and the click handler read it by index.
	 */
	ArrayList<String[]> topics = new ArrayList<String[]>();
	/**
	 * Read once in onCreate; guests get a different drawer, id "0", and no location upload.
	 */
	boolean isGuest = false;
	String myid;
	/**
	 * Kept so GeocoderHandler can change the dialog text once the city arrives; it stays null
	 * unless showWelcome runs.
	 */
	SweetAlertDialog welcome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FacebookSdk.sdkInitialize(getApplicationContext());
		setContentView(R.layout.activity_categories);
		context = this;
		preferences = context.getSharedPreferences("travelApp.pref", MODE_PRIVATE);
		isGuest = preferences.getBoolean("iamGuest", false);
		// Guests send id "0" in every request from this screen.
		if (isGuest == false)
			myid = preferences.getString("id", "0");
		else
			myid = "0";
		// setdrawer depends on isGuest, so it runs after it is set.
		setdrawer();

		topicList = (ListView) findViewById(R.id.categoryList);
		topicList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String[] topic = topics.get(position);
				// The topic id is passed to Home as posttype, next to its name and color string.
				startActivity(new Intent(context, Home.class).putExtra("posttype", topic[0])
						.putExtra("catname", topic[1]).putExtra("catcolor", topic[2]));
			}
		});
		// execute runs onPreExecute at once on this thread, so the progress dialog is shown before
		// the welcome dialog below.
		new getTopics().execute();

		if (getIntent().getIntExtra("showdialog", 0) == 1)
			showWelcome();
	}

	void showWelcome() {
		welcome = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
		welcome.setTitleText("Welcome " + preferences.getString("fname", "Guest"));
		welcome.setContentText("Pick a topic to see what travelers share.");
		welcome.show();
		// When getLocation returns null, no city lookup or upload happens and the welcome text
		// stays generic.
		Location loc = new GPSTracker(context).getLocation();
		if (loc != null) {
			// The handler is created here on the UI thread, so handleMessage runs there and may
			// change the dialog.
			LocationCity.getAddressFromCity(loc.getLatitude(), loc.getLongitude(), getApplicationContext(),
					new GeocoderHandler());
			// Guests' coordinates are not sent.
			if (isGuest == false)
				new sendLocation(loc.getLatitude(), loc.getLongitude()).execute();
		}
	}

	private class GeocoderHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			// Only a message with what equal to 1 and a non-empty address changes the text;
			// anything else leaves the generic welcome.
			if (message.what == 1) {
				String address = message.getData().getString("address");
				if (address != null && address.length() > 0 && welcome != null)
					welcome.setContentText("You are in " + address + ". Pick a topic to see what travelers share.");
			}
		}
	}

	public void setdrawer() {
		final String[] items;
		final ProgressBar p = (ProgressBar) findViewById(R.id.progress);
		// Signed-in users get nav_drawer_items and guests get skip_drawer_items; both lists are
		// matched by label below.
		if (isGuest == false)
			items = getResources().getStringArray(R.array.nav_drawer_items);
		else
			items = getResources().getStringArray(R.array.skip_drawer_items);

		final DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		final ListView mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
		listAdapter adapter = new listAdapter(items);
		mDrawerList.setAdapter(adapter);
		final ImageView profile = (ImageView) findViewById(R.id.profile);
		final RelativeLayout drawer = (RelativeLayout) findViewById(R.id.drawer);

		findViewById(R.id.menu).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.openDrawer(drawer);
			}
		});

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
		username.setText(preferences.getString("fname", "Guest") + " " + preferences.getString("lname", " "));
		// Guests have the create button hidden; its listener is still attached, but a hidden view
		// takes no taps.
		if (isGuest == true)
			findViewById(R.id.createacnt).setVisibility(View.GONE);
		findViewById(R.id.createacnt).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, SelectPost.class));
				mDrawerLayout.closeDrawer(drawer);
				mDrawerLayout.closeDrawer(Gravity.LEFT);
			}
		});
		findViewById(R.id.nameLayout).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// For guests a tap on the name does nothing.
				if (isGuest == false) {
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

		mDrawerList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
					new logout(context, Categories.this).execute();
				}
				// TOPICS only closes the drawer, because this is that screen.
				if (items[position].equals("TOPICS")) {
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (items[position].equals("CONNECTIONS")) {
					startActivity(new Intent(context, Connection.class));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (items[position].equals("CALENDER")) {
					startActivity(new Intent(context, Calander.class));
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
				if (items[position].equals("REGISTRATION")) {
					// REGISTRATION and LOGIN open MainActivity with reg=1 or log=1 in a new task
					// with the back stack cleared; they do not close the drawer.
					startActivity(new Intent(context, MainActivity.class).putExtra("reg", 1).setFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
				}
				if (items[position].equals("LOGIN")) {
					startActivity(new Intent(context, MainActivity.class).putExtra("log", 1).setFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
				}
			}
		});
	}

	class listAdapter extends BaseAdapter {
		LayoutInflater inflater;
		String[] items;
		/**
		 * Same nine icons in drawer order as on the other screens; signed-in rows index this array
		 * by position.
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
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = inflater.inflate(R.layout.drawer_list_item, null);
			TextView listtext = (TextView) convertView.findViewById(R.id.title);
			ImageView listIcon = (ImageView) convertView.findViewById(R.id.icon);
			listtext.setText(items[position]);
			// Guests get icon[3] on every row, so the length of the icon array does not limit how
			// many guest items can be shown.
			if (isGuest == true)
				listIcon.setImageResource(icon[3]);
			else
				listIcon.setImageResource(icon[position]);
			return convertView;
		}
	}

	class topicAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public topicAdapter() {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return topics.size();
		}

		@Override
		public Object getItem(int position) {
			return topics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = inflater.inflate(R.layout.category_row, null);
			String[] topic = topics.get(position);
			TextView name = (TextView) convertView.findViewById(R.id.categoryName);
			TextView total = (TextView) convertView.findViewById(R.id.categoryTotal);
			View bar = convertView.findViewById(R.id.categoryColor);
			name.setText(topic[1]);
			// topic[2] must be a string Color.parseColor accepts, such as "#00B2B2"; it colors
			// both the name and the side bar.
			name.setTextColor(Color.parseColor(topic[2]));
			bar.setBackgroundColor(Color.parseColor(topic[2]));
			// A total of "12" is shown as "12 posts".
			total.setText(topic[3] + " posts");
			return convertView;
		}
	}

	class getTopics extends AsyncTask<String, String, String> {
		SweetAlertDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
			pDialog.getProgressHelper().setBarColor(Color.parseColor("#00B2B2"));
			pDialog.setTitleText("Loading..");
			// Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			String link = "http://travelapp.example/Webservice/topic_list.ashx?fk_user=" + myid;
			try {
				DefaultHttpClient client = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(link);
				Log.e("link", link);
				HttpResponse httpResponse = client.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				response = EntityUtils.toString(httpEntity);
				Log.e("response", response);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismissed first, whatever the outcome.
			pDialog.dismiss();
			try {
				if (result != null) {
					// The topics key is read with no success check; bad JSON or a missing key
					// falls to the catch and the toast.
					JSONArray array = new JSONObject(result).getJSONArray("topics");
					// Cleared only after the array has been read, so a reply without it keeps the
					// previous list.
					topics.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						topics.add(new String[] {obj.getString("id"), obj.getString("name"), obj.getString("color"),
								obj.getString("total")});
					}
					topicList.setAdapter(new topicAdapter());
					// Returning here skips the failure toast, which every other path reaches.
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Toast.makeText(context, "Topics could not be loaded, please try again later", Toast.LENGTH_LONG).show();
		}
	}

	class sendLocation extends AsyncTask<String, String, String> {
		double latitude, longitude;

		sendLocation(double latitude, double longitude) {
			this.latitude = latitude;
			this.longitude = longitude;
		}

		@Override
		protected String doInBackground(String... params) {
			// Coordinates go out as Java's default text for doubles, under the query keys userid,
			// lattitude and longitude.
			String link = CommonUtilities.SERVER_URL + "?userid=" + myid + "&lattitude=" + latitude + "&longitude="
					+ longitude;
			try {
				DefaultHttpClient client = new DefaultHttpClient();
				HttpResponse httpResponse = client.execute(new HttpGet(link));
				String response = EntityUtils.toString(httpResponse.getEntity());
				Log.e("response", response);
				// The reply is only logged; nothing on screen waits for this request.
				return response;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	@Override
	public void onTaskComplete(String result) {
		// Same sign-out as on the other drawer screens: only "1" proceeds, provider logout
		// failures still clear the prefs, and MainActivity restarts in a cleared task.
		if (result.equals("1")) {
			boolean status = false;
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
