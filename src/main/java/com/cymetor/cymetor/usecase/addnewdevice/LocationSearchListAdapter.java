/*
 * Backs a list of location search results. updateDataSource wraps each LocationPrediction in a
 * LocationItem holding the prediction and its two address lines, replacing the previous contents,
 * then tells the list to redraw. getView shows both lines in a reused cell_pairing_location row.
 */
package com.cymetor.cymetor.usecase.addnewdevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymetor.cymetor.R;

import java.util.ArrayList;

class LocationSearchListAdapter extends BaseAdapter {

    private final Context context;
    ArrayList<LocationItem> locationItems = new ArrayList<>();

    LocationSearchListAdapter(Context context) {
        this.context = context;
    }

    void updateDataSource(ArrayList<LocationPrediction> updatedDataSource) {
        // The field is package-visible and not final, so code outside this class may have set it
        // to null. In that case it is rebuilt here instead of being cleared.
        if (locationItems == null) {
            locationItems = new ArrayList<>();
        } else {
            locationItems.clear();
        }

        // A null source leaves the list empty, so getCount returns 0 after the redraw.
        if (updatedDataSource != null) {
            for (LocationPrediction location : updatedDataSource) {
                LocationItem locationItem = new LocationItem();
                locationItem.prediction = location;
                locationItem.addressLine1 = location.addressLine1;
                locationItem.addressLine2 = location.addressLine2;
                locationItems.add(locationItem);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocationItem item = locationItems.get(position);
        ViewHolder holder;
        // A row is inflated only when no recycled view is passed in. Its ViewHolder is stored as
        // the view's tag, so later reuses skip the findViewById lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.cell_pairing_location, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Null address lines are shown as empty text, so a reused row never keeps the text of the
        // item it showed before.
        holder.textView1.setText(item.addressLine1 != null ? item.addressLine1 : "");
        holder.textView2.setText(item.addressLine2 != null ? item.addressLine2 : "");
        return convertView;
    }

    @Override
    public int getCount() {
        return locationItems != null ?  locationItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return locationItems != null ? locationItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id refers to a different item after each update.
        return position;
    }

    class LocationItem {
        LocationPrediction prediction;
        String addressLine1;
        String addressLine2;
    }

    private class ViewHolder {
        TextView textView1;
        TextView textView2;

        ViewHolder(View view) {
            textView1 = (TextView) view.findViewById(R.id.lblAddressLine1);
            textView2 = (TextView) view.findViewById(R.id.lblAddressLine2);
        }
    }
}
