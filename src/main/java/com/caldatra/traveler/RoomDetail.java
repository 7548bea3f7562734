/*
 * An Android screen that shows the booking summary for one chosen hotel room and passes the
 * booking on to traveler details once the terms box is ticked. onCreate reads almost every value
 * from the launching Intent, fills the price, fee, tax and policy views, and writes a few values
 * into the "travelApp.pref" preferences. setdrawer fills the side menu from one of two string
 * arrays, depending on the stored guest flag, and routes menu taps to other screens. Choosing
 * "SIGN OUT" starts a logout task with this activity as its listener, and onTaskComplete then
 * clears the preferences and returns to MainActivity.
 */
package com.caldatra.traveler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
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
import android.widget.CheckBox;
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
import java.util.Locale;

import models.allUserModel;

/**
 * Fields hold Intent values that onCreate reads once; the click listeners read them later and send
 * most of them on to TravelerInfo.
 */
public class RoomDetail extends Activity implements AsyncTaskCompleteListener<String> {
	String total, url, rname, urldata, hoteladdress, add;
	TextView txtRoom1, txtRoom2, txtRoom3, adultCount;
	String city, state, country = "", postalcode, room1 = "", room2 = "", guest, room3 = "", ratecode;
	RelativeLayout relTaxAndServiceFee, relExtraPersonFee, relTax, relServiceFee, relSalesTax,
			relHotelOccupancyTax;
	String roomtypecode, hotelavg, totroom, ratekey, nights, sdate, edate, hotelID = "", name = "";
	String taxAndServiceFee = "", extraPersonFee = "", strTax = "", serviceFee = "", salesTax = "",
			hotelOccupancyTax = "";
	ImageView hotelimg;
	SharedPreferences preferences;
	boolean isGuest = false;
	TextView hotelname, location, roomname, checkin, chekout, taxprice, totalprice,
			nightstay, capacity;
	Button submit;
	String policy, strHotelname, tax, ratetype = "";
	CheckBox condition;
	TextView taxName, policytxt, nonRefundable, avgprice;
	Context context;
	String pcount = "";
	TextView txtTaxAndServiceFee, txtExtraPersonFee, txtServiceFee, txtSalesTax,
			txtHotelOccupancyTax, txtTax;
	/**
	 * Two-letter country codes, copied into cntry in onCreate so that contains() can decide which
	 * tax title to show.
	 */
	String[] euroup = { "AL", "AD", "AT", "BY", "BE", "BA", "BG", "HR", "CY", "CZ", "DK", "EE",
			"FO", "FI", "FR", "DE", "GI", "GR", "HU", "IS", "IE", "IT", "LV", "LI", "LT", "LU",
			"MK", "MT", "MD", "MC", "NL", "NO", "PL", "PT", "RO", "RU", "SM", "RS", "SK", "SI",
			"ES", "SE", "CH", "UA", "GB", "VA", "RS", "ME" };
	/**
	 * Defaults to true, and stays true when the Intent has no "noncancelable" extra, so the rate
	 * is then shown as "Non-Refundable rate".
	 */
	boolean noncancelable = true;
	ArrayList<String> cntry = new ArrayList<String>();
	String taxTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FacebookSdk.sdkInitialize(getApplicationContext());
		setContentView(R.layout.activity_room_detail_new);
		context = RoomDetail.this;
		for (int i = 0; i < euroup.length; i++)
			cntry.add(euroup[i]);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The flag is also saved to preferences under the key "isCaneclable", overwriting any
		// earlier value.
		noncancelable = getIntent().getBooleanExtra("noncancelable", true);
		city = getIntent().getStringExtra("city");
		state = getIntent().getStringExtra("state");
		country = getIntent().getStringExtra("country");
		postalcode = getIntent().getStringExtra("postalcode");
		pcount = getIntent().getStringExtra("adultcount");
		room1 = getIntent().getStringExtra("room1");
		room2 = getIntent().getStringExtra("room2");
		room3 = getIntent().getStringExtra("room3");

