/*
 * Builds and shows the sign-up dialog, fetches the security questions for its spinner, checks the
 * fields in a fixed order, and posts the registration with an optional photo as base64 JPEG. The
 * instance outlives one showing: showDialog with isNew 0 re-shows an existing dialog with its
 * entries, while any other value, or a first call, builds a fresh dialog and clears the photo
 * path. The photo picker is started on the hosting activity with request code 101, and the chosen
 * path reaches this class only through getData. Three fields join the steps: pos from the spinner,
 * qustionsModel from the question task and imagePath from getData.
 */
package com.caldatra.traveler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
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

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import models.SequrityQuestionModel;

import org.apache.http.HttpEntity;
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
 * The registration dialog of the welcome screen. The instance keeps the dialog while the photo
 * is picked (request code 101): MainActivity calls showDialog(activity, 0) and getData(path)
 * with the result, and the fields entered stay as they were.
 */
public class Registration {
	Dialog dialog;
	Activity activity;
	EditText fname, lname, email, password, answer;
	Spinner squestion;
	ImageView photo;
	ArrayList<SequrityQuestionModel> qustionsModel;
	/**
	 * Spinner index into qustionsModel; it stays 0 until the spinner reports a selection.
	 */
	int pos = 0;
	/**
	 * Null means no photo, in which case encodeImage sends an empty image value.
	 */
	String imagePath = null;

	public void showDialog(final Activity activity, int isNew) {
		this.activity = activity;
		// The re-show path keeps the old views, listeners and question list and does not fetch the
		// questions again; only the activity reference is replaced.
		if (isNew == 0 && dialog != null) {
			dialog.show();
			return;
		}
		// A freshly built dialog drops any photo picked for an earlier one.
		imagePath = null;
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.dialog_registration);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		fname = (EditText) dialog.findViewById(R.id.regFname);
		lname = (EditText) dialog.findViewById(R.id.regLname);
		email = (EditText) dialog.findViewById(R.id.regEmail);
		password = (EditText) dialog.findViewById(R.id.regPassword);
		answer = (EditText) dialog.findViewById(R.id.regAnswer);
		squestion = (Spinner) dialog.findViewById(R.id.regQuestion);
		photo = (ImageView) dialog.findViewById(R.id.regPhoto);

