/*
 * Browses a bundled station list on three levels (states, a state's counties, a county's stations)
 * and streams the tapped station with MediaPlayer. onCreate parses the raw JSON once into
 * stations. show(level) rebuilds the ListView adapter from that list, and item taps and Back move
 * the level down or up. playStation replaces the static mediaPlayer and starts playback once
 * preparation finishes, then either starts the notification service in foreground mode or only
 * updates its text. The play button either stops playback or replays the last station.
 */
package com.braderel.advancedpolicescanner;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braderel.advancedpolicescanner.Adapter.CountryStateCountyAdapter;
import com.braderel.advancedpolicescanner.Adapter.StationAdapter;
import com.braderel.advancedpolicescanner.Class.CountryStateCountyClass;
import com.braderel.advancedpolicescanner.Class.StationClass;
import com.braderel.advancedpolicescanner.app.DataBaseHelper;
import com.braderel.advancedpolicescanner.app.NotificationMPService;
import com.braderel.advancedpolicescanner.app.ProgressButtonHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import mbanje.kurt.fabbutton.FabButton;

/**
 * Lists states, then a state's counties, then a county's stations (from res/raw/stations.json),
 * and plays the tapped station. Its static fields are shared with NotificationMPService.
 */
public class AnaSayfa extends Activity {

    /**
     * Name and "state - county" text of the station last passed to playStation; both are set
     * before the data source is tried, so they change even when it fails.
     */
    public static String Stationname, Stationlocation;
    /**
     * 1 once a prepared player has started the foreground service, 0 after the play button stops
     * it; onPrepared reads it to choose between starting the service and only updating its text.
     */
    public static int play;
    /**
     * The one active player, or null when nothing is loaded; stopPlayer releases and nulls it, so
     * each station gets a fresh instance.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Reassigned by every onCreate, so it holds the button of the most recently created AnaSayfa.
     */
    public static FabButton playbutton;

