/*
 * Shows the posts of one category, named by the posttype, catname and catcolor intent extras,
 * beside a navigation drawer and a row of shortcut icons. onCreate checks connectivity first and,
 * when online, fills in cached weather and location text and the profile picture from the
 * "travelApp.pref" preferences, then starts getPostDetails, which downloads the post list into
 * postArr and installs a topicAdapter over it. Tapping a post's favourite icon records that post's
 * position and id in fields and runs addToFav, whose reply flips the post's favourite flag and
 * rebinds the list. Signing out starts the logout task with this activity attached, and
 * onTaskComplete then ends the social-provider session, wipes the preferences and returns to
 * MainActivity.
 */
package com.caldatra.traveler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import extra.GPSTracker;

import java.util.ArrayList;

import models.allUserModel;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements AsyncTaskCompleteListener<String> so the logout task started from the drawer can hand
 * its string result back to onTaskComplete.
 */
public class Home extends Activity implements AsyncTaskCompleteListener<String> {

    Context context;
    TextView title, cityname, tempreture, state, countryName, textweather;
    ImageView menu, job, listIcon;
    TextView listtext;
    ImageView profile;

    TextView username;
    String catname;
    String[] items;
    /**
     * Parallel to items by index: listAdapter.getView reads icon[position] for each drawer row, so
     * this array needs at least as many entries as the nav_drawer_items array.
     */
    int[] icon = {R.drawable.topics_icon, R.drawable.book_hotel_icon, R.drawable.book_hotel_icon,
            R.drawable.contact_icon, R.drawable.calendar_icon, R.drawable.settings_icon, R.drawable.infomenu,
            R.drawable.signout_icon, R.drawable.share_icon};
    SharedPreferences preferences;
    String[] topicName = {"Discussion", "Cars", "Housing", "Discussion", "Activities", "Wanted"};
    String[] topicDesc = {"Arrival of new government in other countries supporters", "The new ferrari 568 is hot",
            "Will someone send me an appartment in Seattle?", "Is the new album from Milley is really that Awesome?",
            "Marathon 2015 this weekend near paramout street.", "Where i can founf best ceramic pots in seattle?"};
    int[] topicIcon = {R.drawable.btn_more_option_normal2x, R.drawable.btn_more_option_normal2x, R.drawable.btn_notification_normal2x,
            R.drawable.btn_more_option_normal2x, R.drawable.btn_more_option_normal2x, R.drawable.btn_more_option_normal2x};
    /**
     * color is the catcolor extra, later passed to Color.parseColor for every row title; myid is
     * the stored user id, defaulting to "0", sent as fk_user and compared against each post's
     * owner.
     */
    String color, myid;
    String[] colors = {"#5fafff", "#c926ff", "#ecb67f", "#5fafff", "#59b200", "#ff4e4e"};
    /**
     * selectedPostID and mypostion carry the tapped row from the favourite icon's click handler to
     * addToFav, which reads the id while building its request and the position again when the
     * reply arrives.
     */
    String selectedPostID = "";
    int mypostion;
    /**
     * Created in getPostDetails.onPostExecute; addToFav calls notifyDataSetChanged on it, so it
     * must stay the adapter that wraps the current postArr.
     */
    topicAdapter obj;
    /**
     * Stays null until the first post list has been parsed; topicAdapter.getCount dereferences it,
     * which is why that adapter is built only after the list is filled.
     */
    ArrayList<allPosts> postArr;
    String posttype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Facebook SDK is initialized before anything else, because LoginManager.getInstance()
        // in onTaskComplete expects an initialized SDK.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_home);
        context = this;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // When offline, isOnline has already shown a dialog that finishes the activity, and none
        // of the views, listeners or the post request below are set up.
        if (isOnline()) {
            countryName = (TextView) findViewById(R.id.country);
            state = (TextView) findViewById(R.id.state);
            tempreture = (TextView) findViewById(R.id.tempreture);
            textweather = (TextView) findViewById(R.id.textweather);
            cityname = (TextView) findViewById(R.id.city);
            preferences = context.getSharedPreferences("travelApp.pref", MODE_PRIVATE);
            // Cached weather is shown only when a "mywhether" value is stored; the temperature
            // then falls back to "20" and always gets " F" appended, so a stored "68" reads "68
            // F".
            if (!(preferences.getString("mywhether", "").equals(""))) {
                tempreture.setText(preferences.getString("mytemp", "20") + " F");
                textweather.setText(preferences.getString("mywhether", "cool"));
                cityname.setText(preferences.getString("mycity", ""));
                state.setText(preferences.getString("mystate", ""));
                countryName.setText(preferences.getString("mycountry", ""));
            }
            myid = preferences.getString("id", "0");
            // The activity must be started with extras carrying posttype, catname and catcolor;
            // catcolor must be a string Color.parseColor accepts, or binding the first post row
            // throws.
            posttype = getIntent().getExtras().getString("posttype");
            catname = getIntent().getExtras().getString("catname");
            color = getIntent().getExtras().getString("catcolor");
            title = (TextView) findViewById(R.id.textTopTopic);
            title.setText(catname);
            // Same preferences file as preferences above, held in a final local so the anonymous
            // listeners below can read it.
            final SharedPreferences settings = context.getSharedPreferences("travelApp.pref", MODE_PRIVATE);
            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
            profile = (ImageView) findViewById(R.id.profile);
            Log.e("pat smith", "pat" + settings.getString("profile", "") + "pat");

            // The default picture is used when no "profile" entry is stored; for the Facebook
            // provider the stored URL is used instead, with its scheme switched from http: to
            // https:.
            String profilepic = settings.getString("profile", "http://images.example/uploads/2014/12/avtar-150x150.jpg");
            if (settings.getString("provider", "").equals(SocialAuthAdapter.Provider.FACEBOOK.toString())) {
                profilepic = settings.getString("profile", "").replace("http:", "https:");
            }

            // Both callbacks hide the spinner and reveal the image view, and onError swaps in the
            // bundled avatar, so a failed download still leaves a visible picture.
            final ProgressBar progress = (ProgressBar) findViewById(R.id.progress);
            Picasso.with(context).load(profilepic).into(profile, new Callback() {

                @Override
                public void onSuccess() {
                    progress.setVisibility(View.GONE);
                    profile.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    progress.setVisibility(View.GONE);
                    profile.setVisibility(View.VISIBLE);
                    profile.setImageResource(R.drawable.avatar);
                }
            });
            // The request starts before topicList is looked up below, but onPostExecute runs on
            // the main thread, which is busy with this onCreate until it returns, so topicList is
            // assigned by the time the result is bound.
            new getPostDetails().execute();
            username = (TextView) findViewById(R.id.username);
            username.setText(settings.getString("fname", "user") + " " + settings.getString("lname", " "));
            items = getResources().getStringArray(R.array.nav_drawer_items);
            topicList = (ListView) findViewById(R.id.topicList);
            drawer = (RelativeLayout) findViewById(R.id.drawer);

            // Closing by the drawer view and then by Gravity.LEFT covers both ways the drawer may
            // be attached to the layout; the same pair appears in the menu button and in finish.
            findViewById(R.id.createacnt).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    startActivity(new Intent(context, SelectPost.class));
                    mDrawerLayout.closeDrawer(drawer);
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
            });

            menu = (ImageView) findViewById(R.id.menu);

            listAdapter adapter = new listAdapter();
            mDrawerList.setAdapter(adapter);

            menu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDrawerLayout.openDrawer(drawer);
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
            });
            ImageView contact = (ImageView) findViewById(R.id.imgcontact);
            contact.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    startActivity(new Intent(context, Connection.class));
                }
            });

            job = (ImageView) findViewById(R.id.imgjob);
            job.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    startActivity(new Intent(context, SearchHotel.class));
                }
            });
            findViewById(R.id.btnplus).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                }
            });
            ImageView calander = (ImageView) findViewById(R.id.imgcalender);
            calander.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    startActivity(new Intent(context, Calander.class));
                }
            });
            ImageView msg = (ImageView) findViewById(R.id.imgmsg);
            msg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    startActivity(new Intent(context, ChatScreen.class));
                }
            });

            // Opens the user's own profile by serialising an allUserModel with Gson into the
            // "object" extra, with isfriend set to "4" and a "type" extra of 4, leaving username
            // and picture blank.
            findViewById(R.id.nameLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    allUserModel obj = new allUserModel();
                    obj.setId(myid);
                    obj.setIsfriend("4");
                    obj.setProfilepic("");
                    obj.setUsername("");

                    Gson gson = new Gson();
                    String json = gson.toJson(obj);
                    startActivity(new Intent(context, OtherUserProfile.class).putExtra("object", json).putExtra("type", 4));
                }
            });
            // Branches are chosen by comparing the row's label text, not its position, so the
            // strings in nav_drawer_items must match these literals exactly; a label that matches
            // none does nothing.
            mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {
                    if (items[position].equals("BOOK A HOTEL")) {
                        startActivity(new Intent(context, SearchHotel.class));
                    }
                    if (items[position].equals("MY BOOKINGS")) {
                        startActivity(new Intent(context, MyBookingList.class).putExtra("id", settings.getString("id",
                                "0")));
                    }
                    if (items[position].equals("SETTINGS")) {
                        startActivity(new Intent(context, Setting.class).putExtra("id", settings.getString("id", "0")));
                        mDrawerLayout.closeDrawer(Gravity.LEFT);
                    }
                    if (items[position].equals("INFO")) {
                        startActivity(new Intent(context, Infromation.class));
                        mDrawerLayout.closeDrawer(Gravity.LEFT);
                    }
                    // The logout task receives this activity as its second argument; its outcome
                    // arrives in onTaskComplete, which does the actual local sign-out.
                    if (items[position].equals("SIGN OUT")) {
                        new logout(context, Home.this).execute();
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
                    // The drawer is closed before the chooser opens, so it is already shut when
                    // the user comes back from sharing.
                    if (items[position].equals("SHARE APP")) {
                        mDrawerLayout.closeDrawer(Gravity.LEFT);
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("text/plain");
                        i.putExtra(Intent.EXTRA_TEXT, "Traveler: Travel App & Helper \n" +
                                " \n" + " https://play.google.com/store/apps/details?id=com.caldatra.traveler");
                        startActivity(Intent.createChooser(i, "Share via"));
                    }
                }
            });
        }
    }

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;

    /**
     * super.finish runs first and the drawer is then closed, so the activity does not reappear
     * with the drawer open while its exit is in progress.
     */
    @Override
    public void finish() {
        super.finish();
        // the drawer is only set up when the device was online in onCreate
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(drawer);
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    /**
     * Caches the three views of a topiclist row in the row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    class ViewHolder {
        TextView topic, topicContain;
        ImageView topicImg;
    }

    private RelativeLayout drawer;

    /**
     * Feeds the drawer one row per entry of items; getItem and getItemId return fixed placeholders
     * because clicks are resolved through items[position] in the item listener.
     */
    class listAdapter extends BaseAdapter {

        LayoutInflater inflater;

        public listAdapter() {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycled rows are reused as they are, and label and icon are rebound on every call,
            // so a reused row never keeps another position's text.
            if (view == null) {
                view = inflater.inflate(R.layout.drawer_list_item, null);
            }
            // listtext and listIcon are activity fields used as scratch variables here; they hold
            // whichever row was bound last.
            listtext = (TextView) view.findViewById(R.id.title);
            listIcon = (ImageView) view.findViewById(R.id.icon);
            listtext.setText(items[position]);
            listIcon.setImageResource(icon[position]);
            return view;
        }
    }

    /**
     * Returns true only when an active network exists and reports itself both connected and
     * available. Otherwise it shows a non-cancelable dialog and returns false at once; the dialog
     * stays up, and its OK button finishes the activity.
     */
    public boolean isOnline() {
        boolean connected = false;
        ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
            connected = true;
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Info");
            alertDialog
                    .setMessage("Internet not available, Cross check your internet connectivity and try again");
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialog.setCancelable(false);

            alertDialog.setButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });

            alertDialog.show();
        }
        return connected;
    }

    private ListView topicList;

    /**
     * Binds one row per post in postArr, each showing the category name in the category colour,
     * the post title and a favourite toggle icon.
     */
    class topicAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public topicAdapter() {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return postArr.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int pos, View view, ViewGroup arg2) {
            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.topiclist, null);
                holder = new ViewHolder();
                holder.topic = (TextView) view.findViewById(R.id.topictype);
                holder.topicContain = (TextView) view.findViewById(R.id.topicdesc);
                holder.topicImg = (ImageView) view.findViewById(R.id.topicicon);
                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The heading of every row is the category name and colour from the intent, not
            // anything read from the post itself.
            holder.topic.setText(catname);
            holder.topic.setTextColor(Color.parseColor(color));
            holder.topicContain.setText(postArr.get(pos).getTitle());
            // The server sends favourite as the string "0" or "1"; addToFav writes the same two
            // strings back after a toggle.
            if (postArr.get(pos).getFavourite().equals("0")) {
                holder.topicImg.setImageResource(R.drawable.nofav);
            } else if (postArr.get(pos).getFavourite().equals("1")) {
                holder.topicImg.setImageResource(R.drawable.fav);
            }
            holder.topicImg.setVisibility(View.VISIBLE);
            // Listeners are reattached on every bind so that a recycled view captures the pos of
            // its current row rather than the row it first showed.
            holder.topicImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    mypostion = pos;
                    selectedPostID = postArr.get(mypostion).getId();
                    Toast.makeText(context, selectedPostID + "", 50).show();

                    new addToFav().execute();
                }
            });
            holder.topicContain.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // own is "1" when the post's posteduser equals myid and "0" otherwise, and it
                    // is passed to PostDetail as a string extra.
                    int own = 0;
                    if (postArr.get(pos).getOwner().equals(myid)) {
                        own = 1;
                    }
                    startActivity(new Intent(context, PostDetail.class)
                            .putExtra(
                                    "postid",
                                    postArr.get(pos).getId()).putExtra(
                            "own", own + ""));
                }
            });

            return view;
        }
    }

    /**
     * Loads the posts for posttype and myid behind a non-cancelable progress dialog, then parses
     * them and installs a new topicAdapter.
     */
    class getPostDetails extends AsyncTask<String, String, String> {
        SweetAlertDialog pDialog;

        @Override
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
            // response starts as an empty string, so a failed request returns "" rather than null,
            // and onPostExecute's JSON parsing then throws into its catch, which shows the error
            // toast.
            String link = "", response = "";
            link = "http://tripservice.example/Webservice/post_list.ashx?posttype="
                    + posttype + "&fk_user=" + myid;
            try {
                DefaultHttpClient client = new DefaultHttpClient();
                // Only spaces are encoded, so a posttype such as "for sale" goes out as
                // "for%20sale"; other characters in the values pass through unchanged.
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
            try {
                if (result != null) {
                    // Each run replaces postArr with a fresh list. The expected reply is an object
                    // whose "postList" array holds entries with Id as a number, plus Title,
                    // username, favourite and posteduser.
                    postArr = new ArrayList<allPosts>();
                    JSONObject object = new JSONObject(result);
                    JSONArray array = object.getJSONArray("postList");

                    for (int i = 0; i < array.length(); i++) {
                        allPosts model = new allPosts();
                        JSONObject obj = array.getJSONObject(i);
                        // Id is read as an int and stored as its decimal string, so 12 becomes
                        // "12", the form used for the fk_post and postid values later.
                        model.setId(obj.getInt("Id") + "");
                        model.setTitle(obj.getString("Title"));
                        model.setUsername(obj.getString("username"));
                        model.setFavourite(obj.getString("favourite"));
                        model.setOwner(obj.getString("posteduser"));
                        postArr.add(model);
                    }
                    // The new adapter goes into the obj field rather than a local so that addToFav
                    // can refresh this same adapter.
                    obj = new topicAdapter();
                    topicList.setAdapter(obj);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "error please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends a favourite toggle for selectedPostID along with the device location, and on success
     * updates the flag of the post at mypostion.
     */
    class addToFav extends AsyncTask<String, String, String> {
        SweetAlertDialog pDialog;

        @Override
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
            String link = "", response = "";
            // Both coordinates stay 0 when the tracker cannot get a location, so the request is
            // still sent, just with zero values.
            float longtitute = 0, latitude = 0;
            GPSTracker gps = new GPSTracker(Home.this);
            if (gps.canGetLocation()) {
                longtitute = (float) gps.getLongitude();
                latitude = (float) gps.getLatitude();
            }
            // Float values concatenate with a decimal point; with post "12", user "5" and no
            // location, the query reads fk_post=12&fk_user=5&lattitude=0.0&longitude=0.0.
            link = "http://tripservice.example/Webservice/add_favourite.ashx?fk_post=" + selectedPostID
                    + "&fk_user=" + myid + "&lattitude=" + latitude + "&longitude=" + longtitute;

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
            // The progress dialog shown in onPreExecute cannot be cancelled and covers the list,
            // so no other favourite icon can be tapped and change mypostion until the reply is
            // handled here.
            pDialog.dismiss();
            try {
                if (result != null) {
                    JSONObject json = new JSONObject(result);
                    // Success must equal 1 for the list to change; inserted then decides the new
                    // state, with 1 meaning the post was added and any other value meaning it was
                    // removed.
                    int success = json.getInt("Success");
                    if (success == 1) {
                        int isInserted = json.getInt("inserted");
                        if (isInserted == 1) {
                            postArr.get(mypostion).setFavourite("1");
                            Toast.makeText(context, "Successfully marked as favourite", 50).show();
                        } else {
                            postArr.get(mypostion).setFavourite("0");
                            Toast.makeText(context, "Removed from favourite", 50).show();
                        }
                        // After the flag in postArr changes, the adapter is notified and set on
                        // the list again, so the row's icon is rebound from the updated favourite
                        // value.
                        obj.notifyDataSetChanged();
                        topicList.setAdapter(obj);
                    } else {
                        Toast.makeText(context, "Somethig went wrong please try again later", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "error please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Holds one parsed post as strings; favourite is "0" or "1", and owner is the posting user's
     * id, which is compared against myid.
     */
    class allPosts {
        String id;
        String username;
        String title;
        private String favourite, owner;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getFavourite() {
            return favourite;
        }

        public void setFavourite(String favourite) {
            this.favourite = favourite;
        }

        public String getOwner() {
            return owner;
        }

        public void setOwner(String owner) {
            this.owner = owner;
        }
    }

    /**
     * The logout task's result: "1" means the server side succeeded. For an empty provider,
     * preferences are cleared and MainActivity opens straight away. A "facebook" provider is
     * logged out through LoginManager. Any other provider goes through
     * ConfigClass.adapter.signOut, and an exception from it still counts as success.
     */
    @Override
    public void onTaskComplete(String result) {
        if (result.equals("1")) {
            // status stays false when fromPage is neither "login" nor "register", and that case
            // ends in the sign-out problem toast with the preferences left in place.
            boolean status = false;
            if (!(preferences.getString("provider", "").equals(""))) {
                if (preferences.getString("fromPage", "").equals("login")) {
                    if (preferences.getString("provider", "").equals("facebook")) {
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

                } else if (preferences.getString("fromPage", "").equals("register")) {

                    if (preferences.getString("provider", "").equals("facebook")) {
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
                    // clear() wipes every key in the file, including the id, profile, provider and
                    // cached weather, so the next login starts empty.
                    preferences.edit().clear().commit();
                    // NEW_TASK together with CLEAR_TASK removes every activity in the task, so
                    // pressing back from MainActivity cannot return to this signed-in screen.
                    startActivity(new Intent(context, MainActivity.class).setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                } else
                    Toast.makeText(getApplicationContext(),
                            "Problem in sinnout please try again", Toast.LENGTH_LONG).show();
            } else {
                preferences.edit().clear().commit();
                startActivity(new Intent(context, MainActivity.class).setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }
        } else
            Toast.makeText(context, "error please try again.", 50).show();
    }
}
