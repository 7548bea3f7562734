/*
 * Shows a dialog for changing the signed-in user's password and sends the old and new values as
 * query parameters of a GET request. The submit listener checks connectivity, then that the old
 * and new passwords are filled in and that the confirmation matches, before it starts the request
 * task. The task reads the passwords from the dialog's views when it builds the request, and it
 * closes the dialog only when the reply reports Success 1.
 */
package com.caldatra.traveler;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/** The change-password dialog of Setting: old, new and confirmed password. */
public class ResetPassword {
	Dialog dialog;
	Context context;
	String userid;
	EditText oldpass, newpass, confirmpass;

	public void showDialog(final Context context, String userid) {
		this.context = context;
		this.userid = userid;
		// Every call builds a new dialog, so entries from an earlier showing are lost.
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.dialog_reset_password);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		oldpass = (EditText) dialog.findViewById(R.id.oldpass);
		newpass = (EditText) dialog.findViewById(R.id.newpass);
		confirmpass = (EditText) dialog.findViewById(R.id.confirmpass);
		dialog.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Login.isNetworkAvailable(context)) {
					if (TextUtils.isEmpty(oldpass.getText().toString())) {
						oldpass.setError("Please Enter Old Password");
						oldpass.requestFocus();
					} else if (TextUtils.isEmpty(newpass.getText().toString())) {
						newpass.setError("Please Enter New Password");
						newpass.requestFocus();
					} else if (!newpass.getText().toString().equals(confirmpass.getText().toString())) {
						confirmpass.setError("Passwords do not match");
						confirmpass.requestFocus();
					} else {
						// A new task is made on every submit because an AsyncTask instance runs
						// only once.
						new changePassword().execute();
					}
				} else {
					Toast.makeText(context, "Connectivity not available", Toast.LENGTH_LONG).show();
				}
			}
		});
		dialog.show();
	}

	class changePassword extends AsyncTask<String, String, String> {
		/**
		 * Stays null when the request throws, which onPostExecute treats as no reply.
		 */
		String response = null;
		SweetAlertDialog pDialog;

		@Override
		protected void onPreExecute() {
			pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
			pDialog.getProgressHelper().setBarColor(Color.parseColor("#00B2B2"));
			pDialog.setTitleText("Please wait..");
			pDialog.setCancelable(false);
			pDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				HttpClient httpClient = new DefaultHttpClient();
				// The passwords are URL-encoded so that characters such as & or a space cannot
				// split the query, for example "a&b" becomes "a%26b"; userid is appended as given.
				String link = "http://api.example/Webservice/change_password.ashx?loginid=" + userid
						+ "&oldpassword=" + URLEncoder.encode(oldpass.getText().toString(), "UTF-8")
						+ "&newpassword=" + URLEncoder.encode(newpass.getText().toString(), "UTF-8");
				HttpResponse httpReponse = httpClient.execute(new HttpGet(link));
				HttpEntity httpentity = httpReponse.getEntity();
				response = EntityUtils.toString(httpentity);
				Log.e("response", response);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			pDialog.dismiss();
			// A null reply only closes the progress dialog and shows nothing else; any Success
			// other than 1 is reported as a wrong old password, and a JSON error is only printed.
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					if (json.getInt("Success") == 1) {
						Toast.makeText(context, "Password changed", Toast.LENGTH_LONG).show();
						dialog.dismiss();
					} else {
						Toast.makeText(context, "Incorrect old password", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}
	}
}