    ListView list;
    ProgressButtonHelper progress;
    /**
     * Filled once in onCreate; show(2) only rewrites the fav flag of the stations it lists.
     */
    List<StationClass> stations = new ArrayList<StationClass>();
    // 0 lists the states, 1 the counties of stid, 2 the stations of ctid
    int level, stid, ctid;
    /**
     * Null until the first station tap, so before that the play button does nothing.
     */
    StationClass last;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ana_sayfa);
        list = findViewById(R.id.list);
        playbutton = findViewById(R.id.playbutton);
        progress = new ProgressButtonHelper(playbutton, this);

        // The \A delimiter matches only at the start of input, so next() returns the whole
        // resource as one string.
        Scanner raw = new Scanner(getResources().openRawResource(R.raw.stations));
        try {
            JSONArray arr = new JSONArray(raw.useDelimiter("\\A").next());
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                // Every listed key must be present with the right type, or the get call throws and
                // parsing stops, keeping the stations already added; fav starts at 0 until show(2)
                // sets it.
                stations.add(new StationClass(o.getInt("id"), o.getString("name"), o.getString("genre"), o.getInt("listener"), o.getString("status"), o.getInt("stid"), o.getString("st"), o.getInt("ctid"), o.getString("ct"), 0, o.getString("added"), o.getString("message")));
            }
        } catch (Exception err) {
            Log.d("AnaSayfa", "" + err);
        }
        raw.close();

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The level decides the row type: levels 0 and 1 hold CountryStateCountyClass
                // rows, level 2 holds StationClass rows.
                if (level == 0) {
                    stid = ((CountryStateCountyClass) parent.getItemAtPosition(position)).id;
                    show(1);
                } else if (level == 1) {
                    ctid = ((CountryStateCountyClass) parent.getItemAtPosition(position)).id;
                    show(2);
                } else {
                    playStation((StationClass) parent.getItemAtPosition(position));
                }
            }
        });

        playbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (play == 1) {
                    stopPlayer();
                    play = 0;
                    playbutton.setIcon(android.R.drawable.ic_media_play, android.R.drawable.ic_media_play);
                    // Asks the service to leave foreground mode now that nothing plays.
                    startService(new Intent(AnaSayfa.this, NotificationMPService.class).setAction(NotificationMPService.STOPFOREGROUND_ACTION));
                } else if (last != null) {
                    playStation(last);
                }
            }
        });

        show(0);
    }

    /**
     * Level 2 lists the stations of ctid with their favourite flags; levels 0 and 1 list distinct
     * places derived from stations.
     */
    void show(int newlevel) {
        level = newlevel;
        if (level == 2) {
            List<Integer> favs = new ArrayList<Integer>();
            DataBaseHelper db = new DataBaseHelper(this);
            // Favourite ids are read again on every entry to level 2, so stars toggled earlier
            // show after going back and in again.
            Cursor c = db.getReadableDatabase().rawQuery("SELECT id FROM favorites", null);
            while (c.moveToNext()) {
                favs.add(c.getInt(0));
            }
            c.close();
            db.close();
            List<StationClass> shown = new ArrayList<StationClass>();
            for (StationClass s : stations) {
                if (s.ctid == ctid) {
                    s.fav = favs.contains(s.id) ? 1 : 0;
                    shown.add(s);
                }
            }
            list.setAdapter(new StationAdapter(this, shown, R.layout.station_item));
            return;
        }
        // Builds one row per distinct id, in the order the id first appears, named after that
        // first station; e.g. stations (stid 1, ctid 10 "Kings"), (1, 10), (1, 11 "Queens") at
        // level 1 with stid 1 give Kings then Queens.
        List<CountryStateCountyClass> places = new ArrayList<CountryStateCountyClass>();
        List<Integer> ids = new ArrayList<Integer>();
        for (StationClass s : stations) {
            int id = level == 0 ? s.stid : s.ctid;
            // Level 0 takes every station; level 1 takes only those in the chosen state.
            if ((level == 0 || s.stid == stid) && !ids.contains(id)) {
                ids.add(id);
                places.add(new CountryStateCountyClass(id, level == 0 ? s.st : s.ct));
            }
        }
        list.setAdapter(new CountryStateCountyAdapter(this, places, R.layout.list_item));
    }

    @Override
    public void onBackPressed() {
        // Back steps 2→1→0 and keeps stid and ctid; only the state list lets the activity close.
        if (level > 0) {
            show(level - 1);
        } else {
            super.onBackPressed();
        }
    }

    void playStation(StationClass station) {
        last = station;
        Stationname = station.name;
        Stationlocation = station.st + " - " + station.ct;
        // Releases the current player first so two streams never play at once.
        stopPlayer();
        mediaPlayer = new MediaPlayer();
        try {
            // The stream address is the stream_url string followed by the numeric station id; on
            // failure the method returns before the progress ring starts or preparation begins.
            mediaPlayer.setDataSource(getString(R.string.stream_url) + station.id);
        } catch (Exception err) {
            Log.d("AnaSayfa", "" + err);
            return;
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                progress.stopIndeterminate();
                playbutton.setIcon(android.R.drawable.ic_media_pause, android.R.drawable.ic_media_pause);
                // play==1 means the service is already in foreground, so only its text changes;
                // otherwise play becomes 1 and the service is started once.
                if (play == 1) {
                    NotificationMPService.ChangeNotificationText(Stationname, Stationlocation);
                } else {
                    play = 1;
                    startService(new Intent(AnaSayfa.this, NotificationMPService.class).setAction(NotificationMPService.STARTFOREGROUND_ACTION));
                }
            }
        });
        // prepareAsync returns at once, and onPrepared later hides the ring this shows.
        progress.startIndeterminate();
        mediaPlayer.prepareAsync();
    }

    void stopPlayer() {
        // Does nothing when no player is loaded.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            // Nulling lets playStation and the play button see that nothing is loaded.
            mediaPlayer = null;
        }
    }
}
