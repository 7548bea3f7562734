/*
 * Shows a chat between the signed-in user and one friend, with a side list of other conversations
 * and a navigation drawer. onCreate reads ids from shared preferences and the launching intent,
 * then starts LoadMsgs, which fetches the latest ten messages and then starts the first
 * SyncAllMsg. The thread started in sync() wakes every three seconds while the static active flag
 * is true. Once isSyncCallFinsihed is set, it posts another SyncAllMsg to the main thread to
 * append newer messages. Outgoing messages are added locally as SENT and switched to DELIVERED by
 * SendMessageOnline, and LoadEarlierMsg pages older messages in from a header row. Drawer taps
 * navigate away or start sign-out, which ends in onTaskComplete.
 */
package com.caldatra.traveler;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import extra.AsyncTaskCompleteListener;
import extra.ConfigClass;

import in.co.madhur.chatbubblesdemo.ChatListAdapter;
import in.co.madhur.chatbubblesdemo.model.ChatMessage;
import in.co.madhur.chatbubblesdemo.model.Status;
import in.co.madhur.chatbubblesdemo.model.UserType;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import models.ChatModel;
import models.allUserModel;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onTaskComplete is the callback that the sign-out task reports to, because it is built with this
 * activity as its listener.
 */
public class ChatDetail extends Activity implements
		AsyncTaskCompleteListener<String> {

	private View headerView;
	private ListView chatListView;
	private EditText chatEditText1;
	private ImageView enterChatView1;
	private ChatListAdapter chatListAdapter;
	/**
	 * Conversation list decoded from the "chatmodel" preference. It stays empty when that
	 * preference is absent.
	 */
	private ArrayList<ChatModel> chatItems;
	UserAdapter userad;
	public static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"HH:mm");
	/**
	 * Message list shared by ChatListAdapter and every task here. SendMessageOnline keeps an index
	 * into it, and LoadEarlierMsg inserts at index 0, which moves every existing item down by the
	 * number inserted.
	 */
	private ArrayList<ChatMessage> allMessages;
	private Context context;
	private Handler mHandler = new Handler();
	/**
	 * Gate for the polling loop. It is false while a sync request is running and true after its
	 * onPostExecute. It starts false, so no poll is posted until the first SyncAllMsg, started by
	 * LoadMsgs, completes.
	 */
	private Boolean isSyncCallFinsihed = false;
	ListView userList;
	String friendid;
	/**
	 * last_chat_id is the id sent to the sync service as "chatid". first_chat_id is the server's
	 * "firstid" for the conversation. last_chat_showing_id is the id of the oldest loaded message
	 * and is the cursor for paging back.
	 */
	private String last_chat_id = "", first_chat_id = "",
			last_chat_showing_id = "";

	String myid, profilepic, senderid;
	SharedPreferences preferences;
	/**
	 * Static, so every ChatDetail instance shares it. The polling loop in sync() runs only while
	 * it is true, and navigation code clears it before leaving.
	 */
	static boolean active = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialised here because sign-out may call LoginManager for the facebook
		// provider.
		FacebookSdk.sdkInitialize(getApplicationContext());
		setContentView(R.layout.activity_chat_detail);
		context = this;
		preferences = context.getSharedPreferences("travelApp.pref",
				MODE_PRIVATE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Reads "sid" from the extras bundle, so the launching intent must carry extras.
		senderid = getIntent().getExtras().getString("sid");
		myid = preferences.getString("id", "0");
		profilepic = preferences.getString("profile",
				"http://static.avatar-cdn.example/uploads/2014/12/avtar-150x150.jpg");

		// Row shown as the list header only when older messages exist. Tapping it pages earlier
		// messages in through LoadEarlierMsg.
		headerView = getLayoutInflater().inflate(R.layout.loadmore, chatListView, false);
		headerView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new LoadEarlierMsg().execute();
				
			}
		});
		setdrawer();
		((View)findViewById(R.id.back)).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					onBackPressed();
				}
			});
		// The literal "null" is the sentinel for a missing stored list, and the side list is built
		// only when the stored list exists.
		String json = preferences.getString("chatmodel", "null");
		Log.d("chatitems", "====" + json + "====");
		Gson gson = new Gson();
		chatItems = new ArrayList<ChatModel>();
		friendid = getIntent().getStringExtra("friendid");
		Log.d("friendid", friendid);
		Type type = new TypeToken<ArrayList<ChatModel>>() {
		}.getType();

		if (!json.equals("null")) {
			chatItems = gson.fromJson(json, type);

			userList = (ListView) findViewById(R.id.listView2);
			userad = new UserAdapter();
			userList.setAdapter(userad);
			userList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Relaunches this screen for the tapped friend and finishes the current one.
					// Clearing active first lets this instance's polling thread end.
					active = false;
					startActivity(new Intent(context, ChatDetail.class)
							.putExtra("loginid", myid).putExtra("friendid",
									chatItems.get(arg2).getFriendId()));
					finish();
				}
			});
		}

		chatListView = (ListView) findViewById(R.id.chat_list_view);
		chatEditText1 = (EditText) findViewById(R.id.chat_edit_text1);
		enterChatView1 = (ImageView) findViewById(R.id.enter_chat1);

		allMessages = new ArrayList<ChatMessage>();
		// The adapter is created here but attached to the list only in LoadMsgs, after that task
		// decides whether to add the header view.
		chatListAdapter = new ChatListAdapter(allMessages, context);
		enterChatView1.setOnClickListener(clickListener);

				new LoadMsgs().execute();
	}

