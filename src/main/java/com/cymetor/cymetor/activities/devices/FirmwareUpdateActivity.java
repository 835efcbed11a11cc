/*
 * Runs the firmware update for one instrument, whose serial number comes from the launching
 * intent. onCreate finds the bundled firmware image and asks the instrument for its name and
 * version. The reply arrives as a didReadNameAndVersion broadcast, which builds an
 * MSPFirmwareUpdater and either enables or disables the update button. Pressing the button and
 * confirming first runs a data sync. When the sync completes, the update starts, and progress
 * broadcasts drive the percentage text and the circle. A didSendFirmwareUpdate broadcast ends the
 * flow: it disconnects, saves the new firmware date and sync time into the instrument metadata,
 * and shows a closing alert.
 */
package com.cymetor.cymetor.activities.devices;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cymetor.cymetor.R;
import com.cymetor.cymetor.TimeUtil;
import com.cymetor.cymetor.dataModel.InstrumentDataContainer;
import com.cymetor.cymetor.dataModel.InstrumentMetaData;
import com.cymetor.cymetor.firmwareutil.MSPFWImageFinder;
import com.cymetor.cymetor.sync.ReadSamplesFromInstrument;
import com.cymetor.cymetor.widget.circle_view.ControllableProgressCircleView;
import com.cymetor.corentiumio.CorentiumIoImpl;
import com.cymetor.corentiumio.MSPFirmwareUpdater;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.io.FileNotFoundException;
import java.util.Date;

public class FirmwareUpdateActivity extends AppCompatActivity {

    private static final String TAG = MyDevicesActivity.class.getSimpleName();
    private static final String SERIAL_NUMBER_INTENT_ID = "FirmwareUpdateActivity_SERIAL_NUMBER";

    private CorentiumIoImpl corentiumIo;
    private MSPFirmwareUpdater updater;
    private String serialNumber;
    /**
     * Field initializers run in textual order, so this is set before readSamplesFromInstrument
     * below is built with it.
     */
    private Context context = this;

    /**
     * Path and build date of the bundled firmware image; left unset if the finder throws
     * FileNotFoundException.
     */
    private MSPFWImageFinder.MSPImagePathAndDate imgData;
    /**
     * Firmware date reported by the instrument, filled in by the didReadNameAndVersion broadcast.
     */
    private Date mspFWVersionFromInstrument;

