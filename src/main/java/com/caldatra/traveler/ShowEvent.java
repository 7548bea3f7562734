/*
 * Shows one event, fetched from the server by the "id" intent extra, and lets the user edit or
 * delete it from a screen that also carries a navigation drawer. onCreate wires the views, builds
 * the drawer from the shared preferences and starts getEventDetail, which fills the text views and
 * keeps the raw server time. The edit button forwards the shown values to EditEvent, and the
 * delete icon asks for confirmation before running deleteEventDetail. Both tasks show a
 * non-cancelable progress dialog, run a plain HTTP GET off the main thread and treat a JSON reply
 * with "success" equal to 1 as success. The drawer's sign-out item passes this activity to logout,
 * and onTaskComplete acts on the result.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import models.allUserModel;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowEvent extends Activity implements
        AsyncTaskCompleteListener<String> {
    /**
     * Filled from the server reply in getEventDetail; edit reads their current text, so before the
     * load succeeds it forwards whatever the layout shows.
     */
    TextView date, time, desc, title;

    ImageView delete;
    Button edit;
    /**
     * Event id taken from the launching intent; both network tasks append it to their query
     * string.
     */
    String id;
    Context context;
    SharedPreferences preferences;
/**
 * myTime holds the 12-hour form built by updateTime, while myfullHourTime keeps the server's raw
 * value and stays null until a load succeeds; only the raw value is passed on to EditEvent.
 */
