/*
 * Sends a new post to the server. onCreate fills the form from the intent and checks it on submit.
 * addPost reads the fields in onPreExecute on the UI thread, then adds location and the encoded
 * image in doInBackground and posts them form-encoded. A Success of 1 opens Home for the category.
 */
package com.caldatra.traveler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import extra.GPSTracker;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Writes a post in the category SelectPost picked ("type"), starting from the shared text
 * ("sharetype" 0, "text") or image ("sharetype" 1, "image" file path), and sends it to the
 * server. The topic's posts in Home are shown after.
 */
public class TypePost extends Activity {
	Context context;
	SharedPreferences preferences;
	EditText title, description;
	ImageView image;
	/**
	 * type is posted as "posttype" and passed to Home. imagePath is set only when "sharetype" is
	 * 1.
	 */
	String type, imagePath, myid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_type_post);
		context = this;
		preferences = context.getSharedPreferences("travelApp.pref", MODE_PRIVATE);
		myid = preferences.getString("id", "0");
		type = getIntent().getStringExtra("type");

		title = (EditText) findViewById(R.id.postTitle);
		description = (EditText) findViewById(R.id.postDescription);
		image = (ImageView) findViewById(R.id.postImage);

		// Defaults to 2 when no extra is given, so neither text nor image is filled in.
		int sharetype = getIntent().getIntExtra("sharetype", 2);
		if (sharetype == 0) {
			description.setText(getIntent().getStringExtra("text"));
		} else if (sharetype == 1) {
			imagePath = getIntent().getStringExtra("image");
			// The preview shows only when decoding gives a bitmap. The path is kept and sent
			// either way.
			Bitmap bitmap = Registration.decodeImage(imagePath);
			if (bitmap != null) {
				image.setImageBitmap(bitmap);
				image.setVisibility(View.VISIBLE);
			}
		}

		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		findViewById(R.id.postSubmit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked in order: connectivity, title, description. The first failing check
				// stops the submit.
				if (!Login.isNetworkAvailable(context)) {
					Toast.makeText(context, "Connectivity not available", Toast.LENGTH_LONG).show();
				} else if (TextUtils.isEmpty(title.getText().toString().trim())) {
					title.setError("Please Enter Title");
					title.requestFocus();
				} else if (TextUtils.isEmpty(description.getText().toString().trim())) {
					description.setError("Please Enter Description");
					description.requestFocus();
				} else {
					new addPost().execute();
				}
			}
		});
	}

	class addPost extends AsyncTask<String, String, String> {
		SweetAlertDialog pDialog;
		List<NameValuePair> values = new ArrayList<NameValuePair>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
			pDialog.getProgressHelper().setBarColor(Color.parseColor("#00B2B2"));
			pDialog.setTitleText("Posting..");
			pDialog.setCancelable(false);
			pDialog.show();
			// Views are read here on the UI thread rather than in doInBackground. The list belongs
			// to this task object, and each submit makes a new one.
			values.add(new BasicNameValuePair("fk_user", myid));
			values.add(new BasicNameValuePair("posttype", type));
			values.add(new BasicNameValuePair("title", title.getText().toString().trim()));
			values.add(new BasicNameValuePair("description", description.getText().toString().trim()));
		}

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			// Zero coordinates are sent when GPSTracker can't give a location.
			float longtitute = 0, latitude = 0;
			GPSTracker gps = new GPSTracker(TypePost.this);
			if (gps.canGetLocation()) {
				longtitute = (float) gps.getLongitude();
				latitude = (float) gps.getLatitude();
			}
			values.add(new BasicNameValuePair("lattitude", latitude + ""));
			values.add(new BasicNameValuePair("longitude", longtitute + ""));
			// Encoding runs on the background thread. For a text share imagePath is null.
			values.add(new BasicNameValuePair("image", Registration.encodeImage(imagePath)));
			try {
				DefaultHttpClient client = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost("http://travelapp.example/Webservice/add_post.ashx");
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
					// Only Success == 1 with "catname" and "catcolor" present opens Home. A
					// missing key throws and falls through to the toast. CLEAR_TOP returns to a
					// Home already in the stack.
					if (json.getInt("Success") == 1) {
						Toast.makeText(context, "Post added", Toast.LENGTH_LONG).show();
						startActivity(new Intent(context, Home.class).putExtra("posttype", type)
								.putExtra("catname", json.getString("catname"))
								.putExtra("catcolor", json.getString("catcolor"))
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
						finish();
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached on a null result, a parse error, a missing key or any Success other than 1.
			Toast.makeText(context, "Somethig went wrong please try again later", Toast.LENGTH_LONG).show();
		}
	}
}