		preferences = context.getSharedPreferences("travelApp.pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isCaneclable", noncancelable);
		editor.commit();
		// Guest mode, read from preferences, chooses the drawer item array, hides the
		// create-account view and turns off the profile link.
		isGuest = preferences.getBoolean("iamGuest", false);
		sdate = getIntent().getStringExtra("sdate");

		ratetype = getIntent().getStringExtra("ratetype");
		// The room count comes from preferences, not from the Intent, and defaults to "1".
		totroom = preferences.getString("totalroom", "1");
		Log.e("rateType", ratetype + "--------dfg");
		urldata = getIntent().getStringExtra("urldata");
		add = getIntent().getStringExtra("add");
		edate = getIntent().getStringExtra("edate");
		hotelID = getIntent().getStringExtra("hid");
		rname = getIntent().getStringExtra("rname");
		url = getIntent().getStringExtra("url");
		name = getIntent().getStringExtra("name");
		nonRefundable = (TextView) findViewById(R.id.checkout1);

		txtRoom1 = (TextView) findViewById(R.id.text_price);
		txtRoom2 = (TextView) findViewById(R.id.text_ddprice);
		txtRoom3 = (TextView) findViewById(R.id.text_dddfprice);
		
		taxName = (TextView) findViewById(R.id.taxName);

		// Each price gets a "$" prefix as it stands; a missing extra shows as "$null", though only
		// the rows picked below are visible.
		txtRoom1.setText("$" + room1);
		txtRoom2.setText("$" + room2);
		txtRoom3.setText("$" + room3);

		// Shows one price row per room for counts 1 to 3; any other value leaves the rows as the
		// layout defines them.
		if (totroom.equals("1")) {
			findViewById(R.id.rel_price1).setVisibility(View.VISIBLE);
			findViewById(R.id.rel_price121).setVisibility(View.GONE);
			findViewById(R.id.rel_price122).setVisibility(View.GONE);
		} else if (totroom.equals("2")) {
			findViewById(R.id.rel_price1).setVisibility(View.VISIBLE);
			findViewById(R.id.rel_price121).setVisibility(View.VISIBLE);
			findViewById(R.id.rel_price122).setVisibility(View.GONE);
		} else if (totroom.equals("3")) {
			findViewById(R.id.rel_price1).setVisibility(View.VISIBLE);
			findViewById(R.id.rel_price121).setVisibility(View.VISIBLE);
			findViewById(R.id.rel_price122).setVisibility(View.VISIBLE);
		}

		adultCount = (TextView) findViewById(R.id.text_roomtype);
		adultCount.setText(pcount);

		taxAndServiceFee = getIntent().getStringExtra("TaxAndServiceFee");
		extraPersonFee = getIntent().getStringExtra("ExtraPersonFee");
		strTax = getIntent().getStringExtra("strTax");
		serviceFee = getIntent().getStringExtra("ServiceFee");
		salesTax = getIntent().getStringExtra("SalesTax");
		hotelOccupancyTax = getIntent().getStringExtra("HotelOccupancyTax");

		relTaxAndServiceFee = (RelativeLayout) findViewById(R.id.TaxAndServiceFee);
		relExtraPersonFee = (RelativeLayout) findViewById(R.id.ExtraPersonFee);
		relTax = (RelativeLayout) findViewById(R.id.Tax);
		relServiceFee = (RelativeLayout) findViewById(R.id.ServiceFee);
		relSalesTax = (RelativeLayout) findViewById(R.id.SalesTax);
		relHotelOccupancyTax = (RelativeLayout) findViewById(R.id.HotelOccupancyTax);

		txtTaxAndServiceFee = (TextView) findViewById(R.id.text_TaxAndServiceFee);
		txtExtraPersonFee = (TextView) findViewById(R.id.text_ExtraPersonFee);
		txtTax = (TextView) findViewById(R.id.text_Tax);
		txtServiceFee = (TextView) findViewById(R.id.text_ServiceFee);
		txtSalesTax = (TextView) findViewById(R.id.text_SalesTax);
		txtHotelOccupancyTax = (TextView) findViewById(R.id.text_HotelOccupancyTax);

