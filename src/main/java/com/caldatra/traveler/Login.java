/*
 * Builds the login dialog over a given activity and wires its buttons. Email login checks the
 * fields and then runs loginTask against user_login. Facebook login signs in through the Facebook
 * SDK, fetches the profile with a Graph "me" request, and runs loginTask against social_login.
 * loginTask shows a progress dialog and fetches the reply off the main thread. On Success 1 it
 * closes the dialog and passes the JSON to saveUser, which stores the user and starts the next
 * screen in a fresh task. Any other outcome shows an error dialog. showDialog must run before
 * loginTask, because the task reads the dialog and activity fields that showDialog sets.
 */
package com.caldatra.traveler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.net.URLEncoder;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The login dialog of the welcome screen: email and password, or Facebook. A right login
 * stores the user in "travelApp.pref" and opens the topics.
 */
public class Login {
	/**
	 * Set by showDialog and read later by loginTask's callbacks. A second showDialog call replaces
	 * them, so an earlier task then closes the newer dialog.
	 */
	Dialog dialog;
	Activity activity;
	EditText email, password;

	public void showDialog(final Activity activity) {
		this.activity = activity;
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.dialog_login);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		email = (EditText) dialog.findViewById(R.id.loginEmail);
		password = (EditText) dialog.findViewById(R.id.loginPassword);

