/*
 * Shows the confirmation screen after a hotel booking and gives a side drawer for moving around
 * the app. onCreate reads the booking details from the launching Intent's extras and the room
 * count, cancellation flag and policy from the "travelApp.pref" SharedPreferences. It fills the
 * labels and hides any fee row whose value is blank. setdrawer builds the drawer menu with the
 * inner listAdapter and loads the user's name and picture from the same preferences. Choosing SIGN
 * OUT starts a logout task with this activity as its listener, so the task's result comes back
 * through onTaskComplete, which signs out of the stored provider, wipes the preferences and
 * restarts at MainActivity.
 */
package com.caldatra.traveler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
 * Implements AsyncTaskCompleteListener so the logout task started from the drawer can report its
 * result string to onTaskComplete.
 */
public class Booking_success extends Activity implements AsyncTaskCompleteListener<String> {
    /**
     * Set to this activity in onCreate before setdrawer runs, because the drawer code, the
     * adapter's inflater and the dialogs all use it.
     */
    Context context;
    TextView title, txthname, txtitId, txtConfNum, txttravelId, txtRoom1,txtRoom2,txtRoom3;
    SharedPreferences preferences;
    /**
     * Booking values copied from Intent extras, plus totroom, the room count string read from
     * preferences.
     */
    String taxTitle, itId, ConfNum, hname, travelId,totroom;
    private TextView avgprice;
    private TextView totalprice;

    /**
     * The empty-string defaults are overwritten in onCreate by Bundle.getString, which returns
     * null for any key the Intent does not carry.
     */
    String taxAndServiceFee="",extraPersonFee="",strTax="",serviceFee="",salesTax="",hotelOccupancyTax="",room1="",room2="",room3="";
    /**
     * Container rows for the optional fee lines; each one is set to GONE when its matching string
     * is blank.
     */
    private RelativeLayout relTaxAndServiceFee,relExtraPersonFee,relTax,relServiceFee,relSalesTax,relHotelOccupancyTax;
    private TextView txtTaxAndServiceFee, txtExtraPersonFee,txtTax,txtServiceFee,txtSalesTax,txtHotelOccupancyTax;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Facebook SDK is set up before any layout work so that LoginManager can be used later
        // at sign-out.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_booking_success);

        // getString with a "" default means a missing key shows empty text, but getExtras() itself
        // must be non-null or this line throws.
        itId = getIntent().getExtras().getString("itineraryId", "");
        ConfNum = getIntent().getExtras().getString("confirmation", "");
        hname = getIntent().getExtras().getString("hotelname", "");
        travelId = getIntent().getExtras().getString("travelid", "");
        context = this;


        title = (TextView) findViewById(R.id.txttitle);
        // The preferences must be assigned before setdrawer is called, since the drawer reads the
        // profile picture, name and user id from them.
        preferences = context.getSharedPreferences(
                "travelApp.pref", Context.MODE_PRIVATE);

        setdrawer();

        // getStringExtra returns null for an absent room price, and string concatenation would
        // then show the text "$null".
        room1=getIntent().getStringExtra("room1");
        room2=getIntent().getStringExtra("room2");
        room3=getIntent().getStringExtra("room3");
        // The stored room count defaults to "1" and decides below how many room price rows are
        // visible.
        totroom=preferences.getString("totalroom","1");

        taxTitle = getIntent().getStringExtra("info");
        title.setText(taxTitle);
        txthname = (TextView) findViewById(R.id.textView3);
        txtitId = (TextView) findViewById(R.id.textView5);
        txtConfNum = (TextView) findViewById(R.id.textView7);
        txttravelId = (TextView) findViewById(R.id.textView9);

        txthname.setText(Html.fromHtml(hname));
        txtitId.setText(itId);
        txtConfNum.setText(ConfNum);
        txttravelId.setText(travelId);


        final TextView nonRefundable = (TextView) findViewById(R.id.notRefund);
        // When the stored "isCaneclable" flag is true the label reads Non-Refundable rate; when it
        // is false or missing it reads Free Cancellation.
        boolean noncancelable=preferences.getBoolean("isCaneclable",false);
        if(noncancelable)
        {
            nonRefundable.setText("Non-Refundable rate");
        }
        else
        {
            nonRefundable.setText("Free Cancellation");
        }

