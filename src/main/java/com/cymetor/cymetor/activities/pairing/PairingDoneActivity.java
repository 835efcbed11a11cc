/*
 * Shows the user's paired instruments once pairing is done and offers three ways on: back to room
 * type, done to the dashboard, or pairing another instrument. The serial list comes from
 * CurrentUser. The list view is built only when InstrumentDataContainer is ready, either directly
 * in onCreate or onResume, or when INSTRUMENT_DATA_IS_READY arrives while the activity is resumed.
 */
package com.cymetor.cymetor.activities.pairing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.cymetor.cymetor.IntentMessages;
import com.cymetor.cymetor.R;
import com.cymetor.cymetor.activities.dashboard.DashboardActivity;
import com.cymetor.cymetor.dataModel.InstrumentDataContainer;
import com.cymetor.cymetor.user.CurrentUser;

import java.util.ArrayList;

public class PairingDoneActivity extends AppCompatActivity {
    ListView listView;
    PairedDevicesListAdapter listViewAdapter;
    ArrayList<String> userInstruments = new ArrayList<>();
    CurrentUser currentUser;
    private static final String TAG =
            PairingDoneActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pairing_done);
        Log.d(TAG, "onCreate");

        listView = (ListView) findViewById(R.id.listView);
        currentUser = CurrentUser.getInstance();
        // This list reference is passed to the container's file read and later to the adapter,
        // which copies it.
        userInstruments = currentUser.getInstrumentSerialNumbers();

        InstrumentDataContainer instrumentDataContainer = InstrumentDataContainer.getInstance(this);
        // If the container has not finished loading, the list is built later in onResume or when
        // the INSTRUMENT_DATA_IS_READY broadcast arrives. The receiver is registered in onResume,
        // which runs after onCreate.
        if (!instrumentDataContainer.isReady()) {
            instrumentDataContainer.readInstrumentsFromFile(userInstruments, this);
        } else {
            prepareView();
        }
    }

    private void prepareView() {
        Log.d(TAG, "prepareView");
        // Each call creates a new adapter, so a ready broadcast that arrives after the view was
        // built replaces the adapter with fresh data.
        listViewAdapter = new PairedDevicesListAdapter(getApplicationContext());
        listViewAdapter.updateDataSource(userInstruments);
        listView.setAdapter(listViewAdapter);
    }

    public void onClickBack(View target) {
        Intent intent = new Intent(this, RoomTypeActivity.class);
        startActivity(intent);
    }

    public void doneClicked(View target) {
        Intent intent = new Intent(this, DashboardActivity.class);
        intent.putExtra(IntentMessages.NEW_DEVICE_PAIRED, true);
        // Passes on the serial this activity was started with, or null if that extra was absent.
        intent.putExtra(IntentMessages.PAIRED_INSTRUMENT, getIntent().getStringExtra(IntentMessages.PAIRED_INSTRUMENT));
        startActivity(intent);
    }

    public void pairAnotherClicked(View target) {
        Intent intent = new Intent(this, InstructionsActivity.class);
        startActivity(intent);
        // finish removes this screen, so Back from the instructions does not return here. The back
        // and done handlers leave it on the stack.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        registerDataEventReceiver();
        // Builds the list here if the data became ready while the activity was paused and the
        // broadcast could not be received. The null check stops the list being rebuilt on every
        // resume.
        if (listViewAdapter == null && InstrumentDataContainer.getInstance(this).isReady()) {
            prepareView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        // The receiver is active only between onResume and onPause, which is why onResume
        // re-checks readiness.
        unregisterDataEventReceiver();
    }

    private BroadcastReceiver instrumentDataEventReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "INSTRUMENT_DATA_IS_READY":
                    prepareView();
                    break;
                default:
                    break;
            }
        }
    };

    private void registerDataEventReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("INSTRUMENT_DATA_IS_READY");
        LocalBroadcastManager.getInstance(this).registerReceiver(instrumentDataEventReceiver, intentFilter);
    }

    private void unregisterDataEventReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(instrumentDataEventReceiver);
    }
}
