/*
 * Shows hotel search results for the place and dates passed in the launching Intent, next to a
 * navigation drawer. onCreate reads the extras and preferences, fills the header views, builds the
 * drawer through setdrawer and starts SearchingTask. That task fetches JSON on a background
 * thread, then in onPostExecute parses it into hotelSearchArrayList, puts hotels in the searched
 * city first and attaches the getlist adapter. Tapping a row opens HotelDetail with that hotel's
 * fields. When the service returns an error with location suggestions, the task replaces query
 * with the first suggested city and runs again, bounded by RETRY_COUNT; drawer sign-out reports
 * back through onTaskComplete.
 */
package com.caldatra.traveler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import models.HotelSearchModelClass;
import models.allUserModel;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the completion listener for the logout task. The inner task and adapters read and
 * write this activity's fields directly, so the fields are shared state between them.
 */
public class HotelList extends Activity implements AsyncTaskCompleteListener<String>{

	/**
	 * Set to this activity in onCreate; the task, adapters and click handlers all use it for
	 * dialogs, intents and inflaters.
	 */
	Context context; 
	
	ArrayList<String> hotelName=new ArrayList<String>();
	ArrayList<String> city=new ArrayList<String>();
	ArrayList<String> country=new ArrayList<String>();
	
	TextView location,listtitle,date;
	/**
	 * The formatted dates stay empty if parsing fails, so the date header then shows only " - ".
	 * query is reassigned by the suggestion retry in onPostExecute, so later requests use the
	 * suggested city.
	 */
	String formatedStartDate="",formatedEndDate="",query="";
	/**
	 * Stays null until the first successful response. The item click handler and getlist only run
	 * after an adapter has been attached, which happens after the list is filled.
	 */
	ArrayList<HotelSearchModelClass> hotelSearchArrayList ;
	ListView hotelist;
	ArrayList<String> price=new ArrayList<String>();
	ArrayList<String> hotelimage=new ArrayList<String>();
	ImageView back;
	SharedPreferences preferences;
	String sdate,edate;
	String numberofresult="";
	/**
	 * Inserted verbatim into the request between departureDate and _type, so it must be empty or a
	 * run of already encoded &name=value pairs. It is also forwarded to HotelDetail.
	 */
	String urldata="";
	/**
	 * Read from the iamGuest preference. It selects the drawer items, hides the create-account
	 * entry, disables the profile tap and forces a single drawer icon.
	 */
	boolean isGuest=false;
	/**
	 * Starts at 1 and grows by one per suggestion retry. Trace: the first failure sees 1, the
	 * second sees 2, and both retry. The third sees 3, which is greater than 2, so the warning
	 * shows after three requests in total.
	 */
	int RETRY_COUNT=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// Initialized before any layout work so that the Facebook LoginManager used in
		// onTaskComplete has an initialized SDK.
		FacebookSdk.sdkInitialize(getApplicationContext());
		setContentView(R.layout.activity_hotel_list);
		context=this;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		
		// getExtras() must be non-null and all four keys are expected. A missing search value
		// would make query.toLowerCase below throw, and null dates would fail URL encoding in the
		// task.
		sdate=getIntent().getExtras().getString("startdate");
		edate=getIntent().getExtras().getString("enddate");
		query=getIntent().getExtras().getString("search");
		urldata=getIntent().getExtras().getString("urldata");
		
		// The same preference file holds the login state (provider, fromPage, id, names, profile);
		// onTaskComplete clears it on sign-out.
		preferences=context.getSharedPreferences("travelApp.pref",Context.MODE_PRIVATE);
		isGuest=preferences.getBoolean("iamGuest", false);
		
		
		// Must run after preferences and isGuest are set, because the drawer reads both.
		setdrawer();
				 // Incoming dates are month-day-year with dashes and are shown as an abbreviated
				 // month name and a two-digit day in the default locale. If only the end date
				 // fails to parse, the start date is still formatted.
				 SimpleDateFormat sdf=new SimpleDateFormat("MM-dd-yyyy");
				 SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd"); 
				 try {
					Date startdate=sdf.parse(sdate);
					formatedStartDate = outputFormat.format(startdate);
					Date endDate=sdf.parse(edate);
					formatedEndDate= outputFormat.format(endDate);
				} catch (ParseException e) {
					e.printStackTrace();
				} 
				