        // Tapping the cancellation label opens an info dialog titled with the label's current text
        // and showing the stored "policy" text, or an empty message if none is saved.
        nonRefundable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle(nonRefundable.getText())
                        .setMessage(preferences.getString("policy", ""))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .show();
            }
        });
        // These fee extras are expected to be non-null, because each visibility check below calls
        // trim() on them.
        taxAndServiceFee = getIntent().getExtras().getString("TaxAndServiceFee");
        extraPersonFee = getIntent().getExtras().getString("ExtraPersonFee");
        strTax = getIntent().getExtras().getString("strTax");
        serviceFee = getIntent().getExtras().getString("ServiceFee");
        salesTax = getIntent().getExtras().getString("SalesTax");
        hotelOccupancyTax = getIntent().getExtras().getString("HotelOccupancyTax");

        relTaxAndServiceFee = (RelativeLayout) findViewById(R.id.TaxAndServiceFee);
        relExtraPersonFee = (RelativeLayout) findViewById(R.id.ExtraPersonFee);
        relTax = (RelativeLayout) findViewById(R.id.Tax);
        relServiceFee = (RelativeLayout) findViewById(R.id.ServiceFee);
        relSalesTax = (RelativeLayout) findViewById(R.id.SalesTax);
        relHotelOccupancyTax = (RelativeLayout) findViewById(R.id.HotelOccupancyTax);

        txtTaxAndServiceFee = (TextView)findViewById(R.id.text_TaxAndServiceFee);
        txtExtraPersonFee =(TextView)findViewById(R.id.text_ExtraPersonFee);
        txtTax= (TextView)findViewById(R.id.text_Tax);
        txtServiceFee =(TextView)findViewById(R.id.text_ServiceFee);
        txtSalesTax =(TextView)findViewById(R.id.text_SalesTax);
        txtHotelOccupancyTax =(TextView)findViewById(R.id.text_HotelOccupancyTax);

        txtRoom1 =(TextView)findViewById(R.id.text_price);
        txtRoom2 =(TextView)findViewById(R.id.text_ddprice);
        txtRoom3 =(TextView)findViewById(R.id.text_dddfprice);

        // All three room prices are always filled in; only the visibility switch below decides
        // which of their rows are shown.
        txtRoom1.setText("$"+room1);
        txtRoom2.setText("$"+room2);
        txtRoom3.setText("$"+room3);

        // Only "1", "2" and "3" are handled, and each reveals that many price rows in order. Any
        // other value changes no visibility, so the rows keep whatever the layout declares.
        if(totroom.equals("1")) {
            findViewById(R.id.rel_price1).setVisibility(View.VISIBLE);
            findViewById(R.id.rel_price121).setVisibility(View.GONE);
            findViewById(R.id.rel_price122).setVisibility(View.GONE);
        }
        else if(totroom.equals("2"))
        {
            findViewById(R.id.rel_price1).setVisibility(View.VISIBLE);
            findViewById(R.id.rel_price121).setVisibility(View.VISIBLE);
            findViewById(R.id.rel_price122).setVisibility(View.GONE);
        }
        else if(totroom.equals("3"))
        {
            findViewById(R.id.rel_price1).setVisibility(View.VISIBLE);
            findViewById(R.id.rel_price121).setVisibility(View.VISIBLE);
            findViewById(R.id.rel_price122).setVisibility(View.VISIBLE);
        }
        totalprice = (TextView) findViewById(R.id.text_totalprice);
        Log.e("total",getIntent().getStringExtra("total")+"nuuuul");
        // The total extra may carry a dollar sign, which is removed before parsing and added back.
        // For example "$240.50" becomes 240.5 and is shown as "$240.5", since Double.toString
        // drops trailing zeros. Text that does not parse as a number throws NumberFormatException.
        totalprice.setText("$" + Double.parseDouble(getIntent().
                getStringExtra("total").replace("$", "")));
        TextView tv = (TextView) findViewById(R.id.chckinstruction);
        tv.setText(getIntent().getExtras().getString("checkInInstr"));
        // A fee counts as blank when it is empty or only whitespace. In that case its whole row is
        // hidden; otherwise the value is shown as given, without any currency formatting.
        if(taxAndServiceFee.trim().length() == 0)
        {
            relTaxAndServiceFee.setVisibility(View.GONE);
        }
        else{
            txtTaxAndServiceFee.setText(taxAndServiceFee);
        }
        if(extraPersonFee.trim().length() == 0)
        {
            relExtraPersonFee.setVisibility(View.GONE);
        }
        else{
            txtExtraPersonFee.setText(extraPersonFee);
        }
        if(strTax.trim().length() == 0)
        {relTax.setVisibility(View.GONE);}
        else{
            txtTax.setText(strTax);
        }
        if(serviceFee.trim().length() == 0)
        {relServiceFee.setVisibility(View.GONE);}
        else{
            txtServiceFee.setText(serviceFee);
        }
        if(salesTax.trim().length() == 0)
        {
            relSalesTax.setVisibility(View.GONE);
        }
        else{
            txtSalesTax.setText(salesTax);
        }
        if(hotelOccupancyTax.trim().length() == 0)
       { relHotelOccupancyTax.setVisibility(View.GONE);}
        else{
            txtHotelOccupancyTax.setText(hotelOccupancyTax);
        }
        findViewById(R.id.cust).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // ACTION_CALL dials the number in the tel URI straight away with no dialer step,
                // which on Android requires the CALL_PHONE permission.
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:18005550100"));
                startActivity(callIntent);

            }
        });
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Goes through the overridden onBackPressed, so the back arrow leads to Categories
                // rather than to the previous booking screens.
                Booking_success.this.onBackPressed();
            }
        });
        findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Booking_success.this, com.caldatra.traveler.leagleinfo.class));
            }
        });

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Categories is started on a fresh task with the back stack cleared, and this
                // screen is then finished, so the user cannot go back into the booking flow.
                Booking_success.this.startActivity(new Intent(Booking_success.this, Categories.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                Booking_success.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The system back action behaves the same as the submit button: Categories is opened on a
        // fresh task and this activity finishes.
        startActivity(new Intent(this, Categories.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }


    /**
     * Wires the navigation drawer. It fills the menu list, loads the profile image with Picasso
     * and shows the stored first and last name. It also sets the click handlers for the header
     * views and the menu items. It depends on context and preferences already being set.
     */
    public void setdrawer() {

        final ProgressBar p = (ProgressBar) findViewById(R.id.progress);
        // The menu labels come from a string array resource, and the click handler below matches
        // on these exact texts.
        final String[] items = getResources().getStringArray(R.array.nav_drawer_items);
        final DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ListView mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
        listAdapter adapter = new listAdapter(items);
        mDrawerList.setAdapter(adapter);


        final ImageView profile = (ImageView) findViewById(R.id.profile);
        Log.e("image", preferences.getString("profile", ""));

        // The saved "profile" URL is used, with a fixed avatar URL as the fallback when no picture
        // has been stored.
        String profilepic = preferences.getString("profile",
                "http://static.example/uploads/avatar-150x150.jpg");
        // Both callbacks hide the progress bar and show the image view. On a failed load the
        // bundled avatar drawable is set in place of the remote picture.
        Picasso.with(context).load(profilepic).into(profile, new com.squareup.picasso.Callback() {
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
        // With nothing stored, this shows "user" followed by a space and the " " default for the
        // last name.
        username.setText(preferences.getString("fname", "user") + " "
                + preferences.getString("lname", " "));
        final RelativeLayout drawer = (RelativeLayout) findViewById(R.id.drawer);

        findViewById(R.id.createacnt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens SelectPost and then closes the drawer, first by its view and then by its
                // left gravity.
                startActivity(new Intent(context, SelectPost.class));
                mDrawerLayout.closeDrawer(drawer);
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });
        findViewById(R.id.nameLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds a user model that holds only the current user's stored id, with the
                // friend flag "4" and empty picture and name. It is serialized with Gson and
                // passed as the "object" extra, together with type 4, to OtherUserProfile.
                allUserModel obj = new allUserModel();
                obj.setId(preferences.getString("id", "0"));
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
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Each label is tested with its own independent if, so a click runs only the
                // branch whose text equals the tapped item. A label that matches none of them does
                // nothing.
                if (items[arg2].equals("BOOK A HOTEL")) {
                    startActivity(new Intent(context, SearchHotel.class));
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                if (items[arg2].equals("MY BOOKINGS")) {
                    // MY BOOKINGS and SETTINGS both pass the stored user id, which defaults to "0"
                    // when none is saved.
                    startActivity(new Intent(context, MyBookingList.class)
                            .putExtra("id", preferences.getString("id", "0")));
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                if (items[arg2].equals("SETTINGS")) {
                    startActivity(new Intent(context, Setting.class)
                            .putExtra("id", preferences.getString("id", "0")));
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                if (items[arg2].equals("INFO")) {
                    startActivity(new Intent(context, Infromation.class));
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }

                if (items[arg2].equals("SIGN OUT")) {
                    // Sign-out does not close the drawer or leave the screen here. The logout task
                    // runs, and onTaskComplete acts on its result.
                    new logout(context, Booking_success.this).execute();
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
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    // Shares a fixed plain-text message through the system chooser, after the
                    // drawer has been closed.
                    i.putExtra(Intent.EXTRA_TEXT, "Traveler: Travel App & Helper \n \n https://play.google.com/store/apps/details?id=com.caldatra.traveler");
                    startActivity(Intent.createChooser(i, "Share via"));
                }
            }
        });
    }

    /**
     * Adapter for the drawer list. It pairs each label with the icon at the same position.
     */
    class listAdapter extends BaseAdapter {
        String[] items;
        LayoutInflater inflater;
        TextView listtext;
        ImageView listIcon;
        /**
         * Icons are picked by list position, so this array must hold at least as many entries as
         * there are labels, in the same order as the string array.
         */
        int icon[] = {R.drawable.topics_icon, R.drawable.book_hotel_icon, R.drawable.book_hotel_icon,
                R.drawable.contact_icon, R.drawable.calendar_icon, R.drawable.settings_icon,
                R.drawable.infomenu, R.drawable.signout_icon, R.drawable.share_icon};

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
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            // Reuses the recycled row view when the ListView passes one in, and inflates
            // drawer_list_item only when there is none.
            if (arg1 == null) {
                arg1 = inflater.inflate(R.layout.drawer_list_item, null);
            }
            listtext = (TextView) arg1.findViewById(R.id.title);
            listIcon = (ImageView) arg1.findViewById(R.id.icon);
            listtext.setText(items[arg0]);
            listIcon.setImageResource(icon[arg0]);
            return arg1;
        }
    }


    /**
     * Receives the logout task's result, where "1" means success and any other value shows a retry
     * toast. With no stored provider, the preferences are cleared and the app restarts straight
     * away. With a provider, sign-out runs only when "fromPage" is "login" or "register". Any
     * other fromPage value leaves status false, and the user sees the failure toast.
     */
    @Override
    public void onTaskComplete(String result) {
        if (result.equals("1")) {
            boolean status = false;
            if (!preferences.getString("provider", "").equals("")) {
                if (preferences.getString("fromPage", "").equals("login")) {
                    if (preferences.getString("provider", "").equals("facebook")) {
                        // A Facebook login is ended through the SDK's LoginManager, which returns
                        // nothing, so the sign-out is taken as successful.
                        LoginManager.getInstance().logOut();
                        status = true;
                    } else {
                        try {
                            // Other providers go through ConfigClass.adapter.signOut, whose
                            // boolean result becomes the status. An exception is logged and still
                            // treated as success, so the local session is cleared anyway.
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
                    // commit() writes the cleared preferences synchronously before MainActivity is
                    // started on a fresh task, so the new screen sees no saved session.
                    preferences.edit().clear().commit();
                    startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Problem in sinnout please try again", Toast.LENGTH_LONG).show();
                }
            } else {
                // With no provider recorded, only the local session needs to end, so the
                // preferences are cleared and the app restarts without any SDK sign-out call.
                preferences.edit().clear().commit();
                startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }
        } else {
            Toast.makeText(context, "error please try again.",
                    50).show();
        }

    }


}