		dialog.findViewById(R.id.regClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// The pick result is delivered to the activity's onActivityResult, not to this
				// dialog.
				activity.startActivityForResult(i, 101);
			}
		});
		squestion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				pos = arg2;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		dialog.findViewById(R.id.regSubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Login.isNetworkAvailable(activity)) {
					Toast.makeText(activity, "Connectivity not available", Toast.LENGTH_LONG).show();
				} else if (TextUtils.isEmpty(fname.getText().toString().trim())) {
					fname.setError("Please Enter First Name");
					fname.requestFocus();
				} else if (TextUtils.isEmpty(lname.getText().toString().trim())) {
					lname.setError("Please Enter Last Name");
					lname.requestFocus();
				} else if (TextUtils.isEmpty(email.getText().toString())) {
					email.setError("Please Enter Email Address");
					email.requestFocus();
				} else if (!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {
					email.setError("Please Enter Valid Email Address");
					email.requestFocus();
				} else if (TextUtils.isEmpty(password.getText().toString())) {
					password.setError("Please Enter Password");
					password.requestFocus();
				} else if (qustionsModel == null || qustionsModel.isEmpty()) {
					Toast.makeText(activity, "Please select a security question", Toast.LENGTH_LONG).show();
				} else if (TextUtils.isEmpty(answer.getText().toString().trim())) {
					answer.setError("Please Enter Answer");
					answer.requestFocus();
				} else {
					new registerTask().execute();
				}
			}
		});
		dialog.show();
		// The question list is fetched each time a fresh dialog is built; its result replaces
		// qustionsModel and the spinner adapter.
		new SecurityQuestion().execute();
	}

	/** The picked photo's file path, shown in the dialog and sent with the registration. */
	public void getData(String path) {
		// The path is kept even when it cannot be decoded; encodeImage then returns an empty
		// string for it.
		imagePath = path;
		Bitmap bitmap = decodeImage(path);
		// photo is null when getData is called before any dialog has been built.
		if (bitmap != null && photo != null)
			photo.setImageBitmap(bitmap);
	}

	/** The image at path, scaled down to about 400 pixels, or null. */
	static Bitmap decodeImage(String path) {
		if (path == null)
			return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only reads the width and height, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int scale = 1;
		// The scale doubles until both sides fit within 400: a 1600x1200 image goes 1, 2, 4 and is
		// decoded at 400x300. An unreadable file leaves the sizes at zero or below, so the scale
		// stays 1 and the second decode returns null.
		while (options.outWidth / scale > 400 || options.outHeight / scale > 400)
			scale *= 2;
		// Fresh options, so inJustDecodeBounds is false and real pixels are decoded at the sample
		// size.
		options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, options);
	}

	/** The image at path as base64 JPEG, or "" when there is none. */
	static String encodeImage(String path) {
		Bitmap bitmap = decodeImage(path);
		if (bitmap == null)
			return "";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		// NO_WRAP keeps line breaks out of the encoded text sent as a form value.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	class registerTask extends AsyncTask<String, String, String> {
		SweetAlertDialog pDialog;
		/**
		 * The values are read from the views in onPreExecute, on the UI thread; the image is added
		 * later in doInBackground.
		 */
		List<NameValuePair> values = new ArrayList<NameValuePair>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
			pDialog.getProgressHelper().setBarColor(Color.parseColor("#00B2B2"));
			pDialog.setTitleText("Please wait..");
			pDialog.setCancelable(false);
			pDialog.show();
			values.add(new BasicNameValuePair("fname", fname.getText().toString().trim()));
			values.add(new BasicNameValuePair("lname", lname.getText().toString().trim()));
			values.add(new BasicNameValuePair("email", email.getText().toString().trim()));
			values.add(new BasicNameValuePair("password", password.getText().toString()));
			// pos indexes the list that the submit check required to be non-empty.
			values.add(new BasicNameValuePair("Securityid", qustionsModel.get(pos).getId()));
			values.add(new BasicNameValuePair("answer", answer.getText().toString().trim()));
		}

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			try {
				// Decoding and compressing the photo happen off the UI thread, and the image is
				// added as the last form value.
				values.add(new BasicNameValuePair("image", encodeImage(imagePath)));
				DefaultHttpClient client = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost("http://traveler.example/Webservice/user_registration.ashx");
				httpPost.setEntity(new UrlEncodedFormEntity(values, "UTF-8"));
				HttpResponse httpResponse = client.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				response = EntityUtils.toString(httpEntity);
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
			// This default stays when the request failed or the reply could not be parsed; a
			// parsed reply with Success other than 1 uses its own "message" or "Registration
			// failed".
			String message = "Server not reachable, please try again later";
			try {
				if (result != null) {
					JSONObject json = new JSONObject(result);
					if (json.getInt("Success") == 1) {
						// The registration dialog closes before the reply is handed to
						// Login.saveUser.
						dialog.dismiss();
						Login.saveUser(activity, json, "register", "");
						return;
					}
					message = json.optString("message", "Registration failed");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE).setTitleText("Registration failed")
					.setContentText(message).show();
		}
	}

	class SecurityQuestion extends AsyncTask<String, String, ArrayList<SequrityQuestionModel>> {

		@Override
		protected ArrayList<SequrityQuestionModel> doInBackground(String... params) {
			// The list starts empty and is returned even on failure, keeping any entries parsed
			// before an error; an empty list makes the submit check refuse to register.
			ArrayList<SequrityQuestionModel> list = new ArrayList<SequrityQuestionModel>();
			try {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet("http://traveler.example/Webservice/show_security_que.ashx");
				HttpResponse httpResponse = httpClient.execute(httpget);
				String result = EntityUtils.toString(httpResponse.getEntity());
				Log.e("response", result);
				JSONArray ar = new JSONObject(result).getJSONArray("Result");
				for (int i = 0; i < ar.length(); i++) {
					JSONObject j1 = ar.getJSONObject(i);
					list.add(new SequrityQuestionModel(j1.getString("id"), j1.getString("security_question")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<SequrityQuestionModel> result) {
			super.onPostExecute(result);
			// Runs on the UI thread, so the model and the adapter are replaced together.
			qustionsModel = result;
			ArrayList<String> questions = new ArrayList<String>();
			for (SequrityQuestionModel s : result)
				questions.add(s.getQuestion());
			squestion.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, questions));
		}
	}
}
