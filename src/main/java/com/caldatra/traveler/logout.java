/*
 * Runs the sign-out request as an AsyncTask. The constructor reads the stored user id,
 * onPreExecute shows a blocking progress dialog, and doInBackground calls the logout service and
 * reduces its answer to "1" or "0". onPostExecute dismisses the dialog before it hands that string
 * to the listener on the UI thread. The context passed in must be able to show a dialog, because
 * the progress dialog is built from it.
 */
package com.caldatra.traveler;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import extra.AsyncTaskCompleteListener;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Tells the server that the stored user signs out. The listener gets "1" when the server
 * agreed and "0" otherwise; clearing the preferences is left to the listener.
 */
public class logout extends AsyncTask<String, String, String> {
	Context context;
	AsyncTaskCompleteListener<String> listener;
	SweetAlertDialog pDialog;
	/**
	 * Read once in the constructor; it is "0" when no id is stored.
	 */
	String myid;

	public logout(Context context, AsyncTaskCompleteListener<String> listener) {
		this.context = context;
		this.listener = listener;
		SharedPreferences preferences = context.getSharedPreferences("travelApp.pref", Context.MODE_PRIVATE);
		myid = preferences.getString("id", "0");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
		pDialog.getProgressHelper().setBarColor(Color.parseColor("#00B2B2"));
		pDialog.setTitleText("Signing out..");
		pDialog.setCancelable(false);
		pDialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
		String link = "http://traveler.example/Webservice/user_logout.ashx?userid=" + myid;
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			// Spaces are encoded as %20 for the request, while the log shows the raw link.
			HttpGet httpGet = new HttpGet(link.replace(" ", "%20"));
			Log.e("link", link);
			HttpResponse httpResponse = client.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			String response = EntityUtils.toString(httpEntity);
			Log.e("response", response);
			JSONObject json = new JSONObject(response);
			if (json.getInt("Success") == 1)
				return "1";
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Network errors, a body that is not JSON, a missing Success key and any value other than
		// 1 all end here as "0".
		return "0";
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		pDialog.dismiss();
		listener.onTaskComplete(result);
	}
}
