/*
 * Shows the signed-in user's blocked users in a list, next to a side navigation drawer. onCreate
 * reads the stored user id from the "travelApp.pref" preferences, builds the drawer with
 * setdrawer, then starts the getAllusers task. That task fetches the block list over HTTP, fills
 * the shared allUsers list and only then attaches getUsersAdapter, which reads that same list.
 * Tapping a row or the drawer's name header opens OtherUserProfile with the user serialized to
 * JSON by Gson, and the drawer labels route to other screens or to sign-out.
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
import com.squareup.picasso.Picasso;

import extra.ConfigClass;

import java.util.ArrayList;

import models.allUserModel;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity whose fields are set up in onCreate and then read by the inner listeners, task and
 * adapters, so onCreate must run first.
 */
public class blockedUserList extends Activity{
	
	ListView UserListView;
	
	/**
	 * Stays null until getAllusers finishes parsing a response; row clicks and getUsersAdapter
	 * read it only after that.
	 */
	ArrayList<allUserModel> allUsers;
	SharedPreferences preferences;
	
	Context context;
	/**
	 * Logged-in user id from preferences, or "0" when none is stored; it becomes the loginid query
	 * parameter and the id of the profile-header model.
	 */
	String myid;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Facebook SDK is initialised before the drawer can reach LoginManager during sign-out.
		FacebookSdk.sdkInitialize(getApplicationContext());
		
		setContentView(R.layout.activity_blockuser_list);
		context  = this;
		// Keeps the soft keyboard hidden when this screen opens.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		UserListView = (ListView)findViewById(R.id.listView1);
		preferences = context.getSharedPreferences("travelApp.pref", MODE_PRIVATE);
		myid = preferences.getString("id", "0");
		
