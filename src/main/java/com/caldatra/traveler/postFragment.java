/*
 * Shows one post as the first page of PostDetail. onCreateView inflates the views, takes the post
 * id from the container tag or from the activity intent, and starts getPost. The task reads the
 * last known position in the background, asks the post service for the post together with that
 * position, and fills the title, author, text and picture on the UI thread. Any failure leaves the
 * views as they were inflated.
 */
package com.caldatra.traveler;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import extra.GPSTracker;

/** First page of PostDetail: the post itself (title, author, picture, text). */
public class postFragment extends Fragment {
	String postid;
	TextView title, user, desc;
	ImageView pic;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_post, container, false);
		title = (TextView) v.findViewById(R.id.posttitle);
		user = (TextView) v.findViewById(R.id.postuser);
		desc = (TextView) v.findViewById(R.id.postdesc);
		pic = (ImageView) v.findViewById(R.id.postpic);
		// PostDetail tags its ViewPager with the post id
		if (container != null && container.getTag() != null)
			postid = container.getTag().toString();
		else
			postid = getActivity().getIntent().getStringExtra("postid");
		new getPost().execute();
		return v;
	}

	class getPost extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			// Both stay 0 when GPSTracker finds no last known position, and the request still goes
			// out.
			float longtitute = 0, latitude = 0;
			GPSTracker gps = new GPSTracker(getActivity());
			if (gps.canGetLocation()) {
				longtitute = (float) gps.getLongitude();
				latitude = (float) gps.getLatitude();
			}
			String link = "http://travelapp.example/Webservice/"
					+ "post_detail.ashx?postid=" + postid + "&lattitude="
					+ latitude + "&longitude=" + longtitute;
			try {
				DefaultHttpClient client = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(link.replace(" ", "%20"));
				Log.e("link", link);
				HttpResponse httpResponse = client.execute(httpGet);
				response = EntityUtils.toString(httpResponse.getEntity());
				Log.e("response", response);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Skips the update when the request failed or the fragment has lost its activity in
			// the meantime, because Picasso below needs the activity.
			if (result == null || getActivity() == null)
				return;
			try {
				JSONObject post = new JSONObject(result).getJSONArray("post")
						.getJSONObject(0);
				title.setText(post.getString("Title"));
				desc.setText(post.getString("Discussion"));
				// The author name is optional in the answer and shows as empty when absent,
				// whereas a missing Title or Discussion throws.
				user.setText(post.optString("username", ""));
				String url = post.getString("Post_Pic");
				// the bare upload folder means the post has no picture
				if (!url.equals("http://travelapp.example/upload/")) {
					// The picture view is made visible only here, so a post without a picture
					// keeps the visibility set by the layout.
					pic.setVisibility(View.VISIBLE);
					// Spaces in the picture address are encoded before Picasso loads it.
					Picasso.with(getActivity()).load(url.replace(" ", "%20"))
							.into(pic);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
