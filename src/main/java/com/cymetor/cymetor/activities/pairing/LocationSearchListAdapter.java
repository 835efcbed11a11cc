/*
 * Feeds a ListView with place search results, one row per prediction showing two address lines.
 * updateDataSource replaces the whole list and notifies the view, so callers pass the complete
 * current result set each time.
 */
package com.cymetor.cymetor.activities.pairing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymetor.cymetor.R;

import java.util.ArrayList;

class LocationSearchListAdapter extends BaseAdapter {
    ArrayList<LocationItem> mDataSource = new ArrayList<>();
    private LayoutInflater mInflater;

    LocationSearchListAdapter(Context c) {
        mInflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Clears the rows and copies each prediction's two address lines into a new LocationItem that
     * keeps the prediction. Null input leaves the list empty.
     */
    void updateDataSource(ArrayList<LocationPrediction> predictions) {
        if (mDataSource==null) {
            mDataSource = new ArrayList<>();
        } else {
            mDataSource.clear();
        }
        if (predictions!=null) {
            for (LocationPrediction aPrediction : predictions) {
                LocationItem aLocationItem = new LocationItem();
                aLocationItem.prediction = aPrediction;
                aLocationItem.addressLine1 = aPrediction.addressLine1;
                aLocationItem.addressLine2 = aPrediction.addressLine2;
                mDataSource.add(aLocationItem);
            }
        }
        notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LocationItem thisLocationItem = mDataSource.get(position);
        LayoutInflater inflater = mInflater;

        // Each call inflates a new row; address lines that are null show as empty text, and a
        // missing label is skipped.
        View rowView = inflater.inflate(R.layout.cell_pairing_location, null);
        TextView lblAddressLine1 = rowView.findViewById(R.id.lblAddressLine1);
        if (lblAddressLine1 !=null) {
            lblAddressLine1.setText(thisLocationItem.addressLine1!=null?thisLocationItem.addressLine1:"");
        }
        TextView lblAddressLine2 = rowView.findViewById(R.id.lblAddressLine2);
        if (lblAddressLine2 !=null) {
            lblAddressLine2.setText(thisLocationItem.addressLine2!=null?thisLocationItem.addressLine2:"");
        }
        return rowView;
    }

    public int getCount() {
        return mDataSource!=null?mDataSource.size():0;
    }


    /**
     * Returns the LocationItem, not the LocationPrediction itself; callers read its prediction
     * field.
     */
    public Object getItem(int position) {
        return (mDataSource!=null)?mDataSource.get(position):null;
    }


    public long getItemId(int position) {
        // The id is the row position, so it changes whenever the list is replaced.
        return position;
    }


    /**
     * Pairs the display strings with the prediction they came from.
     */
    class LocationItem {
        LocationPrediction prediction;
         String addressLine1;
         String addressLine2;
    }
}
