package com.caldatra.traveler;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {
	// give your server registration url here
	static final String SERVER_URL = "http://travelservice.example/Webservice/lattitude_long.ashx";
	// Google project id
	static final String SENDER_ID = "YOUR_SENDER_ID";

	static final String TAG = "Travel Social App";

	/**
	 * Receivers must register for this exact action to get messages from displayMessage.
	 */
	static final String DISPLAY_MESSAGE_ACTION = "com.travelapp.DISPLAY_MESSAGE";

	static final String EXTRA_MESSAGE = "message";

	/**
	 * Notifies UI to display a message.
	 * 
	 * @param context
	 *            application's context.
	 * @param message
	 *            message to be displayed.
	 */
	static void displayMessage(Context context, String message) {
		// Any registered receiver reads the text back under EXTRA_MESSAGE.
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
}
