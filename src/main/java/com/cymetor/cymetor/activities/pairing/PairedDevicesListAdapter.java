/*
 * Backs the list of paired instruments, showing for each serial number the room description held
 * in InstrumentDataContainer. The caller supplies the serials through updateDataSource, which
 * copies them and refreshes the list. Rows reuse recycled views through a holder stored in each
 * view's tag.
 */
package com.cymetor.cymetor.activities.pairing;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cymetor.cymetor.R;
import com.cymetor.cymetor.dataModel.Instrument;
import com.cymetor.cymetor.dataModel.InstrumentDataContainer;
import com.cymetor.cymetor.widget.CymetorTextView;

import java.util.ArrayList;

class PairedDevicesListAdapter extends BaseAdapter {
    private ArrayList<String> serialNumbers = new ArrayList<>();
    private Context mContext;
    private InstrumentDataContainer instrumentDataContainer;

    PairedDevicesListAdapter(Context c) {
        mContext = c;
        instrumentDataContainer = InstrumentDataContainer.getInstance(c);
    }

    /**
     * The list is copied, so later changes to the caller's list do not show until this is called
     * again. A null argument throws NullPointerException.
     */
    void updateDataSource(ArrayList<String> serials) {
        this.serialNumbers = new ArrayList<>(serials);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View listItem = convertView;
        PairedDeviceViewHolder holder;

        // A null convertView means no recycled row is available. The new row keeps its holder in
        // its tag, so later reuse skips findViewById.
        if (listItem == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            listItem = inflater.inflate(R.layout.cell_paired_devices_list,
                    parent, false);

            holder = new PairedDeviceViewHolder(listItem);

            listItem.setTag(holder);
        } else {
            holder = (PairedDeviceViewHolder) listItem.getTag();
        }

        String serialNumber = serialNumbers.get(position);
        Instrument instrument = instrumentDataContainer.getInstrument(serialNumber);
        // Any exception, such as an unknown serial or missing metadata, is swallowed, and the row
        // text is cleared.
        try {
            holder.roomText.setText(instrument.getInstrumentMetaData().getRoomDescription());
        } catch (Exception ignored) {
            holder.roomText.setText("");
        }

        return listItem;
    }

    @Override
    public int getCount() {
        return serialNumbers != null ? serialNumbers.size() : 0;
    }

    @Override
    @Nullable
    public Object getItem(int position) {
        return serialNumbers != null ? serialNumbers.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever the list is updated.
        return position;
    }

    private class PairedDeviceViewHolder {
        CymetorTextView roomText;

        PairedDeviceViewHolder(View listItem) {
            roomText = (CymetorTextView) listItem.findViewById(R.id.lblDeviceRoom);
        }
    }
}
