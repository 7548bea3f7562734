package com.caldatra.traveler;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the push message and hands it to GcmMessageHandler under a wake lock, which the
 * handler releases with completeWakefulIntent once the notification is posted.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName comp = new ComponentName(context.getPackageName(),
				GcmMessageHandler.class.getName());
		startWakefulService(context, (intent.setComponent(comp)));
		if (isOrderedBroadcast())
			setResultCode(Activity.RESULT_OK);
	}
}
