/*
 * Lets the user pick one of five post categories and opens TypePost, carrying along any text or
 * image shared into the app. onCreate builds sendintent from either the launching ACTION_SEND
 * intent or a share saved in preferences before login, giving sharetype 0 with text, 1 with an
 * image path, or 2 for anything else. A share that arrives while the user is logged out is stored
 * in "travelApp.pref" and MainActivity opens instead; the saved flag is cleared once a category is
 * tapped. setdrawer fills the navigation drawer with the profile picture, name and menu actions,
 * and onTaskComplete finishes sign-out by ending the provider session, clearing preferences and
 * returning to MainActivity.
 */
package com.caldatra.traveler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import extra.AsyncTaskCompleteListener;
import extra.ConfigClass;

import models.allUserModel;

/**
 * Acts as the click listener for the five category images and as the completion listener for the
 * sign-out task started from the drawer.
 */
public class SelectPost  extends Activity implements OnClickListener, AsyncTaskCompleteListener<String> {
	Context  context;
	/**
	 * Holds login state, the pending share and the drawer's user details; onTaskComplete clears
	 * every key in it on sign-out.
	 */
	SharedPreferences preferences;
	
	ImageView back;
	/**
	 * Built once in onCreate with the share extras; each onClick adds "type" and starts it, so a
	 * later tap overwrites the earlier type on the same intent.
	 */
	Intent sendintent;
	
	Button btnContinue;
	
	 @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Initialised here so LoginManager can end a Facebook session later in onTaskComplete.
	    FacebookSdk.sdkInitialize(getApplicationContext());
	    setContentView(R.layout.activity_select_post);
	    context = this;
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		preferences = context.getSharedPreferences("travelApp.pref", MODE_PRIVATE);
	    // Must come after the preferences assignment, because setdrawer reads the profile picture,
	    // names and id from them.
	    setdrawer();
	    
	    back = (ImageView) findViewById(R.id.back);
	    sendintent = new Intent(context, TypePost.class);
	  
