/*
 * A RelativeLayout holding a drop-down list of instruments grouped by room, shared by both
 * dashboard screens. The host sets its activity reference and calls instantiateChildren before the
 * list is used. reloadListView groups instruments on a background thread and binds the adapter
 * back on the UI thread. Tapping a non-header row reports that serial number to the host and
 * highlights it.
 */
package com.cymetor.cymetor.activities.dashboard;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cymetor.cymetor.R;
import com.cymetor.cymetor.activities.customcontrols.BlurredBackgroundView;
import com.cymetor.cymetor.dataModel.Instrument;
import com.cymetor.cymetor.dataModel.InstrumentDataContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeMap;

public class DevicesListViewContainer extends RelativeLayout {
    private static final String TAG = "ListContainer";

    /**
     * The host sets one of these; notifyParentActivity checks dashboardActivity first.
     */
    public DetailedDashboardActivity detailedDashboardActivity;
    public DashboardActivity dashboardActivity;

    public ListView devicesListView;
    public DashboardDevicesListAdapter listViewAdapter;

    /**
     * Kept across reloads and reapplied to the adapter in onPostExecute, so the highlight survives
     * a rebuild.
     */
    private String selectedDeviceSerialNumber;

    InstrumentDataContainer instrumentDataContainer;

    public DevicesListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        instrumentDataContainer = InstrumentDataContainer.getInstance(context);
    }

    public void instantiateChildren() {
        devicesListView = (ListView) findViewById(R.id.devicesList);
        Log.d(TAG,"instantiateChildren");
        devicesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are strings: room names act as section headers (listed in the adapter's
                // sectionSet) and the others are serial numbers.
                String item = listViewAdapter.getItem(position);
                if (!isHeaderCell(item)) {
                    notifyParentActivity(item);
                    selectedDeviceSerialNumber = item;
                    listViewAdapter.setSelectedInstrument(selectedDeviceSerialNumber);
                    listViewAdapter.notifyDataSetChanged();

                }
            }
        });

        // Create blur
        BlurredBackgroundView blurredBGView = (BlurredBackgroundView) findViewById(R.id.blurredBackgroundView);
        // The 15 dp blur radius is converted to pixels with the screen density, e.g. 30 px at
        // density 2.0.
        blurredBGView.setBlurRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));
    }

    private boolean isHeaderCell(String item) {
        return listViewAdapter.sectionSet.contains(item);
    }

    private void notifyParentActivity(String item) {
        if (dashboardActivity != null) {
            dashboardActivity.instrumentSelected(item);
        } else if (detailedDashboardActivity != null) {
            detailedDashboardActivity.instrumentSelected(item);
        }
    }

    public void setSelectedInstrument(String selectedInstrumentSerialNumber) {
        selectedDeviceSerialNumber = selectedInstrumentSerialNumber;
    }

    /**
     * The adapter is created lazily on the first reload and reused afterwards, with each reload
     * passing new data to addData.
     */
    public void reloadListView() {
        if (listViewAdapter == null) {
            listViewAdapter = new DashboardDevicesListAdapter(getContext());
        }
        // THREAD_POOL_EXECUTOR lets reloads run in parallel instead of queuing on AsyncTask's
        // default serial executor.
        new ReloadListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    private class ReloadListTask extends AsyncTask<Void, Void, Void> {
        private Collection<Instrument> instrumentCollection;

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread, so the collection is fetched there before the
            // background grouping.
            instrumentCollection = instrumentDataContainer.getInstrumentCollection();
        }

        @Override
        protected Void doInBackground(Void[] params) {
            // TreeMap keeps rooms in String order, e.g. "Basement" before "Kitchen"; within a
            // room, serial numbers keep the collection's order.
            TreeMap<String, ArrayList<String>> roomSectionsWithSerialNumbers = new TreeMap<>();
            for (Instrument instrument : instrumentCollection) {
                // Add instruments grouped by their location
                if (!roomSectionsWithSerialNumbers.containsKey(instrument.getInstrumentMetaData().getLocationDescription())) {
                    ArrayList<String> serialNumbersAtLocation = new ArrayList<>();
                    serialNumbersAtLocation.add(instrument.getSerialNumber());
                    roomSectionsWithSerialNumbers.put(instrument.getInstrumentMetaData().getLocationDescription(), serialNumbersAtLocation);
                } else {
                    roomSectionsWithSerialNumbers.get(instrument.getInstrumentMetaData().getLocationDescription()).add(instrument.getSerialNumber());
                }
            }
            // The adapter is filled from the background thread; it is attached to the ListView
            // only in onPostExecute.
            listViewAdapter.addData(roomSectionsWithSerialNumbers);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread; the adapter is re-attached on every reload before the
            // highlight is reapplied.
            devicesListView.setAdapter(listViewAdapter);
            listViewAdapter.setSelectedInstrument(selectedDeviceSerialNumber);
            listViewAdapter.notifyDataSetChanged();
        }
    }

}
