/*
 * Reads the chosen hotel, room, traveler and fees from the intent extras, shows a summary, and
 * collects card and billing details. When every field is filled, Book runs ReservationTask, which
 * builds one GET request from those details and the stored values and parses
 * HotelRoomReservationResponse. On success it passes the itinerary id, the joined confirmation
 * numbers and the hotel name to SaveBookingTask. That task records the booking on the backend and
 * opens Booking_success, forwarding the fee and room extras. Failures show an error dialog and
 * leave the screen open. The drawer and sign-out work as on the other drawer screens.
 */
package com.caldatra.traveler;

import android.app.Activity;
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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import extra.MD5Generator;

import java.net.URLEncoder;

import models.allUserModel;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Payment step of a booking, after TravelerInfo: card and billing details. It makes the
 * reservation on the hotel API (v3 "res"), records the booking on the app's backend so that
 * MY BOOKINGS lists it, then opens Booking_success.
 */
public class PaymentInfo extends Activity implements AsyncTaskCompleteListener<String> {
	Context context;
	SharedPreferences preferences;
	boolean isGuest = false;
	/**
	 * Set once in onCreate from the extras and then read by both tasks. total may carry a "$",
	 * which is stripped wherever it is sent or shown.
	 */
	String sdate, edate, hid, fname, lname, email, phone, rname, url, name, ratecode, roomtypecode, ratekey, ratetype,
			total, urldata, add, taxTitle, adultcount, checkInInstr;
	/**
	 * Only passed on to Booking_success, unchanged.
	 */
	String taxAndServiceFee, extraPersonFee, strTax, serviceFee, salesTax, hotelOccupancyTax, room1, room2, room3;
	Spinner cardType;
	EditText edtCardNumber, edtCvv, edtMonth, edtYear, edtAddress, edtCity, edtState, edtCountry, edtPostal;
	// card type codes of the hotel API, in the order of the spinner's names
	static final String[] CARD_NAMES = { "Visa", "MasterCard", "American Express", "Discover" };
	/**
	 * The spinner position indexes this array directly: position 0, "Visa", sends "VI". Both
	 * arrays must stay the same length and order.
	 */
	static final String[] CARD_CODES = { "VI", "CA", "AX", "DS" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FacebookSdk.sdkInitialize(getApplicationContext());
		setContentView(R.layout.activity_payment_info);
		context = this;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		preferences = context.getSharedPreferences("travelApp.pref", Context.MODE_PRIVATE);
		isGuest = preferences.getBoolean("iamGuest", false);
		setdrawer();

		// getExtras returns null when the intent has no extras, so this screen must be started
		// with them.
		Bundle b = getIntent().getExtras();
		sdate = b.getString("sdate");
		edate = b.getString("edate");
		hid = b.getString("hid");
		fname = b.getString("fname");
		lname = b.getString("lname");
		email = b.getString("email");
		phone = b.getString("phone");
		rname = b.getString("rname");
		url = b.getString("url");
		name = b.getString("name");
		ratecode = b.getString("ratecode");
		roomtypecode = b.getString("roomtypecode");
		ratekey = b.getString("ratekey");
		ratetype = b.getString("ratetype");
		total = b.getString("total");
		// These two default to "" because they are appended raw to request URLs, where a null
		// would be written as the text "null".
		urldata = b.getString("urldata", "");
		add = b.getString("add");
		taxTitle = b.getString("info");
		adultcount = b.getString("adultcount", "");
		checkInInstr = b.getString("checkInInstr");
		taxAndServiceFee = b.getString("TaxAndServiceFee");
		extraPersonFee = b.getString("ExtraPersonFee");
		strTax = b.getString("strTax");
		serviceFee = b.getString("ServiceFee");
		salesTax = b.getString("SalesTax");
		hotelOccupancyTax = b.getString("HotelOccupancyTax");
		room1 = b.getString("room1");
		room2 = b.getString("room2");
		room3 = b.getString("room3");

		((TextView) findViewById(R.id.txt_pay_hotel)).setText(Html.fromHtml(name == null ? "" : name));
		((TextView) findViewById(R.id.txt_pay_room)).setText(rname + "\n" + sdate + " - " + edate);
		((TextView) findViewById(R.id.txt_pay_total)).setText("$" + total.replace("$", ""));

		cardType = (Spinner) findViewById(R.id.spn_cardtype);
		cardType.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, CARD_NAMES));
		edtCardNumber = (EditText) findViewById(R.id.edt_cardnumber);
		edtCvv = (EditText) findViewById(R.id.edt_cvv);
		edtMonth = (EditText) findViewById(R.id.edt_expmonth);
		edtYear = (EditText) findViewById(R.id.edt_expyear);
		edtAddress = (EditText) findViewById(R.id.edt_billaddress);
		edtCity = (EditText) findViewById(R.id.edt_billcity);
		edtState = (EditText) findViewById(R.id.edt_billstate);
		edtCountry = (EditText) findViewById(R.id.edt_billcountry);
		edtPostal = (EditText) findViewById(R.id.edt_billpostal);

		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.btn_book).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// fields are checked in screen order; the first empty one gets the error
				EditText[] fields = { edtCardNumber, edtCvv, edtMonth, edtYear, edtAddress, edtCity, edtState, edtCountry, edtPostal };
				String[] errors = { "Please Enter Card Number", "Please Enter Security Code", "Please Enter Expiry Month",
						"Please Enter Expiry Year", "Please Enter Billing Address", "Please Enter City", "Please Enter State",
						"Please Enter Country Code", "Please Enter Postal Code" };
				// Text is trimmed, so a field holding only spaces counts as empty. There are no
				// format checks beyond emptiness.
				for (int i = 0; i < fields.length; i++) {
					if (fields[i].getText().toString().trim().length() == 0) {
						fields[i].setError(errors[i]);
						fields[i].requestFocus();
						return;
					}
				}
				new ReservationTask().execute();
			}
		});
	}

	/**
	 * A null value becomes "", and the rest is trimmed and UTF-8 encoded, so " Ann Lee " becomes
	 * "Ann+Lee".
	 */
	static String enc(String s) throws Exception {
		return URLEncoder.encode(s == null ? "" : s.trim(), "UTF-8");
	}

	/** Makes the reservation on the hotel API; on success the booking is recorded on the backend. */
	class ReservationTask extends AsyncTask<Void, Void, String> {
		SweetAlertDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
			pDialog.getProgressHelper().setBarColor(Color.parseColor("#00B2B2"));
			pDialog.setTitleText("Booking..");
			// The progress dialog cannot be dismissed, which blocks a second Book tap while the
			// reservation is in flight.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			String res = "";
			try {
				// every room of urldata ("&room1=2,5,7&room2=1") is booked under the traveler's name
				String roomNames = "";
				// Counts the pieces after splitting on "&room". For "&room1=2,5,7&room2=1" the
				// split gives "", "1=2,5,7" and "2=1", so 3 - 1 = 2 rooms. An empty urldata gives
				// one piece and 0 rooms.
				int rooms = urldata.split("&room").length - 1;
				for (int i = 1; i <= rooms; i++) {
					// For i = 1 this appends "&room1FirstName=...&room1LastName=...", with the
					// traveler's encoded names.
					roomNames = roomNames + "&room" + i + "FirstName=" + enc(fname) + "&room" + i + "LastName=" + enc(lname);
				}
				// urldata is appended without encoding because it is already a query fragment.
				// chargeableRate is sent without the "$", and the sig value comes from
				// MD5Generator.
				String reservation = "https://api.ean.com/ean-services/rs/hotel/v3/res?minorRev=30&cid=YOUR_CID&sig="
						+ MD5Generator.getSignature() + "&apiKey=YOUR_API_KEY&customerUserAgent="
						+ enc("TravelWizard ANDROID MOBILE_APP") + "&customerIpAddress=" + ConfigClass.getLocalIpAddress()
						+ "&customerSessionId=fdsdfsd&locale=en_US&currencyCode=USD&_type=json&hotelId=" + enc(hid)
						+ "&arrivalDate=" + enc(sdate) + "&departureDate=" + enc(edate) + "&rateKey=" + enc(ratekey)
						+ "&roomTypeCode=" + enc(roomtypecode) + "&rateCode=" + enc(ratecode) + "&chargeableRate="
						+ enc(total.replace("$", "")) + urldata + roomNames + "&email=" + enc(email) + "&firstName=" + enc(fname)
						+ "&lastName=" + enc(lname) + "&homePhone=" + enc(phone) + "&creditCardType="
						+ CARD_CODES[cardType.getSelectedItemPosition()] + "&creditCardNumber=" + enc(edtCardNumber.getText().toString())
						+ "&creditCardIdentifier=" + enc(edtCvv.getText().toString()) + "&creditCardExpirationMonth="
						+ enc(edtMonth.getText().toString()) + "&creditCardExpirationYear=" + enc(edtYear.getText().toString())
						+ "&address1=" + enc(edtAddress.getText().toString()) + "&city=" + enc(edtCity.getText().toString())
						+ "&stateProvinceCode=" + enc(edtState.getText().toString()) + "&countryCode="
						+ enc(edtCountry.getText().toString()) + "&postalCode=" + enc(edtPostal.getText().toString());
				HttpGet httpGet = new HttpGet(reservation);
				DefaultHttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(httpGet);
				HttpEntity entity = response.getEntity();
				res = EntityUtils.toString(entity);
				Log.e("reservation", res);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Stays "" when the request throws, so onPostExecute fails to parse it and shows the
			// default message.
			return res;
		}

		@Override
		protected void onPostExecute(String res) {
			super.onPostExecute(res);
			pDialog.dismiss();
			String message = "Reservation failed, please try again.";
			try {
				// A missing HotelRoomReservationResponse throws here, which leads to the default
				// failure message.
				JSONObject reservation = new JSONObject(res).getJSONObject("HotelRoomReservationResponse");
				// The test looks at the raw text. When the error object is not directly inside the
				// reservation response, the getJSONObject on the error branch throws and the
				// default message is shown.
				if (!res.contains("EanWsError")) {
					String itineraryId = reservation.getString("itineraryId");
					// a single confirmation number or one per room
					String confirmation;
					// An array such as ["123","456"] becomes "123, 456"; a single value is used as
					// its string form.
					Object numbers = reservation.get("confirmationNumbers");
					if (numbers instanceof JSONArray) {
						confirmation = "";
						for (int i = 0; i < ((JSONArray) numbers).length(); i++)
							confirmation = confirmation + (i == 0 ? "" : ", ") + ((JSONArray) numbers).getString(i);
					} else {
						confirmation = numbers.toString();
					}
					// Falls back to the name from the extras when the reply has no hotelName.
					String hotelname = reservation.optString("hotelName", name);
					// The booking progress dialog is already dismissed, and SaveBookingTask shows
					// its own.
					new SaveBookingTask(itineraryId, confirmation, hotelname).execute();
					return;
				}
				message = reservation.getJSONObject("EanWsError").getString("presentationMessage");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The activity stays open with the entered details, so the user can tap Book again.
			SweetAlertDialog errorDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
			errorDialog.setTitleText("Booking Failed");
			errorDialog.setContentText(message);
			errorDialog.show();
		}
	}

	/** Records the reservation on the backend (listed by show_booking), then shows Booking_success. */
	class SaveBookingTask extends AsyncTask<Void, Void, String> {
		SweetAlertDialog pDialog;
		String itineraryId, confirmation, hotelname;

		SaveBookingTask(String itineraryId, String confirmation, String hotelname) {
			this.itineraryId = itineraryId;
			this.confirmation = confirmation;
			this.hotelname = hotelname;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
			pDialog.getProgressHelper().setBarColor(Color.parseColor("#00B2B2"));
			pDialog.setTitleText("Saving Booking..");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Stays "" on any failure, which onPostExecute treats as not saved.
			String res = "";
			try {
				// adultcount comes from RoomDetail as "&room=2&adult=4&child=2"
				String link = "https://bookings.example/Webservice/insert_booking.ashx?u_id="
						+ enc(preferences.getString("id", "0")) + "&h_id=" + enc(hid) + "&h_name=" + enc(hotelname) + "&h_add="
						+ enc(add) + "&from_date=" + enc(sdate) + "&to_date=" + enc(edate) + "&picurl=" + enc(url) + "&rname="
						+ enc(rname) + "&itinerary_id=" + enc(itineraryId) + "&confirmation=" + enc(confirmation) + "&total="
						+ enc(total.replace("$", "")) + "&fname=" + enc(fname) + "&lname=" + enc(lname) + "&email=" + enc(email)
						+ "&phone=" + enc(phone) + adultcount;
				HttpGet httpGet = new HttpGet(link);
				DefaultHttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(httpGet);
				HttpEntity entity = response.getEntity();
				res = EntityUtils.toString(entity);
				Log.e("insert_booking", res);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}

		@Override
		protected void onPostExecute(String res) {
			super.onPostExecute(res);
			pDialog.dismiss();
			String travelid = "";
			try {
				JSONObject json = new JSONObject(res);
				// travelid is set only on Success 1 with an "id"; any other reply, or a parse
				// error, leaves it "".
				if (json.getInt("Success") == 1)
					travelid = json.getString("id");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// the reservation stands even when the backend could not record it
			if (travelid.equals(""))
				Toast.makeText(context, "Booking could not be saved to My Bookings", Toast.LENGTH_LONG).show();
			// Booking_success opens even with an empty travelid, since the reservation was already
			// made.
			startActivity(new Intent(context, Booking_success.class).putExtra("itineraryId", itineraryId)
					.putExtra("confirmation", confirmation).putExtra("hotelname", hotelname).putExtra("travelid", travelid)
					.putExtra("room1", room1).putExtra("room2", room2).putExtra("room3", room3).putExtra("info", taxTitle)
					.putExtra("total", total).putExtra("checkInInstr", checkInInstr)
					.putExtra("TaxAndServiceFee", taxAndServiceFee).putExtra("ExtraPersonFee", extraPersonFee)
					.putExtra("strTax", strTax).putExtra("ServiceFee", serviceFee).putExtra("SalesTax", salesTax)
					.putExtra("HotelOccupancyTax", hotelOccupancyTax));
			// Finishing this screen keeps Back from returning to the payment form after the
			// booking.
			finish();
		}
	}

	/**
	 * Builds the same drawer as the other booking screens, choosing the menu by isGuest. It must
	 * run after preferences and isGuest are set.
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
		// This default URL is used when no profile picture is stored, for example for a guest.
		String profilepic = preferences.getString("profile", "http://static.example/uploads/avatar-150x150.jpg");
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
					// Opens the user's own profile with an allUserModel JSON carrying the stored
					// id, isfriend "4" and type 4. Guests get nothing.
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
		// Rows are matched by label text, so the one handler serves both the member and the guest
		// menu arrays.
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
					// This activity receives the logout result in onTaskComplete below.
					new logout(context, PaymentInfo.this).execute();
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
					// Starts MainActivity in a fresh task with the back stack cleared; the "reg"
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
		 * Icons are indexed by row position, so the menu arrays must not exceed these nine
		 * entries.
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
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				// Recycled rows are reused, and text and icon are reset each time.
				view = inflater.inflate(R.layout.drawer_list_item, null);
			}
			TextView listtext = (TextView) view.findViewById(R.id.title);
			ImageView listIcon = (ImageView) view.findViewById(R.id.icon);
			listtext.setText(items[position]);
			listIcon.setImageResource(icon[position]);
			if (isGuest) {
				// Guests get icon[3] on every row.
				listIcon.setImageResource(icon[3]);
			}
			return view;
		}
	}

	@Override
	public void onTaskComplete(String result) {
		// Only "1" signs out. An empty provider skips straight to clearing. "facebook" calls
		// LoginManager.logOut. fromPage "login" or "register" calls ConfigClass.adapter.signOut,
		// where an exception also counts as done. Any other fromPage keeps status false, so a
		// toast is shown and the user stays signed in.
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
			// Removes every stored key, including the user id used by insert_booking, before
			// MainActivity restarts in a fresh task.
			preferences.edit().clear().commit();
			startActivity(new Intent(context, MainActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
			finish();
		} else {
			Toast.makeText(context, "error please try again.", Toast.LENGTH_LONG).show();
		}
	}
}