/**
 * Builds a form-encoded body by UTF-8 encoding each key and value and joining pairs with "&" in
 * the order valueSet yields them. For example, loginid 5 and chatid 0 give "loginid=5&chatid=0". A
 * null value would throw at toString.
 */
private String getQuery(ContentValues p) throws UnsupportedEncodingException
{
    StringBuilder result = new StringBuilder();
    boolean first = true;

    for (Map.Entry<String, Object> entry : p.valueSet())
    {
        if (first)
            first = false;
        else
            result.append("&");

        result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
        result.append("=");
        result.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
    }
    return result.toString();
}
    /**
     * Setting doOutput makes this a POST of the getQuery body, with one-second connect and read
     * timeouts. It returns the whole response text, or null if any step throws. getInputStream
     * throws for error statuses, so those also return null, and the connection is disconnected in
     * every case.
     */
    public String requestWebService(String serviceUrl, ContentValues j) {
		   disableConnectionReuseIfNecessary();

		   HttpURLConnection urlConnection = null;
		           // create connection
		   
		   try {
		       URL urlToRequest = new URL(serviceUrl);
		       urlConnection = (HttpURLConnection) urlToRequest.openConnection();
				urlConnection.setConnectTimeout(1000);
				urlConnection.setReadTimeout(1000);
				urlConnection.setDoOutput(true);
				OutputStream os = urlConnection.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
				        new OutputStreamWriter(os, "UTF-8"));
				writer.write(getQuery(j));
				writer.flush();
				writer.close();
				
		       if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
		       } 
		       
		       InputStream in = new BufferedInputStream(urlConnection.getInputStream());
		      String responseString =  getResponseText(in);
		       Log.d("tag", responseString);
		       return responseString;
		   } catch (Exception e) {
		       e.printStackTrace();
		       return null;
		   } finally {
		    if (urlConnection != null) {
		        urlConnection.disconnect();
		    }
		  }
		}
		

		private static void disableConnectionReuseIfNecessary() {
		    // turn off HTTP keep-alive below API level 8
		    if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
		        System.setProperty("http.keepAlive", "false");
		    }
		}

		/**
		 * An empty stream makes next() throw; requestWebService catches that and returns null.
		 */
		private static String getResponseText(InputStream inStream) {
		    // reads the whole stream as one token
		    return new Scanner(inStream).useDelimiter("\\A").next();
		}
	/**
	 * Scrolling the listview to bottom
	 */
	private void scrollMyListViewToBottom() {
		// Posting defers the selection until the list has processed the latest data change.
		chatListView.post(new Runnable() {
			@Override
			public void run() {
				
				chatListView.setSelection(chatListAdapter.getCount() - 1);
			}
		});
	}

	/**
	 * sending the message
	 */
	private void sendMessage(String str, UserType u) {

		// Empty or whitespace-only text is ignored, so nothing is added and no request is sent.
		if (str.trim().length() != 0) {
			ChatMessage message = new ChatMessage();
			message.setMessage(str);
			message.setUserType(u);
			message.setStatus(Status.SENT);
			SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
			// Stores epoch milliseconds as a string, the same unit the loaders produce from server
			// seconds.
			message.setTime(new Date().getTime() + "");
			message.setSender_pic(profilepic);
			allMessages.add(message);
			// Passes the index of the message just added. For example, a list of 12 after the add
			// gives position 11, which onPostExecute later marks as delivered.
			new SendMessageOnline(allMessages.size() - 1).execute(str);

			if (chatListAdapter != null)
				chatListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * on click listener
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v == enterChatView1) {
				sendMessage(chatEditText1.getText().toString(), UserType.SELF);
			}
			// The input is cleared after every click, including when the text was blank.
			chatEditText1.setText("");
		}

	};

	/**
	 * Async Http Post class to fetch response from server
	 */
	class SendMessageOnline extends AsyncTask<String, String, String> {

		/**
		 * res stays null if the request throws, so onPostExecute then does nothing. msg keeps the
		 * text for the failure toast.
		 */
		String res, msg;
		int pos;

		public SendMessageOnline(int s) {
			pos = s;
		}

		@Override
		protected String doInBackground(String... params) {
			Log.d("tag", "do In BackGround");
			msg = params[0];
			String url = "http://chat-api.example/Webservice/insert_chat.ashx";

			HttpPost httppost = new HttpPost(url);
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("loginid", myid));
				nameValuePairs.add(new BasicNameValuePair("friendid",
						getIntent().getStringExtra("friendid")));
				nameValuePairs.add(new BasicNameValuePair("msg", msg));
				Log.e("SEND DATA","http://chat-api.example/Webservice/insert_chat.ashx  " + myid
						+"--friendid "+
						 getIntent().getStringExtra("friendid") +"msg "+ msg);			
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				DefaultHttpClient client=new DefaultHttpClient();
				HttpResponse response=client.execute(httppost);
				HttpEntity entity=response.getEntity();
				res= EntityUtils.toString(entity);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return res;
		}

		@Override
		protected void onPostExecute(String re) {

			if (re != null) {

				try {
					JSONObject jsonObject = new JSONObject(re);

					// This service answers with a capitalised "Success" key, unlike the lowercase
					// "success" read by the other tasks.
					if (jsonObject.getString("Success").equals("1")) {

						Log.e("message", "delivered");
						// Storing the server's msgid here gives the message the id that SyncAllMsg
						// compares when it skips duplicates.
						allMessages.get(pos).setMsg_id(
								jsonObject.getString("msgid"));
						allMessages.get(pos).setStatus(in.co.madhur.chatbubblesdemo.model.Status.DELIVERED);

						chatListAdapter.notifyDataSetChanged();
						scrollMyListViewToBottom();
					} else {
						// On a reply that is not success, the toast shows the message text itself.
						Toast.makeText(context, msg, 50).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(re);
		}

	}

	class LoadMsgs extends AsyncTask<String, String, String> {

		String res="";

		/**
		 * Requests the newest ten messages with the ids in the query string and an empty POST
		 * body. It returns null on any exception, and then onPostExecute does nothing and
		 * SyncAllMsg is never started.
		 */
		@Override
		protected String doInBackground(String... params) {
			try {
				DefaultHttpClient client=new DefaultHttpClient();
				HttpPost httppost=new HttpPost("http://chat-api.example/Webservice/show_chat.ashx?" +
						"loginid=" + myid+"&friendid="+
								 getIntent().getStringExtra("friendid")+"&count=10");
				HttpResponse response=client.execute(httppost);
				HttpEntity entity=response.getEntity();
				res= EntityUtils.toString(entity);
				Log.e("link at create","http://chat-api.example/Webservice/show_chat.ashx?" +
						"loginid=" + myid+"&friendid="+
								 getIntent().getStringExtra("friendid")+"&count=10");

				Log.e("response of msg list","=====" + res+ "======================");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			
			return res;

		}

		@Override
		protected void onPostExecute(String re) {
			super.onPostExecute(re);

			if (re != null) {
				
				try {
					JSONObject jsonObject = new JSONObject(re);

					if (jsonObject.getString("success").equals("1")) {
						JSONArray js = jsonObject.getJSONArray("chat");
						// Messages are appended in response order. Only messages from the friend
						// update last_chat_id, so after the loop it holds the friend's last
						// message in the array.
						for (int i = 0; i < js.length(); i++) {
							JSONObject json = js.getJSONObject(i);
							ChatMessage s = new ChatMessage();
							s.setMsg_id(json.getString("id"));
							s.setSenderId(json.getString("senderid"));
							s.setReceiverid(json.getString("receiverid"));
							s.setSendername(json.getString("sendername"));
							s.setSender_pic(json.getString("sender_pic"));
							s.setMessage(json.getString("message"));
							// Server time is in seconds and is stored in milliseconds; for
							// example, 90 becomes "90000".
							s.setTime(json.getLong("time") * 1000 + "");
							if (s.getSenderId().equals(myid)) {
								s.setUserType(UserType.SELF);
								s.setStatus(in.co.madhur.chatbubblesdemo.model.Status.DELIVERED);
							} else {
								s.setUserType(UserType.OTHER);
								last_chat_id=s.getMsg_id();
							}
							allMessages.add(s);
						}
						Log.e("load size",allMessages.size()+"");
						first_chat_id =jsonObject.getString("firstid");
						// Element 0 is treated as the oldest loaded message. An empty chat array
						// makes this call throw, and the catch absorbs it.
						last_chat_showing_id = js.getJSONObject(0).getString("id");
						// The load-more header is added only when the oldest loaded message is not
						// the conversation's first.
						if(!last_chat_showing_id.equals(first_chat_id))
						{
							chatListView.addHeaderView(headerView);
						}
					} else {
						Toast.makeText(context, "No Chats Available", 50).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				finally
				{
					// The finally block attaches the adapter and scrolls even when parsing failed,
					// so the list is always shown.
					chatListView.setAdapter(chatListAdapter);
					scrollMyListViewToBottom();
					
				}

						// This starts the sync chain. Later syncs come from the polling loop once
						// this one sets isSyncCallFinsihed.
						new SyncAllMsg().execute();

			}
		}
	}

	class SyncAllMsg extends AsyncTask<String, String, String> {

		String res="";
		Long  tslong=System.currentTimeMillis()/1000;
		String ts=tslong.toString();
		@Override
		protected String doInBackground(String... params) {
			// Cleared while the request runs, so the polling loop posts no further sync until
			// onPostExecute sets it again.
			isSyncCallFinsihed = false;
			long timestamp=Math.round(tslong);
			Log.d("ChatSync", "timestampl "+tslong);
			Log.d("ChatSync", "last chat id "+last_chat_id);
			try {
				// Sends "0" when no message id has been recorded yet.
				if (last_chat_id.equals(""))
					last_chat_id = "0";
				ContentValues content = new ContentValues();
				content.put("loginid", myid);
				content.put("friendid", getIntent().getStringExtra("friendid"));
				content.put("chatid",last_chat_id);

				res=requestWebService("http://chat-api.example/Webservice/sink_chat.ashx",content);
				Log.e("responnse of sync msg","http://chat-api.example/Webservice/sink_chat.ashx"+content+"===response====" + res);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return res;

		}

		@Override
		protected void onPostExecute(String re) {
			
		
			try {
				// A null or malformed response throws here. The catch absorbs it, and the flag is
				// still set to true at the end, so polling continues.
				JSONObject jsonObject = new JSONObject(re);

				if (jsonObject.getString("success").equals("1")) {
					JSONArray js = jsonObject.getJSONArray("chat");
					for (int i = 0; i < js.length(); i++) {
						JSONObject json = js.getJSONObject(i);
						ChatMessage s = new ChatMessage();
						s.setSenderId(json.getString("senderid"));
						s.setReceiverid(json.getString("receiverid"));
						s.setSendername(json.getString("sendername"));
						s.setSender_pic(json.getString("sender_pic"));
						s.setMessage(json.getString("message"));
						s.setTime(json.getLong("time") * 1000 + "");
						// This service uses "msg_id" where the other services use "id".
						s.setMsg_id(json.getString("msg_id"));
						if (s.getSenderId().equals(myid))
							s.setUserType(UserType.SELF);
						else
							s.setUserType(UserType.OTHER);
						// A message is skipped only when its id equals the id of the newest
						// message in the list. For example, if the list ends with 41 and sync
						// returns 41 and 42, only 42 is appended and last_chat_id becomes "42".
						// When the list is empty, every message is appended.
						if (s!=null&&allMessages.size()>0) {
							if (!allMessages.get(allMessages.size() - 1).getMsg_id().equals(s.getMsg_id()))
								{
								allMessages.add(s);
								last_chat_id=s.getMsg_id();
								}
						}
						else
						{
							allMessages.add(s);
							last_chat_id=s.getMsg_id();
						}
					}
					// The list refreshes and scrolls only on a success response.
					chatListAdapter.notifyDataSetChanged();
					scrollMyListViewToBottom();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(re);
			isSyncCallFinsihed = true;
		}

	}

	/**
	 * Each call starts a new thread. The thread checks active before each three-second sleep and,
	 * if the gate is open, posts a SyncAllMsg through mHandler. mHandler was created on the main
	 * thread, so that task is started on the main thread.
	 */
	public void sync() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (active) {
					try {
						Thread.sleep(3000);

						if (isSyncCallFinsihed) {

							
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									new SyncAllMsg().execute();
								}
							});
						}
					}

					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	/**
	 * Adapter for the conversation side list over chatItems. The current friend's row hides
	 * imageView3 and shows imageView2, and every other row does the reverse and drops its
	 * background.
	 */
	public class UserAdapter extends BaseAdapter {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null)
				convertView = inflater.inflate(
						R.layout.msg_list_item_user_section, null);

			RelativeLayout parentLayout = (RelativeLayout) convertView
					.findViewById(R.id.parent);
			if (chatItems.get(position).getFriendId().equals(friendid)) {
				((ImageView) convertView.findViewById(R.id.imageView3))
						.setVisibility(View.GONE);
				ImageView i = (ImageView) convertView
						.findViewById(R.id.imageView1);
				Picasso.with(context).load(chatItems.get(position).getSender_pic()).into(i);
				ImageView ij = (ImageView) convertView
						.findViewById(R.id.imageView2);
				ij.setVisibility(View.VISIBLE);
			} else {
				((ImageView) convertView.findViewById(R.id.imageView3))
						.setVisibility(View.VISIBLE);
				parentLayout.setBackground(null);
				ImageView i = (ImageView) convertView
						.findViewById(R.id.imageView1);
				Picasso.with(context).load(chatItems.get(position).getSender_pic()).into(i);
				ImageView ij = (ImageView) convertView
						.findViewById(R.id.imageView2);
				ij.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	// *************************************************************************
	// navigation drawer
	// *******************************************************

	class listAdapter extends BaseAdapter {
		String[] items;
		LayoutInflater inflater;
		TextView listtext;
		ImageView listIcon;
		/**
		 * Icons line up by position with the drawer labels. There are nine, so a label array
		 * longer than nine would index past the end in getView.
		 */
		int[] icon = { R.drawable.topics_icon, R.drawable.book_hotel_icon,
				R.drawable.book_hotel_icon, R.drawable.contact_icon,
				R.drawable.calendar_icon, R.drawable.settings_icon,
				R.drawable.infomenu, R.drawable.signout_icon,
				R.drawable.share_icon };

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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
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
	 * Fills the drawer list, loads the profile picture (hiding the progress bar on either outcome
	 * and using a local avatar on error), shows the user's name, and routes menu taps.
	 */
	public void setdrawer() {

		final ProgressBar p = (ProgressBar) findViewById(R.id.progress);

		final String[] items = getResources().getStringArray(
				R.array.nav_drawer_items);

		final DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		ListView mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
		listAdapter adapter = new listAdapter(items);

		mDrawerList.setAdapter(adapter);

		final ImageView profile = (ImageView) findViewById(R.id.profile);

		Log.e("image", preferences.getString("profile", ""));
		// This local copy hides the profilepic field inside this method.
		final String profilepic = preferences
				.getString("profile",
						"http://static.avatar-cdn.example/uploads/2014/12/avtar-150x150.jpg");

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
		// Missing names fall back to "user" and a blank last name.
		username.setText(preferences.getString("fname", "user") + " "
				+ preferences.getString("lname", " "));
		final RelativeLayout drawer = (RelativeLayout) findViewById(R.id.drawer);

		findViewById(R.id.createacnt).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				active = false;
				startActivity(new Intent(context, SelectPost.class));
				mDrawerLayout.closeDrawer(drawer);
				mDrawerLayout.closeDrawer(Gravity.LEFT);

			}
		});

		findViewById(R.id.nameLayout).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the user's own profile, passing a model serialised with Gson and
						// the marker values 4.
						allUserModel obj = new allUserModel();
						obj.setId(myid);
						obj.setIsfriend("4");
						obj.setProfilepic("");
						obj.setUsername("");
						Gson gson = new Gson();
						String s1 = gson.toJson(obj);

						startActivity(new Intent(context,
								OtherUserProfile.class).putExtra("object", s1)
								.putExtra("type", 4));
					}
				});
		mDrawerList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Entries are matched by their exact label text, so the strings in
				// nav_drawer_items must match these literals. Most entries clear active before
				// leaving so the polling thread ends, but INFO and SIGN OUT leave it unchanged.
				if (items[arg2].equals("BOOK A HOTEL")) {
					active = false;
					startActivity(new Intent(context, SearchHotel.class));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (items[arg2].equals("MY BOOKINGS")) {
					active = false;
					startActivity(new Intent(context, MyBookingList.class)
							.putExtra("id", preferences.getString("id", "0")));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (items[arg2].equals("SETTINGS")) {
					active = false;
					startActivity(new Intent(context, Setting.class).putExtra(
							"id", preferences.getString("id", "0")));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (items[arg2].equals("INFO")) {

					startActivity(new Intent(context, Infromation.class));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (items[arg2].equals("SIGN OUT")) {
					// The sign-out task reports its result back through onTaskComplete.
					new logout(context, ChatDetail.this).execute();
				}
				if (items[arg2].equals("TOPICS")) {
					active = false;
					startActivity(new Intent(context, Categories.class));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (items[arg2].equals("CONNECTIONS")) {
					active = false;
					startActivity(new Intent(context, Connection.class));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				if (items[arg2].equals("CALENDER")) {
					active = false;
					startActivity(new Intent(context, Calander.class));
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}

				if (items[arg2].equals("SHARE APP")) {
					active = false;
					mDrawerLayout.closeDrawer(Gravity.LEFT);
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					sharingIntent
							.putExtra(
									Intent.EXTRA_TEXT,
									"Traveler: Travel App & Helper \n \n https://play.google.com/store/apps/details?id=com.caldatra.traveler");
					startActivity(Intent.createChooser(sharingIntent,
							"Share via"));
				}

			}
		});

	}


	@Override
	public void onTaskComplete(String result) {
		// A result of "1" means sign-out succeeded on the server, and any other value shows an
		// error toast.
		if (result.equals("1")) {

			boolean status = false;

			// With a stored provider, the matching social session is signed out first. With no
			// provider, the code goes straight to clearing preferences.
			if (!preferences.getString("provider", "").equals("")) {

				// The login and register branches do the same thing. Any other fromPage value
				// leaves status false, so the user gets the failure toast and stays signed in.
				if (preferences.getString("fromPage", "").equals("login")) {

					if (preferences.getString("provider", "").equals(
							"facebook")) {
						LoginManager.getInstance().logOut();

						status = true;
					} else {
						try {
							status = ConfigClass.adapter.signOut(context,
									preferences.getString("provider", ""));
						} catch (Exception e) {
							// An exception from the provider sign-out still counts as success, so
							// the local sign-out continues.
							status = true;
							e.printStackTrace();
						}
					}
				}

				else if (preferences.getString("fromPage", "")
						.equals("register")) {

					if (preferences.getString("provider", "").equals(
							"facebook")) {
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
					active = false;
					// Removes every stored preference, including id and profile, and commit writes
					// the change synchronously.
					preferences.edit().clear().commit();
					// These flags clear the task, so MainActivity becomes the only activity after
					// sign-out.
					startActivity(new Intent(context, MainActivity.class)
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK));
					finish();
				} else

					Toast.makeText(getApplicationContext(),
							"Problem in sinnout please try again",
							Toast.LENGTH_LONG).show();

			} else
			{
				active = false;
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

	@Override
	public void finish() {
		super.finish();
		// Clearing active here also stops the polling thread when the screen is finished directly.
		active = false;
	}

	@Override
	protected void onResume() {
		// active must be true before sync() starts, or the new thread's loop exits at once.
		active = true;
		sync();
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		active = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The polling thread sees this flag before its next sleep and then ends.
		active = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		active = false;
	}
	
	
	/**
	 * Fetches ten messages older than last_chat_showing_id. It uses the "loginid" intent extra
	 * rather than myid and returns null on any exception.
	 */
	class LoadEarlierMsg extends AsyncTask<String, String, String> {

		String res = "";

		@Override
		protected String doInBackground(String... params) {

			try {

				DefaultHttpClient client = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(
						"http://chat-api.example/Webservice/loadearlier_chat.ashx?chatid="+last_chat_showing_id+"&loginid="+getIntent().getStringExtra("loginid")+"&count=10");
				Log.e("LOAD EARLY LINK","http://chat-api.example/Webservice/loadearlier_chat.ashx?chatid="+last_chat_showing_id+"&loginid="+getIntent().getStringExtra("loginid")+"&count=10");

				HttpResponse httpResponse = client.execute(httppost);

				HttpEntity entity = httpResponse.getEntity();

				res = EntityUtils.toString(entity);

				Log.e("response of load earlier msg",res);

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return res;
		}

		@Override
		protected void onPostExecute(String re) {
			super.onPostExecute(re);
			ChatMessage s ;
			try {

				if (re != null) {
					JSONObject jsonObject = new JSONObject(re);
					if (jsonObject.getString("success").equals("1")) {
						JSONArray js = jsonObject.getJSONArray("chat");

						// Walking backwards while inserting at 0 keeps the response order. For
						// example, ids 5, 6, 7 are inserted as 7, then 6, then 5, leaving 5, 6, 7
						// at the top.
						for (int i = js.length() - 1; i >= 0; i--) {
							JSONObject jsonParent = js.getJSONObject(i);
							s = new ChatMessage();
							s.setMsg_id(jsonParent.getString("id"));
							s.setSenderId(jsonParent.getString("senderid"));
							s.setReceiverid(jsonParent.getString("receiverid"));
							s.setSendername(jsonParent
									.getString("sendername"));
							s.setSender_pic(jsonParent
									.getString("sender_pic"));
							s.setMessage(jsonParent.getString("message"));
							s.setTime(jsonParent.getLong("time") * 1000 + "");
							if (s.getSenderId().equals(myid)) {
								s.setUserType(UserType.SELF);
								s.setStatus(in.co.madhur.chatbubblesdemo.model.Status.DELIVERED);
							} else {
								s.setUserType(UserType.OTHER);
							}
							allMessages.add(0, s);
						}
						
						// The first element is the new oldest message. Once it matches the
						// conversation's first id, the header is removed because nothing older
						// remains.
						last_chat_showing_id=(js.getJSONObject(0).getString("id"));
						if(last_chat_showing_id.equals(first_chat_id))
							chatListView.removeHeaderView(headerView);
						Log.e("load early size",allMessages.size()+"");
						chatListAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(context, "No Chats Available", 50)
								.show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	

	
}
