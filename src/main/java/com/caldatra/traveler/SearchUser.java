/*
 * Searches users by name on the server and lists the matches. search checks the box and starts
 * searchUsers, which fetches on a background thread. Its onPostExecute refills allUsers and
 * installs a new usersAdapter over it. openProfile reads the same list by tapped position, so the
 * list and the adapter are changed together, on the UI thread.
 */
package com.caldatra.traveler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.ArrayList;

import models.allUserModel;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/** Opened from Connection: finds users by name and opens the profile of the one tapped. */
public class SearchUser extends Activity {
	Context context;
	SharedPreferences preferences;
	/**
	 * "0" when no id is stored; sent as "loginid" with each search.
	 */
	String myid;
	EditText searchText;
	ListView userListView;
	ArrayList<allUserModel> allUsers = new ArrayList<allUserModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_user);
		context = this;
		preferences = context.getSharedPreferences("travelApp.pref", Context.MODE_PRIVATE);
		myid = preferences.getString("id", "0");

		searchText = (EditText) findViewById(R.id.searchText);
		userListView = (ListView) findViewById(R.id.listView1);
		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.imgSearch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Lets the keyboard's search action do the same as the search icon.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
		userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openProfile(position);
			}
		});
	}

	void search() {
		// A blank or all-space name shows an error and sends no request.
		if (searchText.getText().toString().trim().length() == 0) {
			searchText.setError("Please Enter Name");
			searchText.requestFocus();
		} else
			new searchUsers(searchText.getText().toString().trim()).execute();
	}

	void openProfile(int position) {
		/* if is friend type 0 other wise 2 */
		int type = allUsers.get(position).getIsfriend().equals("1") ? 0 : 2;
		String json = new Gson().toJson(allUsers.get(position));
		startActivity(new Intent(context, OtherUserProfile.class).putExtra("object", json).putExtra("type", type));
	}

	class searchUsers extends AsyncTask<String, String, String> {
		/**
		 * The dialog can't be cancelled and stays up until onPostExecute dismisses it.
		 */
		SweetAlertDialog pDialog;
		String name;

		searchUsers(String name) {
			this.name = name;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
			pDialog.getProgressHelper().setBarColor(Color.parseColor("#00B2B2"));
			pDialog.setTitleText("Searching..");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			try {
				// The name is URL-encoded so spaces or "&" can't break the query; myid is appended
				// as it is.
				String link = "http://backend.example/Webservice/search_user.ashx?loginid=" + myid + "&name="
						+ URLEncoder.encode(name, "UTF-8");
				Log.e("link", link);
				DefaultHttpClient client = new DefaultHttpClient();
				HttpResponse httpResponse = client.execute(new HttpGet(link));
				response = EntityUtils.toString(httpResponse.getEntity());
				Log.e("response", response);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Null when the request or reading the body throws.
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			// Cleared before parsing. A null result leaves the list empty. A parse error keeps the
			// entries read before it. Either way the empty message follows the final size.
			allUsers.clear();
			try {
				if (result != null) {
					JSONArray userList = new JSONObject(result).getJSONArray("Result");
					for (int i = 0; i < userList.length(); i++) {
						JSONObject data = userList.getJSONObject(i);
						allUserModel obj = new allUserModel();
						obj.setId(data.getString("id"));
						obj.setUsername(data.getString("username").trim());
						obj.setProfilepic(data.getString("profile_pic"));
						obj.setIsfriend(data.getString("friend"));
						allUsers.add(obj);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A new adapter is set on every search rather than notifying the old one.
			userListView.setAdapter(new usersAdapter());
			findViewById(R.id.emptymessage).setVisibility(allUsers.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Reads allUsers live, so it shows whatever the last search left there.
	 */
	class usersAdapter extends BaseAdapter {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		@Override
		public int getCount() {
			return allUsers.size();
		}

		@Override
		public Object getItem(int position) {
			return allUsers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null)
				view = inflater.inflate(R.layout.contact_list_row, null);
			ImageView img = (ImageView) view.findViewById(R.id.imageView1);
			TextView txtname = (TextView) view.findViewById(R.id.textView1);
			// The avatar shows while loading and replaces a picture that fails to load.
			Picasso.with(context).load(allUsers.get(position).getProfilepic()).error(R.drawable.avatar)
					.placeholder(R.drawable.avatar).into(img);
			txtname.setText(allUsers.get(position).getUsername());
			return view;
		}
	}
}
