package com.caldatra.traveler;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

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

/** Setting's "Edit profile": the user's first name, last name and email, saved to the server and the prefs. */
public class EditProfile extends Activity {
	Context context;
	SharedPreferences preferences;
	EditText fname, lname, email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile);
		context = this;
		preferences = getSharedPreferences("travelApp.pref", Context.MODE_PRIVATE);
		fname = (EditText) findViewById(R.id.editFname);
		lname = (EditText) findViewById(R.id.editLname);
		email = (EditText) findViewById(R.id.editEmail);
		fname.setText(preferences.getString("fname", ""));
		lname.setText(preferences.getString("lname", ""));
		email.setText(preferences.getString("email", ""));

		findViewById(R.id.imgBack).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.btnSave).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(fname.getText().toString().trim())) {
					fname.setError("Please Enter First Name");
					fname.requestFocus();
				} else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email.getText().toString().trim()).matches()) {
					email.setError("Please Enter Valid Email Address");
					email.requestFocus();
				} else if (!Login.isNetworkAvailable(context)) {
					new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText("Connectivity not available").show();
				} else
					new saveProfile().execute();
			}
		});
	}

	class saveProfile extends AsyncTask<String, String, String> {
		SweetAlertDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
			pDialog.getProgressHelper().setBarColor(Color.parseColor("#00B2B2"));
			pDialog.setTitleText("Saving..");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			try {
				DefaultHttpClient client = new DefaultHttpClient();
				HttpPost httppost = new HttpPost("http://api.example/Webservice/edit_profile.ashx");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("userid", preferences.getString("id", "0")));
				nameValuePairs.add(new BasicNameValuePair("fname", fname.getText().toString().trim()));
				nameValuePairs.add(new BasicNameValuePair("lname", lname.getText().toString().trim()));
				nameValuePairs.add(new BasicNameValuePair("email", email.getText().toString().trim()));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				HttpResponse httpResponse = client.execute(httppost);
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
					if (json.getInt("Success") == 1) {
						preferences.edit().putString("fname", fname.getText().toString().trim())
								.putString("lname", lname.getText().toString().trim())
								.putString("email", email.getText().toString().trim()).commit();
						finish();
						return;
					}
					message = json.optString("message", "Profile not saved");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText("Edit profile")
					.setContentText(message).show();
		}
	}
}