		// Each fee extra must be present, since trim() is called on it; an empty or blank value
		// hides that fee's row, otherwise the text is shown unchanged.
		if (taxAndServiceFee.trim().length() == 0) {
			relTaxAndServiceFee.setVisibility(View.GONE);
		} else {
			txtTaxAndServiceFee.setText(taxAndServiceFee);
		}

		if (extraPersonFee.trim().length() == 0) {
			relExtraPersonFee.setVisibility(View.GONE);
		} else {
			txtExtraPersonFee.setText(extraPersonFee);
		}

		if (strTax.trim().length() == 0) {
			relTax.setVisibility(View.GONE);
		} else {
			txtTax.setText(strTax);
		}

		if (serviceFee.trim().length() == 0) {
			relServiceFee.setVisibility(View.GONE);
		} else {
			txtServiceFee.setText(serviceFee);
		}

		if (salesTax.trim().length() == 0) {
			relSalesTax.setVisibility(View.GONE);
		} else {
			txtSalesTax.setText(salesTax);
		}

		if (hotelOccupancyTax.trim().length() == 0) {
			relHotelOccupancyTax.setVisibility(View.GONE);
		} else {
			txtHotelOccupancyTax.setText(hotelOccupancyTax);
		}


		policytxt = (TextView) findViewById(R.id.policytxt);
		condition = (CheckBox) findViewById(R.id.cb1);

