/*
 * Shows a "forgot password" dialog and sends a password reset request for the entered email, the
 * chosen security question and its answer. showDialog builds the dialog, wires its buttons and
 * starts SecurityQuestion, which fetches the questions from the web service and fills the spinner.
 * Spinner selection stores its index in pos. The submit button validates the input and starts
 * ResetPassword, which sends the email, the id of the question at that index and the answer. Both
 * tasks read and write the outer fields, so qustionsModel and the spinner entries must stay
 * index-aligned.
 */
package com.caldatra.traveler;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.net.URLEncoder;
import java.util.ArrayList;

import models.SequrityQuestionModel;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Forgotpass {
	Dialog dialog;
	Context context;
	EditText email, answer;
	Spinner squestion;
	/**
	 * Question texts shown in the spinner, rebuilt each time the questions load.
	 */
	ArrayList<String> questions=null;
	/**
	 * Parsed questions with their ids; null until the first load creates it, and read by index
	 * when the reset request is built.
	 */
	ArrayList<SequrityQuestionModel> qustionsModel;
	/**
	 * Selected spinner position as a decimal string; "0" matches the first question before any
	 * selection arrives.
	 */
	String pos = "0";

	/**
	 * Shows the dialog first and only then starts the question load, so its progress dialog
	 * appears over this one; the submit, close and back handlers are wired before either step.
	 */
	public void showDialog(final Context context) {
		this.context = context;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.activity_forgotpass);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		email = (EditText) dialog.findViewById(R.id.email);

		answer = (EditText) dialog.findViewById(R.id.answer);
		ImageView close = (ImageView) dialog.findViewById(R.id.imgClose);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		ImageView back = (ImageView) dialog.findViewById(R.id.imgBack);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks run in order and stop at the first failure: connectivity, then empty
				// email, email format, then empty answer; only fully valid input starts a request.
				if (Login.isNetworkAvailable(context)) {
					if (TextUtils.isEmpty(email.getText().toString())) {
						email.setError("Please Enter Email Address");
						email.requestFocus();
					} else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {
						email.setError("Please Enter Valid Email Address");
						email.requestFocus();
					} else if (TextUtils.isEmpty(answer.getText().toString())) {
						answer.setError("Please Enter Answer");
						answer.requestFocus();
					} else {
						new ResetPassword().execute();
					}

				} else {
					Toast.makeText(context, "Connectivity not available", Toast.LENGTH_LONG).show();
				}

			}
		});
		squestion = (Spinner) dialog.findViewById(R.id.sQuestion);

		dialog.show();
		// The item-selected listener below is attached in the same main-thread pass, before the
		// task's onPostExecute can set the adapter.
		new SecurityQuestion(context).execute();
		
		
		squestion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Converts the position to a string, e.g. the third item gives "2", which
				// ResetPassword parses back into an index.
				pos = new StringBuilder().append(arg2).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * Sends the reset request off the main thread and shows the outcome as a toast; the email and
	 * answer fields are read when the request is built.
	 */
	class ResetPassword extends AsyncTask<String, String, String> {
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
				// Email and answer are URL-encoded as UTF-8; Securityid is the id of the question
				// model at pos, not the question text. If the questions never loaded, this lookup
				// throws and is caught below.
				HttpGet httpGet = new HttpGet(
						"https://traveler.example/Webservice/user_forgotpassord.ashx?email="
					+ URLEncoder.encode(email.getText().toString(), "UTF-8") + "&Securityid="+ qustionsModel.get(Integer.parseInt(pos)).getId()+"&answer=" +
							URLEncoder.encode(answer.getText().toString(), "UTF-8"));
				HttpResponse httpReponse = httpClient.execute(httpGet);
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
			// With a null result the error toast is shown and the dialog stays open so the user
			// can retry.
			if (result != null) {
				try{
				JSONObject json = new JSONObject(result);
				// Only "0" under the "Succsees" key counts as rejected; any other value is treated
				// as sent. A non-JSON body or a missing key throws and closes the dialog.
				if (json.getString("Succsees").equals("0")) {
					Toast.makeText(context, "Incorrect Email id Or Security Question or Password", Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(context, "Recovery Email has been sent", Toast.LENGTH_LONG).show();
					dialog.dismiss();
				}
				}catch(Exception e){
					Toast.makeText(context, "error please try again.", Toast.LENGTH_LONG).show();
					dialog.dismiss();
				}
			} else
				Toast.makeText(context, "error please try again.", Toast.LENGTH_LONG).show();
			super.onPostExecute(result);
		}
	}
	/**
	 * Loads the security questions off the main thread and fills the spinner when they arrive.
	 */
	class SecurityQuestion extends AsyncTask<String, String, ArrayList<SequrityQuestionModel>> {

		Context context;
		SweetAlertDialog pDialog;
		 SecurityQuestion(Context context) {
			this.context = context;
		}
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
protected ArrayList<SequrityQuestionModel> doInBackground(String... params) {
	try {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet("http://traveler.example/Webservice/show_security_que.ashx");
		HttpResponse httpResponse = httpClient.execute(httpget);
		HttpEntity httpEntity = httpResponse.getEntity();
		String result = EntityUtils.toString(httpEntity);
		Log.e("response", result);
		JSONObject json = new JSONObject(result);
		JSONArray ar = json.getJSONArray("Result");
		// The list is replaced on each run; if parsing fails part way, the entries added before
		// the failure are kept.
		qustionsModel = new ArrayList<SequrityQuestionModel>();
		for (int i = 0; i < ar.length(); i++) {
			JSONObject j1 = ar.getJSONObject(i);
			SequrityQuestionModel model = new SequrityQuestionModel(j1.getString("id"),
					j1.getString("security_question"));
			qustionsModel.add(model);

		}
	} catch (Exception e) {
e.printStackTrace();
	}
	return qustionsModel;
}
@Override
protected void onPostExecute(ArrayList<SequrityQuestionModel> result) {
	super.onPostExecute(result);
	try {
		// Tests the shared field, which is the same list returned as result, so a list that was
		// never created shows the error toast instead.
		if (qustionsModel != null) {
			pDialog.dismiss();
			questions = new ArrayList<String>();
			for (SequrityQuestionModel s : result) {
				questions.add(s.getQuestion());

			}
			// Position i in the adapter matches index i in qustionsModel, which ResetPassword
			// relies on through pos.
			ArrayAdapter<String> ada = new ArrayAdapter<String>(context,
					android.R.layout.simple_list_item_1, questions);
			squestion.setAdapter(ada);

		} else {
			pDialog.dismiss();
			Toast.makeText(context, "error please try again.", Toast.LENGTH_LONG).show();
		}
	} catch (Exception e) {
e.printStackTrace();
pDialog.dismiss();
		
	}
}
}
	
}
