/*
 * Runs a foreground service whose ongoing notification uses a custom RemoteViews layout with play,
 * close and text controls, each wired to one of the nested broadcast receivers. The notification
 * manager, view and notification are static so that ChangeNotificationText and the receivers can
 * update the posted notification without a service reference. Station name and location come from
 * AnaSayfa's static fields, and the play receiver also stops AnaSayfa's static media player and
 * changes its play button. The service is started with STARTFOREGROUND_ACTION and stopped either
 * with STOPFOREGROUND_ACTION or by a receiver calling stopService.
 */
package com.braderel.advancedpolicescanner.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.braderel.advancedpolicescanner.AnaSayfa;
import com.braderel.advancedpolicescanner.R;

public class NotificationMPService extends Service {

    /**
     * Notification id shared by startForeground and notify, so updates replace the same
     * notification.
     */
    static int FOREGROUND_SERVICE = 101;

    static String MAIN_ACTION = "com.braderel.advancedpolicescanner.app.NotificationMPService.main";

    public static String STARTFOREGROUND_ACTION = "com.braderel.advancedpolicescanner.app.NotificationMPService.startforeground";

    public static String STOPFOREGROUND_ACTION = "com.braderel.advancedpolicescanner.app.NotificationMPService.stopforeground";

    static NotificationManager mNotificationManager;

    static RemoteViews notificationView;

    static Notification notification;

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {


            // A null intent, as delivered when the system restarts a sticky service, or a null
            // action throws here and ends in the catch, which returns START_NOT_STICKY.
            if (intent.getAction().equals(STARTFOREGROUND_ACTION)) {
                mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                Intent notificationIntent = new Intent(this, AnaSayfa.class);

                notificationIntent.setAction(MAIN_ACTION);
                // Opening the notification clears the existing task and launches AnaSayfa as the
                // root of a new one.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                        notificationIntent, 0);


                notificationView = new RemoteViews(getPackageName(), R.layout.notification);

                Intent buttonPlayIntent = new Intent(this, NotificationPlayButtonHandler.class);
                buttonPlayIntent.putExtra("action", "togglePause");
                // The three broadcasts target different receiver classes, so sharing request code
                // 0 still yields distinct PendingIntents.
                PendingIntent pendingButtonPlayIntent = PendingIntent.getBroadcast(this, 0, buttonPlayIntent, 0);
                notificationView.setOnClickPendingIntent(R.id.notification_button_play, pendingButtonPlayIntent);

                Intent buttonCloseIntent = new Intent(this, NotificationCloseButtonHandler.class);
                buttonCloseIntent.putExtra("action", "close");
                PendingIntent pendingButtonCloseIntent = PendingIntent.getBroadcast(this, 0, buttonCloseIntent, 0);
                notificationView.setOnClickPendingIntent(R.id.notification_button_close, pendingButtonCloseIntent);

                Bitmap icon = BitmapFactory.decodeResource(getResources(),
                        R.mipmap.ic_launcher);

                Intent buttonTextIntent = new Intent(this, NotificationTextButtonHandler.class);
                buttonCloseIntent.putExtra("action", "text");
                PendingIntent pendingButtonTextIntent = PendingIntent.getBroadcast(this, 0, buttonTextIntent, 0);
                notificationView.setOnClickPendingIntent(R.id.notification_text, pendingButtonTextIntent);


                // setOngoing(true) keeps the user from swiping the notification away while the
                // service is in the foreground.
                notification = new NotificationCompat.Builder(this)
                        .setContentTitle("Advanced Police Scanner")
                        .setTicker("Radio Scanner")
                        .setContentText("Police Radio")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
                        .setContent(notificationView)
                        .setContentIntent(pendingIntent)
                        .setOngoing(true).build();


                // Titles are filled after build() from AnaSayfa's current station, just before
                // startForeground posts the notification.
                notificationView.setTextViewText(R.id.notification_text_title, AnaSayfa.Stationname);
                notificationView.setTextViewText(R.id.notification_text_artist, AnaSayfa.Stationlocation);

                startForeground(FOREGROUND_SERVICE,
                        notification);


            } else if (intent.getAction().equals(STOPFOREGROUND_ACTION)) {

                stopForeground(true);
                stopSelf();

            }
            // Any action other than the two known ones does nothing but still returns
            // START_STICKY.
            return START_STICKY;
        } catch (Exception err) {

            Log.d("OKAN", "" + err);
            return START_NOT_STICKY;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Updates the title lines and reposts the notification under the same id; before the first
     * start the static fields are null and the exception is swallowed, so the call does nothing.
     */
    public static void ChangeNotificationText(String title, String artist) {
        try {
            notificationView.setTextViewText(R.id.notification_text_title, title);
            notificationView.setTextViewText(R.id.notification_text_artist, artist);
            mNotificationManager.notify(FOREGROUND_SERVICE, notification);

        } catch (Exception err) {

        }
    }

    public static class NotificationPlayButtonHandler extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only acts on the playing state: it swaps the icon, clears the flag and releases the
            // player, then in every case stops this service, which removes the foreground
            // notification.
            if (AnaSayfa.play == 1) {
                notificationView.setImageViewResource(R.id.notification_button_play, android.R.drawable.ic_media_play);
                AnaSayfa.play = 0;

                if (AnaSayfa.mediaPlayer != null) {
                    AnaSayfa.mediaPlayer.stop();
                    AnaSayfa.mediaPlayer.reset();
                    // The field is nulled after release() so later code sees no player rather than
                    // a released one.
                    AnaSayfa.mediaPlayer.release();
                    AnaSayfa.mediaPlayer = null;
                }


                AnaSayfa.playbutton.setIcon(android.R.drawable.ic_media_play, android.R.drawable.ic_media_play);
            }

            Intent stopIntent = new Intent(context, NotificationMPService.class);
            context.stopService(stopIntent);
        }
    }

    public static class NotificationCloseButtonHandler extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Intent stopIntent = new Intent(context, NotificationMPService.class);
            context.stopService(stopIntent);
            // Terminates the whole process right after requesting the service stop.
            System.exit(0);
        }
    }

    public static class NotificationTextButtonHandler extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed;
            // CLEAR_TASK makes AnaSayfa the sole activity of the task.
            final Intent intenttext = new Intent(context.getApplicationContext(), AnaSayfa.class);
            intenttext.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intenttext);

        }
    }
}
