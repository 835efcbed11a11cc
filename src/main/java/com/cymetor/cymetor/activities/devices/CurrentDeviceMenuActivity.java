/*
 * Shows the menu for one paired instrument, chosen by the serial number in the launching intent,
 * and keeps a Bluetooth link to it while the screen is up. On start it registers a local broadcast
 * receiver and, if the instrument is not already connected, posts a scan limited to that one
 * serial number. Scan broadcasts lead to connectToDevice, and the ready broadcast claims the link
 * for user interaction and redraws the buttons in connected mode. Errors from the Bluetooth layer
 * arrive through commonCB and end in either a request to enable Bluetooth or a retry dialog. On
 * destroy it releases its claim and disconnects only when no other purpose still holds the link.
 */
package com.cymetor.cymetor.activities.devices;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.cymetor.cymetor.IntentMessages;
import com.cymetor.cymetor.R;
import com.cymetor.cymetor.TimeUtil;
import com.cymetor.cymetor.activities.dashboard.DashboardActivity;
import com.cymetor.cymetor.activities.pairing.RoomTypeActivity;
import com.cymetor.cymetor.activities.pairing.SetLocationActivity;
import com.cymetor.cymetor.dataModel.Instrument;
import com.cymetor.cymetor.dataModel.InstrumentDataContainer;
import com.cymetor.cymetor.dataModel.InstrumentMetaDataBuilder;
import com.cymetor.cymetor.dataModel.Sample;
import com.cymetor.cymetor.sync.SyncScheduleLogic;
import com.cymetor.cymetor.user.CurrentUser;
import com.cymetor.cymetor.widget.CymetorButton;
import com.cymetor.cymetor.widget.CymetorTextView;
import com.cymetor.corentiumio.CorentiumIoImpl;
import com.cymetor.corentiumio.exceptions.BluetoothDisabledException;
import com.cymetor.corentiumio.interfaces.CorentiumIo;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class CurrentDeviceMenuActivity extends AppCompatActivity {
    /**
     * Request code for the system Bluetooth-enable prompt; onActivityResult matches on it before
     * resuming the scan.
     */
    private final static int BLE_ENABLE_REQUEST_CODE = 104;
    private final static String TAG = CurrentDeviceMenuActivity.class.getSimpleName();
    /**
     * Shared action button whose label is set by whichever failure path shows it, "ENABLE
     * BLUETOOTH" or "SCAN FOR WAVE"; handleBluetoothEnabled hides it again.
     */
    private Button bluetoothActionButton;

    /**
     * Recreated in every onStart; scans, retries and the post-enable scan are all posted to the
     * current instance instead of being run inline.
     */
    private Handler btHandler;
    /**
     * Process-wide singleton; its corentiumIoCommonCB field is shared, so this screen installs
     * commonCB before scanning and on destroy clears it only if it is still its own.
     */
    CorentiumIoImpl corentiumIO;

    /**
     * Taken from the stored Instrument in configureViewFromIntent, so it is null until the first
     * onStart; the scan handlers compare result lists against it and every menu action passes it
     * on.
     */
    private String currentInstrumentSerialNumber;

    private CurrentDeviceButtonModeController buttonModeController;
    InstrumentDataContainer instrumentDataContainer;
    private CymetorTextView titleTextView;

    /**
     * Binds views and singletons only; everything that depends on the intent and on connection
     * state is deferred to onStart, so it is redone each time the screen becomes visible.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_device_menu);
        titleTextView = (CymetorTextView) findViewById(R.id.current_device_title_text);
        instrumentDataContainer = InstrumentDataContainer.getInstance(this);
        this.bluetoothActionButton = (CymetorButton) findViewById(R.id.button_bluetooth_action);
        buttonModeController = new CurrentDeviceButtonModeController(this);

        corentiumIO = CorentiumIoImpl.getInstance(getApplicationContext());
    }

    @Override
    protected void onStart() {
        super.onStart();
        btHandler = new Handler();
        // The view is configured before the receiver is registered and the scan posted, so
        // currentInstrumentSerialNumber is already set when the first scan broadcast is compared
        // against it.
        this.configureViewFromIntent();
        registerCorentiumIoReceiver();
        // No scan when the link is already up, for example when returning from a child screen
        // while still connected; configureViewFromIntent has then already chosen connected mode.
        if (shouldScan()) {
            postScanForDeviceToHandler(btHandler);
        }
    }

    /**
     * True only when CorentiumIo reports no live connection for the serial number in the intent.
     */
    private boolean shouldScan() {
        boolean isConnected = corentiumIO.isConnected(getIntent().getStringExtra("com.cymetor.cymetor.CURRENT_INSTRUMENT_MESSAGE"));
        return !isConnected;
    }

    /**
     * Posting defers the scan to a later pass of the main looper instead of starting it inside the
     * current lifecycle or dialog callback.
     */
    private void postScanForDeviceToHandler(Handler btHandler) {
        btHandler.post(new Runnable() {
            @Override
            public void run() {
                startScanForCurrentDevice();
            }
        });

    }

    @Override
    protected void onStop() {
        // Only the receiver is removed here; the connection and any scan stay alive until
        // onDestroy, and broadcasts sent while another screen is in front are not handled by this
        // one.
        super.onStop();
        unregisterDataEventReceiver();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "OnDestroy");
        super.onDestroy();

        String currentSN = getIntent().getStringExtra("com.cymetor.cymetor.CURRENT_INSTRUMENT_MESSAGE");
        // Releases only this screen's USER_INTERACTION purpose; the link is closed only when
        // hasInteractionPurpose reports no other purpose left for the serial.
        if (corentiumIO.isConnected(currentSN)) {

            corentiumIO.clearInteractionPurpose(
                    CorentiumIo.InteractionPurpose.USER_INTERACTION,
                    currentSN
            );

            if (!corentiumIO.hasInteractionPurpose(currentSN)) {
                corentiumIO.disconnectFromDevice(currentSN);
                Log.d(TAG, "Disconnected device");
            }
        }
        // Stops any scan this screen started, whether or not the device was ever found.
        corentiumIO.stopScan();
        // Clears the shared callback only when it still points at this instance, so a callback
        // installed meanwhile by another screen is left in place.
        if (corentiumIO.corentiumIoCommonCB == commonCB) {
            corentiumIO.corentiumIoCommonCB = null;
        }
    }

    /**
     * Looks up the stored Instrument for the intent's serial, sets the title to its room
     * description and picks connected or scanning button mode from the live connection state. It
     * runs on every onStart and on every ready broadcast, where exceptions from it are caught and
     * the device disconnected.
     */
    private void configureViewFromIntent() throws NullPointerException {
        Intent thisIntent = getIntent();
        String serialNumber = thisIntent.getStringExtra("com.cymetor.cymetor.CURRENT_INSTRUMENT_MESSAGE");
        Instrument instrument = instrumentDataContainer.getInstrument(serialNumber);
        // Later actions use the serial read from the stored Instrument, not the raw intent string.
        currentInstrumentSerialNumber = instrument.getSerialNumber();

        titleTextView.setText(instrument.getInstrumentMetaData().getRoomDescription());

        boolean isConnected = corentiumIO.isConnected(serialNumber);
        if (isConnected) {
            buttonModeController.setUiConnectedMode();
        } else {
            buttonModeController.setUiScanningMode();
        }

        // Logs an analytics event with the serial number every time the view is configured, so one
        // visit can produce several events.
        Answers.getInstance().logCustom(new CustomEvent("Entered CurrentDeviceMenuActivity")
                        .putCustomAttribute("Serial Number", this.currentInstrumentSerialNumber)
        );
    }

    public void backButtonClicked(View view) {
        Log.d(TAG, "backButtonClicked");
        finish();
    }

    /**
     * Opens SetLocationActivity in change mode with a builder that carries only the serial number,
     * unlike the room flow, which copies the current metadata.
     */
    public void changeLocationButtonClicked(View view) {
        Log.d(TAG, "changeLocationButtonClicked");

        Intent intent = new Intent(this, SetLocationActivity.class);

        InstrumentMetaDataBuilder metaDataBuilder = new InstrumentMetaDataBuilder();
        metaDataBuilder.isChanging(true);
        metaDataBuilder.serialNumber(this.currentInstrumentSerialNumber);
        intent.putExtra("com.cymetor.cymetor.INSTRUMENT_META_DATA_BUILDER_MESSAGE", metaDataBuilder);
        intent.putExtra("com.cymetor.cymetor.PAIRING_INTENT_MESSAGE", IntentMessages.CHANGE_LOCATION);

        startActivity(intent);
    }

    /**
     * Opens RoomTypeActivity in change mode with a builder pre-filled by MetaDataBuilderReshape
     * from the instrument's stored metadata.
     */
    public void changeRoomButtonClicked(View view) {
        Log.d(TAG, "changeRoomButtonClicked");

        Intent intent = new Intent(this, RoomTypeActivity.class);

        InstrumentMetaDataBuilder metaDataBuilder = new MetaDataBuilderReshape()
                .reshape(
                        this.currentInstrumentSerialNumber,
                        this.instrumentDataContainer
                );
        intent.putExtra("com.cymetor.cymetor.INSTRUMENT_META_DATA_BUILDER_MESSAGE", metaDataBuilder);
        intent.putExtra("com.cymetor.cymetor.PAIRING_INTENT_MESSAGE", IntentMessages.CHANGE_ROOM);

        startActivity(intent);
    }

    public void deviceInfoButtonClicked(View view) {
        Log.d(TAG, "deviceInfoButtonClicked");
        Intent thisIntent = new Intent(this, DeviceInfoActivity.class);
        thisIntent.putExtra("com.cymetor.cymetor.CURRENT_INSTRUMENT_MESSAGE", this.currentInstrumentSerialNumber);
        startActivity(thisIntent);
    }

    /**
     * The extra key comes from FirmwareUpdateActivity itself, so sender and receiver share one
     * definition of it.
     */
    public void firmwareUpdateButtonClicked(View view) {
        Log.d(TAG, "firmwareUpdateButtonClicked");
        Intent updateIntent = new Intent(this, FirmwareUpdateActivity.class);
        updateIntent.putExtra(
                FirmwareUpdateActivity.getSerialNumberIntentId(),
                this.currentInstrumentSerialNumber
        );
        startActivity(updateIntent);
    }

    /**
     * Nothing is removed here; unpairing happens only if the user confirms in the warning dialog.
     */
    public void unpairDeviceButtonClicked(View view) {
        Log.d(TAG, "unpairDeviceButtonClicked");
        showUnpairWarningDialog();
    }

    /**
     * Removes the instrument from the current user first, then clears its stored data. If clearing
     * returns false, the failure dialog shows and the screen stays open. On success the dashboard
     * is started with FLAG_ACTIVITY_CLEAR_TOP, which finishes activities above an existing
     * dashboard instance, and this screen finishes too.
     */
    private void unpair() {
        CurrentUser currentUser = CurrentUser.getInstance();
        currentUser.removeInstrument(this.currentInstrumentSerialNumber);
        if (!instrumentDataContainer.clearInstrument(this.currentInstrumentSerialNumber, getApplicationContext())) {
            showUnpairingFailedDialog();
        } else {
            Intent thisIntent = new Intent(this, DashboardActivity.class);
            thisIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(thisIntent);
            finish();
        }
    }

    private void showUnpairWarningDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Before we Continue")
                .setMessage("You are about to unpair with instrument number " + this.currentInstrumentSerialNumber + ".\n\n Unpairing will end this measurement session. \n Local data will be lost.")
                .setPositiveButton("UNPAIR", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        unpair();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void showUnpairingFailedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Unpairing Failed")
                .setMessage("An error occurred while deleting instrument number " + this.currentInstrumentSerialNumber + " from your system.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Debug action that logs every stored sample; a null or empty sample map returns at once
     * without logging.
     */
    public void printDataButtonClicked(View view) {
        TreeMap<Long, Sample> samples = this.getSamples();
        if (samples == null || samples.isEmpty()) {
            return;
        }
        printSampleContents(samples);
    }

    /**
     * Returns the stored instrument's samples keyed by timestamp; the caller handles a null result
     * the same way as an empty map.
     */
    private TreeMap<Long, Sample> getSamples() {
        Instrument instrument = instrumentDataContainer.getInstrument(this.currentInstrumentSerialNumber);
        TreeMap<Long, Sample> samples = instrument.getSamples();
        return samples;
    }

    /**
     * TreeMap iterates in ascending key order, so the log lists samples from the oldest timestamp
     * to the newest.
     */
    private void printSampleContents(TreeMap<Long, Sample> samples) {
        Iterator<Map.Entry<Long, Sample>> it = samples.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<Long, Sample> pair = it.next();
            Long timestamp = pair.getKey();
            Sample sample = pair.getValue();
            // Turns the key into a Date using TimeUtil's conversion from a 1904-based seconds
            // count, for the readable log line.
            Date timeStampDate = new TimeUtil().secondsSince1904toDate1970(timestamp);

            Log.d(TAG, "Timestamp: " + timeStampDate.toString() + " => " +
                    "Radon:   " + sample.getRadon() + "         , " +
                    "Humidity: " + sample.getHumidity() + ", " +
                    "Temperature: " + sample.getTemperature() + ", " +
                    "Synced to cloud: " + sample.getCloudSyncTimeStamp()
            );
        }
    }

    /**
     * UI Handling
     * */
    CorentiumIo.CorentiumIoCommonCB commonCB = new CorentiumIo.CorentiumIoCommonCB() {
        // Called by CorentiumIo while its shared callback field points here; the message is logged
        // and the exception is passed on to choose the UI response.
        @Override
        public void error(String message, Exception exception) {
            Log.e(TAG,"Error: "+ message);
            handleCorentiumIoError(exception);
            exception.printStackTrace();
        }
    };

    /**
     * BluetoothDisabledException leads to the enable prompt; any other exception is handled as the
     * device being out of reach and shows the retry dialog.
     */
    private void handleCorentiumIoError(Exception exception) {
        if (exception instanceof BluetoothDisabledException) {
            handleDisabledBluetoothOnUiThread();
        } else {
            tryShowNotAvailableAlertOnUiThread();
        }
    }

    /**
     * Handles the three actions registered in registerCorentiumIoReceiver; any other action falls
     * through to the default branch and is ignored.
     */
    BroadcastReceiver corentiumIoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                // The device is connected and usable: the runnable claims it for user interaction,
                // then redraws, and the redraw now sees isConnected true and shows connected mode.
                case "deviceReadyForCommunication":
                    Log.d(TAG, "Device ready. Changing GUI");
                    final String serialNumber = intent.getStringExtra("SERIAL_NUMBER_EXTRA");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                corentiumIO.setInteractionPurpose(CorentiumIo.InteractionPurpose.USER_INTERACTION, serialNumber);
                                configureViewFromIntent();
                            } catch (Exception ex) {
                                // If claiming or redrawing throws, the link to the intent's serial
                                // is closed, so the screen does not keep an unclaimed connection.
                                corentiumIO.disconnectFromDevice(getIntent().getStringExtra("com.cymetor.cymetor.CURRENT_INSTRUMENT_MESSAGE"));
                            }
                        }
                    });
                    break;
                // Interim results: connects as soon as the wanted serial appears, without waiting
                // for the scan to finish.
                case "scanResultsUpdated":
                    ArrayList<String> serialNumbers = intent.getStringArrayListExtra("SERIAL_NUMBER_LIST_EXTRA");
                    Log.d(TAG, "scanResultsUpdated");
                    if (serialNumbers.contains(currentInstrumentSerialNumber)) {
                        CorentiumIoImpl corIO = CorentiumIoImpl.getInstance(getApplicationContext());
                        corIO.connectToDevice(getIntent().getStringExtra("com.cymetor.cymetor.CURRENT_INSTRUMENT_MESSAGE"));
                    }
                    break;
                // Final results: if the serial is absent, the screen switches to disconnected
                // mode, shows a rescan button and opens the retry dialog; if present, it connects.
                case "scanTaskCompletedWithResults":
                    Log.d(TAG, "scanTaskCompletedWithResults");
                    final ArrayList<String> serials = intent.getStringArrayListExtra("SERIAL_NUMBER_LIST_EXTRA");
                    if (!serials.contains(currentInstrumentSerialNumber)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                buttonModeController.setUiDisconnectedMode();
                                bluetoothActionButton.setText("SCAN FOR WAVE");
                                bluetoothActionButton.setVisibility(View.VISIBLE);
                            }
                        });
                        // Called outside the runnable because the helper posts to the UI thread
                        // itself.
                        tryShowNotAvailableAlertOnUiThread();
                    } else {
                        // if we found the device, try connecting to it
                        CorentiumIoImpl corIO = CorentiumIoImpl.getInstance(getApplicationContext());
                        corIO.connectToDevice(getIntent().getStringExtra("com.cymetor.cymetor.CURRENT_INSTRUMENT_MESSAGE"));
                    }
                    break;
                default:
                    break;
            }
        }
    };



    /**
     * Paired with unregisterDataEventReceiver: registered in every onStart and removed in every
     * onStop, so the receiver is active only while the screen is visible.
     */
    private void registerCorentiumIoReceiver () {
        Log.d(TAG, "registerDataEventReceiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction("deviceReadyForCommunication");
        filter.addAction("scanResultsUpdated");
        filter.addAction("scanTaskCompletedWithResults");
        // LocalBroadcastManager delivers only broadcasts sent within this app process, which is
        // where these action strings originate.
        LocalBroadcastManager.getInstance(this).registerReceiver(corentiumIoReceiver, filter);

    }

    private void unregisterDataEventReceiver(){
        Log.d(TAG, "unregisterDataEventReceiver");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(corentiumIoReceiver);
    }

    /**
     * runOnUiThread runs the block at once on the main thread, or queues it when called from
     * elsewhere, so the error callback can come from any thread.
     */
    private void handleDisabledBluetoothOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bluetoothActionButton.setText("ENABLE BLUETOOTH");
                bluetoothActionButton.setVisibility(View.VISIBLE);
                buttonModeController.setUiDisconnectedMode();
                showEnableBleRequest();
            }
        });
    }


    /**
     * Opens the system request to turn Bluetooth on; the answer returns to onActivityResult under
     * BLE_ENABLE_REQUEST_CODE. It is reached from the error path and from enableBluetoothClicked.
     */
    private void showEnableBleRequest() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, BLE_ENABLE_REQUEST_CODE);
    }

    /**
     * Only RESULT_OK restarts the scan; a refusal leaves the disconnected UI and the "ENABLE
     * BLUETOOTH" button in place so the user can ask again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch (requestCode) {
            case BLE_ENABLE_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    handleBluetoothEnabled();
                }
                break;
        }
    }

    /**
     * Hides the action button, returns to scanning mode and posts a fresh scan on the current
     * handler.
     */
    private void handleBluetoothEnabled() {
        this.bluetoothActionButton.setVisibility(View.GONE);
        this.buttonModeController.setUiScanningMode();
        postScanForDeviceToHandler(this.btHandler);
    }


    /**
     * Any exception while building or showing the dialog is caught and printed, so a failed alert
     * does not crash the screen.
     */
    private void tryShowNotAvailableAlertOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    showNotAvailableDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Retry posts another scan on btHandler; Cancel only closes the dialog and leaves the
     * disconnected UI as it is.
     */
    private void showNotAvailableDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder
                .setTitle("Device not available!")
                .setMessage("Device with S/N: " + getIntent().getStringExtra("com.cymetor.cymetor.CURRENT_INSTRUMENT_MESSAGE") + " is not available, please move closer to the device!")
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        postScanForDeviceToHandler(btHandler);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();
    }



    /**
     * Stops background sync first, then installs commonCB as the shared error callback so errors
     * reach this screen, then scans for a one-element list holding the intent's serial. The 1 and
     * 5 are passed unchanged to scanForCorentiumDevices.
     */
    void startScanForCurrentDevice () {
        printConnectionState();
        Log.d(TAG, "startScanForCurrentDevice");
        SyncScheduleLogic.getInstance(getApplicationContext()).stopSync();
        CorentiumIoImpl corIO = CorentiumIoImpl.getInstance(getApplicationContext());
        ArrayList<String> instrumentToFind = new ArrayList<>();
        instrumentToFind.add(getIntent().getStringExtra("com.cymetor.cymetor.CURRENT_INSTRUMENT_MESSAGE"));
        corIO.corentiumIoCommonCB = commonCB;
        corIO.scanForCorentiumDevices(instrumentToFind, 1, 5);
    }

    /**
     * Logs the current connection state for the intent's serial; called at the start of every scan
     * as a trace.
     */
    void printConnectionState(){
        boolean isConnected = this.corentiumIO.isConnected(getIntent().getStringExtra("com.cymetor.cymetor.CURRENT_INSTRUMENT_MESSAGE"));
        Log.d(TAG,"isConnected: "+ isConnected);
    }

    /**
     * Same prompt that the BluetoothDisabledException path opens, here started by the user from
     * the action button.
     */
    public void enableBluetoothClicked(View view) {
        this.showEnableBleRequest();
    }

    /**
     * Copies the stored instrument's serial, alert levels, radon window, coordinates and location
     * description into a builder in change mode, so the room flow starts from the current values.
     */
    private class MetaDataBuilderReshape {
        InstrumentMetaDataBuilder reshape(String currentInstrumentSerialNumber, InstrumentDataContainer instrumentDataContainer) {
            InstrumentMetaDataBuilder metaDataBuilder = new InstrumentMetaDataBuilder();
            metaDataBuilder.isChanging(true);
            metaDataBuilder.serialNumber(currentInstrumentSerialNumber);
            // Both levels are cast to int before reaching the builder; a fractional stored value
            // is cut toward zero, so 148.9 becomes 148.
            metaDataBuilder.yellowLevel((int) instrumentDataContainer.getInstrument(currentInstrumentSerialNumber).getInstrumentMetaData().getYellowLevel());
            metaDataBuilder.redLevel((int) instrumentDataContainer.getInstrument(currentInstrumentSerialNumber).getInstrumentMetaData().getRedLevel());
            metaDataBuilder.radonCalcWindowDays(instrumentDataContainer.getInstrument(currentInstrumentSerialNumber).getInstrumentMetaData().getRadonCalcWindowDays());
            metaDataBuilder.latitude(instrumentDataContainer.getInstrument(currentInstrumentSerialNumber).getInstrumentMetaData().getLatitude());
            metaDataBuilder.longitude(instrumentDataContainer.getInstrument(currentInstrumentSerialNumber).getInstrumentMetaData().getLongitude());
            metaDataBuilder.locationDescription(instrumentDataContainer.getInstrument(currentInstrumentSerialNumber).getInstrumentMetaData().getLocationDescription());
            return metaDataBuilder;
        }
    }
}
