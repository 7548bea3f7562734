/*
 * Loads one post into two edit fields and sends the edited title and text back to the server.
 * onCreate reads the user id and the post id once into fields that both inner tasks share, wires
 * the back and save buttons and starts getPost right away; savePost runs only after both fields
 * pass the blank check. Each task shows a non-cancellable progress dialog in onPreExecute, makes
 * its HTTP call in doInBackground and dismisses the dialog in onPostExecute on the UI thread. A
 * failed load leaves the fields as they were, while a failed save only shows a toast and keeps the
 * screen open.
 */
package com.caldatra.traveler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Edits the title and text of the user's own post ("postid", from PostDetail's menu), saves
 * them on the server and opens PostDetail again, which loads the post anew.
 */
public class editpost extends Activity {
	/**
	 * Set to this activity in onCreate; the inner tasks use it for their dialogs, toasts and the
	 * restart intent.
	 */
	Context context;
	SharedPreferences preferences;
	EditText title, description;
	String postid, myid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editpost);
		context = this;
		preferences = context.getSharedPreferences("travelApp.pref", MODE_PRIVATE);
		// Falls back to "0" when no user id is stored, and that value is then sent as userid on
		// save.
		myid = preferences.getString("id", "0");
		// Read once here; both tasks use this value for the load URL and the save form.
		postid = getIntent().getStringExtra("postid");

		title = (EditText) findViewById(R.id.editTitle);
		description = (EditText) findViewById(R.id.editDescription);

		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.editSave).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed text is checked, so a field holding only spaces counts as empty; the
				// title is checked first, so one click shows at most one error.
				if (TextUtils.isEmpty(title.getText().toString().trim())) {
					title.setError("Please Enter Title");
					title.requestFocus();
				} else if (TextUtils.isEmpty(description.getText().toString().trim())) {
					description.setError("Please Enter Description");
					description.requestFocus();
				} else {
					new savePost().execute();
				}
			}
		});
		// It fills the fields only if the server answers with a post that parses.
		new getPost().execute();
	}

	class getPost extends AsyncTask<String, String, String> {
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
			// Stays null when the request throws, and onPostExecute then leaves the fields
			// untouched.
			String response = null;
			// Position parameters are fixed at 0 here, while postFragment sends the real GPS
			// position to the same service.
			String link = "http://travelapp.example/Webservice/post_detail.ashx?postid=" + postid
					+ "&lattitude=0&longitude=0";
			try {
				DefaultHttpClient client = new DefaultHttpClient();
				HttpResponse httpResponse = client.execute(new HttpGet(link));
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
			pDialog.dismiss();
			try {
				if (result != null) {
					// Only the first element of the "post" array is read; a missing key or an
					// empty array throws and is swallowed by the catch below.
					JSONObject post = new JSONObject(result).getJSONArray("post").getJSONObject(0);
					title.setText(post.getString("Title"));
					description.setText(post.getString("Discussion"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class savePost extends AsyncTask<String, String, String> {
		SweetAlertDialog pDialog;
		/**
		 * Filled in onPreExecute on the UI thread, because the EditText values have to be read
		 * there before doInBackground runs on a worker thread.
		 */
		List<NameValuePair> values = new ArrayList<NameValuePair>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
			pDialog.getProgressHelper().setBarColor(Color.parseColor("#00B2B2"));
			pDialog.setTitleText("Saving..");
			pDialog.setCancelable(false);
			pDialog.show();
			values.add(new BasicNameValuePair("postid", postid));
			values.add(new BasicNameValuePair("userid", myid));
			// Trimmed in the same way as the validation check, so leading and trailing spaces are
			// never sent.
			values.add(new BasicNameValuePair("title", title.getText().toString().trim()));
			values.add(new BasicNameValuePair("description", description.getText().toString().trim()));
		}

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			try {
				DefaultHttpClient client = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost("http://travelapp.example/Webservice/edit_post.ashx");
				httpPost.setEntity(new UrlEncodedFormEntity(values, "UTF-8"));
				HttpResponse httpResponse = client.execute(httpPost);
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
			pDialog.dismiss();
			try {
				if (result != null) {
					JSONObject json = new JSONObject(result);
					// Only Success equal to 1 counts as saved; any other value falls through to
					// the error toast.
					if (json.getInt("Success") == 1) {
						Toast.makeText(context, "Post Updated", Toast.LENGTH_LONG).show();
						// CLEAR_TOP finishes the PostDetail below and starts it anew on the saved post
						startActivity(new Intent(context, PostDetail.class).putExtra("postid", postid)
								.putExtra("own", "1").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
						finish();
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached on a null response, on a body that does not parse or on Success other than
			// 1, because the success branch returns before this line.
			Toast.makeText(context, "Error Please Try again Later", Toast.LENGTH_LONG).show();
		}
	}
}
