/*
 * Collects the traveler's name, email and phone for a hotel booking, checks them, and hands them
 * to PaymentInfo together with the booking and price details this screen received from its
 * launching intent. onCreate copies those extras into fields, builds the side drawer through
 * setdrawer, and prefills the form from the saved profile in shared preferences. The Next button
 * checks the fields in a fixed order and forwards every relayed value under its original key.
 * Drawer rows act on their title text. Sign out starts a logout task that reports back through
 * onTaskComplete, which signs out of the social provider, clears preferences and restarts at
 * MainActivity.
 */
package com.caldatra.traveler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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

import models.allUserModel;

/**
 * Implements AsyncTaskCompleteListener so the logout task started from the drawer can deliver its
 * result string to onTaskComplete.
 */
public class TravelerInfo extends Activity implements
		AsyncTaskCompleteListener<String> {

	/**
	 * Form inputs; the Next handler reads first name, last name, email, phone and code, in that
	 * order.
	 */
	EditText edt_firstname, edt_email, phone,code,edt_lastname, edt_countrycode;
	Button btnNext;
	SharedPreferences preferences;
	/**
	 * Booking values copied from the launching intent in onCreate and forwarded as they are to
	 * PaymentInfo.
	 */
	String sdate, edate, hid, rname, url, name, sname,
			ratecode, roomtypecode, ratekey, urldata, add, total,taxTitle;
	String ratetype = "";
	Context context;
	ImageView imgBack;
	/**
	 * Fee and tax strings are relayed under the same extra keys they arrived with; the empty
	 * defaults are replaced by whatever getString returns, which is null when an extra is absent.
	 */
	private String taxAndServiceFee = "";
	private String extraPersonFee = "";
	private String strTax = "";
	private String serviceFee = "";
	private String salesTax = "";
	private String hotelOccupancyTax = "";
	/**
	 * Read from the iamGuest preference before setdrawer runs, because the drawer uses it to pick
	 * its menu, hide the create-account entry and choose row icons.
	 */
	boolean isGuest = false;
	String room1 = "",room2="",room3="",adultcount="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialises the Facebook SDK up front, since onTaskComplete may call LoginManager on
		// sign out.
		FacebookSdk.sdkInitialize(getApplicationContext());
		setContentView(R.layout.activity_traveler_info);
		context = this;
		urldata = getIntent().getExtras().getString("urldata");
		add = getIntent().getExtras().getString("add");
		ratetype = getIntent().getStringExtra("ratetype");
		room1 = getIntent().getStringExtra("room1");
		room2 = getIntent().getStringExtra("room2");
		room3 = getIntent().getStringExtra("room3");
		taxTitle = getIntent().getStringExtra("info");
		adultcount = getIntent().getStringExtra("adultcount");
		Log.e("ratetype", ratetype + "hellllo");
		// Private preference file holding the signed-in profile: fname and email prefill the form
		// here, the drawer reads the name, picture and id, and the whole file is cleared on sign
		// out.
		preferences = context.getSharedPreferences("travelApp.pref",
				Context.MODE_PRIVATE);
		String myname = preferences.getString("fname", "");
		isGuest = preferences.getBoolean("iamGuest", false);
		// Must come after preferences and isGuest are set, because setdrawer reads both.
		setdrawer();
		// Keeps the soft keyboard hidden when the screen opens, even though the form has text
		// fields.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		sdate = getIntent().getExtras()
				.getString("sdate");
		edate = getIntent().getExtras()
				.getString("edate");
		hid = getIntent().getExtras().getString("hid");
		rname = getIntent().getExtras().getString("rname");
		url = getIntent().getExtras().getString("url");
		name = getIntent().getExtras().getString("name");
		ratecode = getIntent().getExtras().getString(
				"ratecode");
		roomtypecode = getIntent().getExtras().getString(
				"roomtypecode");
		ratekey = getIntent().getExtras().getString(
				"ratekey");
		total=getIntent().getExtras().getString("total");
		taxAndServiceFee=getIntent().getExtras().getString("TaxAndServiceFee");
		extraPersonFee=getIntent().getExtras().getString("ExtraPersonFee");
		strTax=getIntent().getExtras().getString("strTax");
		serviceFee=getIntent().getExtras().getString("ServiceFee");
		salesTax=getIntent().getExtras().getString("SalesTax");
		hotelOccupancyTax=getIntent().getExtras().getString("HotelOccupancyTax");
		
		edt_firstname = (EditText) findViewById(R.id.name_travelinfo);
		edt_lastname = (EditText) findViewById(R.id.name_travelinfo2);
		// prefill first and last name from the saved full name
		if (!myname.equals("")) {
			// Splits on single spaces, so "Ann Lee" fills Ann and Lee. For a one-word name,
			// name[1] throws and the catch leaves the last name empty. This local array shadows
			// the hotel-name field, which is left untouched.
			String[] name = myname.split(" ");
			if (name.length > 0) {
				try {
					edt_firstname.setText(name[0]);
					edt_lastname.setText(name[1]);
				} catch (Exception e) {

				}
			} else
				edt_firstname.setText(myname);
		}
		phone = (EditText) findViewById(R.id.phone);
		code= (EditText) findViewById(R.id.code);

		edt_email = (EditText) findViewById(R.id.email_travelinfo);
		String email = preferences.getString("email", "");
		// Email is prefilled only when a non-empty address is saved.
		if (!email.equals(""))
			edt_email.setText(email);

		imgBack = (ImageView) findViewById(R.id.imgBack);
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				onBackPressed();

			}
		});
		btnNext = (Button) findViewById(R.id.btnNext);
		// Checks stop at the first failing field, which gets an error message and focus;
		// PaymentInfo starts only when all of them pass. Names are trimmed before the empty check,
		// but email, phone and code are tested on their raw length.
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (edt_firstname.getText().toString().trim().length() == 0) {
					edt_firstname.setError("Please Enter First Name");
					edt_firstname.requestFocus();

				}

				else if (edt_lastname.getText().toString().trim().length() == 0) {
					edt_lastname.setError("Please Enter Last Name");
					edt_lastname.requestFocus();

				} 
				
				else if (edt_email.getText().toString().length() == 0) {
					edt_email
							.setError("Please Enter Email Address");
					edt_email.requestFocus();

				} else if (!Patterns.EMAIL_ADDRESS.matcher(edt_email.getText().toString()
						.trim()).matches()) {
					edt_email
							.setError("Please Enter Valid Email Address");

					edt_email.requestFocus();
				}
				else if (phone.getText().toString().length() == 0) {
					phone
							.setError("Please Enter Phone Number");
					phone.requestFocus();

				}
				else if (code.getText().toString().length() == 0) {
					code
							.setError("Please Enter Code Number");
					code.requestFocus();

				} 
				else {
					// checkInInstr is read straight from this activity's intent instead of a
					// field. The phone extra is "+" plus the code plus the trimmed phone, so code
					// 44 and phone 7700 give +447700.
					startActivity(new Intent(context, PaymentInfo.class)
							.putExtra("sdate", sdate)
							.putExtra("checkInInstr",
									getIntent()						
											.getExtras()
											.getString(
													"checkInInstr"))
							.putExtra("edate", edate)
							.putExtra("hid", hid)
							.putExtra("fname",
									edt_firstname.getText().toString())
							.putExtra("info",
									taxTitle)
							.putExtra("lname",
									edt_lastname.getText().toString())
							.putExtra("ratetype", ratetype)
							.putExtra("email",
									edt_email.getText().toString())
							.putExtra("rname", rname)
							.putExtra("url", url)
							.putExtra("name", name)
							.putExtra("ratecode",
									ratecode)
							.putExtra("roomtypecode",
									roomtypecode)
							.putExtra("ratekey", ratekey)
							.putExtra("total", total)
							.putExtra("urldata", urldata)
							.putExtra("add", add)
							.putExtra("TaxAndServiceFee", taxAndServiceFee)
							.putExtra("ExtraPersonFee", extraPersonFee)
							.putExtra("strTax", strTax)
							.putExtra("ServiceFee", serviceFee)
							.putExtra("SalesTax", salesTax)
							.putExtra("HotelOccupancyTax", hotelOccupancyTax)
							.putExtra("room1", room1)
							.putExtra("room2", room2)
							.putExtra("room3", room3)
							.putExtra("adultcount", adultcount)
							.putExtra("phone", "+"+code.getText().toString()+""+phone.getText().toString().trim()));

				}
			}
		});

	}
	
	
	/**
	 * Builds the side drawer: guests and signed-in users get different title arrays, the header
	 * shows the saved picture and name, and rows are dispatched by comparing title text. The
	 * strings in both arrays therefore have to match the literals tested in the click listener
	 * exactly.
	 */
	public void setdrawer() {
		// The progress spinner stays until Picasso reports back; both callbacks hide it and show
		// the image view, and onError swaps in the bundled avatar.
		final ProgressBar p = (ProgressBar) findViewById(R.id.progress);
		String[] navMenuTitles;
		if (!isGuest)
			navMenuTitles = getResources().getStringArray(
					R.array.nav_drawer_items);
		else
			navMenuTitles = getResources().getStringArray(
					R.array.skip_drawer_items);

		final DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		ListView mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
		listAdapter adapter = new listAdapter(navMenuTitles);
		mDrawerList.setAdapter(adapter);

		final ImageView profile = (ImageView) findViewById(R.id.profile);
		Log.e("image", preferences.getString("profile", ""));
		// When no profile preference is saved, a fixed remote default picture is loaded instead.
		String profilepic = preferences
				.getString("profile",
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
		// Without saved names the header reads "Guest" followed by spaces.
		username.setText(preferences.getString("fname", "Guest")
				+ " " + preferences.getString("lname", " "));

		final RelativeLayout drawer = (RelativeLayout) findViewById(R.id.drawer);
		// Guests never see the create-account entry, although its listener below is still
		// attached.
		if (isGuest) {
			findViewById(R.id.createacnt).setVisibility(View.GONE);
		}
		findViewById(R.id.createacnt).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, SelectPost.class));
				// Closes the drawer both by its view and by its left gravity.
				mDrawerLayout.closeDrawer(drawer);
				mDrawerLayout.closeDrawer(Gravity.LEFT);
			}
		});

		findViewById(R.id.nameLayout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only signed-in users open their own profile. An allUserModel with the
						// saved id (default "0"), isfriend "4" and empty picture and username is
						// turned into JSON with Gson and passed as the object extra, with type 4.
						if (!isGuest) {
							allUserModel obj = new allUserModel();
							obj.setId(preferences.getString("id", "0"));
							obj.setIsfriend("4");
							obj.setProfilepic("");
							obj.setUsername("");
							Gson gson2 = new Gson();
							String json = gson2.toJson(obj);
							startActivity(new Intent(context,
									OtherUserProfile.class).putExtra("object",
									json).putExtra("type", 4));
						}
					}
				});

		// Final copy so the anonymous listener can index the titles.
		final String[] ss= navMenuTitles;
		mDrawerList
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The title is tested against every literal with separate ifs, so a title
						// that matches none does nothing. Most matches close the drawer after
						// starting their screen.
						if (ss[position].equals("BOOK A HOTEL")) {
							startActivity(new Intent(context,
									SearchHotel.class));
							mDrawerLayout.closeDrawer(Gravity.LEFT);
						}
						if (ss[position].equals("MY BOOKINGS")) {
							startActivity(new Intent(context,
									MyBookingList.class).putExtra("id",
									preferences.getString("id", "0")));
							mDrawerLayout.closeDrawer(Gravity.LEFT);
						}
						if (ss[position].equals("SETTINGS")) {
							startActivity(new Intent(context, Setting.class)
									.putExtra("id",
											preferences.getString("id", "0")));
							mDrawerLayout.closeDrawer(Gravity.LEFT);
						}
						if (ss[position].equals("INFO")) {
							startActivity(new Intent(context, Infromation.class));
							mDrawerLayout.closeDrawer(Gravity.LEFT);
						}
						if (ss[position].equals("SIGN OUT")) {
							// This activity is passed as the listener, so the task's result
							// arrives in onTaskComplete; the drawer is not closed here.
							new logout(context, TravelerInfo.this).execute();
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
							// Shares a plain-text message with the app name and store link through
							// the system chooser.
							final String appname = "Traveler: Travel App & Helper ";
							final String shareIntentApp = appname
									+ "\n \n https://play.google.com/store/apps/details?id=com.caldatra.traveler";
							Intent i = new Intent(Intent.ACTION_SEND);
							i.setType("text/plain");
							i.putExtra(Intent.EXTRA_TEXT, shareIntentApp);
							startActivity(Intent.createChooser(i, "Share via"));
						}
						if (ss[position].equals("REGISTRATION")) {
							// Registration and login restart MainActivity as the only activity in
							// a fresh task, flagged with reg or log set to 1.
							startActivity(new Intent(context, MainActivity.class)
									.putExtra("reg", 1).setFlags(
											Intent.FLAG_ACTIVITY_CLEAR_TOP
													| Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_CLEAR_TASK));
						}
						if (ss[position].equals("LOGIN")) {
							startActivity(new Intent(context, MainActivity.class)
									.putExtra("log", 1).setFlags(
											Intent.FLAG_ACTIVITY_CLEAR_TOP
													| Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_CLEAR_TASK));
						}
					}
				});

	}

	/**
	 * Drawer adapter over the title array. getItem and getItemId return fixed placeholders, so
	 * callers rely on position alone.
	 */
	class listAdapter extends BaseAdapter {
		/**
		 * Icons follow row position, not title, so they line up only while the title arrays keep
		 * this order.
		 */
		int[] icon = { R.drawable.topics_icon, R.drawable.book_hotel_icon,
				R.drawable.book_hotel_icon, R.drawable.contact_icon,
				R.drawable.calendar_icon, R.drawable.settings_icon,
				R.drawable.infomenu, R.drawable.signout_icon,
				R.drawable.share_icon };

		String[] items;
		LayoutInflater inflater;
		TextView listtext;
		ImageView listIcon;

		public listAdapter(String[] item) {
			this.items = item;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		public long getItemId(int id) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given, inflating a new one only when convertView
			// is null.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.drawer_list_item, null);
			}
			listtext = ((TextView) convertView.findViewById(R.id.title));
			listIcon = ((ImageView) convertView.findViewById(R.id.icon));

			listtext.setText(items[position]);
			listIcon.setImageResource(icon[position]);
			// For guests every row shows the fourth icon, overriding the one set just above.
			if (isGuest) {
				listIcon.setImageResource(icon[3]);
			}

			return convertView;
		}
	}

	/**
	 * A result of "1" means the logout task succeeded. With a saved provider and fromPage of login
	 * or register, the provider is signed out: Facebook through LoginManager, any other through
	 * ConfigClass.adapter.signOut, where an exception still counts as success. Preferences are
	 * cleared and MainActivity restarted only when status ends true. A provider with any other
	 * fromPage leaves status false and shows the retry toast.
	 */
	@Override
	public void onTaskComplete(String result) {
		if (result.equals("1")) {
			boolean status = false;

			// code for canceline facebook access token on logout
			if (!preferences.getString("provider", "").equals("")) {
				if (preferences.getString("fromPage", "").equals(
						"login")) {
					if (preferences.getString("provider", "").equals(
							"facebook")) {
						LoginManager.getInstance().logOut();
						status = true;
					} else {
						try {
							status = ConfigClass.adapter.signOut(context,
									preferences
											.getString("provider", ""));
						} catch (Exception e) {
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
									preferences
											.getString("provider", ""));
						} catch (Exception e) {
							status = true;
							e.printStackTrace();
						}
					}
				}
				if (status) {
					// commit writes synchronously, so the cleared profile is stored before
					// MainActivity starts in a fresh task.
					preferences.edit().clear().commit();
					startActivity(new Intent(context, MainActivity.class)
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK));
					finish();
				} else
					Toast.makeText(getApplicationContext(),
							"Problem in sinnout please try again",
							Toast.LENGTH_LONG).show();
			} else {
				// With no social provider saved, nothing external needs signing out, so
				// preferences are cleared and the app restarts directly.
				preferences.edit().clear().commit();
				startActivity(new Intent(context, MainActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK));
				finish();
			}
		} else
			Toast.makeText(context, "error please try again.", 50).show();
	}

}
