/*
 * Binds station records to list rows showing the name, the st and ct fields, status, genre, a
 * listener count or added value, an optional message and a favourite star, using the same
 * holder-in-tag reuse as the location list. Tapping the star toggles the station in the favorites
 * table through DataBaseHelper. The result is mirrored into the item's fav field, so later rebinds
 * of that row draw the matching star.
 */
package com.braderel.advancedpolicescanner.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderel.advancedpolicescanner.Class.StationClass;
import com.braderel.advancedpolicescanner.R;
import com.braderel.advancedpolicescanner.app.DataBaseHelper;

import java.util.List;

public class StationAdapter extends ArrayAdapter<StationClass> {

    int layout;
    DataBaseHelper db;
    LayoutInflater layoutInflater;
    private Activity context;
    private List<StationClass> stationlist;
    /**
     * Holder of the row most recently bound; it is reassigned on every getView call, so it is only
     * meaningful inside that call.
     */
    private ListItemRow itemRow;

    public StationAdapter(Activity context, List<StationClass> stationlist, int layout) {
        super(context, layout, stationlist);
        this.context = context;
        this.stationlist = stationlist;
        this.layout = layout;
        // One helper per adapter; each addfav or delfav call opens and closes its own database
        // connection.
        db = new DataBaseHelper(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            itemRow = new ListItemRow();
            layoutInflater = context.getLayoutInflater();
            convertView = layoutInflater.inflate(layout, null, true);
            itemRow.title1 = convertView.findViewById(R.id.title1);
            itemRow.title2 = convertView.findViewById(R.id.title2);
            itemRow.status = convertView.findViewById(R.id.textView4);
            itemRow.genre = convertView.findViewById(R.id.textView3);
            itemRow.star = convertView.findViewById(R.id.imageView4);
            itemRow.listeners = convertView.findViewById(R.id.textView5);
            itemRow.messagetext = convertView.findViewById(R.id.textView);


            convertView.setTag(itemRow);
        } else {
            itemRow = (ListItemRow) convertView.getTag();
        }

        itemRow.title1.setText(stationlist.get(position).name);
        // For st "Ohio" and ct "Franklin" the second line reads "Ohio - Franklin".
        itemRow.title2.setText(stationlist.get(position).st + " - " + stationlist.get(position).ct);
        itemRow.status.setText(stationlist.get(position).status);
        itemRow.genre.setText(stationlist.get(position).genre);

        if (stationlist.get(position).fav == 1) {
            itemRow.star.setImageResource(R.drawable.star_full);
        } else {
            itemRow.star.setImageResource(R.drawable.star_empty);
        }


        // An empty added string shows the listener count, so 42 reads "42 Listeners"; any other
        // value shows "Added: " followed by it.
        if (stationlist.get(position).added.equals("")) {
            itemRow.listeners.setText(stationlist.get(position).listener + " Listeners");
        } else {
            itemRow.listeners.setText("Added: " + stationlist.get(position).added);
        }


        // Visibility is set in both branches because a recycled row may still hide or show the
        // message from the station it last displayed.
        if (stationlist.get(position).message.equals("")) {
            itemRow.messagetext.setVisibility(View.GONE);
        } else {
            itemRow.messagetext.setVisibility(View.VISIBLE);
            itemRow.messagetext.setText(stationlist.get(position).message);
        }



        // Only these three exact status strings pick a border drawable; the comparison is
        // case-sensitive.
        if (stationlist.get(position).status.equals("Online")) {
            itemRow.status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.onlineborder));
        }else if (stationlist.get(position).status.equals("Offline")) {
            itemRow.status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.offlineborder));
        }else if (stationlist.get(position).status.equals("Not Active")) {
            itemRow.status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.notactiveborder));
        }




        // This is the same view as itemRow.star. It is captured as final so the click updates the star of
        // the row bound here.
        final ImageView star = convertView.findViewById(R.id.imageView4);
        // The listener is replaced on each bind, so the position it captures always belongs to the
        // station now shown in this row.
        itemRow.star.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Inserting an existing favorite fails on the primary key, which toggles it off instead
                try {

                    db.addfav(stationlist.get(position).id, stationlist.get(position).name, stationlist.get(position).st, stationlist.get(position).ct, stationlist.get(position).status, stationlist.get(position).genre, stationlist.get(position).listener);
                    star.setImageResource(R.drawable.star_full);
                    // Updating the in-memory flag keeps the star consistent when the row is
                    // scrolled away and bound again.
                    stationlist.get(position).fav = 1;
                } catch (Exception err) {
                    // Reached on any exception from addfav, not only the duplicate-key case; the
                    // row is then deleted and the star cleared.
                    db.delfav(stationlist.get(position).id);
                    star.setImageResource(R.drawable.star_empty);
                    stationlist.get(position).fav = 0;
                }

            }
        });


        // Sizes are in scaled pixels, the unit setTextSize(float) uses by default.
        itemRow.title1.setTextSize(15);
        itemRow.title2.setTextSize(11);
        itemRow.status.setTextSize(11);
        itemRow.genre.setTextSize(11);
        itemRow.listeners.setTextSize(11);


        return convertView;
    }

    private class ListItemRow {
        private TextView title1;
        private TextView title2;
        private TextView status;
        private TextView genre;
        private TextView listeners;
        private TextView messagetext;
        private ImageView star;
    }
}
