/*
 * Flattens a sorted map of section names to instrument serial numbers into one list for a
 * ListView. Each section name becomes a header row, followed by its serials as instrument rows.
 * addData must run before the list asks for counts or rows. Instrument rows read their room name
 * and air-quality icon from the shared InstrumentDataContainer, and the serial passed to
 * setSelectedInstrument gets a check icon.
 */
package com.cymetor.cymetor.activities.dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cymetor.cymetor.R;
import com.cymetor.cymetor.dataModel.Instrument;
import com.cymetor.cymetor.dataModel.InstrumentDataContainer;
import com.cymetor.cymetor.widget.CymetorTextView;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.TreeMap;

class DashboardDevicesListAdapter extends BaseAdapter {
    private static final String TAG = "DeviceListAdapter";

    private TreeMap<String, ArrayList<String>> roomSectionsWithSerialNumbers;

    private LayoutInflater layoutInflater;

    private String selectedInstrumentSerialNumber;

    private String[] sections;

    private InstrumentDataContainer instrumentDataContainer;
    /**
     * Live key view of the map; isLocation uses it, so a serial equal to a section name would be
     * drawn as a header.
     */
    Set sectionSet;

    DashboardDevicesListAdapter(Context context) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        instrumentDataContainer = InstrumentDataContainer.getInstance(context);
    }


    void addData(TreeMap<String, ArrayList<String>> locationToDevicesMap) {
        this.roomSectionsWithSerialNumbers = locationToDevicesMap;
        sectionSet = roomSectionsWithSerialNumbers.keySet();
        // The array is a snapshot in the map's sorted key order. getItem walks this array while
        // getCount walks the map's values, which follow the same order.
        sections = (String[]) sectionSet.toArray(new String[sectionSet.size()]);
    }

    void setSelectedInstrument(String selectedInstrumentSerialNumber) {
        this.selectedInstrumentSerialNumber = selectedInstrumentSerialNumber;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        // Each section adds one header plus its serials: {A: [s1, s2], B: [s3]} gives 1 + 2 + 1 +
        // 1 = 5.
        int count = 0;

        final Collection<ArrayList<String>> values = roomSectionsWithSerialNumbers.values();
        for (ArrayList<String> list : values) {
            count++;        //location
            count += list.size();
        }
        return count;
    }

    @Override
    public String getItem(int pos) {
        String item = null;
        int currentPosition = 0;
        boolean finished = false;
        for (int i = 0; i < sections.length && !finished; i++) {
            item = sections[i];
            currentPosition++;
            if (currentPosition > pos) {
                break;
            }

            final ArrayList<String> instrumentsList = roomSectionsWithSerialNumbers.get(item);
            for (int j = 0; j < instrumentsList.size(); j++) {
                item = instrumentsList.get(j);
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        String item = getItem(i);

        if (isLocation(item)) {
            LocationItemViewHolder holder;
            // Holders are tagged under their layout id, so a recycled view of the other row kind
            // has no matching tag and a fresh view is inflated instead.
            if (view == null || view.getTag(R.layout.cell_devices_list_header) == null) {
                view = layoutInflater.inflate(R.layout.cell_devices_list_header, viewGroup, false);
                holder = new LocationItemViewHolder(view);
                view.setTag(R.layout.cell_devices_list_header, holder);
            } else {
                holder = (LocationItemViewHolder) view.getTag(R.layout.cell_devices_list_header);
            }


            holder.locationText.setText(item);
        } else {
            RoomItemViewHolder holder;
            if (view == null || view.getTag(R.layout.cell_devices_list) == null) {
                view = layoutInflater.inflate(R.layout.cell_devices_list, viewGroup, false);
                holder = new RoomItemViewHolder(view);
                view.setTag(R.layout.cell_devices_list, holder);
            } else {
                holder = (RoomItemViewHolder) view.getTag(R.layout.cell_devices_list);
            }

            // When no instrument exists for this serial, the row is returned without being filled
            // in.
            Instrument instrument = instrumentDataContainer.getInstrument(item);
            if (instrument != null) {
                // Any failure while filling the row is printed and sent to Crashlytics, and the
                // view is still returned.
                try {
                    //populate status
                    holder.roomText.setText(instrument.getInstrumentMetaData().getRoomDescription());
                    holder.airQualityImage.setImageResource(instrument.updateAndGetAirMeasurementLevel().iconDrawableId());

                    // setSelectedInstrument must have been called first. The check icon shows only
                    // on the matching serial; on other rows it is made invisible, not removed, so
                    // row height stays the same.
                    if (selectedInstrumentSerialNumber.equals(item)) {
                        holder.isSelectedImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.isSelectedImage.setVisibility(View.INVISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        }
        return view;
    }

    private boolean isLocation(String item) {
        if (sectionSet.contains(item)) {
            return true;
        }
        return false;
    }


    private static class RoomItemViewHolder {

        CymetorTextView roomText;
        ImageView airQualityImage;
        ImageView isSelectedImage;

        RoomItemViewHolder(View v) {
            roomText = (CymetorTextView) v.findViewById(R.id.lblRoom);
            airQualityImage = (ImageView) v.findViewById(R.id.imgAirQuality);
            isSelectedImage = (ImageView) v.findViewById(R.id.imgSelection);
            // The check image is set once per holder, and getView only toggles its visibility.
            isSelectedImage.setImageResource(R.drawable.check);
        }

    }

    private static class LocationItemViewHolder {

        CymetorTextView locationText;

        LocationItemViewHolder(View v) {
            locationText = (CymetorTextView) v.findViewById(R.id.lblLocation);
        }
    }

}
