/*
 * Shows another traveler's profile, passed in as a Gson-serialized allUserModel under the "object"
 * extra, and lets the signed-in user send a friend request, block or unblock that user. onCreate
 * binds the views, builds the navigation drawer, picks which action buttons to show from the
 * integer "type" extra, and then starts loading the profile, which fetches the data from the web
 * service and fills the interest sections. The three AsyncTasks share the activity fields myid,
 * obj and type. Each shows a blocking progress dialog, issues one HTTP GET on a worker thread and
 * handles the JSON reply on the UI thread. onTaskComplete receives the result of the drawer's
 * sign-out task and clears the stored session.
 */
package com.caldatra.traveler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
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
import extra.GPSTracker;

import models.allUserModel;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements AsyncTaskCompleteListener so the logout task started from the drawer can report back
 * through onTaskComplete.
 */
public class OtherUserProfile extends Activity implements AsyncTaskCompleteListener<String> {

    LinearLayout myfavdesti, mydreamdesti, myfavhotel, myfavtime, myfavthings, aboutme;
    ImageView profilepic;
    /**
     * Text views filled from the profile reply; thing1 to thing3 are also hidden one by one when
     * their answer is blank.
     */
    TextView usernameprofile, email, favDest, dreamDest, favHotel, timeofYear, thing1, thing2, thing3, txtDescription;
    Context context;
    /**
     * Holds the "travelApp.pref" store, from which the signed-in user's id, name, picture URL,
     * sign-in provider and fromPage are read.
     */
    SharedPreferences preferences;
    /**
     * Spinner shown until the viewed user's picture loads; setdrawer uses a different local
     * spinner of the same name for the drawer picture.
     */
    ProgressBar  p;
    Button submit,block,unblock;
    /**
     * Id of the signed-in user, read from preferences with "0" when absent; it is sent as the
     * caller's id in the friend and block requests.
     */
    String myid;
    /**
     * The viewed user, decoded from the intent; its id is the target of every request this
     * activity makes.
     */
    allUserModel obj;
    /**
     * Mode from the "type" extra: 0 offers Block, 1 offers Unblock, and 4 means the user is
     * viewing their own profile with all actions hidden; it is -1 when the extra is missing.
     */
    int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK must be initialized before LoginManager is used in the sign-out path of
        // onTaskComplete.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_other_user_profile);
        context = this;
        // preferences must be set before setdrawer runs, because the drawer reads the user's name
        // and picture from it.
        preferences = context.getSharedPreferences("travelApp.pref", MODE_PRIVATE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        myfavdesti = (LinearLayout) findViewById(R.id.myfavdesti);
        mydreamdesti = (LinearLayout) findViewById(R.id.mydreamdesti);
        myfavhotel = (LinearLayout) findViewById(R.id.myfavhotel);
        myfavtime = (LinearLayout) findViewById(R.id.myfavtime);
        myfavthings = (LinearLayout) findViewById(R.id.myfavthings);
        aboutme = (LinearLayout) findViewById(R.id.aboutme);
        favDest = (TextView) findViewById(R.id.favDest);
        dreamDest = (TextView) findViewById(R.id.dreamDest);
        favHotel = (TextView) findViewById(R.id.favHotel);
        timeofYear = (TextView) findViewById(R.id.timeofYear);
        thing1 = (TextView) findViewById(R.id.thing1);
        thing2 = (TextView) findViewById(R.id.thing2);
        thing3 = (TextView) findViewById(R.id.thing3);
        txtDescription = (TextView) findViewById(R.id.txtDescription);
        // setdrawer only wires listeners that read myid when they are clicked, so assigning myid
        // right after it is enough.
        setdrawer();        myid= preferences.getString("id", "0");

        p = (ProgressBar) findViewById(R.id.progress1);
        profilepic = (ImageView) findViewById(R.id.profilepic);
        usernameprofile = (TextView) findViewById(R.id.userProfilename);
        email = (TextView) findViewById(R.id.email);
        submit = (Button) findViewById(R.id.submit);
        block = (Button) findViewById(R.id.block);
        unblock = (Button) findViewById(R.id.unblock);
        Gson gson = new Gson();

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only the button matching the mode is made visible. For a value other than 0, 1 or 4,
        // each button keeps the visibility it has in the layout.
        type = getIntent().getIntExtra("type", -1);
       if(type==1){
       unblock.setVisibility(View.VISIBLE);
       }
           if(type==0){
               block.setVisibility(View.VISIBLE);}
               // Mode 4 hides every action and the bottom bar, whatever the branches above did.
               if(type==4){
                   block.setVisibility(View.GONE);
                   submit.setVisibility(View.GONE);
                   unblock.setVisibility(View.GONE);
                   findViewById(R.id.bottom).setVisibility(View.GONE);
               }
        // Callers must pass the viewed user as JSON under "object"; obj is used without a null
        // check here and by every task.
        obj = gson.fromJson(getIntent().getExtras().getString("object"), allUserModel.class);
         // An isfriend value of "1" means the two users are already friends, so the add-friend
         // button is removed; the drawer's own-profile shortcut sets "4" instead.
         if(obj.getIsfriend().equals("1")){
            submit.setVisibility(View.GONE);
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new addFriend().execute();
            }
        });
        block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Block and Unblock start the same task, which chooses the endpoint from type and
                // not from the button that was tapped.
                new blockUnblockUser().execute();
            }
        });

        unblock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new blockUnblockUser().execute();
            }
        });
        // Profile loading starts only after obj is decoded, since the request URL uses its id.
        new getProfile().execute();
    }

    /**
     * Sends a friend request from myid to obj together with the device's current position; on
     * success it sends the user to the connections screen.
     */
    class addFriend extends AsyncTask<String, String, String> {

        SweetAlertDialog pDialog ;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable progress dialog blocks the screen for the whole request, and
            // onPostExecute dismisses it before reading the reply.
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#00B2B2"));
            pDialog.setTitleText("Loading..");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected String doInBackground(String... args) {
            String result = "";
            // Both coordinates stay 0 when GPSTracker cannot get a location, so the request still
            // goes out with 0 and 0.
            float longtitute = 0, latitude = 0;
            GPSTracker gps = new GPSTracker(OtherUserProfile.this);
            if (gps.canGetLocation()) {
                // Values are narrowed to float, which keeps about seven significant digits; for
                // example, 12.3456789 is sent as about 12.345679.
                longtitute = (float) gps.getLongitude();
                latitude = (float) gps.getLatitude();
            }
            String link = "http://tripservice.example/Webservice/addfriend.ashx?fk_login=" + myid + "&fk_friend=" + obj.getId()+"&lattitude="+latitude+"&longitude="+longtitute;
            try {

                DefaultHttpClient client = new DefaultHttpClient();
                // Only spaces are escaped; ids and coordinates are joined into the query as they
                // are.
                HttpGet httpGet = new HttpGet(link.replace(" ", "%20"));
                Log.e("link", link);
                HttpResponse httpResponse = client.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                result = EntityUtils.toString(httpEntity);
                Log.e("response", result);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            if (result != null) {
                try {
                    JSONObject object = new JSONObject(result);
                     // This endpoint reports success as the integer field "Success". Any other
                     // value shows the failure dialog, and a missing field throws into the catch
                     // below.
                     if (object.getInt("Success") == 1) {
                        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                         dialog.getProgressHelper().setBarColor(Color.parseColor("#00B2B2"));
                        dialog.setTitleText("Successfully added as Friend");
                        dialog.setCancelable(false);
                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // This activity is finished after the connections screen opens, so
                                // Back does not return to this profile.
                                startActivity(new Intent(context, Connection.class));
                                finish();
                            }
                        });
                        dialog.show();

                    } else {
                        final SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                         dialog.getProgressHelper().setBarColor(Color.parseColor("#00B2B2"));
                        dialog.setTitleText("Failed to add as friend");
                        dialog.setCancelable(false);
                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // The error dialog only closes; the user stays on the profile and
                                // may tap the button again.
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "error please try again.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Blocks or unblocks obj for myid. Type 0 selects block and any other type selects unblock,
     * and the dialog texts follow the same test.
     */
    class blockUnblockUser extends AsyncTask<String, String, String> {

        SweetAlertDialog pDialog ;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#00B2B2"));
            if(type==0) {
                pDialog.setTitleText("Blocking..");
            }else{
                pDialog.setTitleText("Unblocking..");
            }
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected String doInBackground(String... args) {
            String result = "";
            String link;
                                  // With type 1 the unblock endpoint is used. Under type 4 every
                                  // button is hidden, so this task is not started from that mode.
                                  if (type == 0) {
                                      link = "http://tripservice.example/Webservice/block_user.ashx?loginid=" + myid + "&blockid=" + obj.getId();
                } else {

                       String blockid=obj.getId();
                                      Log.e("blocked id",blockid);
                                      link = "http://tripservice.example/Webservice/unblock_user.ashx?loginid=" + myid + "&blockid=" + blockid;
            }
            try {

                DefaultHttpClient client = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(link.replace(" ", "%20"));
                Log.e("link", link);
                HttpResponse httpResponse = client.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                result = EntityUtils.toString(httpEntity);
                Log.e("response", result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            try {
                // The null check sits inside the try, so a reply that fails to parse still reaches
                // the error toast.
                if (result != null) {
                    JSONObject object = new JSONObject(result);
                    // Here success is read as the string field "success" compared with "1", unlike
                    // the integer flag used by the friend request.
                    if (object.getString("success").equals("1")) {
                        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                         dialog.getProgressHelper().setBarColor(Color.parseColor("#00B2B2"));
                        if (type == 0) {
                            dialog.setTitleText("User Successfully Blocked.");
                        } else {
                            dialog.setTitleText("User Successfully Unblocked.");
                        }
                        dialog.setCancelable(false);
                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // As with a friend request, success leaves through the connections
                                // screen and finishes this activity.
                                startActivity(new Intent(context, Connection.class));
                                finish();
                            }
                        });
                        dialog.show();

                    } else {
                        final SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                         dialog.getProgressHelper().setBarColor(Color.parseColor("#00B2B2"));
                        dialog.setTitleText("Oops..");
                        dialog.setContentText("Please try again later..");
                        dialog.setCancelable(false);
                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "error please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("im in result", "im in result");
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                Uri selectedImageUri = data.getData();
                String selectedImagePath = getPath(selectedImageUri);
                Log.e("path", selectedImagePath);
            }
        }
    }

    /**
     * Resolves a content Uri to a file path through the MediaStore DATA column, falling back to
     * the Uri's own path when the query gives no cursor; a null Uri yields null.
     */
    public String getPath(Uri uri) {
        String res = null;
        if (uri != null) {
            String[] proj = {MediaStore.Images.Media.DATA};
            // managedQuery ties the cursor to the activity lifecycle, so it is not closed here.
            Cursor cursor = managedQuery(uri, proj, null, null, null);
            if (cursor != null) {
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // Only the first row's value is used as the path.
                cursor.moveToFirst();
                res = cursor.getString(column_index);

            } else {
                res = uri.getPath();
            }

        }
        return res;
    }

    /**
     * Drawer menu adapter that pairs each title from nav_drawer_items with the icon at the same
     * index.
     */
    class listAdapter extends BaseAdapter {
        String items[];
        LayoutInflater inflater;
        TextView listtext;
        ImageView listIcon;
        /**
         * Icons are matched by position, so nav_drawer_items may hold at most these nine entries,
         * and its titles must follow the same order.
         */
        int icon[] = {R.drawable.topics_icon, R.drawable.book_hotel_icon,R.drawable.book_hotel_icon, R.drawable.contact_icon, R.drawable.calendar_icon, R.drawable.settings_icon, R.drawable.infomenu,R.drawable.signout_icon, R.drawable.share_icon};
        public listAdapter(String[] item) {
            this.items = item;
            inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int i) {
            // Item lookups go unused; the click listener reads titles straight from the items
            // array by position.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int pos, View row, ViewGroup parent) {
            if (row == null) {
                row = inflater.inflate(R.layout.drawer_list_item, null);
            }
            // look the views up on the row being bound, recycled or not
            listtext = (TextView) row.findViewById(R.id.title);
            listIcon = (ImageView) row.findViewById(R.id.icon);
            listtext.setText(items[pos]);
            listIcon.setImageResource(icon[pos]);
            return row;
        }

    }

    /**
     * Builds the navigation drawer: the signed-in user's picture and name from preferences, the
     * menu list, and the click handlers that open other screens.
     */
    public void setdrawer() {
        // This local spinner belongs to the drawer picture and shadows the field p used for the
        // viewed profile picture.
        final ProgressBar p = (ProgressBar) findViewById(R.id.progress);
        final String items[] = context.getResources().getStringArray(R.array.nav_drawer_items);
        final DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ListView mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
        final listAdapter adapter = new listAdapter(items);
        mDrawerList.setAdapter(adapter);
        final ImageView profile = (ImageView) findViewById(R.id.profile);
        Log.e("image", preferences.getString("profile", ""));
        // When no "profile" preference is stored, a default avatar URL is loaded; if loading
        // fails, the bundled avatar drawable is shown either way.
        String profilepic = preferences.getString("profile", "http://static.avatarhost.example/uploads/2014/12/avtar-150x150.jpg");
        Picasso.with(context).load(profilepic).error(R.drawable.avatar).into(profile, new com.squareup.picasso.Callback(){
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
        final TextView username = (TextView) findViewById(R.id.username);
        // Missing names fall back to "user" and a space; with neither stored, the header reads
        // "user" followed by two spaces.
        username.setText(preferences.getString("fname", "user") + " " + preferences.getString("lname", " "));
        final RelativeLayout drawer = (RelativeLayout) findViewById(R.id.drawer);
        findViewById(R.id.createacnt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(context, SelectPost.class));
                mDrawerLayout.closeDrawer(drawer);
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });
        findViewById(R.id.nameLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening one's own profile reuses this activity. It passes a model with the
                // signed-in id and isfriend "4" along with type 4, which hides every action
                // button.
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
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Items are matched by their exact title text, so renaming an entry in
                // nav_drawer_items drops its action. The tests are independent, and at most one
                // matches a given title.
                if (items[arg2].equals("BOOK A HOTEL")) {
                    startActivity(new Intent(context, SearchHotel.class));
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                if (items[arg2].equals("MY BOOKINGS")) {
                    startActivity(new Intent(context, MyBookingList.class).putExtra("id",preferences.getString("id","0")));
                    mDrawerLayout.closeDrawer(Gravity.LEFT);

                }
                if (items[arg2].equals("SETTINGS")) {
                    startActivity(new Intent(context, Setting.class).putExtra("id",preferences.getString("id","0")));
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                if (items[arg2].equals("INFO")) {
                    startActivity(new Intent(context, Infromation.class));
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                if (items[arg2].equals("SIGN OUT")) {
                    // Sign out is the only entry that leaves the drawer open; the logout task
                    // reports back through onTaskComplete.
                    new logout(context, OtherUserProfile.this).execute();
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
                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_TEXT, "Traveler: Travel App & Helper \n \n " + "https://play.google.com/store/apps/details?id=com.caldatra.traveler");
                    startActivity(Intent.createChooser(i, "Share via"));
                }
            }
        });
    }

    /**
     * Completes sign-out once the logout task reports. A result of "1" leads to closing the
     * provider session and clearing the stored preferences before MainActivity starts in a fresh
     * task.
     */
    @Override
    public void onTaskComplete(String result) {
        if (result.equals("1")) {
            boolean status = false;
            // With no provider stored, nothing else needs signing out, so the session is cleared
            // at once.
            if (preferences.getString("provider", "").equals("")) {

                preferences.edit().clear().commit();
                // These flags clear the whole task, so Back cannot return to screens of the
                // signed-out user.
                startActivity(new Intent(context, MainActivity.class).
                        setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            } else {
                // Login and register take identical paths. A fromPage that is neither leaves
                // status false, so the retry toast is shown and the preferences are kept.
                if (preferences.getString("fromPage", "").equals("login")) {
                    if (preferences.getString("provider", "").equals("facebook")) {
                        LoginManager.getInstance().logOut();
                        status = true;
                    } else {
                        try {
                            // A provider other than facebook is signed out through
                            // ConfigClass.adapter; if that throws, the user is still treated as
                            // signed out.
                            status = ConfigClass.adapter.signOut(context, preferences.getString("provider", ""));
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
                            status = ConfigClass.adapter.signOut(context, preferences.getString("provider", ""));
                        } catch (Exception e) {
                            status = true;
                            e.printStackTrace();
                        }
                    }
                }


                if (status) {
                    preferences.edit().clear().commit();
                    startActivity(new Intent(context, MainActivity.class).
                            setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Problem in sinnout please try again", Toast.LENGTH_LONG).show();
                }

            }
        } else {
            // Any result other than "1" keeps the session and only shows a toast.
            Toast.makeText(context, "error please try again.", 50).show();
        }

    }

    /**
     * Loads the viewed user's name, email, picture and profile answers from user_profile.ashx, and
     * shows only the sections that have content.
     */
    class getProfile extends AsyncTask<String, String, String> {

        SweetAlertDialog pDialog ;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#00B2B2"));
            pDialog.setTitleText("Loading User Profile..");
            pDialog.setCancelable(false);
            pDialog.show();
        }


        protected String doInBackground(String... args) {

            String result = "";
            String link = "http://tripservice.example/Webservice/user_profile.ashx?userid=" + obj.getId();
            try {

                DefaultHttpClient client = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(link.replace(" ", "%20"));
                Log.e("link", link);
                HttpResponse httpResponse = client.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                result = EntityUtils.toString(httpEntity);
                Log.e("response", result);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            try {
                if (result != null) {
                    JSONObject object = new JSONObject(result);
                    // This endpoint's success flag is the integer field "Succsees"; on any other
                    // value the screen keeps its layout defaults.
                    if (object.getInt("Succsees") == 1) {
                        // The picture spinner p is hidden whether the download succeeds or fails,
                        // and a failure shows the bundled avatar.
                        Picasso.with(context).load(object.getString("Profile")).error(R.drawable.avatar).into(profilepic, new com.squareup.picasso.Callback(){
                            @Override
                            public void onSuccess() {
                                p.setVisibility(View.GONE);
                                profilepic.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError() {
                                p.setVisibility(View.GONE);
                                profilepic.setVisibility(View.VISIBLE);
                                profilepic.setImageResource(R.drawable.avatar);
                            }
                        });
                        usernameprofile.setText(object.getString("Username"));
                        email.setText(object.getString("email"));
                        boolean desc=false;
                        int reasoncount=0, thingscount = 0;
                        // securityanswer is a list of entries holding "sec" and "answer", and the
                        // "sec" value decides which view an answer fills.
                        JSONArray answerArray = object.getJSONArray("securityanswer");
                        // The interest section is shown only when at least one answer came back;
                        // an empty list leaves it in its layout state.
                        if (answerArray.length() != 0) {
                            findViewById(R.id.interest).setVisibility(View.VISIBLE);

                            // Text answers are trimmed; a blank one hides its row and a non-blank
                            // one fills it. Entries with an unlisted sec are ignored, and a sec
                            // that never appears leaves its row as laid out.
                            for (int i = 0; i < answerArray.length(); i++) {
                                if (answerArray.getJSONObject(i).getString("sec").equals("favouritedestination")) {
                                    if (answerArray.getJSONObject(i).getString("answer").toString().trim().length() == 0) {
                                        myfavdesti.setVisibility(View.GONE);
                                    } else {
                                        favDest.setText(answerArray.getJSONObject(i).getString("answer").toString().trim());
                                    }
                                } else if (answerArray.getJSONObject(i).getString("sec").equals("dreamdestination")) {
                                    if (answerArray.getJSONObject(i).getString("answer").toString().trim().length() == 0) {
                                        mydreamdesti.setVisibility(View.GONE);
                                    } else {
                                        dreamDest.setText(answerArray.getJSONObject(i).getString("answer").toString().trim());
                                    }
                                } else if (answerArray.getJSONObject(i).getString("sec").equals("favouritehotel")) {
                                    if (answerArray.getJSONObject(i).getString("answer").toString().trim().length() == 0) {
                                        myfavhotel.setVisibility(View.GONE);
                                    } else {
                                        favHotel.setText(answerArray.getJSONObject(i).getString("answer").toString().trim());
                                    }
                                } else if (answerArray.getJSONObject(i).getString("sec").equals("takevacation")) {
                                    if (answerArray.getJSONObject(i).getString("answer").toString().trim().length() == 0) {
                                        myfavtime.setVisibility(View.GONE);
                                    } else {
                                        timeofYear.setText(answerArray.getJSONObject(i).getString("answer").toString().trim());
                                    }
                                } else if (answerArray.getJSONObject(i).getString("sec").equals("favouritething1")) {
                                    if (answerArray.getJSONObject(i).getString("answer").toString().trim().length() == 0) {
                                        thing1.setVisibility(View.GONE);
                                    } else {
                                        thing1.setText(answerArray.getJSONObject(i).getString("answer").toString().trim());
                                        thingscount++;
                                    }
                                } else if (answerArray.getJSONObject(i).getString("sec").equals("favouritething2")) {
                                    if (answerArray.getJSONObject(i).getString("answer").toString().trim().length() == 0) {
                                        thing2.setVisibility(View.GONE);
                                    } else {
                                        thing2.setText(answerArray.getJSONObject(i).getString("answer").toString().trim());
                                        thingscount++;
                                    }
                                } else if (answerArray.getJSONObject(i).getString("sec").equals("favouritething3")) {
                                    if (answerArray.getJSONObject(i).getString("answer").toString().trim().length() == 0) {
                                        thing3.setVisibility(View.GONE);
                                    } else {
                                        thing3.setText(answerArray.getJSONObject(i).getString("answer").toString().trim());
                                        thingscount++;
                                    }
                                } else if (answerArray.getJSONObject(i).getString("sec").equals("relocation")) {
                                    if (answerArray.getJSONObject(i).getString("answer").toString().trim().equals("1")) {
                                        findViewById(R.id.relocation).setVisibility(View.VISIBLE);
                                        reasoncount++;
                                    }
                                } else if (answerArray.getJSONObject(i).getString("sec").equals("business")) {
                                    if (answerArray.getJSONObject(i).getString("answer").toString().trim().equals("1")) {
                                        reasoncount++;
                                        findViewById(R.id.business).setVisibility(View.VISIBLE);
                                    }
                                } else if (answerArray.getJSONObject(i).getString("sec").equals("events")) {
                                    if (answerArray.getJSONObject(i).getString("answer").toString().trim().equals("1")) {
                                        reasoncount++;
                                        findViewById(R.id.events).setVisibility(View.VISIBLE);
                                    }
                                } else if (answerArray.getJSONObject(i).getString("sec").equals("vacation")) {
                                    if (answerArray.getJSONObject(i).getString("answer").toString().trim().equals("1")) {
                                        reasoncount++;
                                        findViewById(R.id.vacation).setVisibility(View.VISIBLE);
                                    }
                                }
                                // description is tested outside the else-if chain, but no earlier
                                // branch matches it, so each entry is still handled once; a filled
                                // description sets desc.
                                if (answerArray.getJSONObject(i).getString("sec").equals("description")) {
                                     if (answerArray.getJSONObject(i).getString("answer").toString().trim().length() == 0) {
                                        aboutme.setVisibility(View.GONE);
                                    } else {
                                        txtDescription.setText(answerArray.getJSONObject(i).getString("answer").toString().trim());
                                        desc=true;
                                    }
                                }

                            }
                            // These checks run after every answer has been seen, because a
                            // section's visibility depends on all entries together rather than on
                            // one.
                            if (reasoncount > 0) {
                                findViewById(R.id.reason).setVisibility(View.VISIBLE);
                            }
                            if (thingscount == 0) {
                                myfavthings.setVisibility(View.GONE);
                            }
                            // aboutme is also hidden when no description entry exists at all, not
                            // only when it is blank.
                            if(desc==false){
                                aboutme.setVisibility(View.GONE);
                            }

                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "error please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }

}
