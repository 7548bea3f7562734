/*
 * Shows one hotel's details. It is started with intent extras that carry the hotel id, the stay
 * dates and the address data. onCreate reads those extras, builds the navigation drawer, wires up
 * the map and the two room-selection buttons, and starts HotelInfo, whose onPostExecute fills the
 * text views, rating, map marker, amenity list and image slider from the JSON response. HotelInfo
 * also stores the hotel name and image URLs that later intents carry. RoomInfo, when it runs,
 * fills roomArr from an availability response and binds it to the room list through getlist, whose
 * rows open TravelerInfo. Choosing sign-out in the drawer starts a logout task, and onTaskComplete
 * handles its result string.
 */
package com.caldatra.traveler;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import extra.AsyncTaskCompleteListener;
import extra.ConfigClass;
import extra.MD5Generator;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import models.RoomModelClass;
import models.allUserModel;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the task-complete listener so the logout task started from the drawer can hand its
 * result string back to onTaskComplete.
 */
public class HotelDetail extends FragmentActivity implements
        AsyncTaskCompleteListener<String>
{

    TextView description, hotelname;
    Button booknow;
    TextView policyintxt;
    ImageView imgBack, imgOk;
    ListView hotelist;
    public static FragmentManager fragmentManager;
    private SliderLayout mDemoSlider;
    SharedPreferences preferences;
    boolean isGuest = false;
    TextView facilities1, facilities2, facilities3;

    /**
     * hotelID, sdate, edate and postalcode come from the launching intent and are forwarded
     * unchanged to RoomSelection and TravelerInfo. name starts empty and is set only by HotelInfo
     * from the hotel summary.
     */
    String hotelID = "", sdate, edate, postalcode, name = "";
    String urldata, add, sdis;
    /**
     * Stays null until RoomInfo parses a successful availability response. getlist reads it in
     * getCount, so roomArr must be non-null before that adapter is bound.
     */
    ArrayList<RoomModelClass> roomArr;
    TextView checkintxt, shortDescription, checkin;
    RatingBar userrating;
    Context context;

    GoogleMap googleMap;

    /**
     * Both stay 0.0 until HotelInfo reads the hotel summary. The map click handler forwards
     * whatever values they hold at the moment of the tap.
     */
    double latitude, longitude;

    /**
     * Starts as an empty list rather than null so the click handlers can test isEmpty before
     * HotelInfo replaces it with the parsed image URLs.
     */
    ArrayList<String> allImages = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_hotel_detail);
        context = this;

        // getExtras() must return a bundle, so the activity has to be started with extras. Any key
        // that is absent reads as null here and is passed on as null.
        sdate = getIntent().getExtras().getString("sdate");
        urldata = getIntent().getExtras().getString("urldata");
        add = getIntent().getExtras().getString("add");
        edate = getIntent().getExtras().getString("edate");
        hotelID = getIntent().getExtras().getString("id");
        sdis = getIntent().getExtras().getString("short");
        postalcode = getIntent().getExtras().getString("postalcode");

        // preferences and isGuest must be set before setdrawer runs, because it chooses the menu
        // items, the profile picture and the visible buttons from them.
        preferences = context.getSharedPreferences("travelApp.pref", MODE_PRIVATE);
        isGuest = preferences.getBoolean("iamGuest", false);
        setdrawer();

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        System.gc();

        // The map fragment comes from the layout inflated by setContentView, so this lookup has to
        // follow it.
        SupportMapFragment fm = (SupportMapFragment)
                getSupportFragmentManager().findFragmentById(R.id.location_map);
        googleMap = fm.getMap();
        // A tap anywhere on the map opens Fullmap with the current coordinates and hotel name.
        // Before HotelInfo finishes, these are 0.0, 0.0 and an empty name.
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener()
        {

            @Override
            public void onMapClick(LatLng arg0)
            {
                startActivity(new Intent(context,Fullmap.class).putExtra("latitude" , latitude).putExtra("longitude" , longitude).putExtra("name" , name));

            }
        });

        // The task starts before the views below are looked up. This works because onPostExecute
        // runs on the main thread only after onCreate has returned, and by then every view field
        // it uses has been assigned.
        new HotelInfo().execute();

        Log.e("Hotel ID", hotelID);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        // Both room-selection buttons send the text of policyintxt and checkintxt as extras, so
        // before HotelInfo fills them the extras carry whatever text the layout gives them.
        policyintxt = ((TextView) findViewById(R.id.policyintxt));
        checkintxt = (TextView) findViewById(R.id.checkintxt);


        imgOk = (ImageView) findViewById(R.id.imgOk);
        // Until HotelInfo has parsed an image, "url" is null. The extras match those of the
        // booknow button exactly.
        imgOk.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(HotelDetail.this,
                        RoomSelection.class).putExtra("sdate", sdate)
                        .putExtra("edate", edate).putExtra("hid", hotelID)
                        .putExtra("url", allImages.isEmpty() ? null : allImages.get(0))
                        .putExtra("name", name)
                        .putExtra("urldata", urldata).putExtra("add", add)
                        .putExtra("checkInInstr", checkintxt.getText().toString())
                        .putExtra("postalcode",postalcode)
                        .putExtra("policytxt",
                                policyintxt.getText().toString()));
            }
        });

        booknow = (Button) findViewById(R.id.chooseroom);
        shortDescription = (TextView) findViewById(R.id.textView3);
        description = (TextView) findViewById(R.id.fulldescription);
        hotelname = (TextView) findViewById(R.id.hotelname);
        userrating = (RatingBar) findViewById(R.id.textView2);
        facilities1 = (TextView) findViewById(R.id.textView5);
        facilities2 = (TextView) findViewById(R.id.textView6);
        facilities3 = (TextView) findViewById(R.id.textView7);
        // This launches the same RoomSelection intent as imgOk.
        booknow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(HotelDetail.this,
                        RoomSelection.class).putExtra("sdate", sdate)
                        .putExtra("edate", edate).putExtra("hid", hotelID)
                        .putExtra("url", allImages.isEmpty() ? null : allImages.get(0))
                        .putExtra("name", name)
                        .putExtra("urldata", urldata).putExtra("add", add)
                        .putExtra("checkInInstr", checkintxt.getText().toString())
                        .putExtra("postalcode",postalcode)
                        .putExtra("policytxt",
                                policyintxt.getText().toString()));
            }
        });

        // hotelist receives an adapter only in RoomInfo.onPostExecute.
        hotelist = (ListView) findViewById(R.id.roomList);
        mDemoSlider = (SliderLayout) findViewById(R.id.slider);
    }

    /**
     * Sets a ListView's height to the sum of its measured rows plus the dividers between them, so
     * that every row shows at full length without the list scrolling on its own. It does nothing
     * when the list has no adapter.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView)
    {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        // The width spec reuses the list's current width but in UNSPECIFIED mode, so each row is
        // measured at its natural size.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        // Passing the previous row back as convertView lets an adapter that reuses views, such as
        // getlist, measure every row with one view object.
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, view, listView);
            // Only the first row gets explicit layout params. With getlist the later rows are that
            // same reused view, so they keep those params.
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers fall only between rows, hence count minus one. Three rows of 120 px with a 2 px
        // divider give 360 + 2 * 2 = 364 px.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Fills the side drawer with the menu, the profile picture, the user name and the click
     * handlers. It reads preferences and isGuest, so both must be set before it is called.
     */
    public void setdrawer()
    {

        String[] items;
        // Guests get a different string array. The item click handler below matches these labels
        // by exact text, so the arrays and the handler must use the same wording.
        if (!isGuest)
        {
            items = getResources().getStringArray(R.array.nav_drawer_items);
        }
        else
        {
            items = getResources().getStringArray(R.array.skip_drawer_items);
        }

        final DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);


        ListView mDrawerList = (ListView) findViewById(R.id.list_slidermenu);

        listAdapter adapter = new listAdapter(items);
        mDrawerList.setAdapter(adapter);
        final ProgressBar progress = (ProgressBar) findViewById(R.id.progress);
        final ImageView profile = (ImageView) findViewById(R.id.profile);
        Log.e("image", preferences.getString("profile", ""));
        // The second argument is used only when no profile key is stored.
        String profilepic = preferences.getString("profile", "http://static.example/uploads/2014/12/avtar-150x150.jpg");

        // The progress spinner is hidden on both outcomes. On error, the bundled avatar drawable
        // replaces the image that failed to load.
        Picasso.with(context)
                .load(profilepic)
                .into(profile, new com.squareup.picasso.Callback()
                {
                    @Override
                    public void onSuccess()
                    {
                        progress.setVisibility(View.GONE);
                        profile.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError()
                    {
                        progress.setVisibility(View.GONE);
                        profile.setVisibility(View.VISIBLE);
                        profile.setImageResource(R.drawable.avatar);
                    }
                });

        TextView username = (TextView) findViewById(R.id.username);
        // With no names stored, this shows Guest followed by two spaces: one from the separator
        // and one from the lname default.
        username.setText(preferences.getString("fname", "Guest") + " " + preferences.getString("lname", " "));

        final RelativeLayout drawer = (RelativeLayout) findViewById(R.id.drawer);

        // Guests never see the create-account view, although its click listener is still attached
        // below.
        if (isGuest)
        {
            findViewById(R.id.createacnt).setVisibility(View.GONE);
        }
        // Opens SelectPost, then closes the drawer twice: once by its view and once by the left
        // gravity.
        findViewById(R.id.createacnt).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(context, SelectPost.class));
                mDrawerLayout.closeDrawer(drawer);
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        // Tapping the name area opens the user's own profile, but only for signed-in users. For
        // guests the tap does nothing.
        findViewById(R.id.nameLayout)
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (!isGuest)
                        {
                            // The model is passed as Gson JSON under the object extra. It holds
                            // the stored user id (default 0), isfriend set to 4, and an empty
                            // picture and username, and a type extra of 4 is added.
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

        // items is copied into a final local so the anonymous listener can index it by the clicked
        // position.
        final String[] ss = items;
        mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {

                // Each label is tested with its own if rather than else-if, by exact string. A
                // label that matches none of these does nothing when tapped.
                if (ss[position].equals("BOOK A HOTEL"))
                {
                    startActivity(new Intent(context, SearchHotel.class));
                    mDrawerLayout.closeDrawer(Gravity.LEFT);

                }

                if (ss[position].equals("MY BOOKINGS"))
                {
                    // The bookings and settings screens both receive the stored user id under id,
                    // defaulting to 0.
                    startActivity(new Intent(context, MyBookingList.class).putExtra("id", preferences.getString("id", "0")));
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }

                if (ss[position].equals("SETTINGS"))
                {
                    startActivity(new Intent(context, Setting.class).putExtra("id", preferences.getString("id", "0")));
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }

                if (ss[position].equals("INFO"))
                {
                    startActivity(new Intent(context, Infromation.class));
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }

                if (ss[position].equals("SIGN OUT"))
                {
                    // Sign-out leaves the drawer open. The activity is passed as the second
                    // argument, and onTaskComplete below treats a result of 1 as success.
                    new logout(context, HotelDetail.this).execute();
                }


                if (ss[position].equals("TOPICS"))
                {
                    startActivity(new Intent(context, Categories.class));
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }


                if (ss[position].equals("CONNECTIONS"))
                {
                    startActivity(new Intent(context, Connection.class));
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }


                if (ss[position].equals("CALENDER"))
                {
                    startActivity(new Intent(context, Calander.class));
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }

                // Closes the drawer, then offers the system chooser with a plain-text ACTION_SEND
                // that carries the store link.
                if (ss[position].equals("SHARE APP"))
                {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(android.content.Intent.EXTRA_TEXT,
                            "Traveler: Travel App & Helper \n \n https://play.google.com/store/apps/details?id=com.caldatra.traveler");
                    startActivity(Intent.createChooser(i, "Share via"));

                }




                // Registration and login both restart MainActivity as a fresh task with the back
                // stack cleared, with reg or log set to 1 respectively.
                if (ss[position].equals("REGISTRATION"))
                {
                    startActivity(new Intent(context,
                            MainActivity.class).putExtra("reg", 1).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                }

                if (ss[position].equals("LOGIN"))
                {

                    startActivity(new Intent(context,
                            MainActivity.class).putExtra("log", 1).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                }

            }
        });
    }

    @Override
    public void onLowMemory()
    {

        super.onLowMemory();
        // Requests a garbage collection after the framework's own low-memory handling.
        System.gc();
    }


    /**
     * Handles the logout task's result. It signs out of the stored third-party provider when there
     * is one, then clears all preferences and restarts at MainActivity.
     */
    @Override
    public void onTaskComplete(String result)
    {
        // Only the exact string 1 counts as success. Any other result shows the error toast and
        // leaves the user signed in.
        if (result.equals("1"))
        {
            boolean status = false;

            // An empty provider means no third-party sign-in to undo, so the else branch clears
            // preferences straight away.
            if (!preferences.getString("provider", "").equals(""))
            {
                // The provider is signed out only when fromPage is login or register. Any other
                // value leaves status false and shows the retry toast without clearing anything.
                if (preferences.getString("fromPage", "").equals("login"))
                {
                    if (preferences.getString("provider", "").equals("facebook"))
                    {
                        LoginManager.getInstance().logOut();
                        status = true;
                    } else
                    {
                        // If the provider sign-out throws, that still counts as success, so the
                        // user is logged out locally anyway.
                        try
                        {
                            status = ConfigClass.adapter.signOut(context, preferences.getString("provider", ""));

                        } catch (Exception e)
                        {
                            status = true;
                            e.printStackTrace();
                        }
                    }
                } else if (preferences.getString("fromPage", "").equals("register"))
                {
                    if (preferences.getString("provider", "").equals("facebook"))
                    {
                        LoginManager.getInstance().logOut();
                        status = true;
                    } else
                    {
                        try
                        {
                            status = ConfigClass.adapter.signOut(context, preferences.getString("provider", ""));
                        } catch (Exception e)
                        {
                            status = true;
                            e.printStackTrace();
                        }
                    }
                }

                // Clearing every preference also drops the guest flag and profile fields. The
                // clear-task flags then leave MainActivity as the only screen, and finish removes
                // this one.
                if (status)
                {
                    preferences.edit().clear().commit();
                    startActivity(new Intent(context,
                            MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                } else
                {
                    Toast.makeText(getApplicationContext(), "Problem in sinnout please try again", Toast.LENGTH_LONG).show();
                }
            } else
            {
                preferences.edit().clear().commit();
                startActivity(new Intent(context,
                        MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }
        } else
        {
            Toast.makeText(context, "error please try again.",
                    50).show();
        }

    }

    /**
     * Row adapter for the room list. It reads roomArr live, so each row shows the room at its
     * index, and each row's button starts booking that room in TravelerInfo.
     */
    public class getlist extends BaseAdapter
    {
        LayoutInflater inflater;

        public getlist()
        {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            // Depends on roomArr being set; RoomInfo binds this adapter only after filling the
            // list.
            return roomArr.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {

            // A row is inflated only when no recycled view is given. The texts and the button
            // listener are set again on every call, so a reused row shows the current position's
            // room.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.custom_hotel_booking, null);
            }

            TextView tname = (TextView) convertView.findViewById(R.id.textView1);
            tname.setText(roomArr.get(position).getName());


            TextView tbed = (TextView) convertView.findViewById(R.id.textView2);
            tbed.setText(roomArr.get(position).getBedDes());

            TextView tprice = (TextView) convertView.findViewById(R.id.textView7);
            // The price text already carries the dollar sign that RoomInfo added.
            tprice.setText(roomArr.get(position).getPrice());

            ImageView view = (ImageView) convertView.findViewById(R.id.imageView1);

            Button book = (Button) convertView.findViewById(R.id.button1);
            book.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // position is final, so the listener books the room of the row it was bound
                    // for. The url extra is the first hotel image, or null if HotelInfo found
                    // none.
                    startActivity(new Intent(context, TravelerInfo.class)
                            .putExtra("postalcode", postalcode)
                            .putExtra("sdate", sdate).putExtra("edate", edate)
                            .putExtra("hid", hotelID).putExtra("rname", roomArr.get(position).getName())
                            .putExtra("url", allImages.isEmpty() ? null : allImages.get(0))
                            .putExtra("name", name)
                            .putExtra("ratecode", roomArr.get(position).getRateCode())
                            .putExtra("roomtypecode", roomArr.get(position).getRoomTypeCode())
                            .putExtra("ratekey", roomArr.get(position).getRoomRatecode())

                    );
                }
            });
            return convertView;
        }
    }

    /**
     * Downloads the hotel information response off the main thread, then fills the detail views,
     * map, amenities and slider on the main thread. A blocking progress dialog shows for the whole
     * time.
     */
    class HotelInfo extends AsyncTask<Void, Void, String>
    {
        SweetAlertDialog dialog;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            dialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            dialog.getProgressHelper().setBarColor(Color.parseColor("#00B2B2"));
            dialog.setTitleText("Loading Hotel Details..");
            dialog.setCancelable(false);
            dialog.show();

        }

        @Override
        protected String doInBackground(Void... v)
        {
            // Any network or encoding failure leaves res empty. onPostExecute then fails to parse
            // it and only dismisses the dialog.
            String res = "";
            try
            {
                // hotel detail
                String hotelDetail = "https://api.ean.com/ean-services/rs/hotel/v3/info?minorRev=30&cid=YOUR_CID&sig="
                        + MD5Generator.getSignature()
                        + "&apiKey=YOUR_API_KEY&customerUserAgent="
                        + URLEncoder.encode("TravelAPP IOS APP", "UTF-8")
                        + "&customerIpAddress="
                        + ConfigClass.getLocalIpAddress()
                        + "&customerSessionId=hfdkjhsdkjfh&locale=en_US&currencyCode=USD&hotelId="
                        + hotelID + "&options=0";

                // The request URL built above combines a signature from MD5Generator, a
                // URL-encoded user agent, the local IP from ConfigClass and the hotel id.
                HttpGet httpGet = new HttpGet(hotelDetail);
                DefaultHttpClient client = new DefaultHttpClient();

                HttpResponse response = client.execute(httpGet);
                HttpEntity entity = response.getEntity();
                // The whole body is read as a string, whatever the HTTP status code.
                res = EntityUtils.toString(entity);
                Log.e("response2", res);

            } catch (Exception e)
            {
                Log.d("tag", "224");
                e.printStackTrace();
            }

            return res;
        }

        @Override
        protected void onPostExecute(String res)
        {
            super.onPostExecute(res);
            try
            {
                // Sections are read in order inside one try, so a missing required object such as
                // HotelSummary or HotelImages stops everything after it. The dialog is dismissed
                // after the try either way.
                JSONObject jsonObject = new JSONObject(res);

                // hotel information
                JSONObject hotelInfoObj = jsonObject
                        .getJSONObject("HotelInformationResponse");

                JSONObject hoteldetail = hotelInfoObj
                        .getJSONObject("HotelDetails");

                checkin = (TextView) findViewById(R.id.checkin);
                checkintxt = (TextView) findViewById(R.id.checkintxt);
                // Optional text fields get their own try, so a missing key only hides that field's
                // heading and body instead of ending the parse.
                try
                {
                    checkintxt.setText(Html.fromHtml(hoteldetail
                            .getString("checkInInstructions")));
                }
                catch (Exception e)
                {
                    checkin.setVisibility(View.GONE);
                    checkintxt.setVisibility(View.GONE);
                }

                try
                {
                    policyintxt.setText((hoteldetail.getString("hotelPolicy")));
                }
                catch (Exception e)
                {
                    findViewById(R.id.hotelpolicy).setVisibility(View.GONE);
                    policyintxt.setVisibility(View.GONE);
                }

                // The description is HTML-decoded twice. The first pass turns escaped markup into
                // real tags and the second renders them, so "&lt;b&gt;Pool&lt;/b&gt;" becomes
                // "<b>Pool</b>" and then a bold "Pool".
                description.setText(Html.fromHtml(
                        Html.fromHtml(hoteldetail
                                .getString("propertyDescription")).toString()
                                .trim()));

                JSONObject hotelSummary = hotelInfoObj
                        .getJSONObject("HotelSummary");
                hotelname.setText(Html.fromHtml(hotelSummary
                        .getString("name")));
                // The raw name, not the HTML-decoded text shown above, is kept for the intents,
                // the Fullmap extra and the marker title.
                name = hotelSummary.getString("name");

                // Layer index 2 of the rating bar's progress drawable gets the accent tint.
                LayerDrawable stars = (LayerDrawable) userrating.getProgressDrawable();
                stars.getDrawable(2).setColorFilter(Color.parseColor("#00B2B2"), PorterDuff.Mode.SRC_ATOP);

                // The rating arrives as a string and is parsed, so "3.5" gives three and a half
                // stars. A non-numeric value throws and skips the map, amenities and images.
                userrating.setRating(Float.parseFloat(hotelSummary
                        .getString("hotelRating")));
                // sdis comes from the intent's short extra, not from this response, and is
                // HTML-decoded twice like the full description.
                shortDescription.setText(Html.fromHtml(Html.fromHtml(sdis)
                        .toString()));

                latitude = hotelSummary.getDouble("latitude");
                longitude = hotelSummary.getDouble("longitude");

                Log.e("lat lan", latitude + " " + longitude + "");
                LatLng myPosition = new LatLng(latitude, longitude);
                // The info window is opened at once so the hotel name shows without a tap, and the
                // camera then moves to zoom level 13 on that point.
                Marker m = googleMap.addMarker(new MarkerOptions()
                        .position(myPosition).title(name));
                m.showInfoWindow();

                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myPosition, 13));


                JSONObject propertyAmenities = hotelInfoObj
                        .getJSONObject("PropertyAmenities");
                // emnites is read outside the inner try, so a missing amenity block skips the
                // images as well.
                JSONArray emnites = propertyAmenities
                        .getJSONArray("PropertyAmenity");

                // Each amenity becomes a bullet line, so two amenities give "&#8226;  Pool
                // <br/>&#8226;  Spa <br/>". A malformed entry leaves facilities2 unchanged.
                try
                {
                    String alleminites = "";
                    for (int i = 0; i < emnites.length(); i++)
                    {
                        alleminites = alleminites + "&#8226;  "
                                + emnites.getJSONObject(i).getString("amenity")
                                + " <br/>";


                    }

                    facilities2.setText(Html.fromHtml(alleminites));

                }
                catch (Exception e)
                {

                }
                // images data
                JSONObject imgs = hotelInfoObj.getJSONObject("HotelImages");

                JSONArray imgArr = imgs.getJSONArray("HotelImage");
                // allImages is replaced rather than appended to, and its first entry becomes the
                // url extra of the room buttons.
                allImages = new ArrayList<String>();
                for (int i = 0; i < imgArr.length(); i++)
                {
                    allImages.add(imgArr.getJSONObject(i).getString("url"));
                }

                HashMap<String, String> url_maps = new HashMap<String, String>();

                // The keys photo0, photo1 and so on give each URL its own distinct map key.
                for (int i = 0; i < allImages.size(); i++)
                {
                    url_maps.put("photo" + i, allImages.get(i));
                }

                // The loop variable shadows the hotel name field, which this loop leaves
                // unchanged.
                for (String name : url_maps.keySet())
                {
                    // Each URL becomes one slide whose image is scaled with Fit.
                    DefaultSliderView defaultSliderView = new DefaultSliderView(
                            HotelDetail.this);
                    defaultSliderView.image(url_maps.get(name))
                            .setScaleType(BaseSliderView.ScaleType.Fit);

                    mDemoSlider.addSlider(defaultSliderView);
                }

                mDemoSlider
                        .setPresetTransformer(SliderLayout.Transformer.Accordion);
                mDemoSlider
                        .setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);

                mDemoSlider.setCustomAnimation(new DescriptionAnimation());
                // setDuration takes milliseconds, so the slides change every four seconds.
                mDemoSlider.setDuration(4000);
            } catch (Exception e)
            {
                Log.e("exception", "287");
                e.printStackTrace();
            }

            dialog.dismiss();
        }

    }

    /**
     * Downloads room availability for the hotel and stay dates, then either binds the rooms to the
     * list through getlist or toasts the service's error message.
     */
    class RoomInfo extends AsyncTask<Void, Void, String>
    {

        SweetAlertDialog dialog;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            dialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            dialog.getProgressHelper().setBarColor(Color.parseColor("#00B2B2"));
            dialog.setTitleText("Loading Hotel Details..");
            dialog.setCancelable(false);
            dialog.show();

        }

        @Override
        protected String doInBackground(Void... v)
        {
            // As in HotelInfo, a failed request returns an empty body, which the parse in
            // onPostExecute then rejects.
            String res = "";
            try
            {

                //Room Detail
                String roomDetail = "https://api.ean.com/ean-services/rs/hotel/v3/avail?minorRev=4&cid=YOUR_CID&sig="
                        + MD5Generator.getSignature()
                        + "&apiKey=YOUR_API_KEY&customerUserAgent="
                        + URLEncoder.encode("TravelWizard ANDROID MOBILE_APP", "UTF-8")
                        + "&customerIpAddress="
                        + ConfigClass.getLocalIpAddress()
                        + "&customerSessionId=fdsdfsd&locale=en_US&currencyCode=USD&hotelId="
                        + hotelID
                        + "&arrivalDate="
                        + URLEncoder.encode(sdate, "UTF-8")
                        + "&departureDate="
                        + URLEncoder
                        .encode(edate, "UTF-8")
                        + "&includeDetails=true&includeRoomImages=true&room1=2";

                // Unlike the HotelInfo request, this URL also carries the URL-encoded arrival and
                // departure dates from the intent.
                HttpGet httpGet = new HttpGet(roomDetail);
                DefaultHttpClient client = new DefaultHttpClient();

                HttpResponse response = client.execute(httpGet);
                HttpEntity entity = response.getEntity();
                res = EntityUtils.toString(entity);

                Log.e("response1", res);
            } catch (Exception e)
            {
                Log.d("tag", "336");
                e.printStackTrace();
            }

            return res;
        }

        @Override
        protected void onPostExecute(String res)
        {
            super.onPostExecute(res);

            // The dialog is dismissed before parsing, so a parse failure cannot leave it on
            // screen.
            dialog.dismiss();
            try
            {
                // all hotel data
                JSONObject jsonObject2 = new JSONObject(res);
                JSONObject hotellistjObject = jsonObject2
                        .getJSONObject("HotelRoomAvailabilityResponse");

                // The error check looks for the error key anywhere in the raw body. Only in that
                // case is the error object read and its presentationMessage shown in a toast.
                if (!res.contains("EanWsError"))
                {
                    // A fresh list is made each time, so a rerun replaces the rows instead of
                    // adding to them.
                    roomArr = new ArrayList<RoomModelClass>();
                    JSONArray hotelroomResponse = hotellistjObject.getJSONArray("HotelRoomResponse");

                    for (int i = 0; i < hotelroomResponse.length(); i++)
                    {
                        JSONObject jobj = hotelroomResponse.getJSONObject(i);
                        RoomModelClass obj = new RoomModelClass();

                        obj.setId(jobj.getString("propertyId"));
                        obj.setName(jobj.getString("roomTypeDescription"));
                        // The price is the average chargeable rate with a $ prefix, so 129.00
                        // becomes $129.00. A missing rate object throws and drops all rooms.
                        obj.setPrice("$" + jobj.getJSONObject("RateInfo").getJSONObject("ChargeableRateInfo").getString("@averageRate"));
                        try
                        {
                            // The bed type is optional. Without it, setBedDes is simply not called
                            // for that room.
                            obj.setBedDes(jobj.getJSONObject("BedTypes").getJSONObject("BedType").getString("description"));
                        }
                        catch (Exception e)
                        {

                        }
                        obj.setRateCode(jobj.getString("rateCode"));
                        // rateKey is read from the response object, not from the room, so every
                        // room in one response gets the same value.
                        obj.setRoomRatecode(hotellistjObject.getString("rateKey"));
                        obj.setRoomTypeCode(jobj.getString("roomTypeCode"));
                        roomArr.add(obj);
                    }

                    hotelist.setAdapter(new getlist());
                    // Sizing runs after the adapter is set, because the helper returns early when
                    // the list has no adapter.
                    setListViewHeightBasedOnChildren(hotelist);
                } else
                {
                    Log.d("tag", "in if");
                    JSONObject errorObject = hotellistjObject.getJSONObject("EanWsError");
                    Toast.makeText(context, errorObject.getString("presentationMessage"), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e)
            {
                Log.d("tag", "390");
                e.printStackTrace();
            }

        }

    }

    /**
     * Adapter for the drawer menu. It shows each label from the chosen string array with an icon
     * from a fixed table at the same position.
     */
    class listAdapter extends BaseAdapter
    {
        TextView listtext;
        ImageView listIcon;
        LayoutInflater inflater;
        String[] items;
        /**
         * Icons pair with labels by position, so a menu array must have no more entries than the
         * nine in this table.
         */
        int[] icon = {R.drawable.topics_icon, R.drawable.book_hotel_icon, R.drawable.book_hotel_icon, R.drawable.contact_icon, R.drawable.calendar_icon, R.drawable.settings_icon, R.drawable.infomenu, R.drawable.signout_icon, R.drawable.share_icon};


        public listAdapter(String[] item)
        {
            this.items = item;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            return items.length;
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {

            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.drawer_list_item, null);
            }
            // listtext and listIcon are fields but are looked up again for each row, so they
            // always point at the row last built.
            listtext = (TextView) convertView.findViewById(R.id.title);
            listIcon = (ImageView) convertView.findViewById(R.id.icon);

            listtext.setText(items[position]);
            listIcon.setImageResource(icon[position]);
            // For guests, every row shows the fourth icon instead of its own.
            if (isGuest)
            {
                listIcon.setImageResource(icon[3]);
            }
            return convertView;
        }
    }

}