				location=(TextView)findViewById(R.id.textView2);
				location.setText(query);
				// When the isloc preference is true, the header ignores the query text and reads
				// "Current Location".
				if(preferences.getBoolean("isloc", false))
				{
					location.setText("Current Location");
				}
				else
				{
					location.setText(query);
				}
				back=(ImageView)findViewById(R.id.imgBack);
				back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Routes through the overridden onBackPressed, so the arrow and the system
						// back button both return to SearchHotel.
						onBackPressed();
					}
				});
				
				date=(TextView)findViewById(R.id.textView4);
				date.setText(formatedStartDate+" - "+formatedEndDate );
				
				listtitle=(TextView)findViewById(R.id.textView5);
				if(preferences.getBoolean("isloc", false))
				{
					listtitle.setText("Current Locations Hotels");
				}
				else
				{
					// Avoids a doubled word. "Paris" becomes "Paris Hotels", while "Grand Hotel"
					// contains "hotel" once lowercased and is kept as typed.
					if(query.toLowerCase().contains("hotel"))
					{
						listtitle.setText(query);
					}
					else
					{
						listtitle.setText(query+" Hotels");
					}
				}
				hotelist=(ListView)findViewById(R.id.listView1);
				// position indexes hotelSearchArrayList directly; this holds because getlist draws
				// rows in the same reordered list order. The raw month-day-year strings are passed
				// on, not the formatted ones.
				hotelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						Log.e("sending id",hotelSearchArrayList.get(position).getHotelId().toString());
						startActivity(new Intent(context, HotelDetail.class)
						.putExtra("id",hotelSearchArrayList.get(position).getHotelId().toString())
						.putExtra("sdate", sdate)
						.putExtra("edate", edate)
						.putExtra("urldata", urldata)
						.putExtra("add", hotelSearchArrayList.get(position).getHotelCity().toString())
						.putExtra("short", hotelSearchArrayList.get(position).getShortDesc())
						.putExtra("postalcode", hotelSearchArrayList.get(position).getPostalcode()));
						
					}
				});
				// Starts the first search; onPostExecute may start further SearchingTask
				// instances.
				new SearchingTask().execute();
	}
	
	/**
	 * Performs one HTTP request per instance. An AsyncTask can execute only once, so each retry
	 * constructs a new instance.
	 */
	class SearchingTask extends AsyncTask<Void,Void,String>
	{
		SweetAlertDialog pDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			  // Modal, non-cancelable progress dialog that onPostExecute dismisses. Each retry
			  // shows its own dialog.
			  pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
              pDialog.getProgressHelper().setBarColor(Color.parseColor("#00B2B2"));
              pDialog.setTitleText("Searching Hotels..");
              pDialog.setCancelable(false);
              pDialog.show();
		}
		@Override
		protected String doInBackground(Void... params) {
			// Stays empty on any network or encoding failure. new JSONObject("") then throws in
			// onPostExecute, which ends in the generic error toast.
			String res="";
			try
			{
			// The dates and query are URL-encoded as UTF-8, urldata is appended raw, and
			// _type=json asks for a JSON body. The signature comes from MD5Generator for each
			// request.
			String searchHotel="https://api.ean.com/ean-services/rs/hotel/v3/list?apiKey=YOUR_API_KEY&cid=YOUR_CID&sig="+MD5Generator.getSignature()+"&customerUserAgent=TravelWizard/1.0(Android)MOBILE_APP&customerSessionId=shdgdffgdnakujh&minorRev=30&locale=en_US&currencyCode=USD&arrivalDate="+URLEncoder.encode(sdate, "UTF-8")+"&departureDate="+URLEncoder.encode(edate, "UTF-8")+urldata+"&_type=json&destinationString="+URLEncoder.encode(query, "UTF-8");
			HttpGet httpGet=new HttpGet(searchHotel);
		    DefaultHttpClient client=new DefaultHttpClient();
		    // Blocking call, which is why it runs in doInBackground. The body is read as a string
		    // whatever the HTTP status is.
		    HttpResponse response=client.execute(httpGet);
		    HttpEntity entity=response.getEntity();
		    res=EntityUtils.toString(entity);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		   	return res;
		}
		
		@Override
		protected void onPostExecute(final String res) {
			super.onPostExecute(res);
			// Dismissed before parsing so the dialog closes on every outcome, including the
			// exception path.
			pDialog.dismiss();
			try
			{
				JSONObject jsonObject=new JSONObject(res);
				Log.e("formated",jsonObject.toString(2));   
				// HotelListResponse must exist in both success and error bodies; without it the
				// outer catch shows the generic toast.
				JSONObject hotellistjObject=jsonObject.getJSONObject("HotelListResponse");
				// Success is decided by searching the raw text for the EanWsError key, not the
				// parsed object, so that text appearing anywhere in the body selects the error
				// branch.
				if(!res.contains("EanWsError"))
				{
					// A fresh list replaces any earlier result on each successful response.
					hotelSearchArrayList=new ArrayList<HotelSearchModelClass>();
					
					 
					JSONObject obj=hotellistjObject.getJSONObject("HotelList");
					
					numberofresult=obj.getString("@size");
					// HotelSummary must be an array. A single object makes getJSONArray throw, and
					// the whole response then ends in the generic error toast.
					JSONArray hotelSummary=obj.getJSONArray("HotelSummary");
						for(int i=0;i<hotelSummary.length();i++)
						{
		
							 
							HotelSearchModelClass hotelSearchModelClass=new HotelSearchModelClass();
							JSONObject jsonObject2=hotelSummary.getJSONObject(i);
							// Each getString here throws when its key is absent, which abandons
							// the entire list rather than skipping one hotel. stateProvinceCode
							// and the promo fields are the only ones guarded.
							hotelSearchModelClass.setHotelId(jsonObject2.getString("hotelId"));
							
							Log.e("hotelid",jsonObject2.getString("hotelId"));
							
							hotelSearchModelClass.setHighRate(jsonObject2.getString("highRate"));
							hotelSearchModelClass.setHotelAdd(jsonObject2.getString("address1"));
							hotelSearchModelClass.setHotelCity(jsonObject2.getString("city"));
							hotelSearchModelClass.setHotelcountrycode(jsonObject2.getString("countryCode"));
							// Only the &amp; entity is replaced here; getView additionally renders
							// the name through Html.fromHtml.
							hotelSearchModelClass.setHotelName(jsonObject2.getString("name").replaceAll("&amp;", "&"));
							
							// RateInfo may be a single object or an array
							try{	
								// Tries the object shape first and falls back to the first array
								// element. If both fail, the outer empty catch leaves promo at the
								// model's initial value.
								JSONObject promo ;
								try{
								  promo=jsonObject2.getJSONObject("RoomRateDetailsList").getJSONObject("RoomRateDetails").getJSONObject("RateInfos").getJSONObject("RateInfo");
							      hotelSearchModelClass.setPromo(promo.getString("@promo") +"");
								}catch(Exception e)
								{
									JSONArray promo1=jsonObject2.getJSONObject("RoomRateDetailsList").getJSONObject("RoomRateDetails").getJSONObject("RateInfos").getJSONArray("RateInfo");
								      hotelSearchModelClass.setPromo(promo1.getJSONObject(0).getString("@promo")+"");
								}
							}catch(Exception e){ }
							
							 
							// The description is looked up only when the promo value is exactly
							// "true"; any other value leaves promoText as it was.
							if(hotelSearchModelClass.getPromo().trim().length()!=0)
							{
								 
								if(hotelSearchModelClass.getPromo().equals("true"))
								{
									
									try{	
									 
										// Uses the same object-or-array lookup as above, this time
										// for promoDescription.
										JSONObject promo ;
										try{
										   promo=jsonObject2.getJSONObject("RoomRateDetailsList").getJSONObject("RoomRateDetails").getJSONObject("RateInfos").getJSONObject("RateInfo");
										   hotelSearchModelClass.setPromoText(promo.getString("promoDescription")+"");
										}
										catch(Exception e)
										{
											JSONArray promo1=jsonObject2.getJSONObject("RoomRateDetailsList").getJSONObject("RoomRateDetails").getJSONObject("RateInfos").getJSONArray("RateInfo");
										   hotelSearchModelClass.setPromoText(promo1.getJSONObject(0).getString("promoDescription")+"");
										}
									
									 }catch(Exception e){ }
								}
							}
							Log.e("Promoooooo", hotelSearchModelClass.getHotelName()+"--"+ hotelSearchModelClass.getPromo()+"--"+hotelSearchModelClass.getPromoText());
							try{
								// Optional field. When it is absent, the model keeps its initial
								// value, and getView falls back to the country code whenever the
								// state code equals "".
								hotelSearchModelClass.setHotelstatecode(jsonObject2.getString("stateProvinceCode"));
								}catch(Exception e){}
								// Stored as text and parsed with Float.parseFloat in getView.
								hotelSearchModelClass.setHotelRating(jsonObject2.getString("hotelRating"));
							 
							hotelSearchModelClass.setHotelSuppliertype(jsonObject2.getString("supplierType"));
							hotelSearchModelClass.setLattitude(jsonObject2.getString("latitude"));
							hotelSearchModelClass.setLongitude(jsonObject2.getString("longitude"));
							hotelSearchModelClass.setLowrate(jsonObject2.getString("lowRate"));
							hotelSearchModelClass.setShortDesc(jsonObject2.getString("shortDescription"));
							hotelSearchModelClass.setThumbnailurl(jsonObject2.getString("thumbNailUrl"));
							hotelSearchArrayList.add(hotelSearchModelClass);
							Log.d("hotelname", jsonObject2.getString("name")+"");
						}
						
					 
						// hotels whose city matches the searched place come first
						ArrayList<HotelSearchModelClass> matchs=new ArrayList<HotelSearchModelClass>();
						ArrayList<HotelSearchModelClass> notmatchs=new ArrayList<HotelSearchModelClass>();
						// Only the text before the first comma is compared, so "Paris, France"
						// tests each city for "paris". split returns an empty array only for input
						// made solely of commas, in which case the whole query is used.
						String[] q =query.split(",");
						String myquery  ="";
						if(q.length<=0)
						{
						 myquery  =query;
						}
						else
						{
							 myquery  =q[0];
						}
						for(int i=0;i<hotelSearchArrayList.size();i++)
						{
							// Case-insensitive substring test. If the query starts with a comma,
							// myquery is "", every city contains it, and the order is unchanged.
							if(hotelSearchArrayList.get(i).getHotelCity().toLowerCase().contains(myquery.toLowerCase()))
							{
								matchs.add(hotelSearchArrayList.get(i));
							}
							else
							{
								notmatchs.add(hotelSearchArrayList.get(i));
							}
						}
						Log.e("siiiiiize", matchs.size()+"   "+notmatchs.size()+"");
						for(HotelSearchModelClass hsmc:matchs)
						{
							Log.e("matches", hsmc.getHotelCity());
						}
						// Refills the same list object, so the order within each group stays as
						// the service returned it.
						hotelSearchArrayList.clear();
						hotelSearchArrayList.addAll(matchs);
						hotelSearchArrayList.addAll(notmatchs);
						Gson gson = new Gson();
						String json = gson.toJson(hotelSearchArrayList);
					 
						// A new adapter is attached on each success, so the rows reflect the
						// rebuilt list.
						hotelist.setAdapter(new getlist());
					
				}
				else
				{
					// Also a raw-text check; the suggestion list is read from the LocationInfos
					// object.
					if(res.contains("LocationInfos"))
					{
						JSONObject locationinfo=hotellistjObject.getJSONObject("LocationInfos");
						// A non-numeric size throws NumberFormatException, which is caught by the
						// outer handler.
						int size=Integer.parseInt(locationinfo.getString("@size"));
						if(size>0)
						{
							// retry with the city suggested by the service
							JSONArray LocationInfo=locationinfo.getJSONArray("LocationInfo");
							// query is replaced before the limit check, so the suggested city
							// persists even when the warning shows. The header views keep the text
							// set in onCreate.
							query=LocationInfo.getJSONObject(0).getString("city");
							if(RETRY_COUNT>2)
							{
								// This local dialog hides the field of the same name. Confirming
								// returns to SearchHotel with the activities above it cleared,
								// then finishes this screen.
								SweetAlertDialog pDialog=new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
					              pDialog.getProgressHelper().setBarColor(Color.parseColor("#00B2B2"));
					              pDialog.setTitleText("No Result Found");
					              pDialog.setContentText("Please try again with different keyword.");
					              pDialog.setCancelable(false);
					              pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									startActivity(new Intent(context, SearchHotel.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
									finish();
								}
							});
					              pDialog.show();
					              // Leaves onPostExecute without starting another search.
					              return;
							}
							else
							{
							RETRY_COUNT++;
							// The next task reads the updated query and shows its own progress
							// dialog.
							new SearchingTask().execute();
							}
						}
						else
						{
							// With an empty suggestion list, the service's own presentationMessage
							// is shown.
							JSONObject errorObject=hotellistjObject.getJSONObject("EanWsError");
						Toast.makeText(context,errorObject.getString("presentationMessage"),Toast.LENGTH_LONG).show();
						}
					}
					else
					{
						// Neither a hotel list nor suggestions came back, so the service's
						// presentationMessage is shown. A missing EanWsError object throws into
						// the generic toast instead.
						JSONObject errorObject=hotellistjObject.getJSONObject("EanWsError");
						Toast.makeText(context,errorObject.getString("presentationMessage"),Toast.LENGTH_LONG).show();
					}
						  
				Log.d("tag", "in if");
				}
			}
			catch (Exception e)
			{
				// Catches every JSON failure, missing key or bad number from the parsing above.
				e.printStackTrace();
				Toast.makeText(context, "error please try again.", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Adapter that draws rows straight from hotelSearchArrayList. Rows are identified only by
	 * position, since getItem and getItemId carry no data and the click handler indexes the list
	 * itself.
	 */
	public class getlist extends BaseAdapter{
		LayoutInflater inflater;
		public getlist() {
			inflater=(LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return hotelSearchArrayList.size();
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
			// Recycled rows are reused. Every field below is set again on each call, including the
			// deal label's visibility in all branches, so values from an earlier row never remain.
			if(view==null)
			{
				view=inflater.inflate(R.layout.hotellistrow, null);
			}
			ImageView img=(ImageView)view.findViewById(R.id.imageView1);
			
			// The thumbnail path is relative and is prefixed with a fixed image host. Picasso
			// loads it asynchronously and cancels an earlier request on the same recycled
			// ImageView.
			String url= "http://images.travelnow.com"+hotelSearchArrayList.get(position).getThumbnailurl().toString();
			Picasso.with(context).load(url).into(img);
			Log.e("url", url);
			TextView tname=(TextView)view.findViewById(R.id.textView1);
			tname.setText(Html.fromHtml(hotelSearchArrayList.get(position).getHotelName().toString()));
			
			RatingBar hrating=(RatingBar)view.findViewById(R.id.hotelrating);
			// A rating string such as "3.5" gives three and a half stars; non-numeric text throws
			// NumberFormatException.
			hrating.setRating(Float.parseFloat(hotelSearchArrayList.get(position).getHotelRating().toString()));
			LayerDrawable stars = (LayerDrawable) hrating.getProgressDrawable();
			// Layer 2 of the RatingBar's LayerDrawable is the filled-star progress layer, so only
			// the filled stars take the teal tint.
			stars.getDrawable(2).setColorFilter(Color.parseColor("#00B2B2"), PorterDuff.Mode.SRC_ATOP);
			
			
			TextView tcity=(TextView)view.findViewById(R.id.textView2);
			tcity.setText(hotelSearchArrayList.get(position).getHotelCity().toString());
		
			TextView deal=(TextView)view.findViewById(R.id.dealtxt);
			// The deal text shows only when the promo value is exactly "true"; empty or other
			// values hide it.
			if(hotelSearchArrayList.get(position).getPromo().trim().length()!=0)
			{
				if(hotelSearchArrayList.get(position).getPromo().equals("true"))
				{
					deal.setVisibility(View.VISIBLE);
					deal.setText(hotelSearchArrayList.get(position).getPromoText());
				}
				else
				{
					deal.setVisibility(View.GONE);
				}
			}
			else
			{
				deal.setVisibility(View.GONE);
			}
			TextView tcountry=(TextView)view.findViewById(R.id.textView3);
			// The state code is preferred, and the country code is shown only when the state code
			// is an empty string.
			if(!hotelSearchArrayList.get(position).getHotelstatecode().equals(""))
			{
				tcountry.setText(hotelSearchArrayList.get(position).getHotelstatecode());
			}
			else
			{
				tcountry.setText(hotelSearchArrayList.get(position).getHotelcountrycode());
			}
			
			TextView tprice=(TextView)view.findViewById(R.id.textView4);
			// The high rate gets a dollar sign, matching the currencyCode requested in the search
			// URL.
			tprice.setText("$"+hotelSearchArrayList.get(position).getHighRate().toString());
			return view;
		}
		
	}

	@Override
	public void onBackPressed() {
		// super finishes this activity. SearchHotel is then started with CLEAR_TOP, so activities
		// above an existing SearchHotel are removed.
		super.onBackPressed();
		startActivity(new Intent(context, SearchHotel.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}
	
 
	/**
	 * Fills the slide-out menu, the profile header and their click handlers. It depends on
	 * preferences and isGuest already being set.
	 */
	public void setdrawer() {
		 

		final ProgressBar p = (ProgressBar) findViewById(R.id.progress);
		String[] items;
		// The chosen string array supplies both the labels and the keys matched in the click
		// handler below, so its entries must equal those literal labels.
		if(!isGuest)
		items = getResources().getStringArray(R.array.nav_drawer_items);
		else
			items = getResources().getStringArray(R.array.skip_drawer_items);
		
		final DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		
		ListView mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
		
		listAdapter adapter = new listAdapter(items);
		
	
		mDrawerList.setAdapter(adapter);

		final ImageView profile = (ImageView) findViewById(R.id.profile);
		Log.e("image", preferences.getString("profile", ""));
		// Uses a fixed default URL when no profile preference exists. Success or failure both hide
		// the spinner p, and on failure the bundled avatar drawable is shown.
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
		// Shows "Guest" plus a space when no names are stored.
		username.setText(preferences.getString("fname", "Guest") + " "
				+ preferences.getString("lname", " "));

		final RelativeLayout drawer = (RelativeLayout) findViewById(R.id.drawer);

		// Guests cannot see the create-account entry, although its listener is still attached
		// below.
		if(isGuest)
			findViewById(R.id.createacnt).setVisibility(View.GONE);
		
		findViewById(R.id.createacnt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, SelectPost.class));
				 // Closes the drawer both by view and by left gravity.
				 mDrawerLayout.closeDrawer(drawer);
				mDrawerLayout.closeDrawer(Gravity.LEFT);

		 
			}
		});

		findViewById(R.id.nameLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only signed-in users open their own profile. The stored id is packed into an
				// allUserModel with isfriend "4", serialized with Gson and sent along with type 4.
				if(!isGuest){
				allUserModel obj = new allUserModel();
				obj.setId(preferences.getString("id", "0"));
				obj.setIsfriend("4");
				obj.setProfilepic("");
				obj.setUsername("");
				Gson gson = new Gson();
				String json = gson.toJson(obj);
				startActivity(new Intent(context, OtherUserProfile.class)
						.putExtra("object", json).putExtra("type", 4));
			}
				}

	 
		});

		 	// The labels are captured for the listener. Each branch compares the tapped label
		 	// separately, and labels not listed do nothing.
		 	final String[] ss = items;
		 	mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		 		
		 		@Override
		 		public void onItemClick(AdapterView<?> parent, View view,
		 				int position, long id) {
		 			if (ss[position].equals("BOOK A HOTEL")) {
		 				startActivity(new Intent(context, SearchHotel.class));
		 				mDrawerLayout.closeDrawer(Gravity.LEFT);
		 				 
		 			}
		 			if (ss[position].equals("MY BOOKINGS")) {
		 				startActivity(new Intent(context, MyBookingList.class)
		 				.putExtra("id", preferences.getString("id", "0")));
		 				mDrawerLayout.closeDrawer(Gravity.LEFT);
		 			}
		 			if (ss[position].equals("SETTINGS")) {
		 				startActivity(new Intent(context, Setting.class).putExtra("id",
		 						preferences.getString("id", "0")));
		 				mDrawerLayout.closeDrawer(Gravity.LEFT);
		 			}
		 			if (ss[position].equals("INFO")) {
		 				startActivity(new Intent(context, Infromation.class));
		 				mDrawerLayout.closeDrawer(Gravity.LEFT);
		 			}
		 			if (ss[position].equals("SIGN OUT")) {
		 				// Runs the logout task with this activity as listener, and its result
		 				// arrives in onTaskComplete. The drawer is left open here.
		 				new logout(context, HotelList.this).execute();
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
		 				// Plain-text share offered through the system chooser.
		 				Intent i = new Intent(android.content.Intent.ACTION_SEND);
		 				i.setType("text/plain");
		 				i.putExtra(android.content.Intent.EXTRA_TEXT,
		 						"Traveler: Travel App & Helper \n \n https://play.google.com/store/apps/details?id=com.caldatra.traveler");
		 				startActivity(Intent.createChooser(i, "Share via"));

		 			}
		 			if (ss[position].equals("REGISTRATION")) {
		 				
		 				// REGISTRATION and LOGIN both restart MainActivity in a fresh task, using
		 				// the reg or log extra set to 1 to pick the mode.
		 				startActivity(new Intent(context, MainActivity.class)
		 				.putExtra("reg", 1)
		 				.setFlags(
		 						Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

		 			}
		 			if (ss[position].equals("LOGIN")) {
		 				startActivity(new Intent(context, MainActivity.class)
		 				.putExtra("log", 1)
		 				.setFlags(
		 						Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

		 			}
		 		}
		 	});

	}
	
	/**
	 * Adapter for the drawer rows. icon is indexed by row position, so a drawer array may hold at
	 * most nine items.
	 */
	class listAdapter extends BaseAdapter {
		String[] items;
		TextView listtext;
		ImageView listIcon;
		LayoutInflater inflater;
		/**
		 * Nine icons in row order. For guests every row shows icon[3], but icon[position] is still
		 * read first, so the same nine-item limit applies.
		 */
		int[] icon = { R.drawable.topics_icon, R.drawable.book_hotel_icon,
				R.drawable.book_hotel_icon, R.drawable.contact_icon, R.drawable.calendar_icon,
				R.drawable.settings_icon, R.drawable.infomenu, R.drawable.signout_icon,
				R.drawable.share_icon };

		public listAdapter(String[] item) {
			items = item;
			inflater = (LayoutInflater) context
					.getSystemService(LAYOUT_INFLATER_SERVICE);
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
				view = inflater.inflate(R.layout.drawer_list_item, null);
			}
			listtext = (TextView) view.findViewById(R.id.title);
			listIcon = (ImageView) view.findViewById(R.id.icon);

			listtext.setText(items[position]);
			// Icon and text are set on every call, so recycled rows take the correct values.
			listIcon.setImageResource(icon[position]);
			if(isGuest)
			{
				 listIcon.setImageResource(icon[3]);
			}
			return view;
		}
	}

	@Override
	public void onTaskComplete(String result) {
		if (result.equals("1")) {
			boolean status = false;

			if (!preferences.getString("provider", "").equals("")) {

				if (preferences.getString("fromPage", "").equals(
						"login")) {
					if (preferences.getString("provider", "").equals(
							"facebook")) {
						LoginManager.getInstance().logOut();
						status = true;
					} else {
						try {
							// The adapter's boolean result decides whether local data is cleared.
							// An exception here is treated as success so the user is not stuck
							// signed in.
							status = ConfigClass.adapter.signOut(context,
									preferences.getString("provider",
											""));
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
									preferences.getString("provider",
											""));
						} catch (Exception e) {
							status = true;
							e.printStackTrace();
						}
					}
				}
				if (status) {
					// commit writes synchronously, so the cleared state is saved before
					// MainActivity starts in a new task and this one finishes.
					preferences.edit().clear().commit();
					startActivity(new Intent(context, MainActivity.class)
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

					finish();
				} else {
					Toast.makeText(getApplicationContext(),
							"Problem in sinnout please try again", Toast.LENGTH_LONG).show();
				}

			} else {
				preferences.edit().clear().commit();
				startActivity(new Intent(context, MainActivity.class).setFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

				finish();
			}
		} else {
			// Any result other than "1" keeps the user signed in and asks them to retry.
			Toast.makeText(context, "error please try again.", 50).show();
		}
	}

}
