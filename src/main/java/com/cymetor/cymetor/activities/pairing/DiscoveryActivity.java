/*
 * Runs the instrument discovery screen: it checks Bluetooth and, on API 23 and later, location
 * access, starts a scan through corentiumIo, lists the serial numbers found and connects to the
 * one the user taps. Progress arrives as local broadcasts handled by corentiumIoReceiver while the
 * activity is resumed, and errors arrive through a callback set in initCorentiumIoInteraction. The
 * shared state is instrumentToBePaired: empty means nothing is chosen yet. Once it is set, the
 * receiver drops other connections, reconnects the chosen instrument when it drops, and opens
 * ConnectionConfirmedActivity with its serial number when it reports ready. onStart resets this
 * state and starts a fresh scan each time the screen becomes visible.
 */
package com.cymetor.cymetor.activities.pairing;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.cymetor.cymetor.R;
import com.cymetor.cymetor.dataModel.InstrumentMetaDataBuilder;
import com.cymetor.cymetor.permissions.LocationServiceAvailability;
import com.cymetor.cymetor.permissions.LocationServiceAvailabilityCB;
import com.cymetor.cymetor.widget.CymetorButton;
import com.cymetor.cymetor.widget.CymetorTextView;
import com.cymetor.cymetor.widget.circle_view.ProgressCircleView;
import com.cymetor.corentiumio.CorentiumIoImpl;
import com.cymetor.corentiumio.interfaces.CorentiumIo;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

/**
 * Each configureViewFor method sets a fixed pattern of visibility across the buttons, labels and
 * progress views, so the screen shows whatever the most recent of them left.
 */
public class DiscoveryActivity extends AppCompatActivity {
    private static final String TAG = DiscoveryActivity.class.getSimpleName();
    /**
     * Request code for the system enable-Bluetooth dialog; onActivityResult matches it to handle
     * the user's answer.
     */
    private static final int BLE_ENABLE_REQUEST_CODE = 104;

    /**
     * Read only by the connectedToDevice case. While it is false, connections to instruments other
     * than the chosen one are dropped.
     */
    private boolean hasTriedReconnect = false;
    /**
     * Serial number of the tapped instrument, or the empty string when none is chosen.
     * instrumentClicked sets it, initCorentiumIoInteraction clears it, and the receiver compares
     * every connection broadcast against it.
     */
    String instrumentToBePaired = "";
    CorentiumIoImpl corentiumIo;
    DiscoveredDevicesListViewAdapter listViewAdapter;
    LocationServiceAvailability locationServiceAvailability;

    CymetorButton btnCantSeeDevice;
    ImageView bluetoothIconView;
    ProgressBar scanningProgressBar;
    SwipeRefreshLayout swipeRefreshLayout;

    CymetorButton btnEnableBluetooth;
    CymetorButton btnEnableLocation;
    ImageView imageLogo;
    CymetorTextView lblSearching;
    ProgressCircleView viewScanningProgress;
    ImageButton startScanButton;
    ListView listView;