		String content = "<html>By completing this booking I agree that I have read and accept the  <a href=\"http://www.app-maker.example/privacy-policy/\">Cancellation Policy and the Terms and Conditions</a>.</html>";
		condition.setText(Html.fromHtml(content));
		// Ticking the box also opens the leagleinfo screen; unticking it opens nothing. The submit
		// button reads the box state later.
		condition.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (condition.isChecked()) {
					startActivity(new Intent(RoomDetail.this, leagleinfo.class));
				}
			}
		});

		// Final so that the dialog listener below can use the same text as its title.
		final String s = noncancelable ? "Non-Refundable rate" : "Free Cancellation";
		nonRefundable.setText(s);
		SharedPreferences.Editor ed5 = preferences.edit();
		// The policy text is stored in preferences, and the dialog below reads it again from the
		// Intent each time it is tapped.
		ed5.putString("policy", getIntent().getStringExtra("policy"));
		ed5.commit();
		nonRefundable.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context).setTitle(s)
						.setMessage(getIntent().getStringExtra("policy"))
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setIcon(android.R.drawable.ic_dialog_info).show();
			}
		});
		findViewById(R.id.imgBack).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Called before the hotel fields are read; it uses only preferences, resources and
		// isGuest, which is already set.
		setdrawer();

		strHotelname = getIntent().getStringExtra("hotelname");
		hoteladdress = getIntent().getStringExtra("hoteladdress");
		hotelavg = getIntent().getStringExtra("avgrate");

		SharedPreferences.Editor ed2 = preferences.edit();
		// The average rate is saved to preferences only, never shown on this screen.
		ed2.putString("avgrate", hotelavg);
		ed2.commit();

		nights = getIntent().getStringExtra("nights");
		tax = getIntent().getStringExtra("tax");
		total = getIntent().getStringExtra("total");
		guest = getIntent().getStringExtra("guest");
		ratecode = getIntent().getStringExtra("ratecode");
		roomtypecode = getIntent().getStringExtra("roomtypecode");
		ratekey = getIntent().getStringExtra("ratekey");

		hotelname = (TextView) findViewById(R.id.text_hotelname);
		hotelname.setText(strHotelname);

		location = (TextView) findViewById(R.id.text_location);
		// Missing parts arrive as "null" text. For example "12 Main St\nnull, TX, US" becomes "12
		// Main St\n TX, US" once "null," and then "null" are removed.
		String loc = hoteladdress + "\n" + city + ", " + state + ", " + country;
		loc = loc.replaceAll("null,", "").replaceAll("null", "");
		location.setText(loc);

		roomname = (TextView) findViewById(R.id.text_room2);
		roomname.setText(rname);

		checkin = (TextView) findViewById(R.id.checkindate);
		checkin.setText(sdate);
		chekout = (TextView) findViewById(R.id.checkoutdate);
		chekout.setText(edate);

		// A null or unlisted country gets the longer title. The chosen title is also sent to
		// TravelerInfo as the "info" extra.
		if (cntry.contains(country)) {
			taxTitle = "Tax Recovery Charges";
		} else {
			taxTitle = "Tax Recovery Charges and Service Fees";
		}
		taxName.setText(taxTitle);
		
		
		

		taxprice = (TextView) findViewById(R.id.text_taxprice);
		taxprice.setText(tax);

		context.getSharedPreferences("travelApp.pref", MODE_PRIVATE);
		// getExtras() must not be null here; this line throws if the Intent carries no extras at
		// all.
		policy = getIntent().getExtras().getString("policytxt");

		policytxt.setText(policy);
		totalprice = (TextView) findViewById(R.id.text_totalprice);
		// Total must parse as a number once "$" and thousands separators are removed; a null or
		// malformed value throws here. It is re-printed with two decimals, so "$1,120.5" shows as "$1120.50".
		double tots = Double.parseDouble(total.replace("$", "").replace(",", ""));
		totalprice.setText("$" + String.format(Locale.US, "%.2f", tots));

		hotelimg = (ImageView) findViewById(R.id.hotel_image);

		final ProgressBar p = (ProgressBar) findViewById(R.id.hotel_progress);
		// The spinner is hidden whether loading succeeds or fails; on failure the bundled hotel
		// drawable is shown in place of the image.
		Picasso.with(context).load(url).into(hotelimg, new Callback() {
			@Override
			public void onSuccess() {
				p.setVisibility(View.GONE);
				hotelimg.setVisibility(View.VISIBLE);
			}

			@Override
			public void onError() {
				p.setVisibility(View.GONE);
				hotelimg.setVisibility(View.VISIBLE);
				hotelimg.setImageResource(R.drawable.hotelimg);
			}
		});

		submit = (Button) findViewById(R.id.button2);
		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is sent on unless the terms box is ticked; otherwise a toast asks the
				// user to tick it.
				if (condition.isChecked()) {
					// Turn the adult count text into query parameters
					pcount = pcount.replaceAll(":", "=");
					pcount = pcount.replaceAll(",", "&");
					pcount = pcount.replaceAll(" ", "");
					pcount = pcount.toLowerCase();
					pcount = pcount.replace("s", "");

					Log.e("Adult String", pcount);
					Log.e("tag", "total==" + total);

					// The total goes on in its original text form, not the two-decimal form shown
					// on screen; the adult string gets a leading "&" so it can be appended to an
					// existing query.
					startActivity(new Intent(context, TravelerInfo.class)
							.putExtra("checkInInstr",
									getIntent().getExtras().getString("checkInInstr"))
							.putExtra("sdate", sdate).putExtra("edate", edate)
							.putExtra("hid", hotelID).putExtra("rname", rname)
							.putExtra("url", url).putExtra("name", name)
							.putExtra("ratecode", ratecode)
							.putExtra("roomtypecode", roomtypecode)
							.putExtra("ratekey", ratekey).putExtra("ratetype", ratetype)
							.putExtra("total", total)
							.putExtra("TaxAndServiceFee", taxAndServiceFee)
							.putExtra("ExtraPersonFee", extraPersonFee)
							.putExtra("strTax", strTax).putExtra("ServiceFee", serviceFee)
							.putExtra("SalesTax", salesTax)
							.putExtra("HotelOccupancyTax", hotelOccupancyTax)
							.putExtra("urldata", urldata).putExtra("add", add)
							.putExtra("room1", room1).putExtra("room2", room2)
							.putExtra("room3", room3).putExtra("info", taxTitle)
							.putExtra("adultcount", "&" + pcount));

				} else
					Toast.makeText(context, "Please Check Terms and Condition CheckBox",
							Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Holds the drawer labels for the item click listener, which needs a field because the local
	 * array is not final.
	 */
	String[] ss;

	/**
	 * Builds the side drawer: it picks the item list, loads the profile picture with a bundled
	 * avatar for errors, shows the stored first and last name, and wires the header and menu taps.
	 */
	public void setdrawer() {

		final DrawerLayout mDrawerLayout;
		ListView mDrawerList;

		String[] s;

		final ProgressBar p = (ProgressBar) findViewById(R.id.progress);

		if (!isGuest)
			s = getResources().getStringArray(R.array.nav_drawer_items);
		else
			s = getResources().getStringArray(R.array.skip_drawer_items);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);

		listAdapter adpt3 = new listAdapter(s);
		mDrawerList.setAdapter(adpt3);
		final ImageView profile = (ImageView) findViewById(R.id.profile);

		Log.e("image", preferences.getString("profile", ""));
		// When no "profile" entry is stored, the given default picture address is loaded.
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

		TextView username = ((TextView) findViewById(R.id.username));
		// Falls back to "Guest" and a blank last name when no names are stored.
		username.setText(preferences.getString("fname", "Guest") + " "
				+ preferences.getString("lname", " "));

		final RelativeLayout drawer = (RelativeLayout) findViewById(R.id.drawer);

		if (isGuest)
			findViewById(R.id.createacnt).setVisibility(View.GONE);

		// The listener is set even in guest mode, but the view is already hidden there.
		findViewById(R.id.createacnt).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RoomDetail.this, SelectPost.class));
				mDrawerLayout.closeDrawer(drawer);
				mDrawerLayout.closeDrawer(Gravity.LEFT);
			}
		});

		findViewById(R.id.nameLayout).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Non-guests open their own profile, described by a Gson-serialized allUserModel
				// built from the stored id (default "0") with isfriend "4", and sent with type 4.
				if (isGuest == false) {

					allUserModel obj = new allUserModel();
					obj.setId(preferences.getString("id", "0"));
					obj.setIsfriend("4");
					obj.setProfilepic("");
					obj.setUsername("");

					Gson gson2 = new Gson();
					String json = gson2.toJson(obj);

					startActivity(new Intent(context, OtherUserProfile.class).putExtra("object",
							json).putExtra("type", 4));

				}

			}
		});

		ss = s;

		// Items are matched by their label text, not by position, so the actions do not depend on
		// the order of the string arrays. A label that matches none of these does nothing.
		mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (ss[position].equals("BOOK A HOTEL")) {
					startActivity(new Intent(RoomDetail.this, SearchHotel.class));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (ss[position].equals("MY BOOKINGS")) {
					startActivity(new Intent(RoomDetail.this, MyBookingList.class).putExtra("id",
							preferences.getString("id", "0")));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (ss[position].equals("SETTINGS")) {
					startActivity(new Intent(RoomDetail.this, Setting.class).putExtra("id",
							preferences.getString("id", "0")));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (ss[position].equals("INFO")) {
					startActivity(new Intent(RoomDetail.this, Infromation.class));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (ss[position].equals("SIGN OUT")) {
					// Signing out runs a logout task with this activity as both its context and
					// its listener; the drawer stays open, and the result arrives in
					// onTaskComplete.
					new logout(RoomDetail.this, RoomDetail.this).execute();
				}
				if (ss[position].equals("TOPICS")) {
					startActivity(new Intent(RoomDetail.this, Categories.class));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (ss[position].equals("CONNECTIONS")) {
					startActivity(new Intent(RoomDetail.this, Connection.class));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (ss[position].equals("CALENDER")) {
					startActivity(new Intent(RoomDetail.this, Calander.class));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (ss[position].equals("SHARE APP")) {
					mDrawerLayout.closeDrawer(Gravity.LEFT);
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					String shareBody = "Traveler: Travel App & Helper \n \n https://play.google.com/store/apps/details?id=com.caldatra.traveler";
					shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
					startActivity(Intent.createChooser(shareIntent, "Share via"));
				}
				if (ss[position].equals("REGISTRATION")) {
					// REGISTRATION and LOGIN clear the whole task so MainActivity starts with no
					// back stack, passing "reg" or "log" as 1.
					startActivity(new Intent(RoomDetail.this, MainActivity.class).putExtra("reg", 1)
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_CLEAR_TASK));
				}
				if (ss[position].equals("LOGIN")) {
					startActivity(new Intent(RoomDetail.this, MainActivity.class).putExtra("log", 1)
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_CLEAR_TASK));
				}
			}
		});
	}

	/**
	 * Drawer row adapter over a fixed label array; getItem and getItemId return placeholders, so
	 * taps are resolved through ss instead.
	 */
	class listAdapter extends BaseAdapter {
		String[] items;
		TextView listtext;
		LayoutInflater inflater;
		ImageView listIcon;
		/**
		 * Icons are chosen by row position, so the order of the label arrays must follow this
		 * order.
		 */
		int[] icon = { R.drawable.topics_icon, R.drawable.book_hotel_icon,
				R.drawable.book_hotel_icon, R.drawable.contact_icon, R.drawable.calendar_icon,
				R.drawable.settings_icon, R.drawable.infomenu, R.drawable.infomenu,
				R.drawable.signout_icon, R.drawable.share_icon };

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
		public View getView(int position, View cv, ViewGroup parent) {
			// Rows are reused when Android passes one back; only a new row is inflated.
			if (cv == null) {
				cv = inflater.inflate(R.layout.drawer_list_item, null);
			}
			listtext = (TextView) cv.findViewById(R.id.title);
			listIcon = (ImageView) cv.findViewById(R.id.icon);
			listtext.setText(items[position]);
			listIcon.setImageResource(icon[position]);
			// In guest mode every row uses the same icon, replacing the positional one.
			if (isGuest)
				listIcon.setImageResource(icon[3]);
			return cv;
		}
	}

	@Override
	public void onTaskComplete(String s) {
		if (s.equals("1")) {
			boolean status = false;
			// An empty "provider" skips provider sign-out and goes straight to clearing
			// preferences and opening MainActivity.
			if (!preferences.getString("provider", "").equals("")) {

				if (preferences.getString("fromPage", "").equals("login")) {
					// For Facebook the SDK session is closed and MainActivity is started at once;
					// status becomes true, so the block below clears preferences and starts
					// MainActivity a second time.
					if (preferences.getString("provider", "").equals("facebook")) {
						LoginManager.getInstance().logOut();
						preferences.edit().clear().commit();

						startActivity(new Intent(context, MainActivity.class)
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_CLEAR_TASK));
						status = true;
						finish();
					} else {
						try {
							// Other providers sign out through the shared adapter, and its result
							// becomes status. An exception still counts as success, so the user is
							// never left signed in locally.
							status = ConfigClass.adapter.signOut(context,
									preferences.getString("provider", ""));
						} catch (Exception e) {
							status = true;
							e.printStackTrace();
						}
					}
				} else if (preferences.getString("fromPage", "").equals("register")) {
					if (preferences.getString("provider", "").equals("facebook")) {
						LoginManager.getInstance().logOut();
						preferences.edit().clear().commit();

						startActivity(new Intent(context, MainActivity.class)
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_CLEAR_TASK));
						status = true;
						finish();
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

				// A "fromPage" other than "login" or "register" leaves status false, so only the
				// retry toast appears and nothing is cleared.
				if (status == true) {
					preferences.edit().clear().commit();

					// This path uses CLEAR_TOP without CLEAR_TASK, unlike the Facebook branches
					// and the drawer's LOGIN and REGISTRATION items.
					startActivity(new Intent(context, MainActivity.class)
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP));
					finish();
				} else
					Toast.makeText(getApplicationContext(),
							"Problem in sinnout please try again", Toast.LENGTH_LONG).show();

			} else {
				preferences.edit().clear().commit();
				startActivity(new Intent(context, MainActivity.class).setFlags(
						Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
			}

		} else {
			Toast.makeText(context, "error please try again.", 50).show();
		}

	}

}
