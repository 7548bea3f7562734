/*
 * Loads and adds the comments of one post. onCreateView finds the post and user ids, wires the
 * send button and starts getComments. addComment sends through the same get helper as a query
 * string, then reloads the list on success. Both tasks drop a null result, or any result once the
 * fragment has left its activity.
 */
package com.caldatra.traveler;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/** Second page of PostDetail: the post's comments and a box to add one. */
public class commentFragment extends Fragment {
	/**
	 * myid is "0" for guests, who can't send comments anyway.
	 */
	String postid, myid;
	boolean isGuest;
	ListView list;
	EditText text;
	ArrayList<HashMap<String, String>> comments = new ArrayList<HashMap<String, String>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_comment, container, false);
		SharedPreferences preferences = getActivity().getSharedPreferences(
				"travelApp.pref", 0);
		isGuest = preferences.getBoolean("iamGuest", false);
		myid = isGuest ? "0" : preferences.getString("id", "0");
		// PostDetail tags its ViewPager with the post id
		if (container != null && container.getTag() != null)
			postid = container.getTag().toString();
		else
			postid = getActivity().getIntent().getStringExtra("postid");
		list = (ListView) v.findViewById(R.id.commentlist);
		text = (EditText) v.findViewById(R.id.commenttext);
		v.findViewById(R.id.commentsend).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Guests get PostDetail's dialog instead of sending. The cast needs the
						// host activity to be PostDetail.
						if (isGuest) {
							((PostDetail) getActivity()).GuestDialog();
						} else if (text.getText().toString().trim().length() == 0) {
							Toast.makeText(getActivity(), "Please write a comment",
									Toast.LENGTH_SHORT).show();
						} else {
							new addComment().execute(text.getText().toString().trim());
						}
					}
				});
		new getComments().execute();
		return v;
	}

	/**
	 * A blocking GET, so it is called only from doInBackground. Only spaces are escaped, as %20.
	 * It returns null when any step throws.
	 */
	static String get(String link) {
		String response = null;
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			Log.e("link", link);
			HttpResponse httpResponse = client.execute(new HttpGet(link.replace(" ", "%20")));
			response = EntityUtils.toString(httpResponse.getEntity());
			Log.e("response", response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	class getComments extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return commentFragment.get("http://travelapp.example/Webservice/"
					+ "comment_list.ashx?postid=" + postid);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// getActivity() is null once the fragment is detached, and the adapter needs a
			// context.
			if (result == null || getActivity() == null)
				return;
			// The list is cleared first, so a parse error mid-array leaves the comments read
			// before it.
			comments.clear();
			try {
				JSONArray array = new JSONObject(result).getJSONArray("comments");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("username", obj.getString("username"));
					map.put("comment", obj.getString("comment"));
					comments.add(map);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Two-line rows, with the username above the comment.
			list.setAdapter(new SimpleAdapter(getActivity(), comments,
					android.R.layout.simple_list_item_2, new String[] {
							"username", "comment" }, new int[] {
							android.R.id.text1, android.R.id.text2 }));
		}
	}

	class addComment extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// The raw text is used if encoding throws.
			String comment = params[0];
			try {
				comment = URLEncoder.encode(params[0], "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return commentFragment.get("http://travelapp.example/Webservice/"
					+ "add_comment.ashx?postid=" + postid + "&userid=" + myid
					+ "&comment=" + comment);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null || getActivity() == null)
				return;
			try {
				// On success the box is cleared and the whole list is fetched again. On failure
				// the text stays for a retry. A parse error is only logged.
				if (new JSONObject(result).getInt("Success") == 1) {
					text.setText("");
					new getComments().execute();
				} else
					Toast.makeText(getActivity(),
							"Error Please Try again Later", Toast.LENGTH_LONG)
							.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
