/*
 * Receives Firebase Cloud Messaging messages, logs the sender and any notification body, then
 * starts the AnaSayfa activity for each message.
 */
package com.braderel.advancedpolicescanner;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // A data-only message has no notification part.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Notification Message Body: " + remoteMessage.getNotification().getBody());
        }

        // getData() returns an empty map for a message without a data payload, so both values are
        // then null.
        sendNotification(remoteMessage.getData().get("id"), remoteMessage.getData().get("title"));

    }

    private void sendNotification(String id, String title) {


        Intent intent = new Intent(this, AnaSayfa.class);
        // NEW_TASK is required because a Service, not an Activity, starts this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        startActivity(intent);

    }

}
