/*
 * Shows the signed-in user's chat conversations in a list and hosts the shared navigation drawer.
 * onCreate reads the user id from the "travelApp.pref" preferences, builds the drawer and starts
 * LoadChats. LoadChats posts that id to the chat list service off the main thread, then on the
 * main thread turns the JSON reply into ChatModel entries in chatItems. chatItems is shared state:
 * ChatListAdapater draws rows from it, and the row click handler reads the same positions to open
 * ChatDetail. The drawer's sign-out entry runs logout, and onTaskComplete then clears the stored
 * session.
 */
package com.caldatra.traveler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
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

import models.ChatModel;
import models.allUserModel;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChatScreen extends Activity implements AsyncTaskCompleteListener<String> {

	Context context;
	ListView messageList;
	private ChatListAdapater chatListAdapater;
	/**
	 * Filled only by LoadChats.onPostExecute; list positions map one to one onto this list's
	 * indexes.
	 */
	private ArrayList<ChatModel> chatItems;
	/**
	 * Taken from preferences as "0" when no id is stored, and sent both to the chat list request
	 * and to ChatDetail.
	 */
	String myid;
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FacebookSdk.sdkInitialize(getApplicationContext());
		setContentView(R.layout.activity_chat_screen);
		context = this;
		// Preferences must be loaded before setdrawer and LoadChats run, since both read them.
		preferences = context.getSharedPreferences("travelApp.pref", MODE_PRIVATE);
		myid = preferences.getString("id", "0");
		setdrawer();
		
		 findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		
		 findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				// Extra "from" = 123 is passed on to Connection as is.
				startActivity(new Intent(ChatScreen.this, Connection.class).putExtra("from", 123));
			}
		});
		
		chatItems = new ArrayList<ChatModel>();
		messageList = (ListView) findViewById(R.id.messageList);
		messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v,
					final int position, long id) {
				// The clicked position indexes chatItems directly, which works because the adapter
				// renders chatItems in the same order.
				startActivity(new Intent(context, ChatDetail.class)
						.putExtra("loginid", myid)
						.putExtra("friendid", chatItems.get(position).getFriendId())
						.putExtra("sid", chatItems.get(position).getSenderid()));
			}

		});
		// Started last, after messageList exists, so onPostExecute has a list to attach its
		// adapter to.
		new LoadChats().execute();
	}

	String[] items;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;

	/**
	 * Fills the drawer list and header from preferences and wires every drawer click; reads
	 * preferences, so it needs onCreate to have loaded them first.
	 */
	public void setdrawer() {

		final ProgressBar p = (ProgressBar) findViewById(R.id.progress);
		items = getResources().getStringArray(R.array.nav_drawer_items);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
		listAdapter adapter = new listAdapter(items);
		mDrawerList.setAdapter(adapter);
		final ImageView profile = (ImageView) findViewById(R.id.profile);
		Log.e("image",
				preferences.getString("profile",
						""));
		// The fallback image URL is used only when no "profile" key is stored.
		String profilepic = preferences
				.getString("profile",
						"http://static.soulcrm.com/uploads/2014/12/avtar-150x150.jpg");
		// The progress bar is hidden whichever way the load ends, and a failed load falls back to
		// the bundled avatar drawable.
		Picasso.with(context)
				.load(profilepic)
				.into(profile,
						new Callback() {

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
		// Without stored names this shows "user" followed by a space and the lname default " ".
		username.setText(preferences.getString("fname",
				"user")
				+ " "
				+ preferences.getString("lname", " "));
		final RelativeLayout drawer = (RelativeLayout) findViewById(R.id.drawer);
		findViewById(R.id.createacnt).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						startActivity(new Intent(context,
								SelectPost.class));
						mDrawerLayout.closeDrawer(drawer);
						mDrawerLayout.closeDrawer(Gravity.LEFT);
					}
				});

		findViewById(R.id.nameLayout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Builds a profile object for the user's own id with isfriend "4",
						// serialised with Gson, so OtherUserProfile can open it the same way it
						// opens other users.
						allUserModel obj = new allUserModel();
						obj.setId(myid);
						obj.setIsfriend("4");
						obj.setProfilepic("");
						obj.setUsername("");
						Gson gson = new Gson();
						String json = gson.toJson(obj);
						startActivity(new Intent(context, OtherUserProfile.class)
								.putExtra("object", json).putExtra("type", 4));
					}
				});
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Entries are matched by their exact text in nav_drawer_items, so renaming a
				// string in that array silently stops its entry from doing anything.
				if (items[position].equals("BOOK A HOTEL")) {
					startActivity(new Intent(context, SearchHotel.class));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (items[position].equals("MY BOOKINGS")) {
					startActivity(new Intent(context,MyBookingList.class).putExtra("id", preferences.getString("id", "0")));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (items[position].equals("INFO")) {
					startActivity(new Intent(context, Infromation.class));
					mDrawerLayout.closeDrawer(Gravity.LEFT);

				}
				if (items[position].equals("SIGN OUT")) {
					// Sign-out finishes in onTaskComplete, not here; the drawer is left open while
					// it runs.
					new logout(context, ChatScreen.this).execute();
				}
				
				
				if (items[position].equals("SETTINGS")) {
					startActivity(new Intent(context, Setting.class).putExtra("id", preferences.getString("id", "0")));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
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
					Intent i = new Intent(android.content.Intent.ACTION_SEND);
					i.setType("text/plain");
					i.putExtra(
							android.content.Intent.EXTRA_TEXT,
							"Traveler: Travel App & Helper \n \n https://play.google.com/store/apps/details?id=com.caldatra.traveler");
					startActivity(Intent.createChooser(i, "Share via"));
				}
			}
		});

	}

	@Override
	public void onTaskComplete(String result) {
		if (result.equals("1")) {
			boolean status = false;
			// An empty provider means a plain account, so the else branch clears the session
			// without any provider sign-out.
			if (!preferences.getString("provider", "").equals("")) {

				// When fromPage is neither "login" nor "register", status stays false and the user
				// gets the retry toast.
				if (preferences.getString("fromPage", "").equals("login")) {

					if (preferences.getString("provider", "")
							.equals("facebook")) {
						LoginManager.getInstance().logOut();
						status = true;
					} else {
						try {
							status = ConfigClass.adapter.signOut(context,
									preferences.getString("provider", ""));
						} catch (Exception e) {
							// A failing provider sign-out still counts as success so the user is
							// never stuck signed in locally.
							status = true;
							e.printStackTrace();
						}
					}
				} else if (preferences.getString("fromPage", "")
						.equals("register")) {
					if (preferences.getString("provider", "")
							.equals("facebook")) {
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
					// commit writes synchronously, so the cleared session is on disk before
					// MainActivity starts and reads it.
					preferences.edit().clear().commit();
					// CLEAR_TASK with NEW_TASK leaves MainActivity alone in a fresh task, so Back
					// cannot return to signed-in screens.
					startActivity(new Intent(context, MainActivity.class)
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
									| Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP));
					finish();
				} else
					Toast.makeText(getApplicationContext(),
							"Problem in sinnout please try again",
							Toast.LENGTH_LONG).show();

			} else {
				preferences.edit().clear().commit();
				startActivity(new Intent(context, MainActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
								| Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
			}
		} else {
			Toast.makeText(context, "error please try again.", 50).show();
		}

	}

	/**
	 * Loads the chat list once per onCreate, showing a non-cancelable progress dialog while the
	 * request runs.
	 */
	class LoadChats extends AsyncTask<String, String, String> {
		String res;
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
			try {
				DefaultHttpClient client = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(
						"http://backend.example/Webservice/chatlist.ashx?loginid="
								+ myid);
				Log.e("chat list","http://backend.example/Webservice/chatlist.ashx?loginid="
						+ myid);
				HttpResponse httpResponse = client.execute(httppost);
				HttpEntity entity = httpResponse.getEntity();
				res = EntityUtils.toString(entity);
				Log.e("response", res);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return res;
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed before any parsing so the dialog closes even when the JSON handling below
			// throws.
			pDialog.dismiss();
			super.onPostExecute(result);
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Only "success" = "1" fills the list; any other value shows "No Chats
					// Available". A missing key throws and lands in the catch below.
					if (jsonObject.getString("success").equals("1")) {
						JSONArray array = jsonObject.getJSONArray("chatlist");
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject2 = array.getJSONObject(i);
							ChatModel chatModel = new ChatModel();
							chatModel.setId(jsonObject2.getString("id"));
							chatModel.setMessage(jsonObject2.getString("message"));
							chatModel.setReceiverid(jsonObject2
									.getString("receiverid"));
							chatModel.setSender_pic(jsonObject2
									.getString("sender_pic"));
							chatModel.setSenderid(jsonObject2.getString("senderid"));
							chatModel.setSendername(jsonObject2
									.getString("sendername"));
							// server time is in seconds
							chatModel.setTime(ConfigClass.getTimeSpanString(context, jsonObject2.getLong("time") * 1000, false));
							
							
							chatModel.setFriendId(jsonObject2.getString("friend"));
							chatModel.setUnread(jsonObject2.getString("unreadmsg"));
							// Entries are appended, so repeated runs on the same activity would
							// add to the existing list.
							chatItems.add(chatModel);
						}
						// A new adapter is set only after all entries are added; if parsing fails
						// midway, no adapter is attached.
						chatListAdapater = new ChatListAdapater();
						messageList.setAdapter(chatListAdapater);

						Gson gson = new Gson();
						// The whole list is cached as JSON under "chatmodel" for use outside this
						// screen.
						String newjson = gson.toJson(chatItems);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("chatmodel", newjson);
						editor.commit();

					} else {
						Toast.makeText(context, "No Chats Available", 50).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "error please try again.", Toast.LENGTH_LONG).show();
				}
			} else
				Toast.makeText(context, "error please try again.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Drawer adapter: each row shows items[position] with icon[position].
	 */
	class listAdapter extends BaseAdapter {
		LayoutInflater inflater;
		String[] items;
		/**
		 * Indexed by the same position as items, so this order must follow the order of
		 * nav_drawer_items.
		 */
		int[] icon = { R.drawable.topics_icon, R.drawable.book_hotel_icon,R.drawable.book_hotel_icon,
				R.drawable.contact_icon, R.drawable.calendar_icon,
				R.drawable.settings_icon, R.drawable.infomenu,
				R.drawable.signout_icon, R.drawable.share_icon };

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
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		TextView listtext;
		ImageView listIcon;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows are reused, and text and icon are set on every call so a reused
				// row never keeps old content.
				convertView = inflater.inflate(R.layout.drawer_list_item, null);
			}
			listtext = (TextView) convertView.findViewById(R.id.title);
			listIcon = (ImageView) convertView.findViewById(R.id.icon);
			listtext.setText(items[position]);
			listIcon.setImageResource(icon[position]);
			return convertView;
		}

	}

	/**
	 * Renders each ChatModel as a row with sender name, last message, sender picture and relative
	 * time.
	 */
	public class ChatListAdapater extends BaseAdapter {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		@Override
		public int getCount() {
			return chatItems.size();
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
		public View getView(final int position, View v, ViewGroup parent) {
			ViewHolder holder;
			// ViewHolder caches the row's child views in the view tag so recycled rows skip
			// repeated findViewById lookups.
			if (v == null) {
				v = LayoutInflater.from(context).inflate(
						R.layout.message_list_row, null, false);
				holder = new ViewHolder();
				holder.username = (TextView) v.findViewById(R.id.textView1);
				holder.lastmsg = (TextView) v.findViewById(R.id.textView2);
				holder.propic = (ImageView) v.findViewById(R.id.imageView1);
				holder.time = (TextView) v.findViewById(R.id.textView3);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			ChatModel chatModel = chatItems.get(position);
			holder.username.setText(chatModel.getSendername());
			holder.lastmsg.setText(chatModel.getMessage());
			// unread conversations are shown in bold
			if(!chatModel.getUnread().equals("0"))
			{
				holder.lastmsg.setTypeface(null, Typeface.BOLD);
			}
			else
			{
				// The normal branch is needed because a recycled row may still carry bold from an
				// earlier unread chat.
				holder.lastmsg.setTypeface(null, Typeface.NORMAL);
			}
			// Picasso loads the sender picture into the recycled ImageView, replacing whatever
			// request that view had before.
			Picasso.with(context).load(chatModel.getSender_pic())
					.into(holder.propic);
			holder.time.setText(chatModel.getTime());
			return v;
		}

		class ViewHolder {
			public TextView username, lastmsg, time;
			public ImageView propic;
		}
	}
}
