/*
 * Shows one travel post as a two-page swipeable view, a post page and a comment page, under a tab
 * strip, beside a slide-out navigation drawer and a popup menu for edit, delete and share. The
 * post id and an "own" flag come from the launching intent, and shared preferences decide whether
 * the user is a guest, which changes the drawer entries and blocks favouriting and sharing.
 * Background tasks send GET requests to a web service to toggle the favourite, delete the post, or
 * fetch the title, description and picture for sharing. When a picture exists, the fetch task
 * hands its URL through a field to a download task, which saves the picture and shares it with the
 * text.
 */
package com.caldatra.traveler;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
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
import com.viewpagerindicator.TabPageIndicator;

import extra.AsyncTaskCompleteListener;
import extra.ConfigClass;
import extra.GPSTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import models.allUserModel;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements AsyncTaskCompleteListener so that a task given this activity, such as the logout task
 * started from the drawer, has onTaskComplete to report its string result to.
 */
public class PostDetail extends FragmentActivity implements
        AsyncTaskCompleteListener<String> {
    /**
     * The activity itself, assigned in onCreate before anything uses it, and used by the listeners
     * and inner tasks for intents, toasts and dialogs.
     */
    Context context;
    private ViewPager mViewPager;
    private postAdapter mAdapter;
    SharedPreferences preferences;
    /**
     * postid is the "postid" intent extra and goes into every web-service request; own is the
     * "own" extra, where "0" hides the edit and delete menu rows.
     */
    String postid, own;
    LinearLayout menu;
    /**
     * Logged-in user id from preferences, or "0" for guests; sent as the user parameter of the
     * favourite and delete requests.
     */
    String myid;
    /**
     * Picture URL of the post, filled by getPostDetail and read by DownloadImage, which takes no
     * URL argument of its own.
     */
    String url1 = "";
    /**
     * Uri of the downloaded picture file, set by DownloadImage and attached as the shared stream.
     */
    Uri imageUri;
    ImageView fav;
    /**
     * Title and description from the post detail response, used in the share text of both the
     * text-only and the picture share.
     */
    String posttitle, postdesc;
    /**
     * Read once in onCreate from the "iamGuest" preference; every guest check in this class reads
     * this field, not preferences.
     */
    boolean isGuest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialises the Facebook SDK before any of its classes are used, since onTaskComplete
        // may call LoginManager to log out.
        FacebookSdk.sdkInitialize(getApplicationContext());
        // requestWindowFeature has to run before setContentView, or Android throws; this order
        // hides the title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_post_detail);
        context = this;
        postid = getIntent().getStringExtra("postid");
        // Keeps the soft keyboard hidden when the screen opens, even if a focusable view takes
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        own = getIntent().getStringExtra("own");
        preferences = context.getSharedPreferences("travelApp.pref", MODE_PRIVATE);
        isGuest = preferences.getBoolean("iamGuest", false);
        // Guests get the id "0" instead of any stored id, so a leftover "id" preference is never
        // sent for a guest.
        if (isGuest == false)
            myid = preferences.getString("id", "0");
        else
            myid = "0";
        // setdrawer reads preferences and isGuest, so it must run after both are set above.
        setdrawer();

        fav = (ImageView) findViewById(R.id.imageView1);
        fav.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Guests are shown the register prompt instead of the favourite request, because
                // the request needs a real user id.
                if (isGuest == false)
                    new addToFav().execute();
                else
                    GuestDialog();

            }
        });
        menu = (LinearLayout) findViewById(R.id.btnmenu);
        menu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new menu dialog is built on each tap, so the visibility choices below are
                // worked out again every time it opens.
                final Dialog menulist = new Dialog(PostDetail.this);
                menulist.requestWindowFeature(Window.FEATURE_NO_TITLE);
                menulist.setCancelable(true);
                menulist.setContentView(R.layout.postmenu);
                LinearLayout edit = (LinearLayout) menulist
                        .findViewById(R.id.menuLayout1);
                edit.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        startActivity(new Intent(context,
                                editpost.class)
                                .putExtra("postid", postid));
                    }
                });
                LinearLayout delete = (LinearLayout) menulist
                        .findViewById(R.id.menuLayout2);
                LinearLayout deleteline = (LinearLayout) menulist
                        .findViewById(R.id.line);

                LinearLayout editline = (LinearLayout) menulist
                        .findViewById(R.id.line2);



                // When own is "0" the edit and delete rows and both divider lines are removed
                // together, leaving only share with no stray separators.
                if (own.equals("0")) {

                    delete.setVisibility(View.GONE);
                    deleteline.setVisibility(View.GONE);
                    edit.setVisibility(View.GONE);
                    editline.setVisibility(View.GONE);

                }

                // Runs deletePost directly with the current postid and myid; that task handles the
                // result and closes this screen when it succeeds.
                delete.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        new deletePost().execute();
                    }
                });

                LinearLayout share = (LinearLayout) menulist
                        .findViewById(R.id.menuLayout3);
                // Sharing first fetches the post details, because title, description and picture
                // URL are not kept on this screen until getPostDetail fills them.
                share.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (isGuest == false)
                            new getPostDetail().execute();
                        else
                            GuestDialog();
                    }
                });

                // A transparent window background lets the postmenu layout's own shape and colours
                // show, not the default dialog frame.
                menulist.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                menulist.show();

            }
        });
        findViewById(R.id.menu).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // The post id is stored as the pager's tag, so code that holds the pager view can read the
        // id without going through this activity's fields.
        mViewPager.setTag(postid);
        mAdapter = new postAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        // The tab strip takes its labels from postAdapter.getPageTitle and follows the pager's
        // current page.
        indicator.setViewPager(mViewPager);


    }

    /**
     * Fills the navigation drawer: chooses the label array by guest state, loads the profile
     * picture and name from preferences, and routes taps by label text. Must run after preferences
     * and isGuest are set.
     */
    public void setdrawer() {
        final String[] items;
        final ProgressBar p = (ProgressBar) findViewById(R.id.progress);
        // Guests and members get different label arrays, but one click listener serves both
        // because it matches labels, not positions.
        if (isGuest == false)
            items = getResources().getStringArray(R.array.nav_drawer_items);
        else
            items = getResources().getStringArray(R.array.skip_drawer_items);

        final DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        final ListView mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
        listAdapter adapter = new listAdapter(items);
        mDrawerList.setAdapter(adapter);
        final ImageView profile = (ImageView) findViewById(R.id.profile);

        Log.e("image", preferences.getString("profile", ""));
        // When no "profile" preference exists, a default avatar URL is loaded instead.
        String profilepic = preferences
                .getString("profile",
                        "http://static.soulcrm.com/uploads/2014/12/avtar-150x150.jpg");
        // Picasso loads the picture in the background; the progress bar is hidden on success and
        // on error alike, and on error a bundled avatar image replaces it.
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
        // With no stored names this reads "Guest" followed by spaces, since the last-name default
        // is a single space.
        username.setText(preferences.getString("fname", "Guest") + " "
                + preferences.getString("lname", " "));
        final RelativeLayout drawer = (RelativeLayout) findViewById(R.id.drawer);
        // Guests lose the create-post entry; its listener is still attached but can no longer be
        // tapped while the view is gone.
        if (isGuest == true)
            findViewById(R.id.createacnt).setVisibility(View.GONE);
        findViewById(R.id.createacnt).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(context, SelectPost.class));
                mDrawerLayout.closeDrawer(drawer);
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });
        findViewById(R.id.nameLayout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // For members, opens their own profile by serialising an allUserModel with Gson
                // and passing it as the "object" extra with type 4; guests get no response to the
                // tap.
                if (isGuest == false) {
                    allUserModel obj = new allUserModel();
                    obj.setId(preferences.getString("id", "0"));
                    // The value "4" is paired with the type extra 4 passed to OtherUserProfile
                    // just below.
                    obj.setIsfriend("4");
                    obj.setProfilepic("");
                    obj.setUsername("");

                    Gson gson2 = new Gson();
                    String json = gson2.toJson(obj);
                    startActivity(new Intent(context, OtherUserProfile.class)
                            .putExtra("object", json).putExtra("type", 4));
                }

            }
        });

        // Each label is tested with its own if, so a tap runs only the branch whose text matches
        // exactly; a label matching none of them does nothing.
        mDrawerList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (items[position].equals("BOOK A HOTEL")) {
                    startActivity(new Intent(context, SearchHotel.class));
                    mDrawerLayout.closeDrawer(Gravity.LEFT);

                }
                if (items[position].equals("MY BOOKINGS")) {
                    startActivity(new Intent(context, MyBookingList.class)
                            .putExtra("id", preferences.getString("id", "0")));
                    mDrawerLayout.closeDrawer(Gravity.LEFT);

                }
                if (items[position].equals("SETTINGS")) {
                    startActivity(new Intent(context, Setting.class).putExtra(
                            "id", preferences.getString("id", "0")));
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                if (items[position].equals("INFO")) {
                    startActivity(new Intent(context, Infromation.class));
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                if (items[position].equals("SIGN OUT")) {
                    // The logout task is given this activity as its listener, which is where
                    // onTaskComplete comes in; the drawer is not closed here because a successful
                    // sign-out leaves the screen.
                    new logout(context, PostDetail.this).execute();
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
                // Shares a fixed plain-text message about the app through the system chooser.
                if (items[position].equals("SHARE APP")) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(
                            Intent.EXTRA_TEXT,
                            "Traveler: Travel App & Helper \n \n https://play.google.com/store/apps/details?id=com.caldatra.traveler");
                    startActivity(Intent.createChooser(i, "Share via"));
                }
                // CLEAR_TASK with NEW_TASK starts MainActivity as the only activity of a fresh
                // task, so Back cannot return to this post; the "reg" or "log" extra tells it
                // which form to show.
                if (items[position].equals("REGISTRATION")) {
                    startActivity(new Intent(context, MainActivity.class)
                            .putExtra("reg", 1)
                            .setFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }
                if (items[position].equals("LOGIN")) {
                    startActivity(new Intent(context, MainActivity.class)
                            .putExtra("log", 1)
                            .setFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }
            }
        });
    }

    /**
     * Drawer row adapter over the label array. Each row shows the label and the icon at the same
     * position in the fixed icon array.
     */
    class listAdapter extends BaseAdapter {
        LayoutInflater inflater;
        TextView listtext;
        ImageView listIcon;
        String[] items;

        /**
         * Icons are taken by row position, so this array needs at least as many entries as the
         * longer label array; with nine entries a tenth label would throw
         * ArrayIndexOutOfBoundsException.
         */
        int[] icon = {R.drawable.topics_icon, R.drawable.book_hotel_icon,
                R.drawable.book_hotel_icon, R.drawable.contact_icon,
                R.drawable.calendar_icon, R.drawable.settings_icon,
                R.drawable.infomenu, R.drawable.signout_icon,
                R.drawable.share_icon};

        public listAdapter(String[] item) {
            items = item;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return placeholders; the click listener reads the label array
            // directly and never asks the adapter for items.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are; label and icon are set again below, so no old
            // row content carries over.
            if (convertView == null) {
                // if it's not recycled, inflate a new row
                convertView = inflater.inflate(R.layout.drawer_list_item, null);

            }
            listtext = (TextView) convertView.findViewById(R.id.title);
            listIcon = (ImageView) convertView.findViewById(R.id.icon);
            listtext.setText(items[position]);
            listIcon.setImageResource(icon[position]);
            // Guests see the same icon, icon[3], on every row, replacing the one chosen by
            // position.
            if (isGuest == true)
                listIcon.setImageResource(icon[3]);
            return convertView;

        }

    }

    /**
     * Handles a task's string result: "1" means sign-out succeeded, anything else shows a retry
     * toast. With no "provider" preference, all preferences are cleared and MainActivity opens as
     * a new task. With a provider and a "fromPage" of login or register, Facebook users are logged
     * out of the SDK first; other providers go to ConfigClass.adapter.signOut. Example: provider
     * "facebook", fromPage "register" runs the logout, clear and restart at the second facebook
     * branch. A provider with any other fromPage does nothing.
     */
    @Override
    public void onTaskComplete(String result) {
        if (result.equals("1")) {


            // Every provider and fromPage check reads preferences, so the clear calls come only
            // after these reads, inside each branch.
            if (!preferences.getString("provider", "").equals("")) {
                if (preferences.getString("fromPage", "").equals("login")) {
                    if (preferences.getString("provider", "").equals(
                            "facebook")) {
                        LoginManager.getInstance().logOut();
                        // commit writes synchronously, so the cleared preferences are on disk
                        // before MainActivity starts reading them.
                        preferences.edit().clear().commit();
                        startActivity(new Intent(context, MainActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                    } else {
                        try {
                            // For non-Facebook providers preferences are not cleared here and this
                            // screen stays open; any exception from signOut is printed and
                            // swallowed.
                            ConfigClass.adapter.signOut(context,
                                    preferences.getString("provider", ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (preferences.getString("fromPage", "").equals(
                        "register")) {
                    if (preferences.getString("provider", "").equals(
                            "facebook")) {
                        LoginManager.getInstance().logOut();
                        preferences.edit().clear().commit();
                        startActivity(new Intent(context, MainActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                    } else {
                        try {
                            ConfigClass.adapter.signOut(context,
                                    preferences.getString("provider", ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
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

    /**
     * Serves exactly two pages: index 0 is the post page and index 1 the comment page.
     */
    class postAdapter extends FragmentPagerAdapter {
        public postAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every existing page as removed
            // whenever notifyDataSetChanged runs.
            return POSITION_NONE;
        }


        @Override
        public Fragment getItem(int index) {

            // Only indexes 0 and 1 get a fragment; getCount returning 2 keeps the pager from
            // asking for any other index.
            Fragment f = null;
            switch (index) {
                case 0:
                    f = new postFragment();
                    break;
                case 1:
                    f = new commentFragment();
                    break;

            }
            return f;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Labels for the tab strip; "Null" would only appear for a position beyond getCount.
            String s = "";
            switch (position) {
                case 0:
                    s = "Post";
                    break;
                case 1:
                    s = "Comment";
                    break;

                default:
                    s = "Null";
            }
            return s;
        }
    }

    /**
     * Prompts a guest to register. Confirming clears all preferences, which drops the guest flag,
     * opens MainActivity with "reg" set to 1 and closes this screen; cancelling only dismisses the
     * prompt.
     */
    public void GuestDialog() {
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Please Register")
                .setContentText(
                        "Please make an account to enjoy the rest of what Traveler app has to offer.")
                .setConfirmText("Register Now")
                .setConfirmClickListener(
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                SharedPreferences.Editor editor = preferences
                                        .edit();
                                editor.clear();
                                editor.commit();
                                startActivity(new Intent(context,
                                        MainActivity.class).putExtra("reg", 1));
                                finish();
                            }
                        })
                .setCancelText("Maybe Later")
                .setCancelClickListener(
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        }).show();
    }

    /**
     * Downloads the post picture from url1, which getPostDetail sets before starting this task,
     * into a file on external storage, then shares it with the title and description. The execute
     * argument is not read.
     */
    private class DownloadImage extends AsyncTask<String, Void, Void> {

        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable progress dialog blocks the screen until onPostExecute dismisses it.
            pDialog = new SweetAlertDialog(PostDetail.this,
                    SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(
                    Color.parseColor("#00B2B2"));
            pDialog.setTitleText("Loading..");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(String... URL) {
            Log.e("url==", "===" + url1 + "=====");

            try {
                URL url = new URL(url1);
                HttpURLConnection urlConnection = (HttpURLConnection) url
                        .openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoOutput(false);
                urlConnection.connect();

                File SDCardRoot = Environment.getExternalStorageDirectory();

                // The file always has the same name in the external storage root, so each share
                // overwrites the picture saved by the one before.
                File file = new File(SDCardRoot, "file.jpg");
                // imageUri points at the file that is about to be written; onPostExecute attaches
                // it as the share stream.
                imageUri = Uri.fromFile(file);
                FileOutputStream fileOutput = new FileOutputStream(file);
                URL url2 = new URL(url1);
                InputStream inputStream = url2.openStream();
                InputStream inputStream1 = urlConnection.getInputStream();

                int totalSize = urlConnection.getContentLength();
                int downloadedSize = 0;

                // At most 4024 bytes are read per call, so a 10000-byte picture needs at least
                // three reads, for example 4024 + 4024 + 1952.
                byte[] buffer = new byte[4024];
                int bufferLength = 0;

                // read returns -1 at end of stream, which ends the loop; each chunk is written
                // with its real length so a short last read adds no padding.
                while ((bufferLength = inputStream1.read(buffer)) > 0) {
                    fileOutput.write(buffer, 0, bufferLength);
                    downloadedSize += bufferLength;
                }

            } catch (Exception e1) {
                // On any failure the stack trace is printed and onPostExecute still runs, since
                // returning from doInBackground always leads there.
                e1.printStackTrace();
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("image/*");
            i.putExtra(Intent.EXTRA_TEXT, "Post Title: \n \n" + posttitle
                    + "\n \n Description: \n \n" + postdesc);
            i.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(i, "Share via"));

        }
    }

    /**
     * Toggles the post's favourite state on the server; the reply's "inserted" value decides which
     * icon fav shows.
     */
    class addToFav extends AsyncTask<String, String, String> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new SweetAlertDialog(context,
                    SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(
                    Color.parseColor("#00B2B2"));
            pDialog.setTitleText("Loading..");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = "";
            // Coordinates stay 0 when GPSTracker cannot get a location, so the request is still
            // sent, with zero latitude and longitude.
            float longtitute = 0, latitude = 0;
            GPSTracker gps = new GPSTracker(PostDetail.this);
            if (gps.canGetLocation()) {
                longtitute = (float) gps.getLongitude();
                latitude = (float) gps.getLatitude();
            }
            Log.e("IDDDDDDDDDDDDDDDDD", postid + "");
            // Example: postid "12", myid "5" and no location give the query
            // fk_post=12&fk_user=5&lattitude=0.0&longitude=0.0, since a float 0 prints as 0.0.
            String link = "http://travelapp.example/Webservice/"
                    + "add_favourite.ashx?fk_post=" + postid + "&fk_user="
                    + myid + "&lattitude=" + latitude + "&longitude="
                    + longtitute;

            try {
                DefaultHttpClient client = new DefaultHttpClient();
                // Spaces become %20 because HttpGet parses the string as a URI and rejects raw
                // spaces.
                HttpGet httpGet = new HttpGet(link.replace(" ", "%20"));
                Log.e("link", link);
                HttpResponse httpResponse = client.execute(httpGet);
                HttpEntity entity = httpResponse.getEntity();
                response = EntityUtils.toString(entity);
                Log.e("response", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the request fails, response is still the empty string; the JSON parse in
            // onPostExecute throws on it and the exception is caught there, so the icon does not
            // change and no toast shows.
            return response;
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            pDialog.dismiss();

            if (str != null) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // getInt throws when "Success" is missing, which the catch below absorbs.
                    int success = jsonObject.getInt("Success");

                    if (success == 1) {
                        // "inserted" equal to 1 means the post is now a favourite; any other value
                        // means it was removed, and the icon is switched to match.
                        if (jsonObject.getInt("inserted") == 1) {
                            fav.setImageResource(R.drawable.fav);
                            Toast.makeText(context,
                                    "Successfully marked as favourite", 50)
                                    .show();
                        } else {
                            fav.setImageResource(R.drawable.nofav);
                            Toast.makeText(context, "Removed from favourite",
                                    50).show();
                        }

                    } else {
                        Toast.makeText(context,
                                "Somethig went wrong please try again later",
                                Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

    }

    /**
     * Fetches the post's title, description and picture URL for sharing, then either shares text
     * at once or starts DownloadImage to share with the picture.
     */
    class getPostDetail extends AsyncTask<String, String, String> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new SweetAlertDialog(PostDetail.this,
                    SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(
                    Color.parseColor("#00B2B2"));
            pDialog.setTitleText("Loading..");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = "";
            // Same location rule as addToFav: coordinates are 0 when no location is available.
            float longtitute = 0, latitude = 0;
            GPSTracker gps = new GPSTracker(PostDetail.this);
            if (gps.canGetLocation()) {
                longtitute = (float) gps.getLongitude();
                latitude = (float) gps.getLatitude();
            }
            // Only postid and the coordinates are sent; no user id is part of this request.
            String link = "http://travelapp.example/Webservice/"
                    + "post_detail.ashx?postid=" + postid + "&lattitude="
                    + latitude + "&longitude=" + longtitute;
            Log.e("my link", link);
            try {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(link.replace(" ", "%20"));
                Log.e("link", link);
                HttpResponse httpResponse = client.execute(httpGet);
                HttpEntity entity = httpResponse.getEntity();
                response = EntityUtils.toString(entity);
                Log.e("response", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            pDialog.dismiss();

            if (str != null) {

                try {
                    JSONArray jsonArray = new JSONObject(str)
                            .getJSONArray("post");
                    // Only the first element of the "post" array is used; an empty array throws
                    // here and nothing is shared.
                    JSONObject allDetails = jsonArray.getJSONObject(0);

                    posttitle = allDetails.getString("Title");
                    postdesc = allDetails.getString("Discussion");
                    // url1 must be set before DownloadImage starts, because that task reads the
                    // field, not an argument.
                    url1 = allDetails.getString("Post_Pic");

                    // the bare upload folder means the post has no picture
                    if (!url1.equals("http://travelapp.example/upload/"))
                        new DownloadImage().execute();
                    else {

                        // With no picture, plain text with the title and description is shared
                        // straight away, with no download.
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("text/plain");
                        i.putExtra(Intent.EXTRA_TEXT, "Post Title: \n \n"
                                + posttitle + "\n \n Description: \n \n"
                                + postdesc);
                        startActivity(Intent.createChooser(i, "Share via"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

    }

    /**
     * Asks the server to delete the post for this user and leaves the screen on success.
     */
    class deletePost extends AsyncTask<String, String, String> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new SweetAlertDialog(PostDetail.this,
                    SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(
                    Color.parseColor("#00B2B2"));
            pDialog.setTitleText("Removing Post..");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = "";
            // Sends postid and myid, so the result depends on the server matching the post to that
            // user.
            String link = "http://travelapp.example/Webservice/" + "delete_post.ashx?"
                    + "postid=" + postid + "&userid=" + myid;
            Log.e("my link", link);
            try {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(link.replace(" ", "%20"));
                Log.e("link", link);
                HttpResponse httpResponse = client.execute(httpGet);
                HttpEntity entity = httpResponse.getEntity();
                response = EntityUtils.toString(entity);
                Log.e("response", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            pDialog.dismiss();

            if (str != null) {

                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // Success 1 shows a toast, opens Categories and finishes this screen; 0 shows
                    // an error toast; any other value shows nothing.
                    if (jsonObject.getInt("Success") == 1) {
                        Toast.makeText(context, "Post Deleted",
                                Toast.LENGTH_LONG).show();
                        startActivity(new Intent(context, Categories.class));
                        // finish removes this screen from the back stack, so Back from Categories
                        // does not return to the deleted post.
                        finish();
                    } else if (jsonObject.getInt("Success") == 0) {
                        Toast.makeText(context,
                                "Error Please Try again Later",
                                Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

    }
}
