/*
 * Binds a list of CountryStateCountyClass items to rows that show only each item's name, reusing
 * row views through a small holder stored in the view's tag. The Activity supplies the inflater,
 * and the layout id must contain a TextView with id title1.
 */
package com.braderel.advancedpolicescanner.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.braderel.advancedpolicescanner.Class.CountryStateCountyClass;
import com.braderel.advancedpolicescanner.R;

import java.util.List;

public class CountryStateCountyAdapter extends ArrayAdapter<CountryStateCountyClass> {

    int layout;
    LayoutInflater layoutInflater;
    private Activity context;
    private List<CountryStateCountyClass> list;
    private ListItemRow itemRow;

    public CountryStateCountyAdapter(Activity context, List<CountryStateCountyClass> list, int layout) {
        super(context, layout, list);
        this.context = context;
        this.list = list;
        this.layout = layout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated only when the list view has none to recycle; its TextView lookup
        // is cached in the tag so recycled rows skip findViewById.
        if (convertView == null) {
            itemRow = new ListItemRow();
            layoutInflater = context.getLayoutInflater();
            convertView = layoutInflater.inflate(layout, null, true);
            itemRow.title1 = convertView.findViewById(R.id.title1);


            convertView.setTag(itemRow);
        } else {
            itemRow = (ListItemRow) convertView.getTag();
        }

        itemRow.title1.setText(list.get(position).name);



        itemRow.title1.setTextSize(15);



        return convertView;
    }

    private class ListItemRow {
        private TextView title1;

    }
}
