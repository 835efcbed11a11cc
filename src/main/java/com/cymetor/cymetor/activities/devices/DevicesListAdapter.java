/*
 * Shows the user's instruments as one scrolling list grouped by location. A location header row
 * comes first, followed by the serial numbers stored under it in the map, and groups appear in the
 * map's sorted key order. getCount and getItem both walk the map in that same order, so row
 * positions line up with the rows getView draws. getView treats a row as a header when its string
 * is a key of sectionSet; every other row shows the room description of the matching instrument.
 * addData must be called before the list asks for rows, because the map, sections and sectionSet
 * are all null until then.
 */
package com.cymetor.cymetor.activities.devices;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cymetor.cymetor.R;
import com.cymetor.cymetor.dataModel.Instrument;
import com.cymetor.cymetor.dataModel.InstrumentDataContainer;
import com.cymetor.cymetor.widget.CymetorTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

class DevicesListAdapter extends BaseAdapter {

    private static final String TAG = DevicesListAdapter.class.getSimpleName();

    private LayoutInflater layoutInflater;

    /**
     * TreeMap keeps the location names sorted, and each value lists the serial numbers shown under
     * that header.
     */
    private TreeMap<String, ArrayList<String>> roomSectionsWithSerialNumbers;
    /**
     * Location names copied from the key set in ascending order, so getItem can walk the groups by
     * index.
     */
    private String[] sections;
    /**
     * The map's live key view; MyDevicesActivity also reads it to tell header rows from device
     * rows.
     */
    Set sectionSet;

    private InstrumentDataContainer instrumentDataContainer;

    // Prepare a LayoutInflater when the adapter is constructed.
    DevicesListAdapter(Context context) {
        layoutInflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        instrumentDataContainer = InstrumentDataContainer.getInstance(context);
    }

    // Update the adapter with new data.
    void addData(TreeMap<String, ArrayList<String>> RoomSectionsWithSerialNumbers) {
        this.roomSectionsWithSerialNumbers = RoomSectionsWithSerialNumbers;
        sectionSet = RoomSectionsWithSerialNumbers.keySet();
        // Rebuilt on every addData call, so sections always matches the current map's keys.
        sections = (String[]) sectionSet.toArray(new String[sectionSet.size()]);
        Log.d(TAG, "addData");

        this.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Two row layouts are used, but getItemViewType is not overridden, so a recycled view of
        // either kind can reach getView, where the tag checks decide whether it can be reused.
        return 2;
    }

    @Override
    public int getCount() {
        // Counts one row per location plus one per serial number; for A->[s1,s2], B->[s3] this
        // gives 1+2+1+1 = 5.
        Iterator it = roomSectionsWithSerialNumbers.values().iterator();

        int count = 0;

        while (it.hasNext()) {
            count++;
            ArrayList<String> serialNumbersForLocation = (ArrayList<String>) it.next();
            count = count + serialNumbersForLocation.size();
        }

        return count;
    }

    @Override
    public String getItem(int pos) {
        String item = null;
        int currentPosition = 0;
        boolean finished = false;
        // Walks the rows in the order getCount counts them and stops once the running position
        // passes pos. With A->[s1,s2], B->[s3]: pos 0 stops on header A, pos 2 stops on s2, and
        // pos 3 stops on header B. A pos past the end returns the last serial visited.
        for(int i = 0; i < sections.length && !finished; i++){
            item = sections[i];
            currentPosition++;
            if (currentPosition > pos) {
                break;
            }
            ArrayList<String> serialNumbersAtLocation = roomSectionsWithSerialNumbers.get(item);
            for(int j = 0; j < serialNumbersAtLocation.size(); j++) {
                item = serialNumbersAtLocation.get(j);
                currentPosition++;
                if (currentPosition > pos) {
                    finished = true;
                    break;
                }
            }
        }
        return item;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        RoomItemViewHolder roomItemViewHolder;
        LocationItemViewHolder locationItemViewHolder;

        String item = getItem(i);

        if (isLocation(item)) {
            // A recycled view is reused only if it holds a holder tagged under this layout id;
            // otherwise a fresh header layout is inflated and tagged.
            if (view != null && view.getTag(R.layout.cell_devices_list_header) != null ){
                locationItemViewHolder = (LocationItemViewHolder) view.getTag(R.layout.cell_devices_list_header);
            } else  {
                view = layoutInflater.inflate(R.layout.cell_devices_list_header, viewGroup, false);
                locationItemViewHolder = new LocationItemViewHolder(view);
                view.setTag(R.layout.cell_devices_list_header, locationItemViewHolder);
            }
            locationItemViewHolder.locationText.setText(item);

        } else {
            if (view != null && view.getTag(R.layout.room_list_item_with_forward_btn) != null) {

                roomItemViewHolder = (RoomItemViewHolder) view.getTag(R.layout.room_list_item_with_forward_btn);
            } else  {
                view = layoutInflater.inflate(R.layout.room_list_item_with_forward_btn, viewGroup, false);
                roomItemViewHolder = new RoomItemViewHolder(view);
                view.setTag(R.layout.room_list_item_with_forward_btn, roomItemViewHolder);
            }

            // The room text is set only when the container has an instrument for this serial
            // number.
            Instrument instrument = instrumentDataContainer.getInstrument(item);
            if(instrument != null){
                roomItemViewHolder.roomText.setText(instrument.getInstrumentMetaData().getRoomDescription());
            }
        }
        return view;
    }

    private boolean isLocation(String item) {
        return sectionSet.contains(item);
    }

    // View Holder.
    private static class LocationItemViewHolder {
        CymetorTextView locationText;
        LocationItemViewHolder(View v) {
            locationText = (CymetorTextView) v.findViewById(R.id.lblLocation);
        }
    }

    // View Holder.
    private static class RoomItemViewHolder {
        CymetorTextView roomText;
        RoomItemViewHolder(View v) {
            roomText = (CymetorTextView) v.findViewById(R.id.lblRoom);
        }
    }


}
