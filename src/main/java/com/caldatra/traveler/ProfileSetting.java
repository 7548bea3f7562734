/*
 * Loads the signed-in user's profile answers into eight text fields and four check boxes, and
 * posts them back when Save is tapped. One AsyncTask class does both jobs: its save flag picks
 * either a form POST of every field or a GET by user id. On load, each returned securityanswer
 * entry is matched by its sec name against the parallel key and view-id arrays. The task shows a
 * blocking progress dialog, closes the screen after a successful save, and shows an error dialog
 * for a failed request, an unparsable reply or a status other than 1.
 */
package com.caldatra.traveler;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;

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
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Setting's "Profile setting": the answers that other users see on the profile (OtherUserProfile's
 * "securityanswer" list), loaded from user_profile and saved with profile_setting.
 */
public class ProfileSetting extends Activity {
	/**
	 * TEXTS and TEXT_IDS are parallel: index i gives the form key and the EditText of the same
	 * answer, so both arrays must keep the same length and order; for example TEXTS[2]
	 * "dreamdestination" pairs with editDreamDest.
	 */
	static final String[] TEXTS = { "description", "favouritedestination", "dreamdestination", "favouritehotel",
			"takevacation", "favouritething1", "favouritething2", "favouritething3" };
	static final int[] TEXT_IDS = { R.id.editDescription, R.id.editFavDest, R.id.editDreamDest, R.id.editFavHotel,
			R.id.editTakeVacation, R.id.editThing1, R.id.editThing2, R.id.editThing3 };
	/**
	 * Parallel in the same way as the text arrays; each check box is sent as "1" or "0" and
	 * restored as checked only from "1".
	 */
	static final String[] CHECKS = { "relocation", "business", "events", "vacation" };
	static final int[] CHECK_IDS = { R.id.cbRelocation, R.id.cbBusiness, R.id.cbEvents, R.id.cbVacation };
	Context context;
	String myid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_setting);
		context = this;
		SharedPreferences preferences = getSharedPreferences("travelApp.pref", Context.MODE_PRIVATE);
		// The user id is "0" when none is stored; it is sent as userid by both the load and the
		// save request.
		myid = preferences.getString("id", "0");
		findViewById(R.id.imgBack).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.btnSave).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new task is made on every tap because an AsyncTask instance can only be
				// executed once.
				new profileTask(true).execute();
			}
		});
		// The initial load runs with save false, and the fields are filled in onPostExecute.
		new profileTask(false).execute();
	}

	class profileTask extends AsyncTask<String, String, String> {
		boolean save;
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		SweetAlertDialog pDialog;

		profileTask(boolean save) {
			this.save = save;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The parameters are built here on the UI thread, where the views may be read, before
			// doInBackground runs; a load builds them too, but only a save sends them.
			nameValuePairs.add(new BasicNameValuePair("userid", myid));
			for (int i = 0; i < TEXTS.length; i++)
				nameValuePairs.add(new BasicNameValuePair(TEXTS[i],
						((EditText) findViewById(TEXT_IDS[i])).getText().toString().trim()));
			for (int i = 0; i < CHECKS.length; i++)
				nameValuePairs.add(new BasicNameValuePair(CHECKS[i],
						((CheckBox) findViewById(CHECK_IDS[i])).isChecked() ? "1" : "0"));
			pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
			pDialog.getProgressHelper().setBarColor(Color.parseColor("#00B2B2"));
			pDialog.setTitleText("Please wait..");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			try {
				DefaultHttpClient client = new DefaultHttpClient();
				HttpResponse httpResponse;
				if (save) {
					HttpPost httppost = new HttpPost("http://api.example/Webservice/profile_setting.ashx");
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
					httpResponse = client.execute(httppost);
				} else
					httpResponse = client.execute(new HttpGet("http://tripservice.example/Webservice/user_profile.ashx?userid=" + myid));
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
				// A null result from a failed request, or non-JSON text, throws here and falls
				// through to the error dialog.
				JSONObject json = new JSONObject(result);
				if (save) {
					// A save whose Success is not 1 falls through to the error dialog instead of
					// closing the screen.
					if (json.getInt("Success") == 1) {
						finish();
						return;
					}
				} else if (json.getInt("Succsees") == 1) {
					JSONArray answers = json.getJSONArray("securityanswer");
					for (int j = 0; j < answers.length(); j++) {
						// An unknown sec name changes no view, and when a name appears twice the
						// later entry wins.
						String sec = answers.getJSONObject(j).getString("sec");
						String answer = answers.getJSONObject(j).getString("answer");
						for (int i = 0; i < TEXTS.length; i++)
							if (TEXTS[i].equals(sec))
								((EditText) findViewById(TEXT_IDS[i])).setText(answer);
						for (int i = 0; i < CHECKS.length; i++)
							if (CHECKS[i].equals(sec))
								((CheckBox) findViewById(CHECK_IDS[i])).setChecked(answer.equals("1"));
					}
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText("Profile setting")
					.setContentText("Server not reachable, please try again later").show();
		}
	}
}