	    back.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
				onBackPressed();
			}
		});
	    
	    Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();
	    
		// A share saved before login is restored here
		if(preferences.getBoolean("shareintent", false)){
			preferences.getString("action", "");
			String type1 = preferences.getString("type", "");
			String data =	preferences.getString("sharedata", "");
			
			// Follows the same mapping as the live-share branch below; type1 defaults to "", so a
			// flag saved without a type falls through to sharetype 2.
			if ("text/plain".equals(type1)) {
				sendintent.putExtra("sharetype", 0);
				sendintent.putExtra("text", data);
			} else if (type1.startsWith("image/")) {
				sendintent.putExtra("image", data);
				sendintent.putExtra("sharetype", 1);
			}else{
				sendintent.putExtra("sharetype", 2);
			}
			
		}
		
		// Only ACTION_SEND with a MIME type counts as a share. Every other launch keeps a restored
		// share, or else gets sharetype 2.
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			// The default "0" counts as logged out, so only an explicit "1" lets the share go
			// straight to TypePost.
			if(!preferences.getString("login", "0").equals("1")){
				SharedPreferences.Editor edit = preferences.edit();
				edit.putBoolean("shareintent", true);
				edit.putString("action", action);
				edit.putString("type", type);
				
			    if ("text/plain".equals(type)) {
					edit.putString("sharedata", intent.getStringExtra(Intent.EXTRA_TEXT));
			        
			    } else if (type.startsWith("image/")) {
			        Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
			        // Stores the resolved file path as a string rather than the Uri; getPath
			        // yields null when the stream extra is missing.
			        edit.putString("sharedata", getPath(imageUri));
			    }
				// Written synchronously before leaving, so the next launch of this screen finds
				// the flag and the data.
				edit.commit();
				 startActivity(new Intent(this, MainActivity.class));
			    finish();
				// Skips wiring the category images, since this activity is already finishing.
				return;
			}
			
			
		    // These extras use the same keys as the restored share, so a live share replaces a
		    // restored one.
		    if ("text/plain".equals(type)) {
		        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
			        sendintent.putExtra("sharetype", 0);
					sendintent.putExtra("text", sharedText);
		    } else if (type.startsWith("image/")) {
		        Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
		        sendintent.putExtra("image", getPath(imageUri));
		        sendintent.putExtra("sharetype", 1);
		    } else{
		        sendintent.putExtra("sharetype", 2);
		    }
		}else if(!preferences.getBoolean("shareintent", false)){
			sendintent.putExtra("sharetype", 2);
		}
		
		findViewById(R.id.imgActivities).setOnClickListener(this);
		findViewById(R.id.imgWanted).setOnClickListener(this);
		findViewById(R.id.imgHousing).setOnClickListener(this);
		findViewById(R.id.imgTrans).setOnClickListener(this);
		findViewById(R.id.imgDisc).setOnClickListener(this);
		
	  }

	@Override
	public void onClick(View v) {
		
		String type = "";
		
		// Maps the tapped image to a category code: Wanted 1, Activities 2, Housing 3, Trans 4,
		// Disc 5; an unmatched id leaves type as "" and it is still sent.
		if(v.getId() == R.id.imgWanted){
			type = "1";
		}else if(v.getId() == R.id.imgActivities){
			type = "2";
		}else if(v.getId() == R.id.imgHousing){
			type = "3";
		}else if(v.getId() == R.id.imgTrans){
			type = "4";
		}else if(v.getId() == R.id.imgDisc){
			type = "5";
		}
		// Clearing the flag stops the next launch from restoring the same share, while sendintent
		// keeps its extras for further taps in this instance.
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean("shareintent", false);
		edit.commit();
		
		startActivity(sendintent.putExtra("type", type));
	}
	
	
	 /**
	  * Resolves a content Uri to a file path through the MediaStore DATA column. A null Uri gives
	  * null, a null cursor falls back to the Uri's own path, and an empty cursor leaves null. The
	  * cursor from managedQuery is managed by the activity, so it is not closed here.
	  */
	 public String getPath(Uri uri) {
		    String[] projection = { MediaStore.Images.Media.DATA };
		    Cursor cursor = null;
		     String path = null;
		    if (uri != null) {
		        cursor = SelectPost.this.managedQuery(uri, projection, null, null, null);
		        if (cursor != null) {
		            // Throws IllegalArgumentException if the provider's result has no DATA column.
		            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		            if (cursor.moveToFirst())
		             path = cursor.getString(column_index);
		           
		        } else {
		             path = uri.getPath();
		           
		        }
		    }
		  return path;
		} 

	
	  /**
	   * Fills the drawer header and menu; the listeners capture items, mDrawerLayout, progressBar
	   * and profile, which is why they are final.
	   */
	  public void setdrawer() {
			final ProgressBar progressBar = (ProgressBar)findViewById(R.id.progress);
		  final String[] items = getResources().getStringArray(R.array.nav_drawer_items);
		  final DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		  ListView mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
		  listAdapter  adapter = new listAdapter(items);
			mDrawerList.setAdapter(adapter);
			
			final ImageView profile = (ImageView) findViewById(R.id.profile);
			Log.e("image",preferences.getString("profile", ""));
			
			// The fallback address applies only when the "profile" key is absent; a stored value
			// is loaded as it is.
			String profilepic = preferences.getString("profile", "http://media.example/uploads/2014/12/avtar-150x150.jpg");
			
			// Both outcomes hide the spinner and show the image view; on error the bundled avatar
			// replaces whatever was loading.
			Picasso.with(context)
			.load(profilepic)
			.into(profile, new Callback() {
				
				@Override
				public void onSuccess() {
					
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
			
			TextView username  = (TextView) findViewById(R.id.username);
			username.setText(preferences.getString("fname", "user")+" "+preferences.getString("lname", " "));
			
			final RelativeLayout drawer = (RelativeLayout)findViewById(R.id.drawer);
				// Starts a new SelectPost on top of this one, then closes the drawer both by its
				// view and by left gravity.
				findViewById(R.id.createacnt).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						startActivity(new Intent(context,SelectPost.class));
						mDrawerLayout.closeDrawer(drawer);
						mDrawerLayout.closeDrawer(Gravity.LEFT);
					
				}
			});
				
	findViewById(R.id.nameLayout).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {	
						
						
						// Opens the current user's own profile: only the stored id is set, with
						// isfriend "4", empty picture and name, and type 4 as an extra.
						allUserModel obj = new allUserModel();
						obj.setId(preferences.getString("id","0"));
						obj.setIsfriend("4");
						obj.setProfilepic("");
						obj.setUsername("");
						Gson gson = new Gson();
						String json = gson.toJson(obj);
						startActivity(new Intent(context, OtherUserProfile.class)
                        .putExtra("object",json).putExtra("type", 4));
											
					}
				});
			
			mDrawerList
			.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View arg1,
						int position, long id) {
					
					
					// Actions are matched on the displayed label text, so renaming an entry in
					// nav_drawer_items cuts it off from its action, and a label with no match does
					// nothing.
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
							startActivity(new Intent(context, Setting.class).putExtra("id", preferences.getString("id", "0")));
							mDrawerLayout.closeDrawer(Gravity.LEFT);
						
					}
					
					if (items[position].equals("INFO")) {
						startActivity(new Intent(context, Infromation.class));
						mDrawerLayout.closeDrawer(Gravity.LEFT);

					}
					
					if (items[position].equals("SIGN OUT")) {
						// Runs sign-out as a task with this activity as its listener; the result
						// is handled in onTaskComplete, and the drawer is left open meanwhile.
						new logout(context, SelectPost.this).execute();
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
					
					// Closes the drawer and offers the store link as text/plain through a chooser.
					if (items[position].equals("SHARE APP")) {
						mDrawerLayout.closeDrawer(Gravity.LEFT);
						Intent i = new Intent(android.content.Intent.ACTION_SEND);
						i.setType("text/plain");
						i.putExtra(android.content.Intent.EXTRA_TEXT, "Traveler: Travel App & Helper \n \n https://play.google.com/store/apps/details?id=com.caldatra.traveler");
						startActivity(Intent.createChooser(i,"Share via"));
					}
				}
				});
	  }
	
	  /**
	   * Renders each drawer label with the icon at the same index; getItem and getItemId return
	   * placeholders, so the click listener reads items directly.
	   */
	  class listAdapter extends BaseAdapter{
			  String[] items;
			  LayoutInflater inflater;
			  
			  public listAdapter(String[] item) {
				items = item;
				 inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			  
			  TextView listtext;
				ImageView listIcon;
	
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
				
				/**
				 * Icons are paired with labels by position; there are nine, so the string array
				 * must keep the same order and hold no more than nine entries.
				 */
				int[] icon = { R.drawable.topics_icon,
						R.drawable.book_hotel_icon,
						R.drawable.book_hotel_icon,
						R.drawable.contact_icon,
						R.drawable.calendar_icon, R.drawable.settings_icon,
						R.drawable.infomenu,R.drawable.signout_icon,
						R.drawable.share_icon};
				
				@Override
				public View getView(int arg0, View arg1, ViewGroup arg2) {
					
					// Reuses a recycled row when one is given and inflates a new one only
					// otherwise.
					if (arg1 == null) {		
					arg1 = inflater.inflate(R.layout.drawer_list_item, null);
					}
					// These fields are overwritten on every call and only hold the views of the
					// most recent row.
					listtext = (TextView) arg1.findViewById(R.id.title);
					listIcon = (ImageView) arg1.findViewById(R.id.icon);
					
					
					listtext.setText(items[arg0]);
					listIcon.setImageResource(icon[arg0]);
				
					return arg1;
				}
		  }

	@Override	
	public void onTaskComplete(String result) {
		// Only the result "1" continues sign-out; any other result leaves the user signed in and
		// shows an error toast.
		if(result.equals("1")){
			boolean status = false;
			// An empty provider means no third-party session, so preferences are cleared and
			// MainActivity opened straight away.
			if(!preferences.getString("provider", "").equals("")){
				// With a provider, the session is ended only when fromPage is "login" or
				// "register"; for any other value status stays false and the retry toast appears.
				if(preferences.getString("fromPage", "").equals("login")){
					if(preferences.getString("provider", "").equals("facebook")){
						LoginManager.getInstance().logOut();
							status = true;
						}else{
							try {
								// An exception from the adapter's signOut is counted as success,
								// so local data is cleared regardless.
								status = ConfigClass.adapter.signOut(context, preferences.getString("provider", ""));
							} catch (Exception e) {
								status = true;
								e.printStackTrace();
							}
						}
						
				}else if(preferences.getString("fromPage", "").equals("register")){
					if(preferences.getString("provider", "").equals("facebook")){
						LoginManager.getInstance().logOut();
								status = true;
							}else{
								try {
									status = ConfigClass.adapter.signOut(context, preferences.getString("provider", ""));
								} catch (Exception e) {
									status = true;
									e.printStackTrace();
								}
							}
				}
				
				if(status){
					 // Clears every stored key, including login and any pending share, then
					 // restarts MainActivity in a fresh task with the back stack cleared.
					 preferences.edit().clear().commit();
					  startActivity(new Intent(context, MainActivity.class)
                   .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK));
				      finish();
				}else{
					 Toast.makeText(getApplicationContext(), "Problem in sinnout please try again",
				                Toast.LENGTH_LONG).show();			
				}
					
				
			}else{
				 preferences.edit().clear().commit();
				  startActivity(new Intent(context, MainActivity.class)
                  .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK));
			      finish();
			}
			
			
					
		}else{
			Toast.makeText(context, "error please try again.",50).show();
		}
	}
}
