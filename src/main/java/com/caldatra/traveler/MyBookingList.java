/*
 * Screen that lists the signed-in user's hotel bookings, with a navigation drawer. onCreate builds
 * the drawer, then runs showList, which fetches bookings for the user id in the launching Intent's
 * "id" extra and appends each booking's fields to six parallel lists. MyAdapter reads those lists
 * at the same index, so they must stay equal in length. Tapping a row, or either button in it,
 * opens MyBookingDetail with that booking's id. onTaskComplete handles the string result of the
 * sign-out task started from the drawer, signing out of the stored provider and returning to
 * MainActivity with cleared preferences.
 */
package com.caldatra.traveler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.ViewGroup;
import android.view.Window;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import models.allUserModel;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyBookingList extends Activity implements AsyncTaskCompleteListener<String> {
	Context context;
	ListView list;
	/**
	 * Parallel per-booking lists indexed by row position; showList appends to all six in the same
	 * loop iteration, and nothing here ever clears them.
	 */
	ArrayList<String> Name = new ArrayList<String>();
	ArrayList<String> Date1 = new ArrayList<String>();
	ArrayList<String> Location = new ArrayList<String>();
	ArrayList<String> room = new ArrayList<String>();
	ArrayList<String> hotel = new ArrayList<String>();
	ArrayList<String> id = new ArrayList<String>();
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FacebookSdk.sdkInitialize(getApplicationContext());
		// requestWindowFeature must come before setContentView, so the no-title and fullscreen
		// setup runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.booking_list);
		context = this;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		preferences=context.getSharedPreferences("travelApp.pref", Context.MODE_PRIVATE);
		setdrawer();
		findViewById(R.id.back_bookinglist).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		list = (ListView) findViewById(R.id.list_booking);
		// The task's URL field is built when the task is constructed here, from this activity's
		// "id" extra.
		showList show = new showList();
		show.execute();

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// position indexes the id list filled by showList, in the same order as the rows.
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id22) {
				Intent i = new Intent(context, MyBookingDetail.class);
				i.putExtra("id", id.get(position));
				startActivity(i);
			}
		});

	}

	/**
	 * Only "1" counts as success. With a stored provider, a fromPage of login or register chooses
	 * Facebook logout or the adapter's signOut, where a thrown exception still counts as signed
	 * out. Any other fromPage leaves status false and shows the retry toast. With no provider,
	 * preferences are cleared and MainActivity restarts at once.
	 */
	public void onTaskComplete(String result) {
    	if(result.equals("1")){
	    	boolean status = false;
	    	if(!preferences.getString("provider","").equals("")){
	    		
		        if(preferences.getString("fromPage","").equals("login")){
		        	if(preferences.getString("provider","").equals("facebook")){
		        		LoginManager.getInstance().logOut();
		        		status = true;
		        	}else{
		        		try {
							status = ConfigClass.adapter.signOut(context, preferences.getString("provider",""));
						} catch (Exception e) {
							status = true;
							e.printStackTrace();
						}
		        	}
		        }
		        else if(preferences.getString("fromPage","").equals("register")){
		        	if(preferences.getString("provider","").equals("facebook")){
		        		LoginManager.getInstance().logOut();
		        		status = true;
		        	}else{
		        		try {
							status = ConfigClass.adapter.signOut(context, preferences.getString("provider",""));
						} catch (Exception e) {
							status = true;
							e.printStackTrace();
						}
		        	}
		        }
		        if(status){
		        	// Clearing all preferences removes the login value MainActivity checks, and
		        	// the clear-task flags keep Back from returning to signed-in screens.
		        	preferences.edit().clear().commit();
		            startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
		            finish();
	        	}
		        else
		        	Toast.makeText(getApplicationContext(), "Problem in sinnout please try again",Toast.LENGTH_LONG).show();
		        
	    	}else{
	    		preferences.edit().clear().commit();
	            startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
	            finish();
	    	}
	    }else{
	    	Toast.makeText(context, "error please try again.",50).show();
	    }
	}

	/**
	 * getCount follows Name, so every sibling list needs at least as many entries for getView to
	 * index.
	 */
	class MyAdapter extends BaseAdapter {
		LayoutInflater lif;

		public MyAdapter() {
			lif = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return Name.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View view, ViewGroup v1) {
			// Recycled rows are fully rebound, including fresh click listeners that capture the
			// new position.
			if (view == null) {
				view = lif.inflate(R.layout.row_bookinglist, null);
			}
			ImageView imghotel = (ImageView) view.findViewById(R.id.image_hotel_bookinglist);
			// Picasso loads this booking's picurl asynchronously into the row image.
			Picasso.with(context).load(hotel.get(position)).into(imghotel);
			TextView tname = (TextView) view.findViewById(R.id.text_hotelname_bookinglist);
			tname.setText(Name.get(position));
			TextView tdate = (TextView) view.findViewById(R.id.text_date_bookinglist);
			tdate.setText(Date1.get(position));
			TextView troom = (TextView) view.findViewById(R.id.text_roomdetail_bookinglist);
			troom.setText(room.get(position));
			TextView tlocation = (TextView) view.findViewById(R.id.text_location_bookinglist);
			tlocation.setText(Location.get(position));

			// Both row buttons open the same detail screen as tapping the row itself.
			view.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, MyBookingDetail.class);
					i.putExtra("id", id.get(position));
					startActivity(i);
				}
			});
			view.findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, MyBookingDetail.class);
					i.putExtra("id", id.get(position));
					startActivity(i);
				}
			});
			return view;
		}

	}

	class showList extends AsyncTask<String, String, String> {
		SweetAlertDialog pDialog;
		/**
		 * Initialized at construction, so it uses the extra that was present when onCreate created
		 * the task.
		 */
		String link = "https://bookings.example/Webservice/show_booking.ashx?u_id=" + getIntent().getStringExtra("id");
		String res = "";

		/**
		 * The progress dialog cannot be cancelled and stays up until the finally block in
		 * onPostExecute dismisses it.
		 */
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
				HttpGet httpGet = new HttpGet(link);
				DefaultHttpClient client = new DefaultHttpClient();
				HttpResponse response = null;
				response = client.execute(httpGet);
				HttpEntity entity = response.getEntity();
				res = EntityUtils.toString(entity);
				Log.e("res", res);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
			try {
				// Parses the res field, which holds the same string passed in as result. It
				// expects an object with a Result array; a missing key or malformed body goes to
				// the catch and shows the error toast.
				JSONObject jsonObject = new JSONObject(res);
				JSONArray jarray = jsonObject.getJSONArray("Result");
				// An empty array shows this dialog and, after the loop, the error text in place of
				// the list.
				if (jarray.length() == 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("No Date").setMessage("No Data is Available").setPositiveButton("Done", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}

				for (int i = 0; i < jarray.length(); i++) {
					JSONObject jsonObject2 = jarray.getJSONObject(i);
					id.add(jsonObject2.getString("id"));
					Name.add(jsonObject2.getString("h_name"));
					
					// dates arrive as "/Date(millis)/"
					 String date1=jsonObject2.getString("from_date");
					 // A value "/Date(86400000)/" splits at "(" into "/Date" and "86400000)/",
					 // then at ")" into "86400000" and "/". That millisecond count becomes a Date
					 // formatted as MM/dd/yyyy in the device's default time zone.
					 String[] parts = date1.split("\\(");
				     String part22 = parts[1];

			          parts = part22.split("\\)");
				      String part3 = parts[0];  
			          Date d = new Date(Long.valueOf(part3));
			          SimpleDateFormat simpleDate = new SimpleDateFormat("MM/dd/yyyy");
			          
			          
			          
			          String date2=jsonObject2.getString("to_date");
			          parts = date2.split("\\(");
				      part22 = parts[1];

			          parts = part22.split("\\)");
				      part3 = parts[0];  
			          Date d1 = new Date(Long.valueOf(part3));
			          SimpleDateFormat simpleDate1 = new SimpleDateFormat("MM/dd/yyyy");
			          
			          // The two formatted ends are joined with " to " into a single row string.
			          Date1.add(simpleDate.format(d)+" to "+simpleDate1.format(d1));
			          
					Location.add(jsonObject2.getString("h_add"));
					// For example, room "1", adult "2" and child "0" give "1 2 adult 0 child ".
					room.add(jsonObject2.getString("room") + " " + jsonObject2.getString("adult") + " adult " + jsonObject2.getString("child") + " child ");
					hotel.add(jsonObject2.getString("picurl"));
					// A new adapter is set on each iteration; the last one covers every row
					// because getCount reads the current list size.
					MyAdapter adapyter = new MyAdapter();
					list.setAdapter(adapyter);
				}

				if (jarray.length() == 0) {
					findViewById(R.id.txt_error).setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "error please try again.", Toast.LENGTH_LONG).show();
			} finally {
				// Runs on success and failure alike, so the progress dialog is closed either way.
				pDialog.dismiss();
			}

		}
	}
	
	/**
	 * Wires the navigation drawer: menu labels from R.array.nav_drawer_items, profile image and
	 * name from preferences, and the click handlers.
	 */
	public void setdrawer() {
		final ProgressBar p = (ProgressBar) findViewById(R.id.progress);
		TextView username;
		final RelativeLayout drawer;
		final String[] items = getResources().getStringArray(R.array.nav_drawer_items);
		final DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		final ListView mDrawerList = (ListView) findViewById(R.id.list_slidermenu);

		listAdapter adapter = new listAdapter(items);
		mDrawerList.setAdapter(adapter);
		final ImageView profile = (ImageView) findViewById(R.id.profile);
		Log.e("image", preferences.getString("profile", ""));
		String profilepic = preferences.getString("profile", "http://static.avatars.example/uploads/2014/12/avtar-150x150.jpg");
		// The spinner hides on either outcome; on error the bundled avatar replaces the image that
		// failed to load.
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
		username = (TextView) findViewById(R.id.username);
		// Missing names fall back to "user" and a single space.
		username.setText(preferences.getString("fname", "user") + " " + preferences.getString("lname", " "));
		drawer = (RelativeLayout) findViewById(R.id.drawer);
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
				// Describes the current user (stored id, isfriend "4", empty picture and name) as
				// Gson JSON for OtherUserProfile, which is opened with type 4.
				allUserModel obj = new allUserModel();
				obj.setId(preferences.getString("id", "0"));
				obj.setIsfriend("4");
				obj.setProfilepic("");
				obj.setUsername("");
				Gson gson = new Gson();
				String ob = gson.toJson(obj);
				startActivity(new Intent(context, OtherUserProfile.class).putExtra("object", ob).putExtra("type",4 ));
			}
		});

		mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dispatch compares menu labels, not positions, so the strings in the resource
				// array must match these literals exactly.
				if (items[position].equals("BOOK A HOTEL")) {
					startActivity(new Intent(context, SearchHotel.class));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (items[position].equals("MY BOOKINGS")) {
					// Reopens this screen with the stored user id as its "id" extra.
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
				// SIGN OUT leaves the drawer open and hands this activity, as the completion
				// listener, to the logout task.
				if (items[position].equals("SIGN OUT")) 
					new logout(context,MyBookingList.this).execute();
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
					Intent share = new Intent(android.content.Intent.ACTION_SEND);
					share.setType("text/plain");
					share.putExtra(android.content.Intent.EXTRA_TEXT, "Traveler: Travel App & Helper \n \n https://play.google.com/store/apps/details?id=com.caldatra.traveler");
					startActivity(Intent.createChooser(share, "Share via"));
				}
			}
		});
	}
	/**
	 * icon[position] pairs each label with the icon at the same index, so the label array can hold
	 * at most nine entries.
	 */
	class listAdapter extends BaseAdapter {
		LayoutInflater inflater;
		TextView listtext;
		ImageView listIcon;
		String[] items;
		int[] icon = { R.drawable.topics_icon, R.drawable.book_hotel_icon, R.drawable.book_hotel_icon, R.drawable.contact_icon, R.drawable.calendar_icon,
				R.drawable.settings_icon, R.drawable.infomenu,R.drawable.signout_icon,R.drawable.share_icon };

		public listAdapter(String[] item) {
			items = item;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		public int getCount() {
			return items.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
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

}