		ImageView close = (ImageView) dialog.findViewById(R.id.loginClose);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.findViewById(R.id.forgotpass).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Forgotpass().showDialog(activity);
			}
		});

		dialog.findViewById(R.id.loginSubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in this order: network, empty email, email pattern, empty password.
				// The first failure shows its message and stops, and no request is sent.
				if (!isNetworkAvailable(activity)) {
					Toast.makeText(activity, "Connectivity not available", Toast.LENGTH_LONG).show();
				} else if (TextUtils.isEmpty(email.getText().toString())) {
					email.setError("Please Enter Email Address");
					email.requestFocus();
				} else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {
					email.setError("Please Enter Valid Email Address");
					email.requestFocus();
				} else if (TextUtils.isEmpty(password.getText().toString())) {
					password.setError("Please Enter Password");
					password.requestFocus();
				} else {
					try {
						// Both values are URL-encoded as UTF-8, so an & or + in the password
						// cannot split the query. The empty provider marks an email login;
						// saveUser stores it, and sign-out later skips the provider step when
						// provider is empty.
						new loginTask("http://traveler.example/Webservice/user_login.ashx?email="
								+ URLEncoder.encode(email.getText().toString(), "UTF-8") + "&password="
								+ URLEncoder.encode(password.getText().toString(), "UTF-8"), "").execute();
					} catch (Exception e) {
						// An encoding failure is only logged: no task runs and the user sees no
						// message.
						e.printStackTrace();
					}
				}
			}
		});

		dialog.findViewById(R.id.fbLogin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isNetworkAvailable(activity)) {
					Toast.makeText(activity, "Connectivity not available", Toast.LENGTH_LONG).show();
					return;
				}
				// MainActivity hands its activity results to this callback manager
				if (MainActivity.callbackManager == null)
					MainActivity.callbackManager = CallbackManager.Factory.create();
				// The callback is registered before logInWithReadPermissions starts, so the login
				// result has a listener to reach.
				LoginManager.getInstance().registerCallback(MainActivity.callbackManager, new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
								new GraphRequest.GraphJSONObjectCallback() {
									@Override
									public void onCompleted(JSONObject object, GraphResponse response) {
										// A failed Graph request gives a null object; the user
										// gets a toast and no backend call is made.
										if (object == null) {
											Toast.makeText(activity, "Facebook login failed", Toast.LENGTH_LONG).show();
											return;
										}
										// optString gives "" for an absent key, so a profile
										// without an email still builds the URL, with an empty
										// email value.
										String fid = object.optString("id");
										try {
											// The profile picture URL is built from the Facebook
											// id and encoded whole as one parameter value. The
											// provider "facebook" is what later makes sign-out
											// call LoginManager.logOut.
											new loginTask("http://traveler.example/Webservice/social_login.ashx?provider=facebook"
													+ "&socialid=" + URLEncoder.encode(fid, "UTF-8")
													+ "&email=" + URLEncoder.encode(object.optString("email"), "UTF-8")
													+ "&fname=" + URLEncoder.encode(object.optString("first_name"), "UTF-8")
													+ "&lname=" + URLEncoder.encode(object.optString("last_name"), "UTF-8")
													+ "&profile=" + URLEncoder.encode("http://graph.facebook.com/" + fid
															+ "/picture?type=large", "UTF-8"), "facebook").execute();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
						Bundle parameters = new Bundle();
						// Limits the Graph reply to the four keys read in onCompleted above.
						parameters.putString("fields", "id,first_name,last_name,email");
						request.setParameters(parameters);
						request.executeAsync();
					}

					// A cancelled Facebook login leaves the dialog open and shows nothing.
					@Override
					public void onCancel() {
					}

					@Override
					public void onError(FacebookException error) {
						Toast.makeText(activity, "Facebook login failed", Toast.LENGTH_LONG).show();
					}
				});
				// The email permission is requested so that the Graph reply can include the email
				// field.
				LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
			}
		});
		dialog.show();
	}

	/**
	 * Returns false when there is no active network at all, as well as when the active network is
	 * not connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();
	}

	/**
	 * Stores the user the server answered with (id, fname, lname, email, profile) and opens
	 * the saved share if one waits for the login, else the topics.
	 */
	static void saveUser(Activity activity, JSONObject json, String fromPage, String provider) throws Exception {
		// Each getString throws if the server JSON lacks that key. That happens before commit, so
		// nothing is stored and no screen starts. In loginTask the login dialog is already
		// dismissed, and the error dialog then shows the default "Server not reachable" message.
		SharedPreferences preferences = activity.getSharedPreferences("travelApp.pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// The login flag and iamGuest false are what later screens read; setdrawer on other
		// screens picks the full menu when iamGuest is false.
		editor.putString("login", "1");
		editor.putString("id", json.getString("id"));
		editor.putString("fname", json.getString("fname"));
		editor.putString("lname", json.getString("lname"));
		editor.putString("email", json.getString("email"));
		editor.putString("profile", json.getString("profile"));
		editor.putString("fromPage", fromPage);
		editor.putString("provider", provider);
		editor.putBoolean("iamGuest", false);
		// commit writes synchronously, so the activity started below already sees the stored user.
		editor.commit();
		Intent i;
		// A shareintent flag set before login sends the user to SelectPost instead of the topics.
		if (preferences.getBoolean("shareintent", false))
			i = new Intent(activity, SelectPost.class);
		else
			i = new Intent(activity, Categories.class).putExtra("showdialog", 1);
		// NEW_TASK with CLEAR_TASK empties the back stack, so Back does not return to the welcome
		// screen.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(i);
	}

	/**
	 * The URL and provider are fixed in the constructor; the execute parameters are unused.
	 */
	class loginTask extends AsyncTask<String, String, String> {
		String link, provider;
		SweetAlertDialog pDialog;

		loginTask(String link, String provider) {
			this.link = link;
			this.provider = provider;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
			pDialog.getProgressHelper().setBarColor(Color.parseColor("#00B2B2"));
			pDialog.setTitleText("Please wait..");
			// The progress dialog cannot be dismissed, which blocks repeat taps until the reply
			// arrives.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null when the request throws, and onPostExecute treats null as an unreachable
			// server.
			String response = null;
			try {
				DefaultHttpClient client = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(link);
				HttpResponse httpResponse = client.execute(httpGet);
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
			// This default stays when the result is null, is not JSON, or lacks an int "Success".
			String message = "Server not reachable, please try again later";
			try {
				if (result != null) {
					JSONObject json = new JSONObject(result);
					if (json.getInt("Success") == 1) {
						// The login dialog is closed before saveUser starts the next screen.
						dialog.dismiss();
						saveUser(activity, json, "login", provider);
						return;
					}
					// Shows the server's "message", falling back to the wrong-credentials text
					// when the key is absent.
					message = json.optString("message", "Incorrect Email id Or Password");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The error dialog opens over the login dialog, which stays open for another attempt.
			new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE).setTitleText("Login failed")
					.setContentText(message).show();
		}
	}
}
