/*
 * List adapter that shows a set of titles followed by one extra "Custom..." row, marking with a
 * check image every row whose title equals selectedItem. updateDataSource rebuilds the backing
 * list from plain strings and refreshes the view. getCount reports one more row than there are
 * titles, and getView and textForPosition render that trailing position with the fixed "Custom..."
 * label.
 */
package com.cymetor.cymetor.activities.pairing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetor.cymetor.R;

import java.util.ArrayList;

class SelectableListViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<LocationTypeItem> mDataSource;
    /**
     * Selection is by text, not position, so every row whose title matches is marked, duplicates
     * included. The empty default marks no row unless a title is empty.
     */
    String selectedItem;

    SelectableListViewAdapter(Context context) {
        super();
        selectedItem = "";
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDataSource = new ArrayList<>();
    }

    /**
     * Replaces rather than appends: existing entries are cleared. A null source leaves the list
     * empty, so only the Custom row shows.
     */
    void updateDataSource(ArrayList<String> newSource) {
        if (mDataSource == null) {
            mDataSource = new ArrayList<>();
        } else {
            mDataSource.clear();
        }
        if (newSource != null) {
            for (String item : newSource) {
                LocationTypeItem entry = new LocationTypeItem();
                entry.title = item;
                mDataSource.add(entry);
            }
        }
        notifyDataSetChanged();
    }

    String textForPosition(int position) {
        String returnString = "Custom...";
        // Positions past the titles, such as the trailing row, return the Custom label.
        if(position < mDataSource.size()) {
            returnString = mDataSource.get(position).title;
        }
        return returnString;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        // Each call inflates a new row, and convertView is not used.
        if (position < mDataSource.size()) {
            rowView = mInflater.inflate(R.layout.cell_item_selectable, null);
            String text = mDataSource.get(position).title;
            int visible = View.INVISIBLE;
            ImageView imgSelected = (ImageView) rowView.findViewById(R.id.imgSelected);
            if ((selectedItem != null) && (text.equals(selectedItem))) {
                visible = View.VISIBLE;
            }
            if (imgSelected != null) {
                imgSelected.setVisibility(visible);
            }
            TextView lblMainText = (TextView) rowView.findViewById(R.id.lblText);
            if (lblMainText != null) {
                lblMainText.setText(text);
            }
        } else {
            rowView = mInflater.inflate(R.layout.cell_item_selectable, null);
            ImageView imgSelected = (ImageView) rowView.findViewById(R.id.imgSelected);
            if (imgSelected != null) {
                imgSelected.setVisibility(View.INVISIBLE);
            }
            TextView lblMainText = (TextView) rowView.findViewById(R.id.lblText);
            if (lblMainText != null) {
                lblMainText.setText("Custom...");
            }
        }
        return rowView;
    }

    @Override
    public int getCount() {

        // Always one more than the title count. For example, 3 titles give 4 rows, the last being
        // Custom.
        return (mDataSource != null) ? mDataSource.size()+1 : 1;
    }

    @Override
    public Object getItem(int position) {

        return (mDataSource != null) ? mDataSource.get(position) : null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Holds one row's title, which is empty until updateDataSource sets it.
     */
    class LocationTypeItem {
        public String title = "";
    }
}