    private TextView firmwareProgress;
    private TextView headerText;
    private TextView explainText;
    private Button updateButton;
    private ControllableProgressCircleView progressCircleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msp_firwmare_update);
        corentiumIo = CorentiumIoImpl.getInstance(getApplicationContext());

        MSPFWImageFinder imageFinder = new MSPFWImageFinder(getApplicationContext());
        try {
            imgData = imageFinder.getMSPFilenameAndDate();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Find Views
        firmwareProgress =  (TextView)findViewById(R.id.firmwareUpdate_progressText);
        headerText = (TextView)findViewById(R.id.firmwareUpdate_header);
        explainText = (TextView) findViewById(R.id.firmwareUpdate_explainer);
        updateButton = (Button) findViewById(R.id.firmwareUpdate_button);
        progressCircleView = (ControllableProgressCircleView) findViewById(R.id.firmwareUpdate_progressCircle);

        // Configure Views
        firmwareProgress.setVisibility(View.INVISIBLE);
        progressCircleView.setVisibility(View.INVISIBLE);
        updateButton.setEnabled(false);
        headerText.setText(R.string.reading_firmware_version);
        explainText.setVisibility(View.INVISIBLE);

        // Must run before getInstrumentFWVersion, which sends its request for the serialNumber
        // read here.
        configureViewFromIntent();

        // Get firmware version and update views
        getInstrumentFWVersion();
        Answers.getInstance().logCustom(new CustomEvent("Entered FirmwareUpdateActivity")
                .putCustomAttribute("Serial Number", serialNumber));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is active only between onStart and onStop, so broadcasts sent while the
        // activity is stopped are not handled here.
        registerCorentiumIoReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterDataEventReceiver();
    }

    private void presentSyncStarted(){
        firmwareProgress.setVisibility(View.VISIBLE);
        String syncText = "SYNCHRONIZING INSTRUMENT DATA";
        firmwareProgress.setText(syncText);
        progressCircleView.setVisibility(View.VISIBLE);
        progressCircleView.setContinuousProgress();
    }

    private void registerCorentiumIoReceiver()
    {
        Log.d(TAG, "registerDataEventReceiver");
        IntentFilter intentFilter = new IntentFilter();
        // These action strings must match the cases handled in corentiumIoReceiver.
        intentFilter.addAction("didReadNameAndVersion");
        intentFilter.addAction("didSendFirmwareUpdate");
        intentFilter.addAction("firmwareProgressUpdate");
        LocalBroadcastManager.getInstance(this).registerReceiver(corentiumIoReceiver, intentFilter);
    }

    private void unregisterDataEventReceiver() {
        Log.d(TAG, "unregisterDataEventReceiver");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(corentiumIoReceiver);
    }

    private void getInstrumentFWVersion() {
        // The answer is handled by the didReadNameAndVersion case of corentiumIoReceiver, not
        // returned here.
        corentiumIo.readbackNameAndVersion(serialNumber);
    }

    public void updateFirmwarePressed(@SuppressWarnings("unused") View view){

        Answers.getInstance().logCustom(new CustomEvent("Update Firmware Pressed")
                .putCustomAttribute("Serial Number", serialNumber));

        showBeginAlert();
    }

    private void configureViewFromFWDate() {
        // Combines the bundled image's path and date with the date the instrument reported. The
        // updater is stored in a field because beginFWUpdate uses it later, and the update button
        // is enabled only from this path.
        updater = new MSPFirmwareUpdater(imgData.getFilePath(),
                imgData.getFirmwareImageDate(), mspFWVersionFromInstrument, serialNumber,
                getApplicationContext(), corentiumIo);

        if (updater.firmwareNeedsUpdate()) {
            setViewNeedsUpdate();
        } else {
            setViewDoesNotNeedUpdate();
        }
    }

    private void updateInstrumentMetaData() {
        InstrumentDataContainer dataContainer = InstrumentDataContainer.getInstance(this);
        // Requires the container to hold an instrument for serialNumber.
        InstrumentMetaData metaData = dataContainer.getInstrument(serialNumber).getInstrumentMetaData();
        TimeUtil timeUtil = new TimeUtil();
        // Records the flashed image's date, in Date.toString form, as the instrument's firmware
        // version, then stamps the last sync time.
        metaData.setMspFirmwareVersion(imgData.getFirmwareImageDate().toString());
        metaData.setTimeLastSynced(TimeUtil.secondsSince1904UTC());
        dataContainer.updateInstrumentWithNewMetaData(metaData);
    }

    private void configureViewFromIntent() {
        serialNumber = getIntent().getStringExtra(SERIAL_NUMBER_INTENT_ID);
        Log.d(TAG, "Got instrument #" + serialNumber);
    }

    /**
     * Lets callers put the serial number under the same extra key that configureViewFromIntent
     * reads.
     */
    public static String getSerialNumberIntentId() {
        return SERIAL_NUMBER_INTENT_ID;
    }

    public void backButtonClicked(@SuppressWarnings("unused") View view) {
        Log.d(TAG, "backButtonClicked");
        finish();
    }

    private void setViewUpdateInProgress(){
        updateButton.setText(R.string.updating_upper_case);
        updateButton.setEnabled(false);
        firmwareProgress.setText("0 %");
        progressCircleView.setVisibility(View.VISIBLE);
        firmwareProgress.setVisibility(View.VISIBLE);
        headerText.setText(R.string.updating_lower_case);
        explainText.setVisibility(View.INVISIBLE);
        // Resets both the text and the circle to zero before any progress broadcasts arrive.
        int updateProgress = 0;
        progressCircleView.setProgress(updateProgress);
    }

    private void setViewNeedsUpdate(){
        updateButton.setEnabled(true);
        explainText.setVisibility(View.VISIBLE);
        headerText.setText(R.string.update_available);
    }

    private void setViewDoesNotNeedUpdate(){
        updateButton.setEnabled(false);
        headerText.setText(R.string.update_not_needed);
        explainText.setVisibility(View.INVISIBLE);
        progressCircleView.setVisibility(View.INVISIBLE);
        firmwareProgress.setVisibility(View.INVISIBLE);
    }

    // Handles firmware version, update progress and update completion broadcasts
    BroadcastReceiver corentiumIoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Switching on a null String would throw, so intents without an action are dropped
            // first.
            if (intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case "didReadNameAndVersion":
                    // If the extra is missing it defaults to 0, which Date reads as milliseconds
                    // since the epoch.
                    long mspFWDate = intent.getLongExtra("MSP_FW_DATE_EXTRA", 0);
                    mspFWVersionFromInstrument = new Date(mspFWDate);
                    // runOnUiThread runs the view changes on the UI thread, immediately if the
                    // call is already there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            configureViewFromFWDate();
                        }
                    });
                    break;
                case "didSendFirmwareUpdate":
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Answers.getInstance().logCustom(new CustomEvent("Firmware Update Completed")
                                    .putCustomAttribute("Serial Number", serialNumber));
                            endFwUpdate();
                        }
                    });
                    break;
                case "firmwareProgressUpdate":
                    // Read into a final local before posting so the Runnable can capture it; for
                    // example, 42 shows "42 %" and moves the circle to 42.
                    final int progress = intent.getIntExtra("PROGRESS_EXTRA", 0);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            firmwareProgress.setText(Integer.toString(progress) + " %");
                            progressCircleView.setProgress(progress);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A sync always runs before the update: syncCompleted posts beginFWUpdate to the UI thread, so
     * flashing starts only after the sync finishes.
     */
    ReadSamplesFromInstrument readSamplesFromInstrument = new ReadSamplesFromInstrument(
            context, new ReadSamplesFromInstrument.Callback() {
        @Override
        public void syncCompleted() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    beginFWUpdate();
                }
            });
        }
    });


    private void showBeginAlert() {
        String deviceType = getDeviceTypeString();

        new AlertDialog.Builder(this)
                .setTitle("We Are About to Begin")
                .setMessage(
                        "The update will take 2-4 minutes. " +
                                "\n\n While the update is in progress, keep your " + deviceType +
                                " close to the Wave.")

                .setPositiveButton("UPDATE",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Answers.getInstance().logCustom(new CustomEvent("Started Firmware Update")
                                        .putCustomAttribute("Serial Number", serialNumber));
                                // The continuous spinner covers the sync phase;
                                // setViewUpdateInProgress later switches the circle to measured
                                // progress.
                                presentSyncStarted();
                                readSamplesFromInstrument.execute(serialNumber);
                            }

                        })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }

    @NonNull
    private String getDeviceTypeString() {
        // The value comes from a resource flag, so it can differ by screen configuration, and it
        // only changes the wording of the alert.
        Boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        String deviceType;
        if (isTablet) {
            deviceType = "tablet";
        } else
            deviceType = "phone";
        return deviceType;
    }

    private void showDoneAlert() {
        new AlertDialog.Builder(this)
                .setTitle("Update Almost Done")
                .setMessage("The update is now being processed by your device. " +
                        "The device will restart and should be ready in a few minutes.")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }

    private void beginFWUpdate(){
        // Keep screen on during update
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setViewUpdateInProgress();
        // updater was created in configureViewFromFWDate, which is also the only place that
        // enables the button leading here.
        updater.doUpdateDeviceFirmware();
    }

    private void endFwUpdate() {
        // Disconnects before the UI is reset and the metadata is stored; the done alert's button
        // then finishes the activity.
        corentiumIo.disconnectFromDevice(serialNumber);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setViewDoesNotNeedUpdate();
        updateInstrumentMetaData();
        showDoneAlert();
    }
}
