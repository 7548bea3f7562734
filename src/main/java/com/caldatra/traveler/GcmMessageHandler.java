/*
 * Handles incoming push messages as an IntentService and turns each one into a single system
 * notification. onHandleIntent copies the type, ids and text from the intent extras into fields,
 * builds the title text, and then calls showNotification when a type is present. showNotification
 * reads those fields to choose the activity that a tap opens: the chat screen for "msg", the post
 * screen for "post", categories otherwise. Each notification uses id 0, so a new one replaces the
 * previous one.
 */
package com.caldatra.traveler;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.List;

public class GcmMessageHandler extends IntentService {
	/**
	 * Created in onCreate on the main thread, so runnables posted by showToast run there.
	 */
	private Handler handler;
    String msg="";
    public GcmMessageHandler() {
        super("GcmMessageHandler");
    }
    String messageType;
        String mes;
	@Override
    public void onCreate() {
		Log.e("AJAY", "notification created");
		super.onCreate();
        handler = new Handler();
    }
	/**
	 * Hold the data of the intent being handled; showNotification reads them afterwards, so they
	 * must be set before it is called.
	 */
	String NotificationType,content;
	String postid,posterid;
    @Override
    protected void onHandleIntent(final Intent intent) {
        Bundle extras = intent.getExtras();
        Log.e("AJAY", "notification"+extras.getString("message"));
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        messageType = gcm.getMessageType(intent);
        mes = extras.getString("type")+"++hhhhhhh+++"+extras.getString("id");
        NotificationType=extras.getString("type");
        postid=extras.getString("id");
        posterid=extras.getString("poster");
        content  = extras.getString("message");
        // A "msg" type, in any letter case, stores the sender data for the chat notification;
        // every other type, including a missing one, builds the comment title from "name".
        if (NotificationType != null && NotificationType.equalsIgnoreCase("msg")) {
			sendermessage=extras.getString("message");
			sendername=extras.getString("sendername");
			senderid=extras.getString("senderid");
            msg = "New Message.";
        } else {
        	String name=extras.getString("name");
            msg = name+" is commented On Post!";
        }
        
        // A missing type sends no notification, even though msg was already built.
        if(NotificationType!=null){
        	showNotification();
               }
        Log.i("GCM", "Received : (" + messageType + ")  " + extras.getString("title"));
        // Called after handling so the receiver that started this intent can finish its work on
        // it.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
String sendermessage="",sendername="",senderid="";
    /**
     * Posts showNotification to the main-thread handler instead of running it on the worker
     * thread.
     */
    public void showToast(){
        handler.post(new Runnable() {
            public void run() {
                showNotification();
            }
        });
    }
    public void showNotification() {
    	Intent intent;
    	if(NotificationType.equalsIgnoreCase("msg")){
        // Login id comes from the "travelApp.pref" preferences, with "0" when none is stored; it
        // is passed along with the sender id to the chat screen.
        String ss=getSharedPreferences("travelApp.pref", MODE_PRIVATE).getString("id", "0");
         intent = new Intent(this, ChatDetail.class).putExtra("loginid", ss)
				.putExtra("friendid", senderid)
				.putExtra("sid", senderid);
    	}else if(NotificationType.equalsIgnoreCase("post")){
    		 intent = new Intent(this, PostDetail.class).putExtra("postid", postid)
    				.putExtra("own",posterid);
        
        	}else{
        		 intent = new Intent(this, Categories.class);
        	}
    	// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
    	// extras, so a tap opens the data from the latest message.
    	PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    	if(NotificationType.equalsIgnoreCase("msg")){
    		  // The second setContentText call overrides the first, so the body shows content;
    		  // both hold the "message" extra.
    		  Notification mNotification = new Notification.Builder(this)
              .setContentText(sendermessage)
              .setContentTitle(sendername)
              .setContentText(content)
              .setSmallIcon(R.drawable.logotravel)
              .setContentIntent(pIntent)
              .setTicker(sendername+" sent you message.")
              .build();
              NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
              // Auto-cancel removes the notification once the user taps it.
              mNotification.flags|= Notification.FLAG_AUTO_CANCEL;
              notificationManager.notify(0, mNotification);
                    }
        else{
            Notification mNotification = new Notification.Builder(this)
            .setContentText(content)
            .setContentTitle(msg)
            .setSmallIcon(R.drawable.logotravel)
            .setContentIntent(pIntent)
            .setTicker(msg)
            .build();
            NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            mNotification.flags|= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(0, mNotification);
            
        	}
        }
      
    public void cancelNotification(int notificationId) {
        if (Context.NOTIFICATION_SERVICE!=null) {
            String ns = Context.NOTIFICATION_SERVICE;
            NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(ns);
            nMgr.cancel(notificationId);
        }
    }
    /**
     * Returns true when the top activity of the most recent task belongs to this app's package,
     * compared case-insensitively.
     */
    public boolean checkApp(){
	    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
	    ComponentName componentInfo = taskInfo.get(0).topActivity;
if(componentInfo.getPackageName().equalsIgnoreCase(getApplicationContext().getPackageName().toString())){
	return true;
}
	    return false;
	}
    
}
