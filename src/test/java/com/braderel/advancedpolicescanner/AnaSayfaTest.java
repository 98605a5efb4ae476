/*
 * Robolectric tests drive AnaSayfa through its lists, play button, notification buttons and push
 * messages. They check rows, the player, the static fields, and the services and activities the
 * app asks the host to start. setUp clears the static playback state, registers fake media for
 * stations 101 and 102 and builds a resumed activity. The tap helper drains the main looper so
 * that posted work such as onPrepared runs. Started services are not run automatically, so
 * startedNotificationService and openedBy build them from the recorded intents. Expectations rely
 * on the bundled data: New York (Kings, Queens) and Texas (Harris) with the named stations.
 */
package com.braderel.advancedpolicescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braderel.advancedpolicescanner.app.NotificationMPService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Each job driven from the launcher activity, the way a user or the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class AnaSayfaTest {

    Application app;
    AnaSayfa activity;
    ListView list;

    @Before
    public void setUp() {
        // AnaSayfa's statics outlive each activity, so a leftover play=1 or player from an earlier
        // test would change which branch onPrepared takes.
        AnaSayfa.play = 0;
        AnaSayfa.mediaPlayer = null;
        for (int id : new int[]{101, 102}) {
            // ShadowMediaPlayer needs media info for a data source before it can prepare it; the
            // info gives a 60000 ms duration and zero preparation delay, so onPrepared fires on
            // the next looper idle.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:8000/" + id), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        app = RuntimeEnvironment.getApplication();
        // setup() runs create through resume, so onCreate has already parsed the stations and
        // shown the state list.
        activity = Robolectric.buildActivity(AnaSayfa.class).setup().get();
        list = activity.findViewById(R.id.list);
    }

    String rowText(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    View row(int position) {
        // Builds a fresh row each call, so assertions see what the adapter renders now rather than
        // a recycled view.
        return list.getAdapter().getView(position, null, list);
    }

    void tap(int position) {
        // Runs the list's item click listener; idle then lets posted main-thread work run.
        shadowOf(list).performItemClick(position);
        idle();
    }

    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    int resId(Drawable drawable) {
        // Robolectric records which resource a drawable was loaded from, so drawables can be
        // compared by resource id.
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** Opens New York, Kings, and plays its first station until the player reports it prepared. */
    ServiceController<NotificationMPService> playKings() {
        // Three taps at position 0 go state, county, first station, and each tap idles so
        // onPrepared starts the service.
        tap(0);
        tap(0);
        tap(0);
        return startedNotificationService();
    }

    /** Runs the service that AnaSayfa asked the host to start, as the host would. */
    ServiceController<NotificationMPService> startedNotificationService() {
        // Each call pops one recorded startService intent, so a second call sees the next one or
        // null.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationMPService.STARTFOREGROUND_ACTION, started.getAction());
        // Delivers the intent through onStartCommand as the host would.
        return Robolectric.buildService(NotificationMPService.class, started).create().startCommand(0, 1);
    }

    /** The name and location that the service's foreground notification shows. */
    String notificationText(ServiceController<NotificationMPService> service) {
        // Inflates the notification's RemoteViews to read the text actually set on it.
        View view = shadowOf(service.get()).getLastForegroundNotification().contentView.apply(app, null);
        return ((TextView) view.findViewById(R.id.notification_text_title)).getText() + " / "
                + ((TextView) view.findViewById(R.id.notification_text_artist)).getText();
    }

    int playIcon() {
        // Child 0 of the button is the icon view and child 1 the progress ring.
        return resId(((ImageView) ((ViewGroup) AnaSayfa.playbutton).getChildAt(0)).getDrawable());
    }

    @Test
    public void browsesStatesCountiesAndStationsAndBacksUp() {
        // Two distinct states, listed in order of first appearance.
        assertEquals(2, list.getCount());
        assertEquals("New York", rowText(0, R.id.title1));
        assertEquals("Texas", rowText(1, R.id.title1));
        // Texas has one county, Harris, with two stations; two Backs climb to the state list, and
        // the third finishes the activity.
        tap(1);
        assertEquals(1, list.getCount());
        assertEquals("Harris", rowText(0, R.id.title1));
        tap(0);
        assertEquals(2, list.getCount());
        assertEquals("Houston Fire", rowText(1, R.id.title1));
        activity.onBackPressed();
        assertEquals("Harris", rowText(0, R.id.title1));
        activity.onBackPressed();
        assertEquals("Texas", rowText(1, R.id.title1));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stationRowsShowWhatTheDataFileHolds() {
        tap(0);
        assertEquals("Kings", rowText(0, R.id.title1));
        assertEquals("Queens", rowText(1, R.id.title1));
        tap(0);
        assertEquals("Kings County Police", rowText(0, R.id.title1));
        assertEquals("New York - Kings", rowText(0, R.id.title2));
        assertEquals("Online", rowText(0, R.id.textView4));
        // Row backgrounds follow each station's status, and the message view is hidden for row 0
        // but shows row 1's message.
        assertEquals(R.drawable.onlineborder, resId(row(0).findViewById(R.id.textView4).getBackground()));
        assertEquals("Public Safety", rowText(0, R.id.textView3));
        assertEquals("250 Listeners", rowText(0, R.id.textView5));
        assertEquals(View.GONE, row(0).findViewById(R.id.textView).getVisibility());
        assertEquals(R.drawable.offlineborder, resId(row(1).findViewById(R.id.textView4).getBackground()));
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.textView).getVisibility());
        assertEquals("Back on air tonight", rowText(1, R.id.textView));
        activity.onBackPressed();
        // Queens' second station shows the not-active status background.
        tap(1);
        assertEquals(R.drawable.notactiveborder, resId(row(1).findViewById(R.id.textView4).getBackground()));
        activity.onBackPressed();
        activity.onBackPressed();
        // The first Harris station shows its added text in the listener field.
        tap(1);
        tap(0);
        assertEquals("Added: 2026-12-01", rowText(0, R.id.textView5));
    }

    @Test
    public void starTogglesFavouriteAndListsItFull() {
        tap(0);
        tap(0);
        ImageView star = row(0).findViewById(R.id.imageView4);
        assertEquals(R.drawable.star_empty, resId(star.getDrawable()));
        // Each click flips the star on the same view, and a newly built row agrees, so the flag is
        // kept beyond the view.
        star.performClick();
        assertEquals(R.drawable.star_full, resId(star.getDrawable()));
        assertEquals(R.drawable.star_full, resId(((ImageView) row(0).findViewById(R.id.imageView4)).getDrawable()));
        star.performClick();
        assertEquals(R.drawable.star_empty, resId(star.getDrawable()));
        // The third click leaves the station a favourite, and leaving and re-entering the county
        // rereads the favorites table.
        star.performClick();
        activity.onBackPressed();
        tap(0);
        assertEquals(R.drawable.star_full, resId(((ImageView) row(0).findViewById(R.id.imageView4)).getDrawable()));
        assertEquals(R.drawable.star_empty, resId(((ImageView) row(1).findViewById(R.id.imageView4)).getDrawable()));
    }

    @Test
    public void tappingAStationPlaysItWithANotification() {
        tap(0);
        tap(0);
        // Clicks without idling, so the state before onPrepared can be checked: the ring shows and
        // play is still 0.
        shadowOf(list).performItemClick(0);
        View ring = ((ViewGroup) AnaSayfa.playbutton).getChildAt(1);
        assertEquals(View.VISIBLE, ring.getVisibility());
        assertEquals(0, AnaSayfa.play);
        // Draining the looper runs onPrepared, which starts playback, hides the ring and starts
        // the service.
        idle();
        assertTrue(AnaSayfa.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource("http://localhost:8000/101"), shadowOf(AnaSayfa.mediaPlayer).getDataSource());
        assertEquals(1, AnaSayfa.play);
        assertEquals(View.GONE, ring.getVisibility());
        assertEquals(android.R.drawable.ic_media_pause, playIcon());
        assertEquals("Kings County Police", AnaSayfa.Stationname);
        assertEquals("New York - Kings", AnaSayfa.Stationlocation);
        assertEquals("Kings County Police / New York - Kings", notificationText(startedNotificationService()));
    }

    @Test
    public void anotherStationReplacesThePlayerAndTheNotificationText() {
        ServiceController<NotificationMPService> service = playKings();
        MediaPlayer first = AnaSayfa.mediaPlayer;
        // A second station while play==1 ends the first player and only updates the running
        // notification, so no new start intent is recorded.
        tap(1);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(AnaSayfa.mediaPlayer.isPlaying());
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("Kings County Fire / New York - Kings", notificationText(service));
    }

    @Test
    public void playButtonStopsAndPlaysTheLastStationAgain() {
        // Before any station is tapped, last is null and play is 0, so the click does nothing.
        AnaSayfa.playbutton.performClick();
        assertNull(AnaSayfa.mediaPlayer);
        ServiceController<NotificationMPService> controller = playKings();
        MediaPlayer player = AnaSayfa.mediaPlayer;
        // With play==1 the click releases the player, restores the play icon and requests
        // foreground stop.
        AnaSayfa.playbutton.performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(AnaSayfa.mediaPlayer);
        assertEquals(0, AnaSayfa.play);
        assertEquals(android.R.drawable.ic_media_play, playIcon());
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(NotificationMPService.STOPFOREGROUND_ACTION, stop.getAction());
        // Delivering the stop intent must end foreground mode and stop the service itself.
        controller.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // Now play is 0 and last is set, so the click replays the same station and starts the
        // service again.
        AnaSayfa.playbutton.performClick();
        idle();
        assertTrue(AnaSayfa.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource("http://localhost:8000/101"), shadowOf(AnaSayfa.mediaPlayer).getDataSource());
        assertEquals("Kings County Police / New York - Kings", notificationText(startedNotificationService()));
    }

    /** Sends the PendingIntent that the service put on the notification for this receiver. */
    void sent(Class<?> receiver) throws Exception {
        // FLAG_NO_CREATE returns only an existing matching PendingIntent, so this sends the one
        // the service registered; if none existed, getBroadcast would return null.
        PendingIntent.getBroadcast(app, 0, new Intent(app, receiver), PendingIntent.FLAG_NO_CREATE).send();
    }

    @Test
    public void notificationPlayButtonStopsThePlayerAndTheService() throws Exception {
        playKings();
        sent(NotificationMPService.NotificationPlayButtonHandler.class);
        idle();
        assertNull(AnaSayfa.mediaPlayer);
        assertEquals(0, AnaSayfa.play);
        assertEquals(android.R.drawable.ic_media_play, playIcon());
        assertEquals(NotificationMPService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void notificationCloseButtonStopsTheServiceAndExits() throws Exception {
        playKings();
        sent(NotificationMPService.NotificationCloseButtonHandler.class);
        // The close handler ends the process with exit status 0; a SecurityManager whose checkExit
        // throws turns that into a catchable exception, while checkPermission allows everything
        // else.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(java.security.Permission permission) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            idle();
            // Reached only if draining the looper finished without any exit attempt.
            throw new AssertionError("no exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Removes the manager so later tests run without it.
            System.setSecurityManager(null);
        }
        assertEquals(NotificationMPService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void notificationTextOpensAnaSayfaAsAFreshTask() throws Exception {
        playKings();
        shadowOf(app).clearNextStartedActivities();
        sent(NotificationMPService.NotificationTextButtonHandler.class);
        idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AnaSayfa.class.getName(), opened.getComponent().getClassName());
        // Masks out other flags and requires all three of these.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, opened.getFlags() & flags);
    }

    /** Broadcasts a push to FirebaseInstanceIdReceiver and runs the service it starts, as the host would. */
    Intent openedBy(Intent push) throws Exception {
        shadowOf(app).clearNextStartedActivities();
        // Delivers the push as a broadcast to this package, with sender and message_type extras
        // attached.
        app.sendBroadcast(push.setPackage(app.getPackageName()).putExtra("from", "1234").putExtra("message_type", "gcm"));
        Intent opened = null;
        // Polls up to 500 rounds because the opened activity does not appear within a single idle:
        // each round drains the looper, runs any requested messaging service, then checks for a
        // started activity.
        for (int i = 0; i < 500 && opened == null; i++) {
            idle();
            Intent event = shadowOf(app).getNextStartedService();
            if (event != null) {
                Robolectric.buildService(MyFirebaseMessagingService.class, event).create().startCommand(0, 1);
            }
            opened = shadowOf(app).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull("no activity opened", opened);
        return opened;
    }

    @Test
    public void pushMessageBringsAnaSayfaToTheFront() throws Exception {
        // The first push carries notification extras and the second only a data id; each must
        // still open AnaSayfa.
        Intent opened = openedBy(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("gcm.notification.e", "1")
                .putExtra("gcm.notification.body", "Storm warning").putExtra("id", "101").putExtra("title", "Alert"));
        assertEquals(AnaSayfa.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        opened = openedBy(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("id", "102"));
        assertEquals(AnaSayfa.class.getName(), opened.getComponent().getClassName());
    }
}