String myTime,myfullHourTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_show_event);
        context = ShowEvent.this;
        // getExtras() must be non-null here, so this activity has to be started with an intent
        // that carries extras.
        id = getIntent().getExtras().getString("id");
        date = (TextView) findViewById(R.id.dateTxt);
        time = (TextView) findViewById(R.id.timeTxt);
        desc = (TextView) findViewById(R.id.descTxt);
        title = (TextView) findViewById(R.id.title);
        edit = (Button) findViewById(R.id.publichbtn);
        delete = (ImageView) findViewById(R.id.delete);
        // Must be assigned before setdrawer runs, because setdrawer reads the profile picture,
        // name and user id from these preferences.
        preferences = context.getSharedPreferences("travelApp.pref", Context.MODE_PRIVATE);
        // context was set above, which listAdapter's constructor needs when it asks it for the
        // layout inflater.
        setdrawer();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion only starts from the confirm button; dismissing the warning first
                // avoids stacking it under the progress dialog that deleteEventDetail opens.
                new SweetAlertDialog(ShowEvent.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Are you sure?")
                        .setContentText("You Won't be able to recover this event !")
                        .setConfirmText("Yes,delete it!")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                new deleteEventDetail().execute();
                            }
                        })
                        .show();
            }
        });
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Title, description and date are read from the views as they stand, but the time
                // goes as the 24-hour server value rather than the displayed 12-hour text.
                startActivity(new Intent(context, EditEvent.class).putExtra("id", id).putExtra("title", title.getText()).putExtra("desc", desc.getText()).putExtra("date", date.getText()).putExtra("time", myfullHourTime));
            }
        });
        new getEventDetail().execute();
    }

    /**
     * Builds the side drawer: the item list, the profile picture and name from preferences, and
     * click handlers that open the matching screens.
     */
    public void setdrawer() {
        final ProgressBar p =(ProgressBar)findViewById(R.id.progress);

        String[] item = getResources().getStringArray(R.array.nav_drawer_items);
        final String[] items = item;
        final DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        final ListView mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
        listAdapter adapter = new listAdapter(item);
        mDrawerList.setAdapter(adapter);

        final ImageView profile = (ImageView) findViewById(R.id.profile);
        // Logs with an empty default while the load below uses a placeholder address as its
        // default, so the log shows whether a picture was stored.
        Log.e("image",preferences.getString("profile",""));
        String profilepic =  preferences.getString("profile", "http://avatars.example/uploads/default-avatar.jpg");
        // The progress bar is hidden and the image shown on both outcomes; on failure the bundled
        // avatar replaces whatever failed to load.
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
        // Missing names fall back to "user" and a blank, so the view always shows some text.
        username.setText(preferences.getString("fname", "user") + " " + preferences.getString("lname", " "));
        final RelativeLayout drawer = (RelativeLayout) findViewById(R.id.drawer);
        findViewById(R.id.createacnt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, SelectPost.class));
                mDrawerLayout.closeDrawer(drawer);
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        findViewById(R.id.nameLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the signed-in user's own profile by passing a model built from the stored
                // id, with isfriend "4" and type 4 handed on unchanged, serialized to JSON with
                // Gson.
                allUserModel obj = new allUserModel();
                obj.setId(preferences.getString("id","0"));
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are matched by their exact text from the nav_drawer_items array, so
                // renaming a string there stops its item from doing anything; the position is not
                // used for matching.
                if (items[position].equals("BOOK A HOTEL")) {
                    startActivity(new Intent(context, SearchHotel.class));
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }

                if (items[position].equals("MY BOOKINGS")) {
                    startActivity(new Intent(context, MyBookingList.class).putExtra("id", preferences.getString("id", "0")));
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                if (items[position].equals("SETTINGS")) {
                    startActivity(new Intent(context, Setting.class).putExtra("id", preferences.getString("id", "0")));
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                if (items[position].equals("INFO")) {
                    startActivity(new Intent(context, Infromation.class));
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                if (items[position].equals("SIGN OUT")) {
                    // Sign-out does not close the drawer itself; this activity is passed to
                    // logout, and onTaskComplete clears the session or shows a message.
                    new logout(context, ShowEvent.this).execute();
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
                if (items[position].equals("SHARE APP")) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                    // Shares a fixed text and store link through the system chooser instead of
                    // opening a screen of this app.
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_TEXT, "Traveler: Travel App & Helper" + " \n \n https://play.google.com/store/apps/details?id=com.caldatra.traveler");
                    startActivity(Intent.createChooser(i, "Share via"));
                }
            }
        });
    }

    // Converts a 24-hour "H:mm" time into 12-hour "h:mm AM/PM" form
    private String updateTime(String input) {
        // Splits at the last colon, so "14:05" gives hours 14 and mins 5, and parseInt throws on
        // any part that is not a plain integer.
        int hours = Integer.parseInt(input.substring(0, input.lastIndexOf(":")));
        int mins = Integer.parseInt(input.substring(input.lastIndexOf(":") + 1, input.length()));
        Log.e("alex", "alex " + hours + " " + mins);
        String timeSet = "";
        // Worked cases: 14 becomes 2 PM, 0 becomes 12 AM, 12 stays 12 PM, and 1 to 11 stay AM;
        // "14:05" therefore returns "2:05 PM".
        if (hours > 12) {
            hours -= 12;
            timeSet = "PM";
        } else if (hours == 0) {
            hours += 12;
            timeSet = "AM";
        } else if (hours == 12)
            timeSet = "PM";
        else
            timeSet = "AM";


        String minutes = "";
        // Pads single-digit minutes so 5 prints as "05"; hours are not padded.
        if (mins < 10)
            minutes = "0" + mins;
        else
            minutes = String.valueOf(mins);

        String aTime = hours + ":" + minutes + " " + timeSet;
        return aTime;
    }

    @Override
    public void onTaskComplete(String result) {
        // "1" is the success value; the session is cleared only after the matching provider
        // sign-out reports success.
        if (result.equals("1")) {
            boolean status = false;
            // An empty provider means no social login is recorded, so the else branch clears
            // preferences and leaves straight away.
            if (!preferences.getString("provider", "").equals("")) {
                if (preferences.getString("fromPage", "").equals("login")) {

                    if (preferences.getString("provider", "").equals("facebook")) {
                        LoginManager.getInstance().logOut();
                        status = true;
                    } else {

                        // An exception from the provider sign-out counts as signed out, so the
                        // local session is still cleared.
                        try {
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
                    // commit() writes synchronously, so the cleared preferences are on disk before
                    // MainActivity starts.
                    preferences.edit().clear().commit();
                    // NEW_TASK with CLEAR_TASK empties the back stack, so Back from MainActivity
                    // cannot return to screens of the signed-out user.
                    startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Problem in sinnout please try again", Toast.LENGTH_LONG).show();
                }
            } else {
                preferences.edit().clear().commit();
                startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }
        } else {
            Toast.makeText(context, "error please try again.", 50).show();
        }
    }

    /**
     * Renders drawer rows from the string array with the icon at the same index; only getCount and
     * getView carry data.
     */
    class listAdapter extends BaseAdapter {
        String[] items;
        LayoutInflater inflater;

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

        /**
         * Shared by every getView call and reassigned for each row, so they only hold the last row
         * bound.
         */
        TextView listtext;
        ImageView listIcon;
        /**
         * Nine icons, one per position in the drawer order; the string array must have no more
         * entries than this and the same order, or icon[position] goes out of range or shows the
         * wrong icon.
         */
        int[] icon = {R.drawable.topics_icon, R.drawable.book_hotel_icon, R.drawable.book_hotel_icon,R.drawable.contact_icon,
                R.drawable.calendar_icon,R.drawable.settings_icon,R.drawable.infomenu,R.drawable.signout_icon,R.drawable.share_icon};

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Reuses a recycled row when the list offers one and inflates a new row only
            // otherwise.
            if (v == null) {
                v = inflater.inflate(R.layout.drawer_list_item, null);
            }
            listtext = (TextView) v.findViewById(R.id.title);
            listIcon = (ImageView) v.findViewById(R.id.icon);
            listtext.setText(items[position]);
            listIcon.setImageResource(icon[position]);

            return v;
        }
    }


    /**
     * Loads the event by id and fills the views; the progress dialog blocks input until the reply
     * arrives.
     */
    class getEventDetail extends AsyncTask<String, String, String> {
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
            String response = "";
            try {
                // Any exception, including network failure, is caught silently and leaves response
                // empty, which later fails JSON parsing and shows the error dialog.
                DefaultHttpClient client = new DefaultHttpClient();
                String link = "http://events-api.example/Webservice/show_event.ashx?" + "eventid=" + id;
                // Spaces are encoded so an id containing a space still forms a valid URL.
                HttpGet httpGet = new HttpGet(link.replace(" ", "%20"));
                Log.e("link", link);
                HttpResponse httpResponse = client.execute(httpGet);
                HttpEntity entity = httpResponse.getEntity();
                response = EntityUtils.toString(entity);
                Log.e("response", response);
            } catch (Exception e) {
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    // Dismissed before parsing, so the progress dialog closes on both outcomes,
                    // including when the error dialog follows.
                    pDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing "success" key throws JSONException and shows the error dialog; any
                    // other value leaves the views unchanged with no message.
                    if (jsonObject.getInt("success") == 1) {
                        title.setText(jsonObject.getString("title"));
                        desc.setText(jsonObject.getString("description"));
                        date.setText(jsonObject.getString("date"));
                        time.setText(updateTime(jsonObject.getString("time")));
                        myTime = updateTime(jsonObject.getString("time"));
                        // Raw 24-hour time kept for the edit screen, which is started from the
                        // edit button in onCreate.
                        myfullHourTime=jsonObject.getString("time");
                    }
                    Log.e("all log", title.getText() + " date  " + date.getText());
                } catch (JSONException e) {
                    e.printStackTrace();
                    new SweetAlertDialog(ShowEvent.this, SweetAlertDialog.ERROR_TYPE).setTitleText("Oops...").setContentText("Something went wrong!").show();
                }
            }
        }
    }


    /**
     * Asks the server to delete this event; the success dialog's OK button leads to the calendar
     * and closes this screen.
     */
    class deleteEventDetail extends AsyncTask<String, String, String> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#00B2B2"));
            pDialog.setTitleText("Deleting..");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = "";
            try {
                DefaultHttpClient client = new DefaultHttpClient();
                // Same request pattern as getEventDetail, with type=delete; an exception again
                // leaves an empty response that ends in the error dialog.
                String link = "http://events-api.example/Webservice/event_manage.ashx?" + "type=delete&eventid=" + id;
                HttpGet httpGet = new HttpGet(link.replace(" ", "%20"));
                Log.e("link", link);
                HttpResponse httpResponse = client.execute(httpGet);
                HttpEntity entity = httpResponse.getEntity();
                response = EntityUtils.toString(entity);
                Log.e("response", response);
            } catch (Exception e) {
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    pDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(result);
                    // Only an exact 1 counts as deleted; any other value shows the error dialog
                    // and keeps this screen open.
                    if (jsonObject.getInt("success") == 1) {
                        new SweetAlertDialog(ShowEvent.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("Event Deleted Successfully")
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // Finishing after opening the calendar keeps this screen,
                                        // whose event no longer exists, off the back stack.
                                        startActivity(new Intent(context, Calander.class));
                                        finish();
                                    }
                                })
                                .show();
                    } else {
                        new SweetAlertDialog(ShowEvent.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Something went wrong!")
                                .show();
                    }
                    // Logs the title and date still on screen, which are not cleared after a
                    // delete.
                    Log.e("all log", title.getText() + " date  " + date.getText());


                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Reached on unparseable or empty replies; the progress dialog was already
                // dismissed above before parsing.
                new SweetAlertDialog(ShowEvent.this, SweetAlertDialog.ERROR_TYPE).setTitleText("Oops...").setContentText("Something went wrong!").show();
            }
        }
    }

}
