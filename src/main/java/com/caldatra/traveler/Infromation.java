/*
 * Shows a contact form and a navigation drawer for the signed-in user, with the user's details
 * read from the "travelApp.pref" preferences. When the form passes validation, infoTask sends the
 * name, email and issue with the stored user id as a GET request and shows a success dialog if the
 * JSON reply has Success equal to 1. The drawer opens other screens by matching the label text of
 * the tapped item. Its sign-out entry starts a logout task with this activity as listener, and
 * onTaskComplete then clears the preferences and restarts at MainActivity.
 */
package com.caldatra.traveler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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

import java.net.URLEncoder;

import models.allUserModel;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Infromation extends Activity implements
		AsyncTaskCompleteListener<String> {
	RelativeLayout contactForm;
	LinearLayout buttonForm;
	TextView name, email, issue;
	Button submit;
	Context context;
	/**
	 * User id read once in onCreate, defaulting to "0" when no "id" is stored; infoTask sends it
	 * as the userid query parameter.
	 */
	String myid;
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialised here because onTaskComplete may call LoginManager during
		// sign-out.
		FacebookSdk.sdkInitialize(getApplicationContext());
		setContentView(R.layout.activity_infromation);
		contactForm = (RelativeLayout) findViewById(R.id.contactlayout);
		buttonForm = (LinearLayout) findViewById(R.id.buttonLayout);
		// context and preferences must be set before setdrawer(), because the adapter, Picasso and
		// the drawer listeners all use them.
		context = this;
		preferences = context.getSharedPreferences("travelApp.pref",
				Context.MODE_PRIVATE);
		myid = preferences.getString("id", "0");
		setdrawer();
		findViewById(R.id.cust).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of opening the dialer, and Android
				// only allows it when the app holds the CALL_PHONE permission.
				Intent callIntent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + "18005550100"));
				startActivity(callIntent);
			}
		});

		name = (TextView) findViewById(R.id.usernametxt);
		email = (TextView) findViewById(R.id.editText1);
		issue = (TextView) findViewById(R.id.editText2);
		submit = (Button) findViewById(R.id.btnRegister);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (name.getText().toString().length() <= 0) {
					name.setError("Please Enter Name");
					name.requestFocus();
				} else if (email.getText().toString().length() <= 0) {
					email.setError("Please Enter Email Address");
					email.requestFocus();
				} else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(
						email.getText().toString()).matches()) {
					email.setError("Please Enter Valid Email Address");
					email.requestFocus();
				} else if (issue.getText().toString().length() <= 0) {
					issue.setError("Please Enter Issue");
					issue.requestFocus();
				} else {
					new infoTask().execute();
				}

			}
		});

		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	/**
	 * Wires the drawer: the menu list, the profile image and name, the header buttons and the item
	 * actions.
	 */
	public void setdrawer() {

		final ProgressBar p = (ProgressBar) findViewById(R.id.progress);
		final String[] items;
		items = getResources().getStringArray(R.array.nav_drawer_items);
		final DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		ListView mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
		listAdapter adapter = new listAdapter(items);
		mDrawerList.setAdapter(adapter);
		final ImageView profile = (ImageView) findViewById(R.id.profile);
		// Logs an empty string when no "profile" key is stored; the load below then uses the
		// default avatar URL.
		Log.e("image", preferences.getString("profile", ""));
		String url = preferences.getString("profile",
				"http://images.example/uploads/2014/12/avtar-150x150.jpg");
		// The spinner is hidden on both outcomes, and on failure the bundled avatar drawable
		// replaces the image.
		Picasso.with(context).load(url).into(profile, new Callback() {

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
		// With neither name stored this shows "user" followed by a space and the default " ", so
		// two trailing spaces.
		username.setText(preferences.getString("fname", "user") + " "
				+ preferences.getString("lname", " "));
		final RelativeLayout drawer = (RelativeLayout) findViewById(R.id.drawer);
		findViewById(R.id.createacnt).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(context, SelectPost.class));
						mDrawerLayout.closeDrawer(drawer);
						mDrawerLayout.closeDrawer(Gravity.LEFT);
					}
				});

		findViewById(R.id.nameLayout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Builds a model of the current user's own id with isfriend "4" and empty
						// picture and username, and passes it as a Gson JSON string under
						// "object", with type 4.
						allUserModel obj = new allUserModel();
						obj.setId(preferences.getString("id", "0"));
						obj.setIsfriend("" + 4);
						obj.setProfilepic("");
						obj.setUsername("");
						Gson gson = new Gson();
						String myobj = gson.toJson(obj);
						startActivity(new Intent(context, OtherUserProfile.class)
								.putExtra("object", myobj).putExtra("type", 4));

					}
				});
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Items are matched by exact label text, not by position, so these strings must
				// equal the entries of nav_drawer_items. Each check is a separate if, so a label
				// that matches none does nothing.
				if (items[arg2].equals("BOOK A HOTEL")) {
					startActivity(new Intent(context, SearchHotel.class));
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
				}

                if (items[arg2].equals("MY BOOKINGS")) {
                    startActivity(new Intent(context, MyBookingList.class).putExtra("id",preferences.getString("id","0")));
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
				if (items[arg2].equals("SETTINGS")) {
					startActivity(new Intent(context, Setting.class).putExtra(
							"id", preferences.getString("id", "0")));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (items[arg2].equals("INFO")) {
					startActivity(new Intent(context, Infromation.class));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				// The drawer is not closed here; the outcome arrives later in onTaskComplete.
				if (items[arg2].equals("SIGN OUT")) {
					new logout(context, Infromation.this).execute();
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
				if (items[arg2].equals("SHARE APP")) {
					mDrawerLayout.closeDrawer(Gravity.LEFT);
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("text/plain");
					i.putExtra(
							Intent.EXTRA_TEXT,
							"Traveler: Travel App & Helper \n \n https://play.google.com/store/apps/details?id=com.caldatra.traveler");
					startActivity(Intent.createChooser(i, "Share via"));
				}

			}

		});
	}

	/**
	 * Callback for the logout task. A result of "1" means sign-out may proceed; any other value
	 * shows an error toast.
	 */
	@Override
	public void onTaskComplete(String result) {
		if (result.equals("1")) {
			boolean status = false;
			// An empty "provider" skips the provider sign-out and clears the session at once.
			// Otherwise "fromPage" must be "login" or "register"; any other value leaves status
			// false, so the failure toast is shown.
			if (!preferences.getString("provider", "").equals("")) {
				if (preferences.getString("fromPage", "")
						.equals("login")) {
					if (preferences.getString("provider", "").equals(
							"facebook")) {
						LoginManager.getInstance().logOut();
						status = true;

					} else {
						try {
							status = ConfigClass.adapter.signOut(context,
									preferences.getString("provider", ""));
						} catch (Exception e) {
							// A failing provider sign-out still counts as success, so the local
							// session is cleared anyway.
							status = true;
							e.printStackTrace();
						}
					}
				} else if (preferences.getString("fromPage", "")
						.equals("register")) {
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
					// commit() writes the cleared preferences synchronously before the restart.
					// The flags clear the task, so Back cannot return to signed-in screens.
					preferences.edit().clear().commit();
					startActivity(new Intent(context, MainActivity.class)
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_NEW_TASK));
					finish();
				} else {
					Toast.makeText(getApplicationContext(),
							"Problem in sinnout please try again",
							Toast.LENGTH_LONG).show();

				}

			}else{
				preferences.edit().clear().commit();
				startActivity(new Intent(context, MainActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK));
				finish();
			
			}
		}else{
			Toast.makeText(context, "error please try again.", Toast.LENGTH_LONG*50).show();
			
		}
	}

	/**
	 * Binds each drawer label to the icon at the same index.
	 */
	class listAdapter extends BaseAdapter {
		String items[];
		LayoutInflater inflater;
		/**
		 * Indexed by position in getView, so nav_drawer_items must hold at most these nine
		 * entries, in matching order; a longer array would throw ArrayIndexOutOfBoundsException.
		 */
		int icon[] = {R.drawable.topics_icon, R.drawable.book_hotel_icon,R.drawable.book_hotel_icon,
                R.drawable.contact_icon, R.drawable.calendar_icon,R.drawable.settings_icon,R.drawable.infomenu,
                R.drawable.signout_icon,  R.drawable.share_icon };

		public listAdapter(String[] it) {
			items = it;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return items.length;
		}

		/**
		 * Returns null and id 0 because the click listener reads items[position] directly rather
		 * than going through the adapter.
		 */
		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		TextView listtext;
		ImageView listIcon;

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			if (arg1 == null) {
				// Inflates a new row only when no recycled view is passed in; recycled rows are
				// reused as they are.
				arg1 = inflater.inflate(R.layout.drawer_list_item, null);
			}
			// Look the children up on the row being bound, recycled or not
			listtext = (TextView) arg1.findViewById(R.id.title);
			listIcon = (ImageView) arg1.findViewById(R.id.icon);
			listtext.setText(items[arg0]);
			listIcon.setImageResource(icon[arg0]);

			return arg1;
		}
	}

	/**
	 * Sends the contact form off the main thread while a modal progress dialog blocks input.
	 */
	class infoTask extends AsyncTask<String, String, String> {
		SweetAlertDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new SweetAlertDialog(context,
					SweetAlertDialog.PROGRESS_TYPE);
			pDialog.getProgressHelper().setBarColor(
					Color.parseColor("#00B2B2"));
			pDialog.setTitleText("Loading..");
			// Not cancelable, so the dialog stays until onPostExecute dismisses it.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String link = "", response = "";
			// URLEncoder turns spaces into "+", so a name of "Ann Lee" is sent as "Ann+Lee". The
			// replace below then only affects spaces left in unencoded parts such as myid.
			link = "http://service.example/Webservice/contactus.ashx?userid="
					+ myid + "&name=" + URLEncoder.encode(name.getText().toString()) + "&email="
					+ URLEncoder.encode(email.getText().toString()) + "&issue="
					+ URLEncoder.encode(issue.getText().toString());
			try {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(link.replace(" ", "%20"));
				Log.e("link", link);
				HttpResponse httpResponse = httpClient.execute(httpGet);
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
					// An empty or non-JSON body, or a missing "Success" key, throws and reaches
					// the catch below. A Success other than 1 shows nothing.
					JSONObject job = new JSONObject(result);
					if (job.getInt("Success") == 1) {
						// This local dialog shadows the progress dialog field, which has already
						// been dismissed above.
						final SweetAlertDialog pDialog = new SweetAlertDialog(
								context,
								SweetAlertDialog.SUCCESS_TYPE);
						pDialog.getProgressHelper().setBarColor(
								Color.parseColor("#00B2B2"));
						pDialog.setTitleText("Thank you!");
						pDialog.setContentText("Thank you for filling out your information.");
						pDialog.setCancelable(false);
						pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								pDialog.dismiss();
								// Confirming goes to Categories as a fresh task and finishes this
								// activity, so the submitted form cannot be reached with Back.
								startActivity(new Intent(context,Categories.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK));
                                finish();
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
