/*
 * Lists every known instrument grouped by location and opens the device menu for the one tapped.
 * addDataAndAdapterToList groups serial numbers into a TreeMap keyed by location description and
 * hands it to DevicesListAdapter, which turns it into header and device rows. A tap on a device
 * row starts CurrentDeviceMenuActivity with that serial number, while taps on header rows are
 * ignored. If the activity is launched fresh with a current-instrument extra, it opens that
 * instrument's menu right away.
 */
package com.cymetor.cymetor.activities.devices;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cymetor.cymetor.R;
import com.cymetor.cymetor.dataModel.Instrument;
import com.cymetor.cymetor.dataModel.InstrumentDataContainer;

import java.util.ArrayList;
import java.util.TreeMap;

public class MyDevicesActivity extends AppCompatActivity {

    private static final String TAG = MyDevicesActivity.class.getSimpleName();

    ListView devicesListView;

    DevicesListAdapter devicesListAdapter;

    InstrumentDataContainer instrumentDataContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_devices);

        instrumentDataContainer = InstrumentDataContainer.getInstance(this);

        devicesListView = (ListView) findViewById(R.id.my_devices_list_view);

        devicesListView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        String serialNumberString = devicesListAdapter.getItem(position);
                        // Header rows return a location name, which is in sectionSet, so only
                        // serial-number rows open the menu.
                        if (!devicesListAdapter.sectionSet.contains(serialNumberString)) {
                            startCurrentDeviceMenuActivity(serialNumberString);
                        }

                    }
                }
        );

        addDataAndAdapterToList();

        // Checking savedInstanceState keeps a recreated activity, for example after rotation, from
        // opening the menu a second time.
        if (savedInstanceState == null && getIntent().hasExtra("com.cymetor.cymetor.CURRENT_INSTRUMENT_MESSAGE")) {
            String serialNumber = getIntent().getStringExtra("com.cymetor.cymetor.CURRENT_INSTRUMENT_MESSAGE");
            startCurrentDeviceMenuActivity(serialNumber);
        }
    }

    private void startCurrentDeviceMenuActivity(String serialNumber) {
        Intent currentDeviceMenuIntent = new Intent(this, CurrentDeviceMenuActivity.class);
        currentDeviceMenuIntent.putExtra("com.cymetor.cymetor.CURRENT_INSTRUMENT_MESSAGE", serialNumber);
        startActivity(currentDeviceMenuIntent);
    }

    private void addDataAndAdapterToList() {
        devicesListAdapter = new DevicesListAdapter(this);
        instrumentDataContainer.getInstruments();

        TreeMap<String, ArrayList<String>> RoomSectionsWithSerialNumbers = new TreeMap<String, ArrayList<String>>();

        for (Instrument instrument : instrumentDataContainer.getInstrumentCollection()){

            // Groups instruments by location in the order of the collection; two instruments at
            // "Basement" end up as "Basement" -> [first serial, second serial].
            if(!RoomSectionsWithSerialNumbers.containsKey(instrument.getInstrumentMetaData().getLocationDescription())){
                ArrayList<String> serialNumbersForLocation = new ArrayList<String>();
                serialNumbersForLocation.add(instrument.getSerialNumber());
                RoomSectionsWithSerialNumbers.put(instrument.getInstrumentMetaData().getLocationDescription(), serialNumbersForLocation);
            } else {
                RoomSectionsWithSerialNumbers.get(instrument.getInstrumentMetaData().getLocationDescription()).add(instrument.getSerialNumber());
            }

        }

        // addData must come before setAdapter, because the adapter's getCount reads the map, which
        // is null until addData runs.
        devicesListAdapter.addData(RoomSectionsWithSerialNumbers);
        devicesListView.setAdapter(devicesListAdapter);

        devicesListAdapter.notifyDataSetChanged();
    }

    public void backButtonClicked(@SuppressWarnings("unused") View view) {
        this.finish();
    }
}
