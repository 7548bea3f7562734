/*
 * Lets the user edit an existing event. It reads the event's id, title, description, date and time
 * from the launching Intent, prefills the form, offers date and time picker dialogs, and on submit
 * posts the fields as a URL-encoded form from a background task. The date shown and sent is
 * month/day/year without zero padding; the time sent is the raw hour:minute string kept in myTime,
 * apart from the 12-hour text on screen. It also builds a navigation drawer whose sign-out entry
 * starts a logout task with this activity as its listener; a "1" result in onTaskComplete signs
 * out of the stored provider, clears preferences and restarts at MainActivity. preferences must be
 * loaded before setdrawer runs, because the drawer reads the profile picture and names from it.
 */
package com.caldatra.traveler;

import android.app.Activity;
import android.app.DatePickerDialog;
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

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import extra.AsyncTaskCompleteListener;
import extra.ConfigClass;

import java.text.ParseException;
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

/**
 * Implements the completion callback so a task given this activity can report back to
 * onTaskComplete; here that is the drawer's logout task.
 */
public class EditEvent extends Activity implements AsyncTaskCompleteListener<String> {
	Context context;
	TextView datepick, timepick;
	/**
	 * Current date and time at creation, used only as the starting selection of the two pickers,
	 * not as the event's own values.
	 */
	int mYear, mMonth, mDay, mHour, mMinut;
	Button submit;
	EditText title, postDesc;
	DatePickerDialog dpd ;
	final Calendar c = Calendar.getInstance();
	/**
	 * Raw 24-hour "hour:minute" string sent to the server; it starts as the "time" extra and
	 * onTimeSet replaces it without zero padding, so 9:05 is stored as "9:5".
	 */
	String myTime;
	TextView headerName;
	/**
	 * id is the event being edited and is sent as eventid; myid is the signed-in user's id from
	 * preferences, or "0" when none is stored.
	 */
	String myDate,id,myid;
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FacebookSdk.sdkInitialize(getApplicationContext());
		setContentView(R.layout.add_event_new);
		context = this;
		
		// Assumes the launching Intent carries extras; the title, desc, date and time extras below
		// are read the same way.
		id = getIntent().getExtras().getString("id");
		
