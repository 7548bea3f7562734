package com.caldatra.traveler;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

/**
 * Legal information of a booking, opened from RoomDetail's terms check box and Booking_success's
 * privacy link: the chosen room's cancellation policy (stored by RoomDetail as "policy" and
 * "isCaneclable") followed by the booking terms and the privacy policy.
 */
public class leagleinfo extends Activity {
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leagleinfo);
		preferences = getSharedPreferences("travelApp.pref", Context.MODE_PRIVATE);

		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		TextView policyTitle = (TextView) findViewById(R.id.txt_policytitle);
		TextView policy = (TextView) findViewById(R.id.txt_policy);
		String policyText = preferences.getString("policy", "");
		if (policyText == null || policyText.trim().length() == 0) {
			// no room chosen yet: only the general terms are shown
			policyTitle.setVisibility(View.GONE);
			policy.setVisibility(View.GONE);
		} else {
			policyTitle.setText(preferences.getBoolean("isCaneclable", false) ? "Cancellation Policy: Non-Refundable rate"
					: "Cancellation Policy: Free Cancellation");
			policy.setText(Html.fromHtml(policyText));
		}
	}
}
