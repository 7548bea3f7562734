/*
 * Entry screen that offers login, registration or guest access, backed by the shared preferences
 * file "travelApp.pref". onCreate logs the app's signing-key hashes and forwards a user who is
 * already logged in to Categories. It also handles the "reg" and "log" extras by wiping
 * preferences and opening the matching dialog, and starts a reverse-geocode lookup whose result
 * GeocoderHandler writes into locationAddress. The Registration held in obj is shared across
 * calls: a register click creates it, and onActivityResult reuses it to receive the path of an
 * image picked under request code 101.
 */
package com.caldatra.traveler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.widget.LoginButton;

import extra.GPSTracker;
import extra.LocationCity;

import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MainActivity extends Activity {

	/**
	 * Static and assigned at the end of onCreate; onActivityResult passes every result to it
	 * before checking its own request codes.
	 */
	public static CallbackManager callbackManager;

	Button login, register;
	RelativeLayout skip;
	/**
	 * Set true only when the request-101 pick returns RESULT_OK, false on any other result code;
	 * being static it outlives this activity instance.
	 */
	static boolean imageselected = false;
	/**
	 * Replaced by each register click or reg extra; the same instance later receives the picked
	 * image path in onActivityResult.
	 */
	Registration obj = new Registration();
	LoginButton loginButton;
	Context context;

	SharedPreferences preferences;
	String accessToken, fbemail, fbfid, fbfname, fbimage, fblname;
	URL profile_pic;
	String locationAddress = "";
	String before;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FacebookSdk.sdkInitialize(getApplicationContext());

		context = this;
		preferences = getSharedPreferences("travelApp.pref", Context.MODE_PRIVATE);
		
		// Computes a SHA digest of each signing certificate, Base64-encodes it and logs it; a
		// missing package or algorithm is only logged, so startup continues.
		try {
	        PackageInfo info = getPackageManager().getPackageInfo(
	                "com.caldatra.traveler", 
	                PackageManager.GET_SIGNATURES);
	        for (Signature signature : info.signatures) {
	            MessageDigest md = MessageDigest.getInstance("SHA");
	            md.update(signature.toByteArray());
	            String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
	            Log.d("KeyHash:", keyHash);
	            Log.e("KeyHash:", keyHash);
	            }
	    } catch (PackageManager.NameNotFoundException e) {
	    	e.printStackTrace();
	    	Log.e("devA",""+ e);
	    } catch (NoSuchAlgorithmException e) {
	    	e.printStackTrace();
	    	Log.e("devB", ""+ e);
	    }
		

		 //Check status of login
		if(!preferences.getString("login", "0").equals("0")){
			// Any stored login value other than the default "0" means a session exists; Categories
			// opens in a fresh task with showdialog=1, yet the rest of onCreate still runs.
			Intent i = new Intent(MainActivity.this, Categories.class).putExtra("showdialog", 1);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
		}
		
		
		// Extra reg=1 wipes every stored preference before showing the registration dialog in mode
		// 1.
		if (getIntent().getIntExtra("reg", 0) == 1) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.clear();
			editor.commit();
			obj = new Registration();
			obj.showDialog(MainActivity.this, 1);
		}
		// Extra log=1 likewise clears preferences, then shows the login dialog; if both extras are
		// set, both branches run in this order.
		if (getIntent().getIntExtra("log", 0) == 1) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.clear();
			editor.commit();
			Login obj = new Login();
			obj.showDialog(MainActivity.this);
		}

		// Only a non-null fix starts the lookup, and the address arrives later through
		// GeocoderHandler, so locationAddress stays empty until then.
		GPSTracker gps = new GPSTracker(context);

		Location loc = gps.getLocation();
		if (loc != null) {
			double latitude = loc.getLatitude();
			double longitude = loc.getLongitude();
			LocationCity.getAddressFromCity(latitude, longitude, getApplicationContext(), new GeocoderHandler());
		}
		setContentView(R.layout.activity_main);

		// Guest entry records iamGuest=true before opening Categories and leaves the other
		// preferences untouched.
		skip = (RelativeLayout) findViewById(R.id.r1);
		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("iamGuest", true);
				editor.commit();
				startActivity(new Intent(context, Categories.class).putExtra("showdialog", 1));
			}
		});

		login = (Button) findViewById(R.id.btnLogin);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Login obj = new Login();
				obj.showDialog(MainActivity.this);
			}
		});

		register = (Button) findViewById(R.id.btnRegister);
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				obj = new Registration();
				obj.showDialog(MainActivity.this, 1);
			}
		});

		// initialize callbackmanager object
		 callbackManager =CallbackManager.Factory.create();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// FB
		callbackManager.onActivityResult(requestCode, resultCode, data);
		Log.e("im in result", "im in result");
		// Request 101 is the image pick: the dialog is shown again in mode 0, then handed the
		// resolved file path.
		if (requestCode == 101) {
			if (resultCode == RESULT_OK) {
				imageselected = true;
				Uri selectedImageUri = data.getData();
				String selectedImagePath = getPath(selectedImageUri);
				obj.showDialog(MainActivity.this, 0);
				obj.getData(selectedImagePath);

			} else
				imageselected = false;
		}
	}

	/**
	 * Resolves a content Uri to a file path through the MediaStore DATA column of the first row; a
	 * null cursor falls back to the Uri's own path, and a null Uri yields null.
	 */
	public String getPath(Uri uri) {
		String path = null;
		if (uri != null) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			if (cursor != null) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				path = cursor.getString(column_index);
			} else
				path = uri.getPath();
		}

		return path;
	}

	/**
	 * Handles geocoder results on the thread that created it; what==1 carries the text under
	 * "address", and any other code resets the stored address to empty.
	 */
	private class GeocoderHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			String locationAddress;
			switch (message.what) {
			case 1:
				Bundle bundle = message.getData();
				locationAddress = bundle.getString("address");
				break;
			default:
				locationAddress = "";
			}
			MainActivity.this.locationAddress = locationAddress;
		}
	}
	
}
