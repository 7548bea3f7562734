/*
 * Shows the account settings screen with a navigation drawer, links to profile, password and
 * blocked-user screens, and a notification-preference dialog that is synced with the server.
 * onCreate reads the "travelApp.pref" preferences, builds the drawer, wires the rows and starts
 * getSettings. getSettings loads four "1"/"0" flags into the shared fields messages,
 * postinfollowed, commenton and pushnotification. The notification dialog presets its checkboxes
 * from those fields, and its submit button writes them back and runs setSettings, which sends them
 * as query parameters. Choosing sign-out in the drawer starts a logout task whose result reaches
 * onTaskComplete, which may sign out of a provider, clears the preferences and restarts at
 * MainActivity.
 */
package com.caldatra.traveler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import extra.AsyncTaskCompleteListener;
import extra.ConfigClass;

import models.allUserModel;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Implements AsyncTaskCompleteListener so this activity can be handed to the logout task and
 * receive its result in onTaskComplete.
 */
public class Setting extends Activity implements AsyncTaskCompleteListener<String> {
	RelativeLayout profilesetting, changepass, blockeduser,notificationSetting;
	View line1;
	Context context;
	RelativeLayout editprofile;
	SharedPreferences preferences;
	/**
	 * userid comes from the launching intent and is only passed to ResetPassword; myid comes from
	 * preferences and is used in both server requests.
	 */
	String userid;
	Dialog dialog;
	/**
	 * Reassigned from the dialog each time the notification row is clicked, so they always point
	 * at the dialog currently shown.
	 */
	CheckBox cbMsg, cbCommenton, cbPushnotification, cbPostinfollowed;
	String myid;
	/**
	 * Each flag holds "1" or "0" once loaded or submitted; while still empty the dialog shows
	 * every box unchecked, because "" never equals "1".
	 */
	String messages = "", postinfollowed = "", pushnotification = "",
			commenton = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialises the Facebook SDK before LoginManager can be used in onTaskComplete.
		FacebookSdk.sdkInitialize(getApplicationContext());
		setContentView(R.layout.activity_setting);
		context = this;

		// Must be assigned before setdrawer runs, since setdrawer reads the preferences field for
		// the avatar, name and id.
		preferences = context.getSharedPreferences("travelApp.pref",
				Context.MODE_PRIVATE);
		// Falls back to "0" when no id is stored, and that value is then sent as loginid.
		myid = preferences.getString("id", "0");
		setdrawer();

		// The launching intent must carry extras with an "id" entry; getExtras() returns null for
		// an intent without extras. The drawer's SETTINGS entry supplies this extra.
		userid = getIntent().getExtras().getString("id");

