/*
 * Feeds a ListView with one row per discovered device serial number. updateDataSource merges new
 * serials in and reset clears them. Each row's connect button shares one listener, which finds the
 * row's position when clicked, tells DiscoveryActivity which serial was chosen, and records the
 * position so getView can relabel that row.
 */
package com.cymetor.cymetor.activities.pairing;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.cymetor.cymetor.R;
import com.cymetor.cymetor.widget.CymetorButton;
import com.cymetor.cymetor.widget.CymetorTextView;

import java.util.ArrayList;

class DiscoveredDevicesListViewAdapter extends BaseAdapter {
    private static final String TAG = DiscoveredDevicesListViewAdapter.class.getSimpleName();

    DiscoveryActivity discoveryActivity;
    private Context context;
    /**
     * Keeps serials in arrival order without duplicates, and list positions index straight into
     * it.
     */
    private ArrayList<String> serialNumbers = new ArrayList<>();
    private ListView listView;
    /**
     * A value of -1 means no row has been clicked since the last reset.
     */
    private int clickedPosition = -1;
    private boolean isCurrentlyPairing = false;


    DiscoveredDevicesListViewAdapter(Context context, DiscoveryActivity discoveryActivity, ListView listView) {
        this.discoveryActivity = discoveryActivity;
        this.context = context;
        this.listView = listView;
    }

    /**
     * Replaces the list rather than clearing it, then redraws the now-empty view.
     */
    void reset() {
        clickedPosition = -1;
        isCurrentlyPairing = false;
        serialNumbers = new ArrayList<>();
        this.notifyDataSetChanged();
    }


    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes the button's parent, so the lookup only works if the button sits directly in
            // the row's root view. Looking the position up at click time keeps recycled rows
            // correct.
            int position = listView.getPositionForView((View) v.getParent());
            Log.d(TAG, "onClick, pos: " + serialNumbers.get(position));
            // Reports the choice first, then records the position and redraws so getView shows the
            // connecting label.
            discoveryActivity.instrumentClicked(serialNumbers.get(position));
            clickedPosition = position;
            DiscoveredDevicesListViewAdapter.this.notifyDataSetChanged();
        }
    };

    /**
     * Merges without dropping serials that are missing from the new list: existing [A, B] plus
     * incoming [B, C] gives [A, B, C].
     */
    void updateDataSource(ArrayList<String> serialNumbers) {

        for (String serialNumber : serialNumbers) {
            if (!this.serialNumbers.contains(serialNumber)) {
                this.serialNumbers.add(serialNumber);
            }
        }
        // Logs the size of the incoming list, not the merged one.
        Log.d(TAG, "updateDataSource: " + serialNumbers.size());
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return serialNumbers.size();
    }

    @Override
    public String getItem(int position) {
        return serialNumbers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View listItem = convertView;
        DiscoveredDeviceViewHolder holder;

        // Inflates a new row only when there is no recycled view. The holder is cached in the tag
        // so reused rows skip the view lookups.
        if (listItem == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            listItem = mInflater.inflate(R.layout.cell_discovered_device, parent, false);
            holder = new DiscoveredDeviceViewHolder(listItem);
            listItem.setTag(holder);
        } else {
            holder = (DiscoveredDeviceViewHolder) listItem.getTag();
        }

        final String serialNumber = serialNumbers.get(position);
        holder.deviceSerialNumber = serialNumber;
        holder.deviceName.setText("WAVE || " + serialNumber);

        // Attaches the shared listener only once per row view, since recycled rows already have
        // it.
        if (!holder.connectButton.hasOnClickListeners()) {
            holder.connectButton.setOnClickListener(onItemClickListener);
        }

        Log.d(TAG, "Position: " + position + " Clicked Position: " + clickedPosition);

        if (!isCurrentlyPairing && clickedPosition == position) {
            String title = context.getString(R.string.connecting_device);
            holder.connectButton.setText(title);
        }
        return listItem;
    }


    private class DiscoveredDeviceViewHolder {
        CymetorButton connectButton;
        CymetorTextView deviceName;
        String deviceSerialNumber;

        DiscoveredDeviceViewHolder(View view) {
            deviceName = (CymetorTextView) view.findViewById(R.id.lblDeviceName);
            connectButton = (CymetorButton) view.findViewById(R.id.connect_button);

        }
    }
}