		setdrawer();
		
		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
				
			}
		});
		
		
		UserListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int pos, long arg3) {
				
				Gson gson = new Gson();
				// The tapped row's model is serialized whole, so the list position must match an
				// index in allUsers; the adapter guarantees this by sizing rows from the same
				// list.
				String json = gson.toJson(allUsers.get(pos));  
			
				
				// Type 1 marks the profile as opened from this blocked list, where isfriend was
				// set to "0" during parsing.
				startActivity(new Intent(context, OtherUserProfile.class).putExtra("object", json).putExtra("type", 1));
				
			}
		});
		
		// Runs after the drawer and listeners exist; the list stays empty until the task's
		// onPostExecute attaches an adapter.
		new getAllusers().execute();
		
	}
	/**
	 * Fills the drawer header with the stored photo and name, then wires the header, "createacnt"
	 * button and menu rows to their screens.
	 */
	public void setdrawer()
    {
    	
    	final ProgressBar progress = (ProgressBar)findViewById(R.id.progress);
        final String[] items = getResources().getStringArray(R.array.nav_drawer_items);
        final DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ListView mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
        
        listAdapter adapter = new listAdapter(items);

        mDrawerList.setAdapter(adapter);
        final ImageView profile = (ImageView)findViewById(R.id.profile);
        Log.e("image", preferences.getString("profile", ""));
        // A fixed image URL is used only when no "profile" key exists; an empty stored value is
        // passed through to Picasso unchanged.
        String profilepic = preferences.getString("profile", "http://static.soulcrm.com/uploads/2014/12/avtar-150x150.jpg");
        // Both callbacks hide the spinner and show the image view, so the header never stays in
        // the loading state; on failure the bundled avatar drawable replaces the image.
        Picasso.with(context)
				.load(profilepic).into(profile,new com.squareup.picasso.Callback() {
					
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
        TextView username = (TextView) findViewById(R.id.username);
        // Name is first name plus a space plus last name, falling back to "user" and a blank when
        // the keys are missing.
        username.setText(preferences.getString("fname", "user")+" "+preferences.getString("lname", " "));
        
       final RelativeLayout drawer = (RelativeLayout)findViewById(R.id.drawer);
        
       // Opens SelectPost and closes the drawer both by its view and by the left edge.
       findViewById(R.id.createacnt).setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				
				startActivity(new Intent(context, SelectPost.class));
				mDrawerLayout.closeDrawer(drawer);
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				
			}
		});
       
       
       // Tapping the name header opens the user's own profile through the same OtherUserProfile
       // path as a list row.
       findViewById(R.id.nameLayout).setOnClickListener(new View.OnClickListener() {
   		
   			@Override
   			public void onClick(View v) {
   				
   				allUserModel 	obj	=	new allUserModel();
		        obj.setId((myid));
		        // isfriend "4" together with type 4 tells OtherUserProfile the profile is the
		        // user's own; the other fields are left empty.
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
            public void onItemClick(AdapterView parent, View view, int position, long id) {
        	  
        	    		// Rows are routed by comparing the displayed label text, so each label in
        	    		// nav_drawer_items must match one of these strings exactly or its tap does
        	    		// nothing.
        	    		if(items[position].equals("BOOK A HOTEL"))
            	    	{
        	    			
            	    		startActivity(new Intent(context, SearchHotel.class));
            	    		mDrawerLayout.closeDrawer(Gravity.LEFT);
            	    		
            	    	}
        	    		if(items[position].equals("MY BOOKINGS"))
            	    	{
        	    			
        	    			
        	    			startActivity(new Intent(context, MyBookingList.class).putExtra("id", preferences.getString("id", "0")));
        	    			mDrawerLayout.closeDrawer(Gravity.LEFT);
            	    		
            	    	}
            	    	if(items[position].equals("SETTINGS"))
            	    	{
            	    		
            	    		startActivity(new Intent(context, Setting.class).putExtra("id", preferences.getString("id", "0")));
            	    		mDrawerLayout.closeDrawer(Gravity.LEFT);
                	    
            	    	
            	    		
            	    	}
            	    	
            	    	if(items[position].equals("INFO"))
            	    	{
            	    		
            	    		startActivity(new Intent(context, Infromation.class));
            	    		mDrawerLayout.closeDrawer(Gravity.LEFT);
                	    
            	    	
            	    		
            	    	}
            	    	
            	    	// Sign-out runs a provider-specific logout first and wipes local state
            	    	// only when that logout reports success.
            	    	if(items[position].equals("SIGN OUT"))
            	    	{
            	    		
            	    		boolean status	=	false;
            	    		// A non-empty provider means the session came from a social login; an
            	    		// empty provider skips straight to clearing preferences below.
            	    		if(!(preferences.getString("provider","")).equals(""))
            	    		{
            	    			
            	    			// Only "login" and "register" values run a logout; any other
            	    			// fromPage leaves status false and ends in the error toast.
            	    			if(preferences.getString("fromPage","").equals("login"))
            	    			{
            	    				if(preferences.getString("provider","").equals("facebook"))
            	    				{
            	    					LoginManager.getInstance().logOut();
            	    					status	=	true;
            	    					
            	    				}
            	    				else 
            	    	    		{
            	    	    			// A thrown exception still counts as signed out, so a
            	    	    			// failing provider call cannot block the user from
            	    	    			// leaving.
            	    	    			try
            	    	    			{
            	    	    				status		= ConfigClass.adapter.signOut(context, preferences.getString("provider",""));
            	    	    			}catch(Exception e)
            	    	    			{
            	    	    				e.printStackTrace();
            	    	    				status	=	true;
            	    	    			}
            	    	    		}
            	    				
            	    			}
            	    			else if(preferences.getString("fromPage","").equals("register"))
    	    	    			{
    	    	    				if(preferences.getString("provider","").equals("facebook"))
    	    	    				{
    	    	    					
    	    	    					LoginManager.getInstance().logOut();
                	    				status	=	true;
    	    	    					
    	    	    				}
    	    	    				else 
    	    	    	    		{
    	    	    	    			try
    	    	    	    			{
    	    	    	    				status		= ConfigClass.adapter.signOut(context, preferences.getString("provider",""));
    	    	    	    			}catch(Exception e)
    	    	    	    			{
    	    	    	    				e.printStackTrace();
    	    	    	    				status	=	true;
    	    	    	    			}
    	    	    	    		}
            	    				
            	    			}
            	    			
            	    			
            	    			// Clearing all preferences removes the stored id, name, photo and
            	    			// provider, so the next screen starts logged out.
            	    			if(status){
            	    				preferences.edit().clear().commit();
            				    		
            			    		// NEW_TASK with CLEAR_TASK discards the back stack, so Back
            			    		// cannot return to screens of the signed-out session.
            			    		startActivity(new Intent(context,MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            			    		finish();
            	
            	    				
            	    				
            	    			}
            	    			else
            	    			{
            	    				// Reached when the provider's signOut returned false or
            	    				// fromPage matched neither known value.
            	    				Toast.makeText(getApplicationContext(), "Problem in sinnout please try again", Toast.LENGTH_LONG).show();
            	    			}
            	    			
            	    			
            	    			
            	    			
            	    		}
            	    		else
            	    		{
            	    			// No provider is stored, so no external logout is needed before
            	    			// wiping state and restarting at MainActivity.
            	    			preferences.edit().clear().commit();
            	    			startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    	    					finish();
            	    		}
            	    		
            		    	
            	    		
            	    	}
            	    	
            	    	if(items[position].equals("TOPICS"))
            	    	{
            	    		
            	    		startActivity(new Intent(context, Categories.class));
            	    		mDrawerLayout.closeDrawer(Gravity.LEFT);
            	
            	    	}
            	    	
            	    	if(items[position].equals("CONNECTIONS"))
            	    	{
            	    		
            	    		startActivity(new Intent(context, Connection.class));
            	    		mDrawerLayout.closeDrawer(Gravity.LEFT);
            	
            	    		
            	    	}
            	    	if(items[position].equals("CALENDER"))
            	    	{
            	    		
            	    		startActivity(new Intent(context, Calander.class));
            	    		mDrawerLayout.closeDrawer(Gravity.LEFT);
            	
            	    		
            	    	}
            	    	
            	    	
            	    	// Closes the drawer and offers a plain-text share of the app's store link
            	    	// through the system chooser.
            	    	if(items[position].equals("SHARE APP"))
            	    	{
            	    		 mDrawerLayout.closeDrawer(Gravity.LEFT);
            	    		 Intent i = new Intent(android.content.Intent.ACTION_SEND);
            	              i.setType("text/plain");
            	              i.putExtra(android.content.Intent.EXTRA_TEXT, "Traveler: Travel App & Helper \n \n https://play.google.com/store/apps/details?id=com.caldatra.traveler");
            	              startActivity(Intent.createChooser(i, "Share via"));
                	    		
            	    	}
        	    	
        	    	
        	    
            }
        });
    }
	/**
	 * Background loader for the block list; onPreExecute, doInBackground and onPostExecute run in
	 * that order, with only the middle step off the UI thread.
	 */
	class getAllusers extends AsyncTask<String, String, String> {
		SweetAlertDialog pDialog;
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
           
            
            // Non-cancellable progress dialog blocks interaction until onPostExecute dismisses it.
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
	        pDialog.getProgressHelper().setBarColor(Color.parseColor("#00B2B2"));
	        pDialog.setTitleText("Loading Blocked Users..");
	        pDialog.setCancelable(false);
	        pDialog.show();
          
            
        }
		@Override
        protected String doInBackground(String... params) {
            String response = "";
            // The stored user id, or "0", is appended as the loginid parameter.
            String link	=	"https://traveler-api.example/Webservice/view_blockuser_list.ashx?loginid="+myid;
            		
            try
            {
            	
            	DefaultHttpClient client = new DefaultHttpClient();
        		// Spaces are escaped as %20 so an id containing them still forms a valid request
        		// URL.
        		HttpGet httpGet = new HttpGet(link.replace(" ", "%20"));
        		Log.e("link", link);
        		HttpResponse httpResponse = client.execute(httpGet);
        		HttpEntity httpEntity = httpResponse.getEntity();
        		response = EntityUtils.toString(httpEntity);
            	Log.e("response",response);
            }
            catch(Exception e)
            {
            	e.printStackTrace();
            }
            
            // Any network failure returns the empty string; onPostExecute then fails to parse it
            // as JSON and shows the error toast.
            return response;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            
            // Dismissed before parsing so the dialog closes whether parsing succeeds or throws.
            pDialog.dismiss();
            try {
            	 if (result != null) {
                     
                 		// The body must be a JSON object whose "blocklist" key holds an array; a
                 		// missing key or non-JSON body throws and reaches the catch.
                 		JSONObject Object = new JSONObject(result);
                 		JSONArray UserList	=	Object.getJSONArray("blocklist");
                 		// A fresh list replaces any earlier result, so running the task again does
                 		// not duplicate rows.
                 		allUsers	=	new ArrayList<allUserModel>();
                 		
                 		// A zero-length array shows the empty message and hides the list instead
                 		// of attaching an adapter.
                 		if(UserList.length()!=0){
                 			findViewById(R.id.emptymessage).setVisibility(View.GONE);
                 			UserListView.setVisibility(View.VISIBLE);
		                 		for(int i=0	;	i<UserList.length()	;	i++)
		                 		{
		                 			JSONObject data	=	UserList.getJSONObject(i);
		                 			allUserModel obj	=	new allUserModel();
		                 			
		                 			// Each entry needs "blockedid", "username" and "profile_pic";
		                 			// a missing key aborts the whole parse, and no list is shown.
		                 			obj.setId(data.getString("blockedid"));
		                 			obj.setUsername(data.getString("username"));
		                 			obj.setProfilepic(data.getString("profile_pic"));
		                 			obj.setIsfriend("0");
		                 			allUsers.add(obj);
		                 			
		                 		}
		                 		// The adapter is attached only after allUsers is fully built,
		                 		// since getCount reads its size directly.
		                 		UserListView.setAdapter(new getUsersAdapter());
                 		}else{
                 			findViewById(R.id.emptymessage).setVisibility(View.VISIBLE);
                 			UserListView.setVisibility(View.GONE);
                 		}
                 	}
            }
            catch(Exception e)
            {
            	e.printStackTrace();
            	Toast.makeText(context, "error please try again.", Toast.LENGTH_LONG).show();
            }
		}
	}
	/**
	 * Row adapter over allUsers; positions index straight into that list.
	 */
	public class getUsersAdapter extends BaseAdapter {

	    LayoutInflater inflater = (LayoutInflater) context
	            .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

	    @Override
	    public int getCount() {
	        return allUsers.size();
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
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        View view = convertView;


	        // A recycled row is reused as is, and its image and name are always overwritten below,
	        // so stale values never remain.
	        if (convertView == null) {
	            view = inflater.inflate(R.layout.contact_list_row, null);
	            
	        }
	        
	        ImageView img=(ImageView) view.findViewById(R.id.imageView1);
	        TextView txtnames	=	(TextView) view.findViewById(R.id.textView1);
	        String pic = allUsers.get(position).getProfilepic();
	        // An empty picture URL becomes null because Picasso rejects an empty path but accepts
	        // null as no image to load.
	        Picasso.with(context).load(pic.isEmpty() ? null : pic).into(img);
	        txtnames.setText(allUsers.get(position).getUsername());

	        return view;
	    }
	}
   /**
    * Drawer row adapter that pairs each label with an icon by the same position.
    */
   class listAdapter extends BaseAdapter {
        
    	TextView listtext;
        ImageView listIcon;
        String items[];
    	/**
    	 * Icons are matched to labels by index, so this order must follow nav_drawer_items, and a
    	 * position of nine or more has no icon.
    	 */
    	int[] icon={R.drawable.topics_icon,R.drawable.book_hotel_icon,R.drawable.book_hotel_icon,R.drawable.contact_icon,R.drawable.calendar_icon,
    			R.drawable.settings_icon,R.drawable.infomenu,R.drawable.signout_icon,R.drawable.share_icon};
    	
    	LayoutInflater inflater;
    	/**
    	 * Keeps the label array it is given and creates the inflater from the activity context.
    	 */
    	public listAdapter(String txtList[]) {
    		items								=		txtList;
    		inflater = (LayoutInflater) context
    	            .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    	   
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
    	public View getView(int position, View convertView, ViewGroup arg2) {
    		
    		 if (convertView == null)
    		 {
    			 
    			 	convertView = inflater.inflate(R.layout.drawer_list_item, null);
    			 
    		 }
    	            // These fields are refreshed on every call and only hold the views of the last
    	            // row drawn.
    	            listtext = (TextView) convertView.findViewById(R.id.title);
    			 	
    			 	listIcon = (ImageView) convertView.findViewById(R.id.icon);
    		 
    		listtext.setText(items[position]);
    		listIcon.setImageResource(icon[position]);
    		return convertView;
    	}
    }
	
	
}