    /**
     * Handles corentiumIo's local broadcasts, keyed by the action strings registered in
     * registerCorentiumIoReceiver. It is registered only between onResume and onPause, so events
     * sent while the screen is paused are not seen here.
     */
    private BroadcastReceiver corentiumIoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "scanResultsUpdated": {
                    final ArrayList<String> updatedSerialNumbers = intent.getStringArrayListExtra("SERIAL_NUMBER_LIST_EXTRA");
                    // runOnUiThread runs the block at once when already on the UI thread and
                    // otherwise posts it there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // reloadDevicesList must run first, because
                            // configureViewForDiscoveredDevices calls into listViewAdapter without
                            // a null check.
                            reloadDevicesList();
                            configureViewForDiscoveredDevices(updatedSerialNumbers);
                        }
                    });
                    break;
                }
                case "scanTaskCompletedWithResults": {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            configureViewForScanCompleted();
                        }
                    });
                    break;
                }
                case "connectedToDevice": {
                    String serialNumber = intent.getStringExtra("SERIAL_NUMBER_EXTRA");
                    // Keeps only the chosen instrument connected. While nothing is chosen,
                    // instrumentToBePaired is empty, so a connection to any instrument with a
                    // non-empty serial number is dropped.
                    if (!instrumentToBePaired.equals(serialNumber) && !hasTriedReconnect) {
                        corentiumIo.disconnectFromDevice(serialNumber);
                    }
                    break;
                }
                case "disconnectedFromDevice": {
                    String serialNumber = intent.getStringExtra("SERIAL_NUMBER_EXTRA");
                    // When the chosen instrument drops, another connect attempt starts. This
                    // repeats on each disconnect until it becomes ready or the receiver is
                    // unregistered.
                    if (instrumentToBePaired.equals(serialNumber)) {
                        corentiumIo.connectToDevice(instrumentToBePaired);
                    }
                    break;
                }
                case "deviceReadyForCommunication": {
                    String serialNumber = intent.getStringExtra("SERIAL_NUMBER_EXTRA");
                    Log.d(TAG, "deviceReadyForCommunication: " + serialNumber);
                    // Only readiness of the chosen instrument moves pairing on: its ring is set
                    // solid first, then the next screen starts with its serial number.
                    if (instrumentToBePaired.equals(serialNumber)) {
                        corentiumIo.setSpinningRingToSolid(serialNumber);
                        continuePairingOfInstrument(serialNumber);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Receives the outcome of LocationServiceAvailability's checks. Access granted starts the
     * scan; refusal switches to the enable-location view and shows the rationale.
     */
    LocationServiceAvailabilityCB locationServiceAvailabilityCB = new LocationServiceAvailabilityCB() {
        @Override
        public void locationSettingsAreSatisfied(boolean hasAccess) {
            Log.d(TAG, "locationSettingsAreSatisfied: " + hasAccess);
            if (hasAccess) {
                startInstrumentDiscovery();
            } else {
                handleDeniedLocationAccess();
            }
        }

        @Override
        public void playServicesServicesNotUpgraded() {
            showPlayServicesUpgradeRationale();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pairing_discovery);


        // Reports its results back through locationServiceAvailabilityCB.
        locationServiceAvailability = new LocationServiceAvailability(this, locationServiceAvailabilityCB);

        imageLogo = findViewById(R.id.imageView);
        btnCantSeeDevice = findViewById(R.id.btnNext);
        btnEnableLocation = findViewById(R.id.button_enable_location);
        btnEnableBluetooth = findViewById(R.id.button_bluetooth_action);
        lblSearching = findViewById(R.id.lblSearching);
        viewScanningProgress = findViewById(R.id.viewScanningProgress);
        startScanButton = findViewById(R.id.discovery_start_scan_button);
        bluetoothIconView = findViewById(R.id.scanning_image_view);
        scanningProgressBar = findViewById(R.id.scanning_progress_bar);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.darkSkyBlue));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh indicator stops immediately; during the scan, progress is shown by
                // the views set in configureViewForScanning instead.
                swipeRefreshLayout.setRefreshing(false);
                prepareForScanSequenceEntryPoint();
            }
        });

        listView = findViewById(R.id.listView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Pull-to-refresh only when the list is scrolled to its top
                int topRowVerticalPosition =
                        (listView == null || listView.getChildCount() == 0) ?
                                0 : listView.getChildAt(0).getTop();
                // Example: after scrolling down, the first visible row's top is negative, say -40,
                // so pulling is disabled. Back at the top it is 0 and pulling works again, and an
                // empty list also counts as 0.
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Dropping the adapter makes reloadDevicesList build a new one, so the list does not carry
        // over the previous visit's adapter.
        listViewAdapter = null;
        reloadDevicesList();
        // This must follow reloadDevicesList, because it starts a scan whose five-second timer
        // reads listViewAdapter.
        initCorentiumIoInteraction();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterDataEventReceiver();
        // Clearing the error callback stops errors from reaching this activity once it is hidden;
        // onStart installs a new one.
        corentiumIo.corentiumIoCommonCB = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so broadcasts are handled only while the screen
        // is in the foreground.
        registerCorentiumIoReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterDataEventReceiver();
    }


    private void initCorentiumIoInteraction() {

        corentiumIo = CorentiumIoImpl.getInstance(this);
        // This callback may be called off the UI thread, so its view work goes through
        // runOnUiThread.
        corentiumIo.corentiumIoCommonCB = new CorentiumIo.CorentiumIoCommonCB() {
            @Override
            public void error(final String serialNumber, final Exception exception) {
                Log.d(TAG, "Bluetooth not enabled " + exception.toString());
                // Bluetooth being off is recognised only by this exact message text. Any other
                // error is sent to Crashlytics and shown in the generic dialog, which offers a
                // retry.
                if (exception.getMessage().equals("BluetoothAdapter not enabled")) {
                    handleBluetoothDisabledError();
                } else {
                    Crashlytics.logException(exception);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showGenericErrorMessage(serialNumber, exception);
                        }
                    });
                }
            }
        };

        // A serial number left from an earlier visit, for example after returning from
        // ConnectionConfirmedActivity, is disconnected. Clearing it right after means a later
        // disconnectedFromDevice broadcast no longer matches, so the receiver does not reconnect,
        // and instrumentClicked accepts a new choice.
        if (!instrumentToBePaired.equals("")) {
            corentiumIo.disconnectFromDevice(instrumentToBePaired);

        }

        instrumentToBePaired = "";

        // Hides every status view before the scan sequence picks the view for its outcome.
        configureInitialView();

        prepareForScanSequenceEntryPoint();
    }

    private void registerCorentiumIoReceiver() {
        Log.d(TAG, "registerDataEventReceiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction("scanTaskCompletedWithResults");
        filter.addAction("scanResultsUpdated");
        filter.addAction("connectedToDevice");
        filter.addAction("disconnectedFromDevice");
        filter.addAction("deviceReadyForCommunication");

        LocalBroadcastManager.getInstance(this).registerReceiver(corentiumIoReceiver, filter);
    }

    private void unregisterDataEventReceiver() {
        Log.d(TAG, "unregisterDataEventReceiver");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(corentiumIoReceiver);
    }

    private void showGenericErrorMessage(final String serialNumber, Exception exception) {
        String title = "Instrument communication error.";
        String message = "An error occurred while communicating with your instrument (S/N "+serialNumber+").\n\n Error description: \n \"" + exception.getMessage() + "\"\n\n If the problem persists, we recommend that you contact support.";

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(title)
                .setMessage(message)
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setNeutralButton("SUPPORT", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://support.cymetor.com"));
                        startActivity(browserIntent);
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Retry reconnects the same serial number directly, without a new scan or
                        // a location check.
                        corentiumIo.connectToDevice(serialNumber);
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    private void continuePairingOfInstrument(String serialNumber) {
        // Only the serial number goes into the builder before it is handed to the next screen.
        InstrumentMetaDataBuilder metaData = new InstrumentMetaDataBuilder();
        metaData.serialNumber(serialNumber);
        // This activity is not finished, so Back returns here; onStart then disconnects the
        // instrument and rescans.
        exitToNextActivity(metaData);
    }

    private void handleBluetoothDisabledError() {
        // Bluetooth-off reports come through the error callback, which may run off the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                configureViewForBleDisabled();
                showEnableBleRequest();
            }
        });
    }

    private void showEnableBleRequest() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The user's answer comes back in onActivityResult under BLE_ENABLE_REQUEST_CODE.
        startActivityForResult(enableBtIntent, BLE_ENABLE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Both success paths start discovery directly; each failure path switches the view and
        // explains what is missing.
        switch(requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    startInstrumentDiscovery();
                } else {
                    handleDeniedLocationAccess();
                }
                break;
            // Only the enable-Bluetooth request uses this code. The location settings requests in
            // prepareForScanSequenceEntryPoint, onRequestPermissionsResult and
            // onEnableLocationClicked pass the same value as their priority (104, low power), and
            // their result arrives with code 100.
            case BLE_ENABLE_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    startInstrumentDiscovery();
                } else {
                    // After a refusal, the enable-Bluetooth button stays visible so the user can
                    // ask again.
                    handleBleDisabled();
                }
                break;
        }
    }

    /**
     * Assumes Bluetooth and, where needed, location are already available; a Bluetooth-off error
     * from the scan comes back through the error callback.
     */
    private void startInstrumentDiscovery() {
        corentiumIo.scanForCorentiumDevices(null, 1, 3);
        configureViewForScanning();
        startDiscoveryTimer();
    }

    private void startDiscoveryTimer() {
        // The Handler is bound to the calling thread's looper, so the check runs on that thread.
        // Each call posts its own check.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Five seconds (5000 ms) after the scan starts, an adapter with zero rows switches
                // to the can't-see-device hint; any device listed by then suppresses it.
                if (listViewAdapter!=null && listViewAdapter.getCount()==0) {
                    configureViewForScanTimeout();
                }
            }
        }, 5000);
    }

    private void exitToNextActivity(InstrumentMetaDataBuilder builder) {
        Intent goToIntent = new Intent(this,ConnectionConfirmedActivity.class);
        // For this putExtra call, InstrumentMetaDataBuilder must be Serializable or Parcelable;
        // the next activity reads it under this key.
        goToIntent.putExtra("com.cymetor.cymetor.INSTRUMENT_META_DATA_BUILDER_MESSAGE", builder);
        this.startActivity(goToIntent);
    }

    /**
     * Single entry into scanning for onStart, pull-to-refresh and the scan button. On API 23 and
     * later, location is confirmed first and the scan starts from the location callback or from
     * onActivityResult. Below that, the scan starts at once.
     */
    private void prepareForScanSequenceEntryPoint() {
        if (locationRequiredForScan()) {
            locationServiceAvailability.assertOrRequestLocationEnabled(BLE_ENABLE_REQUEST_CODE);
        } else {
            startInstrumentDiscovery();
        }
    }

    void reloadDevicesList() {
        // Creates the adapter once and keeps it until onStart sets it to null; repeated calls do
        // nothing.
        if (listViewAdapter == null) {
            listViewAdapter = new DiscoveredDevicesListViewAdapter(getApplicationContext(), this, listView);
            listViewAdapter.discoveryActivity = this;
            listView.setAdapter(listViewAdapter);
        }
    }

    /**
     * Only the first tap counts. Once instrumentToBePaired holds a serial number, further taps are
     * ignored until onStart clears it. Example: tapping A and then B connects only A.
     */
    public void instrumentClicked(String serialNumber) {

        if (instrumentToBePaired.equals("")) {
            Log.d(TAG, "Connect button clicked for: " + serialNumber);
            // Scanning stops before the connect. The serial number is recorded afterwards so the
            // receiver recognises this instrument's connection events.
            corentiumIo.stopScan();
            corentiumIo.connectToDevice(serialNumber);
            instrumentToBePaired = serialNumber;
        }
    }

    private boolean locationRequiredForScan() {
        Log.d(TAG, "locationRequiredForScan: " + Build.VERSION.SDK_INT );
        // VERSION_CODES.M is API 23; from that level on, Bluetooth scanning needs location access.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public void onClickCantSeeDevice(View v) {
        Intent goToIntent = new Intent(this,TroubleshootingActivity.class);
        this.startActivity(goToIntent);
    }

    public void onClickBack(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 101 is handled; other codes are ignored.
        switch (requestCode) {
            case 101:
                Log.d(TAG, "onRequestPermissionsResult");
                if (permissionGranted(grantResults)) {
                    // The permission alone is not enough: the device location setting is checked
                    // next through a settings request.
                    locationServiceAvailability.displayLocationSettingsRequest(BLE_ENABLE_REQUEST_CODE);
                } else {
                    handleDeniedLocationAccess();
                }
                break;
        }
    }

    private void handleBleDisabled() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                configureViewForBleDisabled();
                showBleOnPermissionRationale();
            }
        });
    }

    private void handleDeniedLocationAccess() {
        configureViewForLocationDenied();
        showLocationPermissionRationale();
    }

    private boolean permissionGranted(int[] grantResults) {
        // Only the first result is checked. An empty array, as when the request is interrupted,
        // counts as denied.
        return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }



    private void showLocationPermissionRationale() {
        String message = getString(R.string.location_rationale_message);
        String title = getString(R.string.location_rationale_title);
        showRationaleDialog(title, message);
    }


    private void showBleOnPermissionRationale() {
        String message = getString(R.string.bluetooth_rationale_message);
        String title = getString(R.string.bluetooth_rationale_title);
        showRationaleDialog(title, message);
    }

    private void showPlayServicesUpgradeRationale() {
        String message = getString(R.string.play_services_rationale_message);
        String title = getString(R.string.play_services_rationale_title);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        dialogBuilder.setTitle(title)
                .setMessage(message)
                .setNeutralButton(getText(R.string.ok_caps), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(getText(R.string.scan_caps), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        startInstrumentDiscovery();
                    }
                });

        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Informational dialog with a single OK button that only dismisses it.
     */
    private void showRationaleDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(message)
                .setNeutralButton(getText(R.string.ok_caps), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog rationaleDialog = builder.create();
        rationaleDialog.show();
    }

    private void configureInitialView() {
        btnEnableBluetooth.setVisibility(View.GONE);
        btnEnableLocation.setVisibility(View.GONE);
        btnCantSeeDevice.setVisibility(View.GONE);
        viewScanningProgress.setVisibility(View.GONE);
        lblSearching.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Brings back the manual scan button and pull-to-refresh, and leaves the list and any hint as
     * they are.
     */
    private void configureViewForScanCompleted() {
        btnEnableBluetooth.setVisibility(View.GONE);
        viewScanningProgress.setVisibility(View.GONE);
        lblSearching.setVisibility(View.GONE);
        scanningProgressBar.setVisibility(View.GONE);
        bluetoothIconView.setVisibility(View.GONE);
        startScanButton.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setEnabled(true);
    }

    private void configureViewForBleDisabled() {
        Log.d(TAG, "configureViewForBleDisabled");
        btnEnableBluetooth.setVisibility(View.VISIBLE);
        btnEnableLocation.setVisibility(View.GONE);
        btnCantSeeDevice.setVisibility(View.GONE);
        viewScanningProgress.setVisibility(View.GONE);
        lblSearching.setVisibility(View.GONE);
        lblSearching.setVisibility(View.GONE);
        bluetoothIconView.setVisibility(View.GONE);
        scanningProgressBar.setVisibility(View.GONE);
    }

    private void configureViewForScanTimeout() {
        Log.d(TAG, "configureViewForScanTimeout");
        // While an enable-Bluetooth or enable-location button is visible, that prompt stays and
        // the hint is not shown.
        if (btnEnableBluetooth.getVisibility() != View.VISIBLE && btnEnableLocation.getVisibility() != View.VISIBLE) {
            btnEnableBluetooth.setVisibility(View.GONE);
            btnEnableLocation.setVisibility(View.GONE);
            btnCantSeeDevice.setVisibility(View.VISIBLE);
        }
    }

    private void configureViewForLocationDenied() {
        Log.d(TAG, "configureViewForLocationDenied");
        btnEnableBluetooth.setVisibility(View.GONE);
        btnEnableLocation.setVisibility(View.VISIBLE);
        btnCantSeeDevice.setVisibility(View.GONE);
        viewScanningProgress.setVisibility(View.GONE);
        lblSearching.setVisibility(View.GONE);
    }

    private void configureViewForScanning() {
        btnEnableBluetooth.setVisibility(View.GONE);
        btnEnableLocation.setVisibility(View.GONE);
        btnCantSeeDevice.setVisibility(View.GONE);
        viewScanningProgress.setVisibility(View.VISIBLE);
        lblSearching.setVisibility(View.VISIBLE);
        scanningProgressBar.setVisibility(View.VISIBLE);
        bluetoothIconView.setVisibility(View.VISIBLE);
        startScanButton.setVisibility(View.GONE);
        // Pull-to-refresh is turned off here and on again in configureViewForScanCompleted; the
        // list's scroll listener also sets it from the scroll position.
        swipeRefreshLayout.setEnabled(false);
    }

    /**
     * Replaces the list with the full set of serial numbers from the broadcast, not additions to
     * it. listViewAdapter must already exist.
     */
    private void configureViewForDiscoveredDevices(ArrayList<String> serialNumbers) {
        btnEnableBluetooth.setVisibility(View.GONE);
        btnEnableLocation.setVisibility(View.GONE);
        btnCantSeeDevice.setVisibility(View.GONE);
        viewScanningProgress.setVisibility(View.GONE);
        lblSearching.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        listViewAdapter.updateDataSource(serialNumbers);
        listViewAdapter.notifyDataSetChanged();
    }

    public void onEnableBluetoothClicked(View view) {
        showEnableBleRequest();
    }

    public void onEnableLocationClicked(View view) {
        // Uses the same request code as prepareForScanSequenceEntryPoint, so a success starts the
        // scan the same way.
        locationServiceAvailability.assertOrRequestLocationEnabled(BLE_ENABLE_REQUEST_CODE);
    }

    public void onClickStartScan(View view) {
        prepareForScanSequenceEntryPoint();
    }
}
