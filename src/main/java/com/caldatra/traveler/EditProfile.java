/*
 * Lets the user change first and last name, email and profile photo, and saves them with a single
 * form POST. onCreate fills the fields from the login prefs and wires the back, photo and save
 * buttons. Picking a photo stores its file path in imagePath, which saveProfile later encodes into
 * the request. On a success reply the prefs are overwritten with the values the server returns,
 * and confirming the success dialog closes the screen. Any other outcome shows an error dialog and
 * keeps the edits on screen.
 */
package com.caldatra.traveler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.squareup.picasso.Picasso;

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
 * Opened from Setting (for users not signed in through a social provider): edits the name, email
 * and photo of the user, saves them on the server and in the login prefs.
 */
public class EditProfile extends Activity {
	Context context;
	SharedPreferences preferences;
	/**
	 * imagePath stays null until a photo is picked and is passed to Registration.encodeImage
	 * either way.
	 */
	String myid, imagePath;
	EditText fname, lname, email;
	ImageView photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile);
		context = this;
		preferences = context.getSharedPreferences("travelApp.pref", Context.MODE_PRIVATE);
		myid = preferences.getString("id", "0");

		fname = (EditText) findViewById(R.id.editFname);
		lname = (EditText) findViewById(R.id.editLname);
		email = (EditText) findViewById(R.id.editEmail);
		photo = (ImageView) findViewById(R.id.editPhoto);
		fname.setText(preferences.getString("fname", ""));
		lname.setText(preferences.getString("lname", ""));
		email.setText(preferences.getString("email", ""));
		String profile = preferences.getString("profile", "");
		// A stored picture URL is loaded with the avatar as placeholder and on error; with none,
		// the layout's own image stays.
		if (profile.length() > 0)
			Picasso.with(context).load(profile).error(R.drawable.avatar).placeholder(R.drawable.avatar).into(photo);

		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 101 is the one onActivityResult checks for.
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 101);
			}
		});
		findViewById(R.id.editSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields are checked in order, and the first that fails gets the error and focus.
				// Names must not be blank after trimming, and the trimmed email must match
				// Patterns.EMAIL_ADDRESS.
				if (TextUtils.isEmpty(fname.getText().toString().trim())) {
					fname.setError("Please Enter First Name");
					fname.requestFocus();
				} else if (TextUtils.isEmpty(lname.getText().toString().trim())) {
					lname.setError("Please Enter Last Name");
					lname.requestFocus();
				} else if (!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString().trim()).matches()) {
					email.setError("Please Enter Valid Email Address");
					email.requestFocus();
				} else
					new saveProfile().execute();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and other request codes are ignored, so imagePath keeps its earlier
		// value.
		if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
			imagePath = getPath(data.getData());
			Bitmap bitmap = Registration.decodeImage(imagePath);
			// If decoding fails, the old preview stays, but imagePath already points to the new
			// file.
			if (bitmap != null)
				photo.setImageBitmap(bitmap);
		}
	}

	String getPath(Uri uri) {
		if (uri == null)
			return null;
		// Resolves a content URI to a file path through the DATA column. With no cursor, the URI's
		// own path is used; an empty cursor gives null.
		Cursor cursor = getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor == null)
			return uri.getPath();
		String path = null;
		if (cursor.moveToFirst())
			path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		cursor.close();
		return path;
	}

	class saveProfile extends AsyncTask<String, String, String> {
		SweetAlertDialog pDialog;
		List<NameValuePair> values = new ArrayList<NameValuePair>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
			pDialog.getProgressHelper().setBarColor(Color.parseColor("#00B2B2"));
			pDialog.setTitleText("Saving..");
			pDialog.setCancelable(false);
			pDialog.show();
			// Field values are read here on the UI thread, while the image is added in
			// doInBackground, off the UI thread.
			values.add(new BasicNameValuePair("userid", myid));
			values.add(new BasicNameValuePair("fname", fname.getText().toString().trim()));
			values.add(new BasicNameValuePair("lname", lname.getText().toString().trim()));
			values.add(new BasicNameValuePair("email", email.getText().toString().trim()));
		}

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			try {
				values.add(new BasicNameValuePair("image", Registration.encodeImage(imagePath)));
				DefaultHttpClient client = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost("http://api.example/Webservice/edit_profile.ashx");
				// Sent as a UTF-8 URL-encoded form with userid, fname, lname, email and image.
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
			String message = "Server not reachable, please try again later";
			try {
				if (result != null) {
					JSONObject json = new JSONObject(result);
					// This reply uses the key "Success" with a capital S; a missing key throws and
					// shows the error dialog.
					if (json.getInt("Success") == 1) {
						// The prefs take the values the server returns, not the field contents, so
						// the drawer screens show what was actually saved.
						preferences.edit().putString("fname", json.getString("fname"))
								.putString("lname", json.getString("lname")).putString("email", json.getString("email"))
								.putString("profile", json.getString("profile")).commit();
						new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText("Profile Saved")
								.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sDialog) {
										sDialog.dismiss();
										finish();
									}
								}).show();
						return;
					}
					// The server's message is shown when it gives one; otherwise a generic text is
					// used.
					message = json.optString("message", "Profile could not be saved");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Also reached when the request failed, with the default unreachable-server message.
			new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText("Oops...").setContentText(message)
					.show();
		}
	}
}