		profilesetting = (RelativeLayout) findViewById(R.id.profilesetting);
		editprofile = (RelativeLayout) findViewById(R.id.profilesetting2);
		editprofile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(context, EditProfile.class));
			}
		});
		// Any non-empty stored "provider" hides the edit-profile row together with its divider
		// line0.
		if (!preferences.getString("provider", "").equals("")) {
			findViewById(R.id.line0).setVisibility(View.GONE);
			editprofile.setVisibility(View.GONE);
		}

		changepass = (RelativeLayout) findViewById(R.id.changepass);
		blockeduser = (RelativeLayout) findViewById(R.id.blockeduser);
		notificationSetting = (RelativeLayout) findViewById(R.id.notification);

		line1 = findViewById(R.id.line1);
		notificationSetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A fresh dialog is built on every click and kept in the field so setSettings can
				// dismiss it after a confirmed save.
				dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCancelable(true);
				dialog.setContentView(R.layout.notification_setting);
				dialog.getWindow()
						.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

				Button submit = (Button) dialog.findViewById(R.id.button1);
				cbMsg = (CheckBox) dialog.findViewById(R.id.cbMsg);
				cbCommenton = (CheckBox) dialog.findViewById(R.id.cbCommenton);
				cbPostinfollowed = (CheckBox) dialog
						.findViewById(R.id.cbPostinfollowed);
				cbPushnotification = (CheckBox) dialog
						.findViewById(R.id.cbPushnotification);
				submit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Each checkbox becomes "1" or "0" in its shared field before the request
						// starts, because setSettings reads these fields rather than taking
						// parameters.
						if(cbMsg.isChecked())
							messages = "1";
						else
							messages ="0";
				
							if(cbCommenton.isChecked())
								commenton= "1";
							else
								commenton = "0";
							if (cbPushnotification.isChecked())
								pushnotification = "1";
							else
								pushnotification= "0";
							if (cbPostinfollowed.isChecked())
								postinfollowed="1";
							else
								postinfollowed = "0";
						// The dialog stays open while saving and is closed only from the success
						// alert's confirm button.
						new setSettings().execute();
					}
				});
				// Presets the boxes from the last known values, either loaded by getSettings or
				// set by an earlier submit, even if that submit's request failed.
				if (messages.equals("1"))
					cbMsg.setChecked(true);
				else
					cbMsg.setChecked(false);
				if (commenton.equals("1"))
					cbCommenton.setChecked(true);
				else
					cbCommenton.setChecked(false);
				if (pushnotification.equals("1"))
					cbPushnotification.setChecked(true);
				else
					cbPushnotification.setChecked(false);
				if (postinfollowed.equals("1"))
					cbPostinfollowed.setChecked(true);
				else
					cbPostinfollowed.setChecked(false);
				dialog.show();

			}
		});
		// Reads the same preference file again; a stored provider also hides the change-password
		// row and its divider line1.
		SharedPreferences pref = context.getSharedPreferences(
				"travelApp.pref", Context.MODE_PRIVATE);
		if (!pref.getString("provider", "").equals("")) {
			line1.setVisibility(View.GONE);
			changepass.setVisibility(View.GONE);
		}
		changepass.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// ResetPassword receives the id from the launching intent, not the one from
				// preferences.
				ResetPassword obj = new ResetPassword();
				obj.showDialog(context, userid);

			}
		});

		findViewById(R.id.imgBack).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				onBackPressed();
			}
		});

		profilesetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(context, ProfileSetting.class));

			}
		});

		blockeduser.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(context, blockedUserList.class));

			}
		});
		// Runs asynchronously at the end of onCreate, so the rows are already wired when the flags
		// arrive.
		new getSettings().execute();
	}

	class getSettings extends AsyncTask<String, String, String> {

		SweetAlertDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The non-cancelable progress alert blocks the screen until onPostExecute dismisses
			// it.
			pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
			pDialog.getProgressHelper().setBarColor(
					Color.parseColor("#00B2B2"));
			pDialog.setTitleText("Loading..");
			pDialog.setCancelable(false);
			pDialog.show();
			
		}

		@Override
		protected String doInBackground(String... params) {
			String response = "";
			// Only spaces in the URL are escaped, by the replace below; no other characters are
			// encoded.
			String link = "http://api.example/Webservice/show_setting.ashx?loginid="
					+ myid;
			try {

				DefaultHttpClient client = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(link.replace(" ", "%20"));
				Log.e("link", link);
				HttpResponse httpResponse = client.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();

				response = EntityUtils.toString(httpEntity);

				Log.e("response", response);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// On any network or read failure the result stays "", which the JSON parse in
			// onPostExecute rejects, so the user sees the error toast.
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		
			pDialog.dismiss();
			if (result != null) {
				try {
					// getString throws when a key is missing, which aborts the remaining
					// assignments. For example, if "commenton" is absent, messages and
					// postinfollowed are updated while commenton and pushnotification keep their
					// previous values.
					JSONObject jsonObject = new JSONObject(result);
					messages = jsonObject.getString("messages");	
					postinfollowed = jsonObject.getString("postinfollowed");
					commenton = jsonObject.getString("commenton");
					pushnotification = jsonObject.getString("pushnotification");

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "error please try again.", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	public void setdrawer() {
		// The spinner stays visible until Picasso reports either success or error; both callbacks
		// hide it and reveal the image view.
		final ProgressBar p = (ProgressBar) findViewById(R.id.progress);
		final String[] items = getResources().getStringArray(
				R.array.nav_drawer_items);
		final DrawerLayout mDrawerLayout;
		ListView mDrawerList;

		// Making Navigation Drawer
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
		// The adapter pairs each drawer label with an icon by position.
		listAdapter adapter = this.new listAdapter(items);
		mDrawerList.setAdapter(adapter);

		// profile image
		final ImageView profile = (ImageView) findViewById(R.id.profile);
		Log.e("image", preferences.getString("profile", ""));
		// The default URL is used only when no "profile" key is stored.
		String profilepic = preferences.getString("profile",
				"http://images.example/uploads/avatar-150x150.jpg");
		Picasso.with(context).load(profilepic)
				.into(profile, new Callback() {
					@Override
					public void onSuccess() {
						p.setVisibility(View.GONE);
						profile.setVisibility(View.VISIBLE);

					}

					@Override
					public void onError() {
						p.setVisibility(View.GONE);
						profile.setVisibility(View.VISIBLE);
						// Falls back to the bundled avatar drawable when the remote image fails to
						// load.
						profile.setImageResource(R.drawable.avatar);
					}
				});
		// user name
		final TextView username = (TextView) findViewById(R.id.username);
		// Shows "user" when no first name is stored.
		username.setText(preferences.getString("fname", "user") + " "
				+ preferences.getString("lname", " "));
		// click to open the new post screen
		final RelativeLayout drawer = (RelativeLayout) findViewById(R.id.drawer);
		findViewById(R.id.createacnt).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						startActivity(new Intent(context, SelectPost.class));
						// Closes the drawer both by its view and by the left gravity after
						// launching SelectPost.
						mDrawerLayout.closeDrawer(drawer);
						mDrawerLayout.closeDrawer(Gravity.LEFT);
					}
				});
		findViewById(R.id.nameLayout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Builds a model for the current user, with isfriend "4" and empty picture and
				// name, serialises it with Gson and passes it as the "object" extra together with
				// type 4.
				allUserModel obj = new allUserModel();
				obj.setId(preferences.getString("id", "0"));
				obj.setIsfriend("4");
				obj.setProfilepic("");
				obj.setUsername("");

				Gson gson = new Gson();
				String data = gson.toJson(obj);

				startActivity(new Intent(context, OtherUserProfile.class)
						.putExtra("object", data).putExtra("type", 4));

			}
		});

		mDrawerList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Dispatch compares the tapped label text, so changing a string in
				// nav_drawer_items stops the matching branch from firing. Each check runs
				// independently, so duplicate labels would all trigger.
				if (items[arg2].equals("BOOK A HOTEL")) {
					startActivity(new Intent(context, SearchHotel.class));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}

				if (items[arg2].equals("MY BOOKINGS")) {
					startActivity(new Intent(context, MyBookingList.class)
							.putExtra("id", preferences.getString("id", "0")));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				// Opens another Setting on top of this one, passing the stored id as the required
				// "id" extra.
				if (items[arg2].equals("SETTINGS")) {
					startActivity(new Intent(context, Setting.class).putExtra(
							"id", preferences.getString("id", "0")));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (items[arg2].equals("SIGN OUT")) {

					// Passes this activity, which implements the completion listener, and leaves
					// the drawer open.
					new logout(context, Setting.this).execute();
				}

				if (items[arg2].equals("INFO")) {
					startActivity(new Intent(context, Infromation.class));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (items[arg2].equals("TOPICS")) {
					startActivity(new Intent(context, Categories.class));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (items[arg2].equals("CONNECTIONS")) {
					startActivity(new Intent(context, Connection.class));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (items[arg2].equals("CALENDER")) {
					startActivity(new Intent(context, Calander.class));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				// Shares a plain-text message through the system chooser.
				if (items[arg2].equals("SHARE APP")) {
					mDrawerLayout.closeDrawer(Gravity.LEFT);
					Intent i = new Intent(android.content.Intent.ACTION_SEND);
					i.setType("text/plain");
					i.putExtra(android.content.Intent.EXTRA_TEXT,
							"Traveler: Travel App & Helper \n"
									+ " \n "
									+ "https://play.google.com/store/apps/details?id=com.caldatra.traveler");
					startActivity(Intent.createChooser(i, "Share via"));

				}
			}
		});

	}

	class listAdapter extends BaseAdapter {

		ImageView listIcon;
		TextView listtext;
		String[] items;
		LayoutInflater inflater;
		/**
		 * Icons are indexed by the same position as the labels. There are nine entries, so the
		 * label array must keep the same order and have no more than nine items, or getView will
		 * index past the end.
		 */
		int[] icon = { R.drawable.topics_icon, R.drawable.book_hotel_icon,
				R.drawable.book_hotel_icon, R.drawable.contact_icon,
				R.drawable.calendar_icon, R.drawable.settings_icon,
				R.drawable.infomenu, R.drawable.signout_icon,
				R.drawable.share_icon };

		public listAdapter(String[] item) {
			items = item;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return items.length;
		}

		/**
		 * The drawer click handler reads the labels array by position, so it does not use getItem
		 * or getItemId.
		 */
		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// Reuses a recycled row when the list provides one and inflates a new row only when
			// none is given.
			if (arg1 == null) {
				arg1 = inflater.inflate(R.layout.drawer_list_item, null);
			}
			listtext = (TextView) arg1.findViewById(R.id.title);
			listIcon = (ImageView) arg1.findViewById(R.id.icon);
			listtext.setText(items[arg0]);
			listIcon.setImageResource(icon[arg0]);
			return arg1;
		}

	}

	@Override
	public void onTaskComplete(String result) {

		// A result of "1" counts as a successful logout. With a provider stored and fromPage
		// "login" or "register", Facebook is logged out directly and any other provider uses
		// ConfigClass.adapter.signOut, where an exception still counts as signed out. With any
		// other fromPage, status stays false and the retry toast is shown.
		if (result.equals("1")) {
			boolean status = false;
			if (!preferences.getString("provider", "").equals("")) {
				if (preferences.getString("fromPage", "").equals("login")) {
					if (preferences.getString("provider", "")
							.equals("facebook")) {
						LoginManager.getInstance().logOut();
						status = true;
					} else {
						try {
							status = ConfigClass.adapter.signOut(context,
									preferences.getString("provider", ""));
						} catch (Exception e) {
							status = true;
							e.printStackTrace();
						}
					}
				} else if (preferences.getString("fromPage", "").equals(
						"register")) {
					if (preferences.getString("provider", "").equals(
							"facebook")) {
						LoginManager.getInstance().logOut();
						status = true;
					} else {
						try {
							status = ConfigClass.adapter.signOut(context,
									preferences.getString("provider", ""));
						} catch (Exception e) {
							status = true;
							e.printStackTrace();
						}
					}
				}

				if (status) {
					// Clears every stored preference, then starts MainActivity in a cleared task
					// so no earlier screens remain, and finishes this one.
					preferences.edit().clear().commit();
					startActivity(new Intent(context, MainActivity.class)
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_CLEAR_TASK));

					finish();
				} else
					Toast.makeText(getApplicationContext(),
							"Problem in sinnout please try again",
							Toast.LENGTH_LONG).show();
			} else {
				// Without a provider there is nothing external to sign out of, so preferences are
				// cleared immediately.
				preferences.edit().clear().commit();
				startActivity(new Intent(context, MainActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_CLEAR_TASK));

				finish();
			}

		} else
			Toast.makeText(context, "error please try again.", 50).show();
	}

	/**
	 * Sends the four flag fields as they stand when the task runs, so they must be set before
	 * execute().
	 */
	class setSettings extends AsyncTask<String, String, String> {

		SweetAlertDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
			pDialog.getProgressHelper().setBarColor(
					Color.parseColor("#00B2B2"));
			pDialog.setTitleText("Saving..");
			pDialog.setCancelable(false);
			pDialog.show();
			
		}

		@Override
		protected String doInBackground(String... params) {
			String response = "";
			// The flags are appended unencoded, which is safe for their "1"/"0" values.
			String link = "http://api.example/Webservice/setting.ashx?loginid="
					+ myid
					+ "&messages="
					+ messages
					+ "&postinfollowed="
					+ postinfollowed
					+ "&commenton=" + commenton + "&pushnotification="+pushnotification;
			try {

				DefaultHttpClient client = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(link.replace(" ", "%20"));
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
			
			pDialog.dismiss();
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Only the value "1" under this key shows the success alert. Any other value
					// just dismisses the progress alert without a message, and a missing key
					// raises the error toast.
					final String Success = jsonObject.getString("succecc");
					if (Success.equals("1")) {
						// The local alert shadows the progress field, which has already been
						// dismissed above.
						final SweetAlertDialog pDialog = new SweetAlertDialog(
								context, SweetAlertDialog.SUCCESS_TYPE);
						pDialog.getProgressHelper().setBarColor(
								Color.parseColor("#00B2B2"));
						pDialog.setTitleText("Settings Saved");
						pDialog.setCancelable(false);
						// Confirming closes the success alert and the notification dialog stored
						// by the row's click handler.
						pDialog.setConfirmClickListener(new OnSweetClickListener() {

							@Override
							public void onClick(SweetAlertDialog sDialog) {
								pDialog.dismiss();
								dialog.dismiss();
							}
						});
						pDialog.show();

					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "error please try again.", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
