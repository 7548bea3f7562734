/*
 * Shows the rooms available at one hotel for a stay. The activity reads the hotel id, the dates
 * and a query fragment from its launching intent, builds a slide-out navigation drawer from shared
 * preferences, then runs RoomInfo to fetch availability JSON off the main thread. RoomInfo turns
 * each room offer into a RoomModelClass in roomArr and attaches the getlist adapter, which draws
 * the rows and opens RoomDetail with the offer's fields as extras. The sign-out drawer item runs
 * the logout task with this activity as its listener, and onTaskComplete then clears preferences
 * and returns to MainActivity.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import extra.MD5Generator;

import java.net.URLEncoder;
import java.util.ArrayList;

import models.RoomModelClass;
import models.allUserModel;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the completion listener so the logout task started from the drawer can report back
 * through onTaskComplete.
 */
public class RoomSelection extends Activity implements
		AsyncTaskCompleteListener<String> {
	/**
	 * Opened in onCreate on "travelApp.pref". It holds the saved user's names, id, profile
	 * picture, sign-in provider and guest flag, and sign-out clears all of it.
	 */
	SharedPreferences preferences;
	/**
	 * Mixes intent extras copied in onCreate with hotel details (hotelname, hoteladdress, city,
	 * state, country) filled by RoomInfo. The hotel details stay null until a response is parsed.
	 */
	String hotelID = "", sdate, edate, name = "", url = "", hotelname, postalcode, city, state, country,
			urldata, policy, add, hoteladdress;
	Context context;
	/**
	 * Read once in onCreate. It picks the drawer label set, hides account creation, stops the
	 * header from opening a profile and changes the drawer icons.
	 */
	boolean isGuest = false;
	ListView hotelist;
	/**
	 * Filled only in RoomInfo.onPostExecute. getlist reads it by position at draw time, so the
	 * adapter is attached only after this list is complete.
	 */
	ArrayList<RoomModelClass> roomArr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FacebookSdk.sdkInitialize(getApplicationContext());
		setContentView(R.layout.activity_room_selection);
		context = this;
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// getExtras() must be non-null, and any missing key leaves its field null. hid, sdate,
		// edate and urldata all go into the availability request.
		hotelID = getIntent().getExtras().getString("hid");
		postalcode = getIntent().getExtras().getString("postalcode");
		sdate = getIntent().getExtras().getString("sdate");
		policy = getIntent().getExtras().getString("policytxt");
		edate = getIntent().getExtras().getString("edate");
		name = getIntent().getExtras().getString("name");
		url = getIntent().getExtras().getString("url");
		urldata = getIntent().getExtras().getString("urldata");
		add = getIntent().getExtras().getString("add");

		preferences = context.getSharedPreferences("travelApp.pref",
				Context.MODE_PRIVATE);
		// isGuest must be read before setdrawer, which branches on it.
		isGuest = preferences.getBoolean("iamGuest", false);

		setdrawer();

		hotelist = (ListView) findViewById(R.id.listView1);

		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Starts the availability request. The list shows nothing until onPostExecute attaches the
		// adapter.
		new RoomInfo().execute();
	}

	/**
	 * Fills the navigation drawer. It picks the label array by guest state, loads the profile
	 * picture, shows the saved name and wires the header and item clicks. It needs preferences and
	 * isGuest to be set already, as onCreate does before calling it.
	 */
	public void setdrawer() {
		final ProgressBar p = (ProgressBar) findViewById(R.id.progress);

		String[] items;
		if (isGuest == false) {
			items = getResources().getStringArray(R.array.nav_drawer_items);
		} else {
			items = getResources().getStringArray(R.array.skip_drawer_items);
		}
		final DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		ListView mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
		listAdapter adapter = new listAdapter(items);

		mDrawerList.setAdapter(adapter);

		final ImageView profile = (ImageView) findViewById(R.id.profile);

		Log.e("image", preferences.getString("profile", ""));
		// When no picture URL is saved, a default avatar URL is loaded. On a load failure the
		// bundled avatar drawable replaces it, and in both outcomes the spinner is hidden and the
		// image shown.
		String profilepic = preferences.getString("profile", "http://static.example/uploads/2014/12/avtar-150x150.jpg");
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
						profile.setImageResource(R.drawable.avatar);
					}
				});

		TextView username = (TextView) findViewById(R.id.username);
		// A user with no saved names shows "Guest" followed by spaces.
		username.setText(preferences.getString("fname", "Guest") + " "
				+ preferences.getString("lname", " "));

		final RelativeLayout drawer = (RelativeLayout) findViewById(R.id.drawer);

		if (isGuest == true) {
			// Only hides the button for guests. The listener below is still attached but cannot be
			// reached while the button is hidden.
			findViewById(R.id.createacnt).setVisibility(View.GONE);
		}

		findViewById(R.id.createacnt).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						startActivity(new Intent(context, SelectPost.class));

						// Closes the drawer first by its view and then by left gravity.
						mDrawerLayout.closeDrawer(drawer);
						mDrawerLayout.closeDrawer(Gravity.LEFT);

					}
				});

		findViewById(R.id.nameLayout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Guests get no response here. Other users open their own profile, passed
						// as the JSON of an allUserModel carrying only the saved id and fixed
						// field values.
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

		// Copied to a final local so the anonymous listener can index the same labels the adapter
		// shows.
		final String[] ss = items;
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Items are routed by comparing their exact label text, so renaming an
						// entry in either string array silently disables its action. Each check is
						// independent, and a label matching none of them does nothing.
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

							// Unlike the other entries, this one leaves the drawer open. The
							// logout task reports back to onTaskComplete, which finishes this
							// activity when sign-out succeeds.
							new logout(context, RoomSelection.this).execute();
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
							// The drawer is closed before the system share chooser opens.
							mDrawerLayout.closeDrawer(Gravity.LEFT);
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent
							.putExtra(
									Intent.EXTRA_TEXT,
									"Traveler: Travel App & Helper"
											+ " \n" + " \n"
											+ " https://play.google.com/store/apps/details?id=com.caldatra.traveler");

					startActivity(Intent
							.createChooser(shareIntent, "Share via"));
				
				}
				
			// REGISTRATION and LOGIN clear the whole task stack and restart MainActivity with a
			// reg or log extra of 1, so Back does not return here.
			if (ss[position].equals("REGISTRATION")) {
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

			

				}	}
				});

	}

	/**
	 * Handles the logout task's result, where only "1" counts as success. With a saved provider,
	 * fromPage decides the path: for "login" or "register", Facebook is signed out through
	 * LoginManager and any other provider through ConfigClass.adapter.signOut, whose exceptions
	 * still count as success. Any other fromPage leaves status false and shows the retry toast.
	 * With no provider, preferences are cleared at once. Example: provider "facebook" with
	 * fromPage "login" sets status true, clears preferences and restarts MainActivity.
	 */
	@Override
	public void onTaskComplete(String result) {

		// result must be non-null here, or equals throws.
		if (result.equals("1")) {

			boolean status = false;
			if (!preferences.getString("provider", "").equals("")) {
				if (preferences.getString("fromPage", "").equals("login")) {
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
					// Clearing preferences before restarting MainActivity drops the id, names and
					// guest flag. The clear-task flags also remove this activity from the back
					// stack.
					preferences.edit().clear().commit();
					startActivity(new Intent(context, MainActivity.class)
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK));
					finish();
				} else {
					Toast.makeText(getApplicationContext(),
							"Problem in sinnout please try again",
							Toast.LENGTH_LONG).show();
				}

			} else {
				preferences.edit().clear().commit();
				startActivity(new Intent(context, MainActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK));
				finish();
			}

		} else {

			Toast.makeText(context, "error please try again.", 50).show();
		}
	}
	
	/**
	 * Fetches room availability for hotelID and the stay dates in the background, then builds
	 * roomArr from the JSON on the main thread. A non-cancelable progress dialog covers the wait.
	 */
	class RoomInfo extends AsyncTask<Void, Void, String> {
		SweetAlertDialog dialog;

		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new SweetAlertDialog(context,
					SweetAlertDialog.PROGRESS_TYPE);
			dialog.getProgressHelper().setBarColor(Color.parseColor("#00B2B2"));
			dialog.setTitleText("Loading Room Information..");
			dialog.setCancelable(false);
			dialog.show();

			Log.e("urldata", urldata);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(Void... params) {
			String res = "";
			try {
				// The request carries a signature from MD5Generator, the device IP from
				// ConfigClass and the URL-encoded dates. urldata is appended raw, so it must
				// already be an encoded query fragment beginning with "&".
				String roomDetail = "https://api.ean.com/ean-services/rs/hotel/v3/avail?minorRev=30&cid=YOUR_CID&sig="
						+ MD5Generator.getSignature()
						+ "&apiKey=YOUR_API_KEY&customerUserAgent="
						+ URLEncoder.encode(
								"TravelWizard ANDROID MOBILE_APP", "UTF-8")
						+ "&customerIpAddress="
						+ ConfigClass.getLocalIpAddress()
						+ "&customerSessionId=fdsdfsd&locale=en_US&currencyCode=USD&hotelId="
						+ hotelID
						+ "&arrivalDate="
						+ URLEncoder.encode(sdate, "UTF-8")
						+ "&departureDate="
						+ URLEncoder.encode(edate, "UTF-8")
						+ "&_type=json&includeDetails=true&includeRoomImages=true"
						+ urldata;

				HttpGet httpGet = new HttpGet(roomDetail);
				DefaultHttpClient client = new DefaultHttpClient();
				HttpResponse response;
				// The HTTP status is not checked, and whatever body arrives is returned.
				response = client.execute(httpGet);
				HttpEntity entity = response.getEntity();

				res = EntityUtils.toString(entity);
				Log.e("response1", res);

			} catch (Exception e) {
				// Any failure, including a null date reaching URLEncoder.encode, leaves res as the
				// empty string. onPostExecute then fails to parse it and shows the empty message.
				Log.d("tag", "336");
				e.printStackTrace();
			}
			return res;
		}

		/**
		 * Runs on the main thread and dismisses the dialog before parsing.
		 */
		protected void onPostExecute(String res) {
			super.onPostExecute(res);
			dialog.dismiss();
			try {

				// An empty body, or one without HotelRoomAvailabilityResponse, throws
				// JSONException. That lands in the final catch, which hides the list and shows the
				// empty message.
				JSONObject jsonObject = new JSONObject(res);
				JSONObject hotellistjObject = jsonObject
						.getJSONObject("HotelRoomAvailabilityResponse");

				// The error check is a substring test on the raw body, so any occurrence of the
				// EanWsError text sends the response to the error branch.
				if (res.contains("EanWsError") != true) {

					hotelname = hotellistjObject.getString("hotelName");
					hoteladdress = hotellistjObject.getString("hotelAddress");
					city = hotellistjObject.getString("hotelCity");
					// hotelStateProvince is optional. When it is absent, state keeps its previous
					// value, which is null on the first load.
					try{
						state = hotellistjObject.getString("hotelStateProvince");
					}catch(Exception e){}
					country = hotellistjObject.getString("hotelCountry");

					// Rebuilt on each parse. A JSONException on any required offer field
					// (propertyId, roomTypeDescription, the rate totals, NightlyRatesPerRoom,
					// rateType, cancellationPolicy, rateCode, roomTypeCode) jumps to the outer
					// catch, so no offer is listed at all, not just the bad one.
					roomArr = new ArrayList<>();
					JSONArray hotelroomResponse = hotellistjObject
							.getJSONArray("HotelRoomResponse");
					for (int i = 0; i < hotelroomResponse.length(); i++) {
						JSONObject jobj = hotelroomResponse.getJSONObject(i);
						RoomModelClass obj = new RoomModelClass();
						obj.setId(jobj.getString("propertyId"));
						obj.setName(jobj.getString("roomTypeDescription"));
						// Amounts are stored as strings with a "$" prefix. For example, an @total
						// of 245.60 becomes "$245.60".
						obj.setPrice("$"
								+ jobj.getJSONObject("RateInfos")
										.getJSONObject("RateInfo")
										.getJSONObject("ChargeableRateInfo")
										.getString("@total"));
						obj.setHotelnightavg("$"
								+ jobj.getJSONObject("RateInfos")
										.getJSONObject("RateInfo")
										.getJSONObject("ChargeableRateInfo")
										.getString("@averageRate"));
						obj.setHoteltax("$"
								+ jobj.getJSONObject("RateInfos")
										.getJSONObject("RateInfo")
										.getJSONObject("ChargeableRateInfo")
										.getString("@surchargeTotal"));
						
						
						// "Room" is a single object for one room, an array for several
						ArrayList<JSONObject> allRooms = new ArrayList<>();
						// getJSONObject throws when Room is an array, and the catch then reads it
						// as an array and adds every element. Either way allRooms ends with one
						// entry per room.
						try {
							JSONObject room = jobj.getJSONObject("RateInfos")
									.getJSONObject("RateInfo")
									.getJSONObject("RoomGroup").getJSONObject(
											"Room");
							allRooms.add(room);
						} catch (Exception e) {
							JSONArray room = jobj.getJSONObject("RateInfos").getJSONObject("RateInfo").getJSONObject("RoomGroup").
									getJSONArray("Room");
							for(int j=0;j<room.length();j++){
								allRooms.add(room.getJSONObject(j));
							}
						}
						
						// Counts are summed over all rooms. roomNumber is 1-based and advances
						// even when a room fails to parse, so each later room keeps its slot.
						int adult = 0, child = 0;
						int roomCount = allRooms.size();
						int roomNumber = 0;
						for (JSONObject singleroom : allRooms) {
							roomNumber++;
							
							try {
								// Counts are added before the price is read, so a room whose rate
								// fails to parse still counts toward adults and children.
								adult = adult+singleroom.getInt("numberOfAdults");
								child = child+singleroom.getInt("numberOfChildren");
								float roomPrice = 0;
								// ChargeableNightlyRates is read as one object first; when that
								// throws, it is read as an array and every @rate is summed.
								// Example: rates 120.00 and 130.50 give 250.5, stored as "250.50".
								try{
								JSONObject ChargeableNightlyRates = singleroom.getJSONObject("ChargeableNightlyRates");
								roomPrice = Float.parseFloat(ChargeableNightlyRates.getString("@rate"));
								}catch(Exception e){
									JSONArray ChargeableNightlyRates = singleroom.getJSONArray("ChargeableNightlyRates");
									for(int k=0;k<ChargeableNightlyRates.length();k++){
										roomPrice = roomPrice+Float.parseFloat(ChargeableNightlyRates.getJSONObject(k).getString("@rate"));
									}
								}
								
								
								
								
								// Only the first three rooms get a per-room total. A fourth or
								// later room still adds to the counts but has no slot.
								if(roomNumber==1){
									//this is the room 1 result
									obj.setRoom1(String.format("%.2f", roomPrice));
								}
								else if(roomNumber==2){
									//this is the room 2 result
									obj.setRoom2(String.format("%.2f", roomPrice));
								}
								else if(roomNumber==3){
									//this is the room 3 result
									obj.setRoom3(String.format("%.2f", roomPrice));
								}
								
								
								Log.e("hellooooooooo", obj.getRoom1()+"---"+obj.getRoom2()+"---"+obj.getRoom3()+"---");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						Log.e("adult count", adult+"");
						try{
							
						
						// Example: two rooms, one with 2 adults and 1 child and one with 1 adult,
						// give "Rooms: 2, Adults: 3, Childs: 1".
						obj.setPersonCount("Rooms: "+roomCount+", Adults: "+adult+", Childs: "+child);
						}catch(Exception e){
							
						}
						
						
						// Surcharges are optional. Any failure here, such as a missing Surcharges
						// object or a non-numeric @size, leaves the remaining fee fields unset
						// while parsing of the offer continues. An @size of 1 reads Surcharge as a
						// single object, and any other size reads it as an array.
						try {

							int size = Integer.parseInt(jobj
									.getJSONObject("RateInfos")
									.getJSONObject("RateInfo")
									.getJSONObject("ChargeableRateInfo")
									.getJSONObject("Surcharges")
									.getString("@size"));

							if (size == 1) {
								Log.e("arr size is 1", "arr size is 1");
								String type = jobj.getJSONObject("RateInfos")
										.getJSONObject("RateInfo")
										.getJSONObject("ChargeableRateInfo")
										.getJSONObject("Surcharges")
										.getJSONObject("Surcharge").getString(
												"@type");

								Log.e("types", type);

								// Each known @type fills one fee field as "$" plus its @amount.
								// Unknown types are ignored.
								if (type.trim().equals("TaxAndServiceFee")) {

									obj.setTaxAndServiceFee("$"
											+ jobj.getJSONObject("RateInfos")
													.getJSONObject("RateInfo")
													.getJSONObject(
															"ChargeableRateInfo")
													.getJSONObject("Surcharges")
													.getJSONObject("Surcharge")
													.getString("@amount"));

								} else if (type.trim().equals("ExtraPersonFee")) {

									obj.setExtraPersonFee("$"
											+ jobj.getJSONObject("RateInfos")
													.getJSONObject("RateInfo")
													.getJSONObject(
															"ChargeableRateInfo")
													.getJSONObject("Surcharges")
													.getJSONObject("Surcharge")
													.getString("@amount"));

								} else if (type.trim().equals("Tax")) {

									obj.setTax("$"
											+ jobj.getJSONObject("RateInfos")
													.getJSONObject("RateInfo")
													.getJSONObject(
															"ChargeableRateInfo")
													.getJSONObject("Surcharges")
													.getJSONObject("Surcharge")
													.getString("@amount"));

								} else if (type.trim().equals("ServiceFee")) {

									obj.setServiceFee("$"
											+ jobj.getJSONObject("RateInfos")
													.getJSONObject("RateInfo")
													.getJSONObject(
															"ChargeableRateInfo")
													.getJSONObject("Surcharges")
													.getJSONObject("Surcharge")
													.getString("@amount"));

								} else if (type.trim().equals("SalesTax")) {

									obj.setSalesTax("$"
											+ jobj.getJSONObject("RateInfos")
													.getJSONObject("RateInfo")
													.getJSONObject(
															"ChargeableRateInfo")
													.getJSONObject("Surcharges")
													.getJSONObject("Surcharge")
													.getString("@amount"));

								} else if (type
										.trim()
										.equals("HotelOccupancyTax")) {

									obj.setHotelOccupancyTax("$"
											+ jobj.getJSONObject("RateInfos")
													.getJSONObject("RateInfo")
													.getJSONObject(
															"ChargeableRateInfo")
													.getJSONObject("Surcharges")
													.getJSONObject("Surcharge")
													.getString("@amount"));

								}

							} else {

								JSONArray arr = jobj.getJSONObject("RateInfos")
										.getJSONObject("RateInfo")
										.getJSONObject("ChargeableRateInfo")
										.getJSONObject("Surcharges")
										.getJSONArray("Surcharge");
								Log.e("arr size is not one", "arr size is "
										+ arr.length());
								// When two surcharges share a type, the later one overwrites the
								// earlier.
								for (int k = 0; k < arr.length(); k++) {
									Log.e("arr start",
											"arr start----------------------");
									JSONObject childobj = arr.getJSONObject(k);

									String type = childobj.getString("@type");
									Log.e("types", type);
									if (type.trim().equals("TaxAndServiceFee")) {

										obj.setTaxAndServiceFee("$"
												+ childobj
														.getString("@amount"));

									} else if (type.trim().equals(
											"ExtraPersonFee")) {

										obj.setExtraPersonFee("$"
												+ childobj
														.getString("@amount"));

									} else if (type.trim().equals("Tax")) {

										obj.setTax("$"
												+ childobj.getString("@amount"));

									} else if (type.trim().equals("ServiceFee")) {

										obj.setServiceFee("$"
												+ childobj
														.getString("@amount"));

									} else if (type.trim().equals("SalesTax")) {

										obj.setSalesTax("$"
												+ childobj
														.getString("@amount"));

									} else if (type.trim().equals(
											"HotelOccupancyTax")) {

										obj.setHotelOccupancyTax("$"
												+ childobj
														.getString("@amount"));

									}

									Log.e("arr end",
											"arr end-------------------");
								}
							}

						} catch (Exception e) {
						}

						// The night count is the @size of NightlyRatesPerRoom, kept as a string.
						obj.setHotelnights(jobj.getJSONObject("RateInfos")
								.getJSONObject("RateInfo")
								.getJSONObject("ChargeableRateInfo")
								.getJSONObject("NightlyRatesPerRoom")
								.getString("@size"));

						obj.setHotelguest(jobj.getString("rateOccupancyPerRoom"));

						// Image and bed description share one try, so a missing image also skips
						// the bed description, and both then stay unset.
						try {
							obj.setImg(jobj.getJSONObject("RoomImages")
									.getJSONArray("RoomImage").getJSONObject(0)
									.getString("url"));
							obj.setBedDes(jobj.getJSONObject("BedTypes")
									.getJSONObject("BedType").getString(
											"description"));
						} catch (Exception e) {
						}

						// nonRefundable is optional. When it is missing, setNonrefundable is not
						// called.
						try {
							obj.setNonrefundable(jobj.getJSONObject("RateInfos")
									.getJSONObject("RateInfo").getBoolean(
											"nonRefundable"));
						} catch (Exception e) {
						}

						obj.setRatetype(jobj.getJSONObject("RateInfos")
								.getJSONObject("RateInfo").getString("rateType"));
						Log.e("devlog", obj.getRatetype() + "--------");

						obj.setCancelation(jobj.getJSONObject("RateInfos")
								.getJSONObject("RateInfo")
								.getString("cancellationPolicy"));
						obj.setRateCode(jobj.getString("rateCode"));
						// The rate key comes from the single Room object, or from the first
						// element when Room is an array.
						try {

							obj.setRoomRatecode(jobj.getJSONObject("RateInfos")
									.getJSONObject("RateInfo")
									.getJSONObject("RoomGroup")
									.getJSONObject("Room").getString(
											"rateKey"));
						} catch (Exception e) {

							obj.setRoomRatecode(jobj.getJSONObject("RateInfos")
									.getJSONObject("RateInfo")
									.getJSONObject("RoomGroup")
									.getJSONArray("Room").getJSONObject(0)
									.getString("rateKey"));
						}

						obj.setRoomTypeCode(jobj.getString("roomTypeCode"));

						Log.e("in the object --->",
								obj.getName() + "----"
										+ obj.getTaxAndServiceFee());

						roomArr.add(obj);
					}

					Log.e("sdas", hotelroomResponse.length() + "");
					// The adapter is attached only once roomArr is complete. With zero offers the
					// list is hidden and the empty message shown instead.
					hotelist.setAdapter(new getlist());

					if (hotelroomResponse.length() == 0) {
						hotelist.setVisibility(View.GONE);
						findViewById(R.id.emptymessage).setVisibility(
								View.VISIBLE);
					}

				} else {
					// The error object is read from inside the availability wrapper. An error
					// placed anywhere else raises JSONException, and the empty message appears
					// instead of a toast.
					Log.d("tag", "in if");
					// Shows the service's presentationMessage.
					JSONObject errorObject = hotellistjObject
							.getJSONObject("EanWsError");
					Toast.makeText(context,
							errorObject.getString("presentationMessage"), Toast.LENGTH_LONG)
							.show();
				}

			} catch (JSONException e) {
				// Reached for any malformed or empty response and for any required field missing
				// from an offer.
				Log.d("tag", "390");
				hotelist.setVisibility(View.GONE);
				findViewById(R.id.emptymessage).setVisibility(View.VISIBLE);
				e.printStackTrace();
			}
		}

	}

	/**
	 * Draws one row per entry in roomArr. It reads roomArr at call time, so it must not be
	 * attached before RoomInfo has filled the list.
	 */
	public class getlist extends BaseAdapter {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public int getCount() {
			return roomArr.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			// Rows are recycled: an inflated view is reused, and every field and listener is bound
			// again for the current position.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.custom_hotel_booking,
						null);

			}

			TextView tname = (TextView) convertView.findViewById(R.id.textView1);
			tname.setText(roomArr.get(position).getName());
			TextView tbed = (TextView) convertView.findViewById(R.id.textView2);
			tbed.setText(roomArr.get(position).getBedDes());
			TextView tprice = (TextView) convertView
					.findViewById(R.id.textView7);
			tprice.setText(roomArr.get(position).getHotelnightavg());
			ImageView timages = (ImageView) convertView
					.findViewById(R.id.imageView1);
			Picasso.with(context).load(roomArr.get(position).getImg())
					.into(timages, new Callback() {

						@Override
						public void onSuccess() {

						}

						@Override
						public void onError() {

						}

					});
			
			TextView refundable = (TextView) convertView.findViewById(R.id.refundable);
			String text;
			// The label also becomes the title of the dialog shown on tap, whose message is the
			// offer's cancellation policy.
			if(roomArr.get(position).isNonrefundable()){
				text = "Non-Refundable rate";
			}else{
				text = "Free Cancellation";
			}
			
			
			refundable.setText(text);
			// Copied to a final local for the anonymous listener.
			final String s = text;
			refundable.setOnClickListener(new View.OnClickListener() {
				

				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(context)
				     .setTitle(s)
				     .setMessage(roomArr.get(position).getCancelation())
				     .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				         public void onClick(DialogInterface dialog, int which) {
				             dialog.dismiss();
				         }
				     })
				    
				     .setIcon(android.R.drawable.ic_dialog_info)
				     .show();
				}
			});
		

			Button book = (Button) convertView.findViewById(R.id.button1);
			// The book button and a row tap both open RoomDetail with the same set of extras, so a
			// change to one list must be mirrored in the other. Amounts go as the "$"-prefixed
			// strings built in onPostExecute. room1 to room3 go as two-decimal totals or unset,
			// and checkInInstr is passed on straight from this activity's own intent.
			book.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					

					
					startActivity(new Intent(context, RoomDetail.class)
							.putExtra("postalcode", postalcode)
							.putExtra("city", city)
							.putExtra("state", state)
							.putExtra("country", country)
							.putExtra("sdate", sdate).putExtra("edate", edate)
							.putExtra("hid", hotelID)
							.putExtra("rname", roomArr.get(position).getName())
							.putExtra("url", url).putExtra("name", name)
							.putExtra("ratecode", roomArr.get(position).getRateCode())
							.putExtra("roomtypecode",roomArr.get(position).getRoomTypeCode())
							.putExtra("ratekey",roomArr.get(position).getRoomRatecode())
							.putExtra("urldata", urldata).putExtra("add", add)
							.putExtra("hotelname", hotelname)
							.putExtra("hoteladdress", hoteladdress)
							.putExtra("avgrate", roomArr.get(position).getHotelnightavg())
							.putExtra("tax",roomArr.get(position).getHoteltax())
							.putExtra("total",roomArr.get(position).getPrice())
							.putExtra("guest",roomArr.get(position).getHotelguest())
							.putExtra("room1", roomArr.get(position).getRoom1())
							.putExtra("room2", roomArr.get(position).getRoom2())
							.putExtra("room3", roomArr.get(position).getRoom3())
							
							.putExtra("ratetype",roomArr.get(position).getRatetype())
							
							.putExtra("checkInInstr",getIntent().getExtras().getString("checkInInstr"))
							.putExtra("adultcount",roomArr.get(position).getPersonCount())
							.putExtra("TaxAndServiceFee",roomArr.get(position).getTaxAndServiceFee())
							.putExtra("ExtraPersonFee",roomArr.get(position).getExtraPersonFee())
							.putExtra("strTax",roomArr.get(position).getTax())
							.putExtra("ServiceFee",roomArr.get(position).getServiceFee())
							.putExtra("SalesTax",roomArr.get(position).getSalesTax())
							.putExtra("HotelOccupancyTax",roomArr.get(position).getHotelOccupancyTax())
							.putExtra("nights",roomArr.get(position).getHotelnights())
							
							.putExtra("policy",roomArr.get(position).getCancelation())
							.putExtra("policytxt",policy)
							
							.putExtra("noncancelable", roomArr.get(position).isNonrefundable()));
				}
			});
			
			
			// Tapping elsewhere in the row does what the book button does.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(context, RoomDetail.class)
					.putExtra("postalcode", postalcode)
					.putExtra("city", city)
					.putExtra("state", state)
					.putExtra("country", country)
					.putExtra("sdate", sdate).putExtra("edate", edate)
					.putExtra("hid", hotelID)
					.putExtra("rname", roomArr.get(position).getName())
					.putExtra("url", url)
					.putExtra("checkInInstr",getIntent().getExtras().getString("checkInInstr"))
					
					.putExtra("name", name)
					.putExtra("ratecode", roomArr.get(position).getRateCode())
					.putExtra("roomtypecode",roomArr.get(position).getRoomTypeCode())
					.putExtra("ratekey",roomArr.get(position).getRoomRatecode())
					.putExtra("urldata", urldata).putExtra("add", add)
					.putExtra("hotelname", hotelname)
					.putExtra("hoteladdress", hoteladdress)
					.putExtra("room1", roomArr.get(position).getRoom1())
					.putExtra("room2", roomArr.get(position).getRoom2())
					.putExtra("room3", roomArr.get(position).getRoom3())
					.putExtra("avgrate", roomArr.get(position).getHotelnightavg())
					.putExtra("tax",roomArr.get(position).getHoteltax())
					.putExtra("total",roomArr.get(position).getPrice())
					.putExtra("guest",roomArr.get(position).getHotelguest())
					.putExtra("ratetype",roomArr.get(position).getRatetype())
					.putExtra("adultcount",roomArr.get(position).getPersonCount())
					.putExtra("TaxAndServiceFee",roomArr.get(position).getTaxAndServiceFee())
					.putExtra("ExtraPersonFee",roomArr.get(position).getExtraPersonFee())
					.putExtra("strTax",roomArr.get(position).getTax())
					.putExtra("ServiceFee",roomArr.get(position).getServiceFee())
					.putExtra("SalesTax",roomArr.get(position).getSalesTax())
					.putExtra("HotelOccupancyTax",roomArr.get(position).getHotelOccupancyTax())
					.putExtra("nights",roomArr.get(position).getHotelnights())
					
					.putExtra("policy",roomArr.get(position).getCancelation())
					.putExtra("policytxt",policy)
					
					.putExtra("noncancelable", roomArr.get(position).isNonrefundable()));
				}
			});
			
			
			

			return convertView;
		}

	}

	/**
	 * Drawer adapter that pairs each label with an icon by position. icon holds nine drawables, so
	 * the label arrays must not be longer than nine.
	 */
	class listAdapter extends BaseAdapter {
		TextView listtext;
		ImageView listIcon;
		int[] icon = { R.drawable.topics_icon, R.drawable.book_hotel_icon,R.drawable.book_hotel_icon,
				R.drawable.contact_icon, R.drawable.calendar_icon,
				R.drawable.settings_icon, R.drawable.infomenu,
				R.drawable.signout_icon,R.drawable.share_icon };
		LayoutInflater inflater;
		String[] items;

		public listAdapter(String[] item) {
			items = item;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			
			// For guests, every row's icon is replaced by icon[3], whatever the label.
			if (isGuest == true) {
				listIcon.setImageResource(icon[3]);

			}
			return convertView;
		}

	}
}