		preferences = context.getSharedPreferences("travelApp.pref", MODE_PRIVATE);
    	myid = preferences.getString("id", "0");
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinut = c.get(Calendar.MINUTE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		headerName = (TextView) findViewById(R.id.headerName);
		headerName.setText("Edit Event");
		// Has to run after preferences is assigned, because setdrawer reads the profile picture,
		// names and id from it.
		setdrawer();

		title = (EditText) findViewById(R.id.editText1);
		 postDesc  = (EditText) findViewById(R.id.editText4);
		datepick = (TextView) findViewById(R.id.editText2);
		timepick = (TextView) findViewById(R.id.editText3);
		submit = (Button) findViewById(R.id.publichbtn);
		submit.setText("Update Event");
		
		
		title.setText(getIntent().getExtras().getString("title"));
		postDesc.setText(getIntent().getExtras().getString("desc"));
		
		// The incoming date is expected as day-month-year with dashes; Calendar.MONTH is
		// zero-based, hence the +1 when rebuilding it as month/day/year, so "05-03-" plus a year
		// shows as "3/5/" plus that year. If parsing fails the field keeps its layout text.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		Date date;
		try {
			date = sdf.parse(getIntent().getExtras().getString("date").trim());
			 final Calendar cal = Calendar.getInstance();
			 cal.setTime(date);
			    int year = cal.get(Calendar.YEAR);
			    int month = cal.get(Calendar.MONTH);
			    int day = cal.get(Calendar.DAY_OF_MONTH);
			    datepick.setText((month + 1) + "/" + day + "/" + year);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		myTime = getIntent().getExtras().getString("time");
		// Only the on-screen text becomes 12-hour; myTime keeps the original string, and that is
		// what gets submitted.
		timepick.setText(updateTime(getIntent().getExtras().getString("time")));

		// The picker opens at today's date, not at the event's date.
		dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
		    @Override
		    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		    	String day = dayOfMonth + "";
		    	if(dayOfMonth <= 9){
		    		String ab ="0" +day;
		    	}
		    	// Same unpadded month/day/year form as the prefilled text, so the server gets one
		    	// format whether or not the date was changed.
		    	String sdate=(monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
		    	datepick.setText(sdate);
		    }
		}, mYear, mMonth, mDay);
		datepick.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dpd.show();
			}
		});
		// false selects the 12-hour picker UI, but the callback still receives an hour from 0 to
		// 23.
		TimePickerDialog mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
				// For 14 and 5, myTime becomes "14:5" while the field shows "2:05 PM".
				myTime = selectedHour + ":" + selectedMinute;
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
				// Checks run in order and stop at the first failure. The date and time checks
				// compare against placeholder text, which only remains if the prefill above did
				// not replace it.
				if (title.getText().toString().length() == 0) {
					title.setError("Please Enter Title");
					title.requestFocus();
				} else if (datepick.getText().toString().equals("Choose Date")) {
					datepick.setError("Please Select Date");
					datepick.requestFocus();
				} else if (timepick.getText().toString().equals("Choose Time")) {
					timepick.setError("Please Select Time");
					timepick.requestFocus();
				} else if(postDesc.getText().toString().length() == 0){
					postDesc.setError("Please Enter Description");
					postDesc.requestFocus();
				} else {
					
					Log.e("ajajajaj", datepick.getText().toString().trim() + "---" + myTime);
					// The task reads the form views and myTime itself, so nothing is passed to
					// execute.
					new addEvent().execute();
				}
			}
		});
	}

	/**
	 * Fills the drawer list from a string array and wires its clicks by exact label text, so a
	 * label renamed in the array no longer reaches its branch below.
	 */
	public void setdrawer() {
		// Navagation Drawer
		final ProgressBar p = (ProgressBar) findViewById(R.id.progress);
		String[] items = getResources().getStringArray(R.array.nav_drawer_items);
		final DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		ListView mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
		listAdapter adapter = new listAdapter(items);
		mDrawerList.setAdapter(adapter);
		final ImageView profile = (ImageView) findViewById(R.id.profile);
		Log.e("image", preferences.getString("profile", ""));
		// This URL is used only when no "profile" key is stored.
		String profilepic = preferences.getString("profile",
				"http://static.soulcrm.com/uploads/2014/12/avtar-150x150.jpg");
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
			public void onClick(View arg0) {
				startActivity(new Intent(context, SelectPost.class));
				mDrawerLayout.closeDrawer(drawer);
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				
			}
		});
		findViewById(R.id.nameLayout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the user's own profile by serialising an allUserModel holding myid, with
				// isfriend "4", to JSON with Gson and passing it as the "object" extra along with
				// type 4.
				allUserModel obj = new allUserModel();
				obj.setId(myid);
				obj.setIsfriend("4");
				obj.setProfilepic("");
				obj.setUsername("");

				Gson gson2 = new Gson();
				String json = gson2.toJson(obj);
				startActivity(new Intent(context, OtherUserProfile.class).putExtra("object", json).putExtra("type", 4));

			}
		});
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every label is tested in turn with no else, so a position runs each branch whose
				// text matches.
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
					// Unlike the other entries this leaves the drawer open; the activity is handed
					// to the logout task as its second argument.
					new logout(context, EditEvent.this).execute();
					
					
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
					startActivity(new Intent(context, Calander.class));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (items[position].equals("SHARE APP")) {
					mDrawerLayout.closeDrawer(Gravity.LEFT);
					Intent i = new Intent(android.content.Intent.ACTION_SEND);
				    i.setType("text/plain");
				    i.putExtra(android.content.Intent.EXTRA_TEXT, "Traveler: Travel App & Helper \n \n https://play.google.com/store/apps/details?id=com.caldatra.traveler"); 
				    startActivity(Intent.createChooser(i, "Share via"));

				}
			}

		});
	}

	/**
	 * Converts a 24-hour time to 12-hour text: 13 to 23 subtract 12 and are PM, 0 becomes 12 AM,
	 * 12 stays 12 PM, 1 to 11 are AM; minutes under 10 get a leading zero, so 0 and 7 give "12:07
	 * AM".
	 */
	private String updateTime(int hours, int mins) {
		String timeSet = "";
		if (hours > 12) {
			hours -= 12;
			timeSet = "PM";
		} else if (hours == 0) {
			hours += 12;
			timeSet = "AM";
		} else if (hours == 12) {
			timeSet = "PM";
		} else {
			timeSet = "AM";
		}
		String minutes = "";
		if (mins < 10) {
			minutes = "0" + mins;
		} else {
			minutes = String.valueOf(mins);
		}

		// Append in a StringBuilder
		String aTime = new StringBuilder().append(hours).append(':').append(minutes).append(" ").append(timeSet).toString();

		return aTime;
	}
	/**
	 * Same conversion from a string: hours are the text before the last colon and minutes the text
	 * after it, so "14:30" gives "2:30 PM". A string with no colon makes substring(0, -1) throw,
	 * and non-numeric parts throw NumberFormatException, both uncaught in onCreate.
	 */
	private String updateTime(String input) {
		int hours = Integer.parseInt(input.substring(0, input.lastIndexOf(":")));
		int mins = Integer.parseInt(input.substring(input.lastIndexOf(":")+1, input.length()));
		
		Log.e("ajay", "ajay "+hours+" "+mins);
		String timeSet = "";
		if (hours > 12) {
			hours -= 12;
			timeSet = "PM";
		} else if (hours == 0) {
			hours += 12;
			timeSet = "AM";
		} else if (hours == 12) {
			timeSet = "PM";
		} else {
			timeSet = "AM";
		}
		String minutes = "";
		if (mins < 10) {
			minutes = "0" + mins;
		} else {
			minutes = String.valueOf(mins);
		}

		// Append in a StringBuilder
		String aTime = new StringBuilder().append(hours).append(':').append(minutes).append(" ").append(timeSet).toString();

		return aTime;
	}

	/**
	 * Icons are matched to labels by position; icon has nine entries, so a drawer array longer
	 * than nine makes getView throw, and reordering the array mismatches icons.
	 */
	class listAdapter extends BaseAdapter {
		LayoutInflater inflater;
		TextView listtext;
		ImageView listIcon;
		String[] items;
		int[] icon = { R.drawable.topics_icon, R.drawable.book_hotel_icon, R.drawable.book_hotel_icon, R.drawable.contact_icon,
				R.drawable.calendar_icon, R.drawable.settings_icon, R.drawable.infomenu, R.drawable.signout_icon, R.drawable.share_icon };

		public listAdapter(String[] itemNames) {
			items = itemNames;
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
			// Recycled rows are reused, so text and icon are rebound on every call.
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

	@Override
	public void onTaskComplete(String result) {
		// Any result other than "1" only shows a toast. With a provider stored, status records
		// whether provider sign-out succeeded; a fromPage other than "login" or "register" leaves
		// it false, so the failure toast shows.
		if (result.equals("1")) {
			boolean status = false;
			if (!preferences.getString("provider", "").equals("")) {
				if (preferences.getString("fromPage", "").equals("login")) {
					if (preferences.getString("provider", "").equals("facebook")) {
						LoginManager.getInstance().logOut();
						status = true;
					} else {
						try {
							// An exception from the provider sign-out is treated as success, so
							// local data is still cleared.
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
					} else {
						try {
							status = ConfigClass.adapter.signOut(context, preferences.getString("provider", ""));
						} catch (Exception e) {
							status = true;
							e.printStackTrace();
						}
					}

				}
				if (status) {
					// Clearing every preference also removes the id and profile keys; the flags
					// empty the back stack so MainActivity starts a fresh task.
					preferences.edit().clear().commit();
					startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "Problem in sinnout please try again", Toast.LENGTH_LONG).show();
				}
			} else {
				// With no provider stored there is nothing to sign out of, so local data is
				// cleared and the app restarts directly.
				preferences.edit().clear().commit();
				startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
				finish();
			}
		} else {
			Toast.makeText(context, "error please try again.", 50).show();
		}
	}
	/**
	 * Posts the edited event; a non-cancelable progress dialog blocks the screen from onPreExecute
	 * until onPostExecute dismisses it.
	 */
	class addEvent extends AsyncTask<String, String, String> {

		SweetAlertDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
			pDialog.getProgressHelper().setBarColor(Color.parseColor("#00B2B2"));
			pDialog.setTitleText("Adding Event..");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays empty if the request throws; an empty string fails JSON parsing below and ends
			// in the retry toast.
			String response = "";
			String link = "http://tripapp.example/Webservice/event_manage.ashx";

			try {
				DefaultHttpClient client = new DefaultHttpClient();
				Log.e("link", link);
				HttpPost httppost = new HttpPost(link);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// type "edit" together with eventid selects the update; date is the displayed
				// month/day/year text and time is the raw myTime string.
				nameValuePairs.add(new BasicNameValuePair("type", "edit"));
				nameValuePairs.add(new BasicNameValuePair("userid", myid));
				nameValuePairs.add(new BasicNameValuePair("date", datepick.getText().toString().trim()));
				nameValuePairs.add(new BasicNameValuePair("time", myTime));
				nameValuePairs.add(new BasicNameValuePair("title", title.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("description", postDesc.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("eventid", id));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse httpResponse = client.execute(httppost);
				HttpEntity entity = httpResponse.getEntity();
				response = EntityUtils.toString(entity);
				Log.e("response", response);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			if (result != null) {
				try {

					JSONObject ob = new JSONObject(result);
					// Expects a JSON object with an integer "success"; 1 shows a confirm dialog,
					// while another value, a missing key or unparsable text ends in the retry
					// toast.
					if (ob.getInt("success") == 1) {
						// This local dialog shadows the progress-dialog field, which was already
						// dismissed above.
						SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
						pDialog.getProgressHelper().setBarColor(Color.parseColor("#00B2B2"));
						pDialog.setTitleText("Event Updated");
						pDialog.setCancelable(false);
						pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								// Confirming opens the calendar screen and finishes this one, so
								// Back does not return to the form.
								startActivity(new Intent(context, Calander.class));
								finish();
							}
						});
						pDialog.show();
					} else {
						Toast.makeText(getApplicationContext(), "Please Try Again Later", 500).show();

					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "Please Try Again Later", 500).show();
					e.printStackTrace();
				}
			}
		}
	}

}
