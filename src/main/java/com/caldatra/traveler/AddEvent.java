/*
 * Lets a signed-in user create a calendar event: title and description fields plus date and time
 * pickers feed a form that, once every field is filled, is posted to a web service by the addEvent
 * task, and a success reply leads to the Calander screen. The user id read from shared preferences
 * in onCreate is sent with the event and also feeds the navigation drawer built by setdrawer,
 * whose menu rows are matched by their label text. The time picker keeps the raw hour and minute
 * in dialogHour and dialogMin for the upload, while the views show formatted text. onTaskComplete
 * takes a result string and, for "1", signs the user out of the recorded provider, clears
 * preferences and returns to MainActivity.
 */
package com.caldatra.traveler;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener;

import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import extra.AsyncTaskCompleteListener;
import extra.ConfigClass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import models.allUserModel;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AddEvent extends Activity implements AsyncTaskCompleteListener<String> {
	Context context;
	EditText title,  postDesc;
	TextView datepick, timepick;
	Button submit;
	/**
	 * Captured once when the activity is constructed; the five fields below take the current date
	 * and time from it, so both pickers open at the moment the screen was created.
	 */
	final Calendar c = Calendar.getInstance();
	int mYear = c.get(Calendar.YEAR);
	int mMonth = c.get(Calendar.MONTH);
	int mDay = c.get(Calendar.DAY_OF_MONTH);
	int mHour = c.get(Calendar.HOUR_OF_DAY);
	int mMinut = c.get(Calendar.MINUTE);
	DatePickerDialog dpd;
	SharedPreferences preferences;
	/**
	 * dialogHour and dialogMin stay null until the time picker reports a choice; the submit check
	 * on the time view's text is what keeps addEvent from reading them before then.
	 */
	String myid, dialogMin, dialogHour;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_event_new);
		context = this;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Must run before setdrawer, which reads the profile picture and names from these
		// preferences; a missing id becomes "0".
		preferences = context.getSharedPreferences("travelApp.pref", Activity.MODE_PRIVATE);
		myid = preferences.getString("id", "0");
		setdrawer();
		title = (EditText) findViewById(R.id.editText1);

		postDesc = (EditText) findViewById(R.id.editText4);
		datepick = (TextView) findViewById(R.id.editText2);
		timepick = (TextView) findViewById(R.id.editText3);
		submit = (Button) findViewById(R.id.publichbtn);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The month arrives zero-based, so the view shows monthOfYear + 1 without padding: month
		// index 2 and day 7 show as 3/7/ followed by the year, and that exact text is later sent
		// as the event date.
		dpd = new DatePickerDialog(this, new OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Show selected date

				String day=dayOfMonth+"";
				if(dayOfMonth<=9){
					day="0"+day;
				}
				String sdate = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
				datepick.setText(sdate);

				try {
					String dateString = (monthOfYear + 1) + "-" + dayOfMonth + "-" + year;
					Log.e("date", dateString);
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
					Date date = (Date) sdf.parse(dateString);
					long timeInMilliseconds = date.getTime();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, mYear, mMonth, mDay);
		datepick.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dpd.show();

			}
		});
		// The false argument gives the dialog a 12-hour clock; the callback keeps the 24-hour
		// values for the upload and shows updateTime's text, so hour 13 and minute 5 are stored as
		// "13" and "5" but shown as 1:05 PM.
		TimePickerDialog mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
						dialogMin = selectedMinute + "";
						dialogHour = selectedHour + "";

						timepick.setText(updateTime(selectedHour, selectedMinute));
					}
				}, mHour, mMinut, false);		
		timepick.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mTimePicker.show();
				
			}
		});
		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure, putting an error and focus on
				// that view; date and time count as unselected while their views still show the
				// literal "Choose Date" or "Choose Time".
				if (title.getText().toString().length() == 0) {
					title.setError("Please Enter Title");
					title.requestFocus();
				} else if (datepick.getText().toString().equals("Choose Date")) {
					datepick.setError("Please Select Date");
					datepick.requestFocus();

				} 
				else if (timepick.getText().toString().equals("Choose Time")) {
					timepick.setError("Please Select Time");
					timepick.requestFocus();

				} 
				else if (postDesc.getText().toString().length() == 0) {
					postDesc.setError("Please Enter Description");
					postDesc.requestFocus();

				} else {

					// A fresh task is made on each tap because an AsyncTask instance can be
					// executed only once.
					new addEvent().execute();
				}
			}
		});

	}

	/**
	 * Fills the drawer with menu rows from the nav_drawer_items array, the profile image and full
	 * name from preferences, and click handlers that open other screens.
	 */
	public void setdrawer() {
		final ProgressBar p = (ProgressBar) findViewById(R.id.progress);
		className = getResources().getStringArray(R.array.nav_drawer_items);
		final DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		ListView mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
		listAdapter adapter = new listAdapter(className);
		mDrawerList.setAdapter(adapter);
		final ImageView profile = (ImageView) findViewById(R.id.profile);
		Log.e("image", preferences.getString("profile", ""));
		// A missing "profile" key falls back to a fixed avatar URL; if loading fails the callback
		// swaps in the bundled avatar drawable, and in both outcomes the spinner is hidden and the
		// image shown.
		String profilepic = preferences.getString("profile", "http://static.avatar-host.example/uploads/2014/12/avtar-150x150.jpg");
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
		final RelativeLayout drawer = (RelativeLayout) findViewById(R.id.drawer);
		findViewById(R.id.createacnt).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, SelectPost.class));
				mDrawerLayout.closeDrawer(drawer);
				mDrawerLayout.closeDrawer(Gravity.LEFT);
			}
		});
		findViewById(R.id.nameLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = null;

				// Opens the user's own profile by handing OtherUserProfile a Gson JSON of an
				// allUserModel that holds only the stored id, with isfriend "4" and an extra type
				// of 4.
				allUserModel obj = new allUserModel();
				obj.setId(myid);
				obj.setIsfriend("4");
				obj.setProfilepic("");
				obj.setUsername("");
				Gson gson2 = new Gson();
				String json = gson2.toJson(obj);
				intent = new Intent(context, OtherUserProfile.class).putExtra("object", json).putExtra("type", 4);
				startActivity(intent);
			}
		});
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are matched by label, not by position, so each string here must equal an
				// entry of nav_drawer_items exactly; a label with no match does nothing when
				// tapped.
				if (className[position].equals("BOOK A HOTEL")) {
					startActivity(new Intent(context, SearchHotel.class));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (className[position].equals("MY BOOKINGS")) {
					startActivity(new Intent(context, MyBookingList.class).putExtra("id", preferences.getString("id", "0")));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (className[position].equals("SETTINGS")) {
					startActivity(new Intent(context, Setting.class).putExtra("id", preferences.getString("id", "0")));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (className[position].equals("INFO")) {

					startActivity(new Intent(context, Infromation.class));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (className[position].equals("SIGN OUT")) {

					// Passing AddEvent.this gives the task this activity, which implements
					// AsyncTaskCompleteListener and so offers onTaskComplete.
					new logout(context, AddEvent.this).execute();
				}
				if (className[position].equals("TOPICS")) {
					startActivity(new Intent(context, Categories.class));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (className[position].equals("CONNECTIONS")) {
					startActivity(new Intent(context, Connection.class));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				// Unlike the other entries, CALENDER also finishes this activity, so the unsaved
				// form is discarded.
				if (className[position].equals("CALENDER")) {
					startActivity(new Intent(context, Calander.class));
					finish();
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (className[position].equals("SHARE APP")) {
					mDrawerLayout.closeDrawer(Gravity.LEFT);

					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("text/plain");
					i.putExtra(Intent.EXTRA_TEXT, "Traveler: Travel App & Helper \n \n " + "https://play.google.com/store/apps/details?id=com.caldatra.traveler");
					startActivity(Intent.createChooser(i, "Share via"));
				}

			}
		});
	}

	/**
	 * Filled by setdrawer and read by the drawer click handler to map a tapped position back to
	 * its label.
	 */
	String[] className;

	/**
	 * Converts a 24-hour time to 12-hour text: hour 0 becomes 12 AM, 12 stays 12 PM, 13 becomes 1
	 * PM, and minutes under 10 get a leading zero, so (0, 7) gives 12:07 AM.
	 */
	private String updateTime(int hours, int mins) {

		String timeSet = "";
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

		String minutes = "";
		if (mins < 10)
			minutes = "0" + mins;
		else
			minutes = String.valueOf(mins);

		// Append in a StringBuilder
		String aTime = new StringBuilder().append(hours).append(':').append(minutes).append(" ").append(timeSet).toString();

		return aTime;
	}

	/**
	 * Pairs each label with the icon at the same index, so the icon order must follow the string
	 * array's order and the array may hold at most nine entries before getView runs past the end
	 * of icon.
	 */
	class listAdapter extends BaseAdapter {
		LayoutInflater inflater;
		ImageView listIcon;
		TextView listtext;
		String[] items;
		int[] icon = { R.drawable.topics_icon, R.drawable.book_hotel_icon, R.drawable.book_hotel_icon, R.drawable.contact_icon, R.drawable.calendar_icon, R.drawable.settings_icon, R.drawable.infomenu, R.drawable.signout_icon,
				R.drawable.share_icon };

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
			// No item objects or ids are provided; the drawer click handler works from the
			// position into className instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Recycled rows are reused as they are, and only their text and icon are reset.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.drawer_list_item, null);
			}
			listtext = (TextView) convertView.findViewById(R.id.title);
			listIcon = (ImageView) convertView.findViewById(R.id.icon);
			listtext.setText(items[position]);
			listIcon.setImageResource(icon[position]);

			return convertView;
		}
	}

	/**
	 * A result other than "1" only shows a toast. For "1" with a recorded provider, the user is
	 * signed out of it, Facebook through LoginManager and any other through ConfigClass.adapter,
	 * where an exception still counts as done; this happens only when fromPage is "login" or
	 * "register", and with any other value status stays false and the failure toast appears. With
	 * no provider, or once sign-out succeeds, preferences are cleared and MainActivity starts in a
	 * new task with the back stack cleared.
	 */
	@Override
	public void onTaskComplete(String result) {
		if (result.equals("1")) {
			boolean status = false;
			if (!preferences.getString("provider", "").equals("")) {
				if (preferences.getString("fromPage", "").equals("login")) {

					if (preferences.getString("provider", "").equals("facebook")) {
						LoginManager.getInstance().logOut();
						status = true;
						Log.e("aaaaaaaaaaaa", "sam");
					} else {
						try {
							Log.e("sam", status + "dddd");
							Log.e("provider", preferences.getString("provider", ""));
							Log.e("Adapter", ConfigClass.adapter + "");
							status = ConfigClass.adapter.signOut(context, preferences.getString("provider", ""));
						} catch (Exception e) {
							status = true;
							e.printStackTrace();
						}
					}
				} else if (preferences.getString("fromPage", "").equals("register")) {

					if (preferences.getString("provider", "").equals("facebook")) {
						LoginManager.getInstance().logOut();
						status = true;
						Log.e("aaaaaaaaaaaa", "sam");
					} else {
						try {
							Log.e("sam", status + "dddd");
							Log.e("provider", preferences.getString("provider", ""));
							Log.e("Adapter", ConfigClass.adapter + "");
							status = ConfigClass.adapter.signOut(context, preferences.getString("provider", ""));
						} catch (Exception e) {
							status = true;
							e.printStackTrace();
						}
					}
				}
				if (status) {
					preferences.edit().clear().commit();
					startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "Problem in sinnout please try again", Toast.LENGTH_LONG).show();
				}

			} else {
				preferences.edit().clear().commit();
				startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
				finish();
			}
		} else {

			Toast.makeText(context, "error please try again.", 50).show();
		}

	}

	class addEvent extends AsyncTask<String, String, String> {
		SweetAlertDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The non-cancelable progress dialog blocks the form until onPostExecute dismisses it.
			pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
			pDialog.getProgressHelper().setBarColor(Color.parseColor("#00B2B2"));
			pDialog.setTitleText("Adding Event..");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		/**
		 * Posts the event as a URL-encoded form with type "insert", the stored user id, the date
		 * text as shown, the time as unpadded 24-hour hour:minute (hour 9 and minute 5 become
		 * 9:5), and the trimmed title and description. Any exception is caught and the empty
		 * string is returned.
		 */
		@Override
		protected String doInBackground(String... params) {
			String response = "";
			String link = "http://events-api.example/Webservice/event_manage.ashx";
			try {

				DefaultHttpClient client = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(link);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("type", "insert"));
				nameValuePairs.add(new BasicNameValuePair("userid", myid));
				nameValuePairs.add(new BasicNameValuePair("date", datepick.getText().toString().trim()));
				nameValuePairs.add(new BasicNameValuePair("time", dialogHour.trim() + ":" + dialogMin.trim()));
				nameValuePairs.add(new BasicNameValuePair("title", title.getText().toString().trim()));
				nameValuePairs.add(new BasicNameValuePair("description", postDesc.getText().toString().trim()));

				Log.e("date", datepick.getText().toString().trim());
				Log.e("time", dialogHour.trim() + ":" + dialogMin.trim());

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				Log.e("link", link);
				HttpResponse httpResponse;
				httpResponse = client.execute(httppost);
				HttpEntity entity = httpResponse.getEntity();

				response = EntityUtils.toString(entity);
				Log.e("response", response);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		/**
		 * The result is never null here, since a failure yields ""; an empty or non-JSON reply
		 * makes the JSONObject constructor throw, which lands in the catch and shows the error
		 * toast. A reply whose "success" is 1 shows a success dialog whose confirm button opens
		 * Calander and finishes this screen, and any other value shows a retry toast.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			pDialog.dismiss();

			if (result != null) {
				try {
					JSONObject job = new JSONObject(result);
					int success = job.getInt("success");
					if (success == 1) {

						pDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
						pDialog.getProgressHelper().setBarColor(Color.parseColor("#00B2B2"));
						pDialog.setTitleText("Event Added");
						pDialog.setCancelable(false);
						pDialog.setConfirmClickListener(new OnSweetClickListener() {

							@Override
							public void onClick(SweetAlertDialog sDialog) {
								startActivity(new Intent(context, Calander.class));
								finish();
							}
						});
						pDialog.show();
					} else {
						Toast.makeText(getApplicationContext(), "Please Try Again Later", 500).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "error please try again.", Toast.LENGTH_LONG).show();
				}
			}
		}

	}
	/**
	 * Back always leads to Calander and finishes this screen, instead of returning to whatever
	 * screen opened it.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(context,Calander.class));
		finish();
	}

}
