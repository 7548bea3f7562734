/*
 * Shows the signed-in user's contact list, fetched from a web service, with a toggle between two
 * lists (the user's own connections or everyone under "nearby"), plus the app's navigation drawer
 * and the sign-out callback. The mode is held in taskname, which the two toggle buttons set. The
 * getAllusers task reads taskname to choose the endpoint, the loading title and the JSON array
 * key, then fills allUsers and attaches getUsersAdapter. Tapping a row opens the user's profile.
 * When the activity was started with a nonzero "from" extra, tapping a row in contacts mode
 * instead runs LoadChats, which stores a chat list in preferences and opens ChatDetail.
 * preferences and myid must be set before any task or drawer handler runs.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import models.ChatModel;
import models.allUserModel;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Connection extends Activity implements AsyncTaskCompleteListener<String> {
	Context context;
	 ListView UserListView;
	/** tasks executes 
	 *  nearby means all users
	 *  mycontact means all connections */
	String taskname="mycontact";
	/**
	 * Compared against taskname with equals in every branch; NEARBY is declared but the code
	 * compares against the literal "nearby" instead.
	 */
	final String MYCONTACT="mycontact";
	final String NEARBY="nearby";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView so the Facebook SDK is ready before any LoginManager call
		// made later during sign-out.
		FacebookSdk.sdkInitialize(getApplicationContext()); 
		setContentView(R.layout.activity_connection);

		this.context=this;

		UserListView=(ListView) findViewById(R.id.listView1);

		/**This line is used to hide keyboard from intial focus */
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


		// Must be assigned before setdrawer, which reads the profile picture and name from these
		// preferences straight away.
		preferences=context.getSharedPreferences("travelApp.pref", Context.MODE_PRIVATE);
		setdrawer();


		// Falls back to "0" when no id is stored, and that value is then sent to every endpoint as
		// loginid.
		myid=preferences.getString("id", "0");
		imgSearch=(ImageView) findViewById(R.id.imgSearch);

		imgSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context,SearchUser.class));

			}
		});

		/*mycontact nearby*/
		final Button mycontact=(Button) findViewById(R.id.mycontact);
		// Both buttons are final so each click listener can restyle the other button.
		final Button nearby=(Button) findViewById(R.id.nearby);
		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		/*myconteact*/
		mycontact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				taskname="mycontact";
				nearby.setBackgroundColor(Color.TRANSPARENT);
				nearby.setTextColor(Color.BLACK);

				mycontact.setTextColor(Color.WHITE);
				mycontact.setBackgroundResource(R.drawable.loginbuttonbg);
				// The selected button is disabled so tapping it again cannot start a second load
				// of the same list.
				mycontact.setEnabled(false);
				nearby.setEnabled(true);
				
				// Each toggle starts a fresh task that reads taskname when it runs, so taskname
				// must be set before execute.
				new getAllusers().execute();
			}
		});

		/*nearby*/
		nearby.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				taskname="nearby";
				mycontact.setBackgroundColor(Color.TRANSPARENT);
				mycontact.setTextColor(Color.BLACK);

				nearby.setTextColor(Color.WHITE);
				nearby.setBackgroundResource(R.drawable.loginbuttonbg);

				nearby.setEnabled(false);
				mycontact.setEnabled(true);

				new getAllusers().execute();
			}
		});

		/** item click listener */
		UserListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				
				// Only contacts mode may lead to the chat flow; the nearby list always opens a
				// profile.
				if(taskname.equals(MYCONTACT)){
				
				
				// A nonzero "from" extra means this screen was opened to pick a chat partner; the
				// default of 0 means plain browsing.
				if(getIntent().getIntExtra("from", 0)!=0){
				
					
					// The row position indexes allUsers, which the adapter shows in the same
					// sorted order, so position and model line up.
					new LoadChats(arg2).execute();

				
				
				}
				else
				{
					
					int type=0;
					/*if is friend return 0 other wise 2*/
					if(allUsers.get(arg2).getIsfriend().equals("1")){
						
						type=0;
						
					}
					else
					{
						
						type=2;
						
					}
					
					// The whole model is passed to the profile screen as a JSON string under
					// "object", with the friend state under "type".
					Gson gson=new Gson();
					String json= gson.toJson(allUsers.get(arg2));
					
					startActivity(new Intent(context, OtherUserProfile.class).putExtra("object", json).putExtra("type", type));
					
					
					}
				}
				else
					
				{
					int type=0;
					/*if is friend return 0 other wise 2*/
					if(allUsers.get(arg2).getIsfriend().equals("1")){
						
						type=0;
						
					}
					else
					{
						
						type=2;
						
					}
					
					Gson gson=new Gson();
					String json= gson.toJson(allUsers.get(arg2));
					
					startActivity(new Intent(context, OtherUserProfile.class).putExtra("object", json).putExtra("type", type));
	
					
					}
				
				
			}
		});

		// Loads contacts on first show because taskname starts in contacts mode.
		new getAllusers().execute();

	}


	/**
	 * Fetches the list chosen by taskname, parses id, username, profile_pic and friend for each
	 * entry, sorts by name and rebuilds the list view. Every step after the request runs on the
	 * main thread in onPostExecute.
	 */
	class getAllusers extends AsyncTask<String,String,String> 
	{

		SweetAlertDialog pDialog;

		protected void onPreExecute() 
		{
			super.onPreExecute();

			// The dialog cannot be cancelled, so it blocks the screen until onPostExecute
			// dismisses it.
			pDialog=new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
			pDialog.getProgressHelper().setBarColor(Color.parseColor("#00B2B2"));

			if(taskname.equals(MYCONTACT))
			{
				pDialog.setTitleText("Loading My Contacts..");

			}
			else if(taskname.equals("nearby"))
			{
				pDialog.setTitleText("Loading People Nearby..");
			}

			pDialog.setCancelable(false);
			pDialog.show();
		}


		@Override
		protected String doInBackground(String... params) 
		{
			// response starts empty, so a failed request returns "" rather than null.
			String link="",response="";
			if(taskname.equals(MYCONTACT))
			{
				link="http://backend.example/Webservice/myfriend.ashx?loginid="+myid;

			}
			else
				if(taskname.equals("nearby"))
				{
				link="http://backend.example/Webservice/allfriend.ashx?loginid="+myid;
			}

			try
			{

				DefaultHttpClient client =new DefaultHttpClient();
				// Spaces are turned into %20 by hand because the id is joined into the query
				// string without encoding.
				HttpGet httpGet=new HttpGet(link.replace(" ", "%20"));
				Log.e("link",link);
				HttpResponse httpResponse=client.execute(httpGet);
				HttpEntity httpEntity=httpResponse.getEntity();
				response= EntityUtils.toString(httpEntity);
				Log.e("response",response);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			// For an empty response, the JSON parse in onPostExecute throws and is caught, so
			// allUsers and the adapter keep their previous contents.
			return response;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			// The dialog is dismissed before parsing, so it closes even when parsing fails.
			pDialog.dismiss();

			try
			{
				if(result!=null)
				{
					JSONObject jsonObject=new JSONObject(result);

					JSONArray UserList= null;
					
					
					
					// Contacts mode reads the "Myfriendlist" array and nearby mode reads "Result";
					// a missing key throws and lands in the catch below.
					if(taskname.equals("nearby"))
					{
						UserList=jsonObject.getJSONArray("Result");
					}
					
					else if(taskname.equals(MYCONTACT))
					{
						UserList=jsonObject.getJSONArray("Myfriendlist");

					}
					// The list is replaced, not cleared, so the previous adapter keeps its old
					// reference until the new adapter is set.
					allUsers=new ArrayList<allUserModel>();

					// An empty array shows the empty message and hides the list instead of showing
					// a blank list.
					if(UserList.length()!=0){
						
						findViewById(R.id.emptymessage).setVisibility(View.GONE);
						UserListView.setVisibility(View.VISIBLE);
						
					for(int i=0; i<UserList.length(); i++)
					{
						JSONObject data= UserList.getJSONObject(i);
						allUserModel obj = new allUserModel();

						obj.setId(data.getString("id"));
						obj.setUsername(data.getString("username").trim());
						obj.setProfilepic(data.getString("profile_pic"));
						obj.setIsfriend(data.getString("friend"));

						allUsers.add(obj);
					}
					
					/*sort array*/
					Collections.sort(allUsers, new Comparator<allUserModel>() {

						@Override
						public int compare(allUserModel lhs, allUserModel rhs) {
							// Names compare without case, so "bob" and "Alice" sort as Alice, bob;
							// the usernames were trimmed on parse so leading spaces do not change
							// the order.
							return lhs.getUsername().compareToIgnoreCase(rhs.getUsername());
						}
					});

					// Writes chatItems as JSON under "chatmodel". The list is whatever LoadChats
					// last built, or null if it has not run.
					Gson gson = new Gson();
					String newjson = gson.toJson(chatItems);
					SharedPreferences.Editor editor  = preferences.edit();
					editor.putString("chatmodel", newjson);
					editor.commit();

					// A new adapter is created on every load; it reads allUsers directly rather
					// than holding its own copy.
					UserListView.setAdapter(new getUsersAdapter());
				}else{
					
					findViewById(R.id.emptymessage).setVisibility(View.VISIBLE);
					UserListView.setVisibility(View.GONE);

				}
					
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();

			}

		}
	}

	/**
	 * Binds each row to allUsers by position; there is no separate data set, so allUsers must be
	 * replaced before this adapter is set.
	 */
	public class getUsersAdapter extends BaseAdapter{

		LayoutInflater inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		@Override
		public int getCount() {

			return allUsers.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns null and 0 below; the click handlers look up allUsers by position and never
			// use these.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			
			
			
			// Recycles the row view when one is passed in, so the listeners and image below must
			// be reset on every call, as they are.
			if(view==null){
				view=inflater.inflate(R.layout.contact_list_row, null);
			}
			ImageView img=(ImageView) view.findViewById(R.id.imageView1);
			TextView txtnames=(TextView) view.findViewById(R.id.textView1);
			
			
			// The avatar has its own click handler, so tapping the picture opens the profile even
			// in the chat-picking flow, where tapping the rest of the row would open a chat.
			img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int type=0;
					/*if is friend return 0 other wise 2*/
					if(allUsers.get(position).getIsfriend().equals("1")){
						
						type=0;
						
					}
					else
					{
						
						type=2;
						
					}
					
					Gson gson=new Gson();
					String json= gson.toJson(allUsers.get(position));
					
					startActivity(new Intent(context, OtherUserProfile.class).putExtra("object", json).putExtra("type", type));
	
					
					
				}
			});

			// The placeholder avatar shows while loading and stays if the URL fails, so a recycled
			// row never keeps the previous user's picture.
			Picasso.with(context).load(allUsers.get(position).getProfilepic()).error(R.drawable.avatar).placeholder(R.drawable.avatar).into(img);
			txtnames.setText(allUsers.get(position).getUsername());

			return view;
		}
	}


	/**
	 * Fills the navigation drawer with labels from the nav_drawer_items array, shows the stored
	 * profile picture and full name, and routes each item to its screen by comparing label text.
	 */
	public void setdrawer(){
		final String[] items;
		final ProgressBar progressBar=(ProgressBar) findViewById(R.id.progress);
		items = getResources().getStringArray(R.array.nav_drawer_items);
		final DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		ListView mDrawerList = (ListView) findViewById(R.id.list_slidermenu);

		// Passes the labels to an adapter whose icons are matched by position, so labels and icons
		// must be listed in the same order.
		listAdapter adapter=new listAdapter(items);
		mDrawerList.setAdapter(adapter);

		final ImageView profile=(ImageView) findViewById(R.id.profile);
		Log.e("image", preferences.getString("profile", ""));
		// A stored "profile" value wins; otherwise a default avatar URL is loaded.
		String profilepic=preferences.getString("profile", "http://static.example/uploads/2014/12/avtar-150x150.jpg");
		Picasso.with(context).load(profilepic).error(R.drawable.avatar).placeholder(R.drawable.avatar).into(profile,new Callback() {

			@Override
			public void onSuccess() {
				// The spinner is hidden on success and on error alike, so it never stays on
				// screen.
				progressBar.setVisibility(View.GONE);
				profile.setVisibility(View.VISIBLE);
			}

			@Override
			public void onError() {
				progressBar.setVisibility(View.GONE);
				profile.setVisibility(View.VISIBLE);
				profile.setImageResource(R.drawable.avatar);
			}
		});

		TextView username=(TextView) findViewById(R.id.username);
		// Builds "first last"; missing parts fall back to "user" and a blank space.
		username.setText(preferences.getString("fname", "user")+" "+preferences.getString("lname", " "));

		final RelativeLayout drawer=(RelativeLayout) findViewById(R.id.drawer);

		/*create acount*/

		findViewById(R.id.createacnt).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context,SelectPost.class));
				// Both close calls target the left drawer, one by view and one by gravity.
				mDrawerLayout.closeDrawer(drawer);
				mDrawerLayout.closeDrawer(Gravity.LEFT);
			}
		});

		findViewById(R.id.nameLayout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The user's own profile is opened with friend state "4" and type 4, which sets it
				// apart from the 0 and 2 used for other users.
				allUserModel obj = new allUserModel();

				obj.setId(myid);
				obj.setIsfriend("4");
				obj.setProfilepic("");
				obj.setUsername("");

				Gson gson = new Gson();
				String json= gson.toJson(obj);

				startActivity(new Intent(context, OtherUserProfile.class).putExtra("object", json).putExtra("type", 4));



			}
		});

		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


				// Routing matches the exact label text, so renaming an item in the string array
				// stops its action unless it is changed here too.
				if(items[position].equals("BOOK A HOTEL")){
					startActivity(new Intent(context,SearchHotel.class));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if(items[position].equals("MY BOOKINGS")){
					startActivity(new Intent(context,MyBookingList.class).putExtra("id", preferences.getString("id", "0")));
					mDrawerLayout.closeDrawer(Gravity.LEFT);

				}
				if(items[position].equals("SETTINGS")){

					startActivity(new Intent(context,Setting.class).putExtra("id", preferences.getString("id", "0")));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}

				if(items[position].equals("INFO")){

					startActivity(new Intent(context,Infromation.class));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if(items[position].equals("SIGN OUT")){


					// Passes this activity, which implements AsyncTaskCompleteListener, so the
					// sign-out result comes back through onTaskComplete.
					new logout(context,Connection.this).execute();

				}
				if(items[position].equals("TOPICS")){
					startActivity(new Intent(context,Categories.class));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if(items[position].equals("CONNECTIONS")){
					// Restarts this screen and finishes the current one, which resets the list to
					// contacts mode.
					startActivity(new Intent(context,Connection.class));
					finish();
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if(items[position].equals("CALENDER")){

					startActivity(new Intent(context,Calander.class));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				// Sends plain text containing the app's store listing through the system share
				// chooser.
				if(items[position].equals("SHARE APP")){
					mDrawerLayout.closeDrawer(Gravity.LEFT);
					Intent i = new Intent(Intent.ACTION_SEND); 
					i.setType("text/plain"); 
					String sAux = "Traveler: Travel App & Helper \n \n ";

					sAux = sAux + "https://play.google.com/store/apps/details?id=com.caldatra.traveler"; 
					i.putExtra(Intent.EXTRA_TEXT, sAux); 
					startActivity(Intent.createChooser(i, "Share via"));
				}

			}

		});

	}

	/**
	 * Drawer adapter that pairs each label with the icon at the same index.
	 */
	class listAdapter extends BaseAdapter{

		TextView listtext;ImageView listIcon;
		LayoutInflater inflater ;
		String []items;
		public listAdapter(String[] item) {
			items=item;
			inflater= (LayoutInflater) Connection.this.context.getSystemService(Connection.this.context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Nine icons are listed, so the label array may hold at most nine entries; a tenth label
		 * would index past the end in getView.
		 */
		int[] icon={
				R.drawable.topics_icon,R.drawable.book_hotel_icon,R.drawable.book_hotel_icon,R.drawable.contact_icon,
				R.drawable.calendar_icon,R.drawable.settings_icon,R.drawable.infomenu,R.drawable.signout_icon,
				R.drawable.share_icon
		};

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
		public View getView(int position, View row, ViewGroup parent) {
			if(row==null){
				row=inflater.inflate(R.layout.drawer_list_item, null);
			}	

			listtext=(TextView) row.findViewById(R.id.title);
			listIcon=(ImageView) row.findViewById(R.id.icon);

			listtext.setText(items[position]);
			// Uses position for both arrays, which keeps icon and label aligned only while their
			// order matches.
			listIcon.setImageResource(icon[position]);


			return row;
		}
	}

	/**
	 * Receives the sign-out result; only "1" counts as success, and any other string shows an
	 * error toast and keeps the user signed in.
	 */
	@Override
	public void onTaskComplete(String result) {

		if(result.equals("1"))
		{
			boolean status = false;
			// An empty provider means a plain account, so the preferences are cleared and the app
			// returns to MainActivity with no provider sign-out.
			if(!preferences.getString("provider", "").equals(""))
			{

				// Only the "login" and "register" values of fromPage trigger a provider sign-out;
				// any other value leaves status false and shows the retry toast.
				if(preferences.getString("fromPage", "").equals("login"))
				{
					if(preferences.getString("provider", "").equals("facebook"))
					{
						LoginManager.getInstance().logOut();
						status=true;
					}
					else
					{
						try
						{
							// Providers other than Facebook are signed out through
							// ConfigClass.adapter, and its boolean result decides whether the
							// local session is cleared.
							status= ConfigClass.adapter.signOut(context,preferences.getString("provider", ""));
						}
						catch(Exception e)
						{
							// A thrown exception is treated as a completed sign-out, so a failing
							// provider cannot block the user from leaving.
							status=true;
							e.printStackTrace();
						}

					}
				}
				else
					if(preferences.getString("fromPage", "").equals("register"))
					{

						if(preferences.getString("provider", "").equals("facebook"))
						{
							LoginManager.getInstance().logOut();
							status=true;
						}
						else
						{
							try
							{
								status= ConfigClass.adapter.signOut(context,preferences.getString("provider", ""));
							}
							catch(Exception e)
							{
								status=true;
								e.printStackTrace();
							}
						}

					}

				if(status)
				{
					Intent intent;
					// Clears every stored preference, including id and profile, before returning
					// to MainActivity.
					preferences.edit().clear().commit();
					// These flags clear the task, so back from MainActivity does not return to a
					// signed-in screen.
					intent = new Intent(context,MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();
				}
				else
				{  
					Toast.makeText(getApplicationContext(), "Problem in sinnout please try again", Toast.LENGTH_LONG).show();
				}
			}
			else
			{

				preferences.edit().clear().commit();
				Intent intent = new Intent(context,MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}

		}
		else

		{
			Toast.makeText(context, "error please try again.", 50).show();
		}


	}

	/**
	 * Shared app preferences, set in onCreate and read by the tasks, the drawer and sign-out.
	 */
	SharedPreferences preferences;
	ImageView imgSearch;
	/**
	 * The signed-in user's id, read once in onCreate and sent as loginid in every request.
	 */
	String myid;

	/**
	 * Fetches the user's chat list, adds an entry for the tapped contact, saves the whole list to
	 * preferences and opens ChatDetail with that contact.
	 */
	class LoadChats extends AsyncTask<String, String, String>{

		SweetAlertDialog pDialog;
		String res;
		int pos;

		/**
		 * pos is the tapped row and indexes allUsers after the request, so allUsers must not be
		 * replaced while this task runs.
		 */
		public LoadChats(int pos) {
			this.pos=pos;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog=new SweetAlertDialog(Connection.this.context, SweetAlertDialog.PROGRESS_TYPE);

			pDialog.getProgressHelper().setBarColor(Color.parseColor("#00B2B2"));
			pDialog.setCancelable(false);
			pDialog.setTitleText("");
			pDialog.show();
		}	

		@Override
		protected String doInBackground(String... paramss) {

			try{

				HttpPost httppost;
				DefaultHttpClient client=new DefaultHttpClient();
				// Unlike the list fetch, this sends a POST with the id in the query string and no
				// body.
				String url="http://backend.example/Webservice/chatlist.ashx?loginid="+myid;
				httppost=new HttpPost(url);
				HttpResponse httpResponse= client.execute(httppost);
				HttpEntity httpEntity= httpResponse.getEntity();
				res=EntityUtils.toString(httpEntity);
				Log.e("response", res);
			}catch(Exception e){
				e.printStackTrace();
				// Returning null on failure skips all of onPostExecute, so no chat screen opens.
				return null;
			}
			return res;
		}

		@Override
		protected void onPostExecute(String result) {
			

			// Starts a fresh list so entries from an earlier run are not kept.
			chatItems=new ArrayList<ChatModel>();

			super.onPostExecute(result);
			if(result!=null){
				try{

					JSONObject jsonObject=new JSONObject(result);
					// A "success" value other than "1" shows a toast and keeps the list empty, but
					// the contact entry is still added below.
					if(jsonObject.getString("success").equals("1"))
					{
						JSONArray jsonArray= jsonObject.getJSONArray("chatlist");
						for(int i=0; i<jsonArray.length(); i++)
						{

							JSONObject jsonObject2=jsonArray.getJSONObject(i);	
							ChatModel chatModel=new ChatModel();
							chatModel.setId(jsonObject2.getString("id"));
							chatModel.setMessage(jsonObject2.getString("message"));
							chatModel.setReceiverid(jsonObject2.getString("receiverid"));
							chatModel.setSender_pic(jsonObject2.getString("sender_pic"));
							chatModel.setSenderid(jsonObject2.getString("senderid"));
							chatModel.setSendername(jsonObject2.getString("sendername"));
							// Multiplies the time by 1000, so a value of 1500000000 becomes
							// 1500000000000 before it is formatted.
							chatModel.setTime(ConfigClass.getTimeSpanString(context, jsonObject2.getLong("time")*1000,false));
							chatModel.setFriendId(jsonObject2.getString("friend"));
							
							chatItems.add(chatModel);
						}

					}
					else
					{

						// 50 is passed as the toast duration value.
						Toast.makeText(context, "No Chats Available", 50).show();

					}
				}catch(Exception e){

					e.printStackTrace();
				}finally{
					
					// The finally block runs whether parsing succeeded or threw, so the tapped
					// contact is always appended last, with myid as sender and the contact's name,
					// picture and id.
					ChatModel chatModel=new ChatModel();
					chatModel.setId("35454");
					chatModel.setSenderid(myid);
					chatModel.setSendername(allUsers.get(pos).getUsername());
					chatModel.setSender_pic(allUsers.get(pos).getProfilepic());
					chatModel.setFriendId(allUsers.get(pos).getId());
					
					chatItems.add(chatModel);
					
					// ChatDetail gets only loginid and friendid in the intent, and the "chatmodel"
					// entry saved here holds the list.
					Gson gson = new Gson();
					String newjson = gson.toJson(chatItems);
					SharedPreferences.Editor editor  = preferences.edit();
					editor.putString("chatmodel", newjson);
					editor.commit();
					
					
				}

				// The dialog is dismissed only on this path, after a non-null response.
				pDialog.dismiss();
				startActivity(new Intent(Connection.this.context, ChatDetail.class).putExtra("loginid", myid)
						.putExtra("friendid", allUsers.get(pos).getId())
						);

				

				// Finishing here means back from ChatDetail does not return to this list.
				finish();
			}
		}
	}

	/**
	 * Built by LoadChats and written to the "chatmodel" preference in both tasks.
	 */
	private ArrayList<ChatModel> chatItems;
	/**
	 * Replaced on each successful list load; indexed by row position in the adapter and in every
	 * click handler.
	 */
	ArrayList<allUserModel> allUsers;

}
