/*
 * Runs one data sync as a scheduled job, chaining three stages that each run on their own
 * HandlerThread: download from the cloud, sync with instruments over Bluetooth, then upload to the
 * cloud. onStartJob restores the user session, and once authentication succeeds local instrument
 * data is loaded if needed, with a local broadcast receiver waiting for the load result before the
 * download starts. Each stage's callback quits its thread and starts the next stage. The paths
 * that end the job go through finishJob. jobParameters and the stage threads are fields shared by
 * these callbacks.
 */
package com.cymetor.cymetor.sync;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.cymetor.cymetor.CymetorApp;
import com.cymetor.cymetor.UserAuthenticationInterface;
import com.cymetor.cymetor.amazon.AwsUserAuthentication;
import com.cymetor.cymetor.dataModel.InstrumentDataContainer;
import com.cymetor.cymetor.notifications.NotificationController;
import com.cymetor.cymetor.user.CurrentUser;
import com.cymetor.corentiumio.CorentiumIoImpl;
import com.crashlytics.android.Crashlytics;

public class SyncJobService extends JobService {
    private static final String TAG = SyncJobService.class.getSimpleName();
    /**
     * Set in onStartJob and read by prepareLocalDataToSync to decide whether local data must be
     * loaded before the download.
     */
    private InstrumentDataContainer instrumentDataContainer;

    HandlerThread cloudDownSyncHandlerThread;
    CloudDownSyncHandler cloudDownSyncHandler;

    HandlerThread bluetoothSyncHandlerThread;
    /**
     * Guards against starting the Bluetooth stage twice in one run; reset to false in each
     * onStartJob.
     */
    boolean hasStartedBTSyncThread = false;

    BluetoothSyncHandler bluetoothSyncHandler;

    CloudUpSyncHandler cloudUpSyncHandler;
    HandlerThread cloudUpSyncHandlerThread;

    AwsUserAuthentication userAuthentication;
    private CurrentUser currentUser;

    /**
     * Kept from onStartJob so callbacks can pass it to jobFinished and isManualSync can read its
     * ID.
     */
    JobParameters jobParameters;
    /**
     * True only for the periodic background job (ID 1); passed on to BluetoothSyncHandler.
     */
    private boolean isBackground = false;

    NotificationController notificationController;

    LocalBroadcastManager localBroadcastManager;

    /**
     * Success and failure take the same path. A failed download still goes on to Bluetooth sync
     * when the container already holds instruments. With no instruments the job ends without
     * rescheduling.
     */
    CloudDownSyncHandler.CloudDownSyncCB cloudDownSyncCB = new CloudDownSyncHandler.CloudDownSyncCB() {
        @Override
        public void cloudDownSyncCompleted() {
            InstrumentDataContainer instrumentDataContainer = InstrumentDataContainer.getInstance(getApplicationContext());
            // Quits the download thread's looper now that its stage is over.
            cloudDownSyncHandlerThread.quit();
            if(!instrumentDataContainer.getInstruments().isEmpty()) {
                startBtSyncThread();
            } else {
                finishJob(jobParameters, false);
            }
        }

        @Override
        public void cloudDownSyncFailed() {
            InstrumentDataContainer instrumentDataContainer = InstrumentDataContainer.getInstance(getApplicationContext());
            cloudDownSyncHandlerThread.quit();
            if(!instrumentDataContainer.getInstruments().isEmpty()) {
                startBtSyncThread();
            } else {
                finishJob(jobParameters, false);
            }
        }
    };

    /**
     * Bluetooth success and failure both continue to the upload stage.
     */
    BluetoothSyncHandler.BtSyncCallback btSyncCallback = new BluetoothSyncHandler.BtSyncCallback() {
        @Override
        public void bluetoothSyncCompleted() {
            Log.d(TAG, "bluetoothSyncCompleted.");
            bluetoothSyncHandlerThread.quit();
            startCloudUpSyncThread();
        }

        @Override
        public void bluetoothSyncFailed() {
            Log.d(TAG, "bluetoothSyncFailed.");
            bluetoothSyncHandlerThread.quit();
            startCloudUpSyncThread();
        }
    };

    /**
     * Only an upload failure asks the scheduler to reschedule; success ends with needsReschedule
     * false.
     */
    CloudUpSyncHandler.CloudUpSyncCB cloudUpSyncCB = new CloudUpSyncHandler.CloudUpSyncCB() {
        @Override
        public void cloudUpSyncCompleted() {
            cloudUpSyncHandlerThread.quit();
            finishJob(jobParameters, false);
        }

        @Override
        public void cloudUpSyncFailed() {
            cloudUpSyncHandlerThread.quit();
            finishJob(jobParameters, true);
        }
    };

    @Override
    public boolean onStartJob(JobParameters params) {
        printJobType(params);
        // The receiver must be registered before loadLocalData can report its result, which
        // happens only after authentication succeeds.
        registerDataEventReceiver();
        instrumentDataContainer = InstrumentDataContainer.getInstance(this);
        currentUser = CurrentUser.getInstance();
        isBackground = params.getJobId() == SyncScheduleLogic.backgroundSyncJobID;
        this.localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        // Paired with the FINISHED_SYNC broadcast sent by finishJob and onStopJob; the app's
        // syncing flag is set and cleared at the same points.
        this.localBroadcastManager.sendBroadcast(new Intent("STARTED_SYNC"));
        ((CymetorApp) getApplication()).setSyncing(true);
        this.jobParameters = params;
        hasStartedBTSyncThread = false;
        this.userAuthentication = new AwsUserAuthentication(userAuthenticationInterface);
        // The rest of the job continues in the userAuthenticationInterface callbacks: success
        // leads to prepareLocalDataToSync, other outcomes end the job without rescheduling.
        this.userAuthentication.attemptToRestartUserSession();
        // Returning true tells JobScheduler the work goes on after this method returns, so the job
        // stays active until jobFinished is called.
        return true;
    }

    /**
     * Logging only; an ID matching none of the four constants prints just the first line.
     */
    private void printJobType(JobParameters params) {
        Log.d(TAG, "Starting the sync task with ID: " + params.getJobId());

        if(params.getJobId()==SyncScheduleLogic.backgroundSyncJobID)
            Log.d(TAG, "This is a background job");
        else if(params.getJobId()==SyncScheduleLogic.autoInstantSyncJobID)
            Log.d(TAG, "This is a forced job");
        else if(params.getJobId()==SyncScheduleLogic.foregroundSyncJobID)
            Log.d(TAG, "This is a foreground job");
        else if(params.getJobId()==SyncScheduleLogic.manualInstantSyncJobID)
            Log.d(TAG, "This is a manual sync job.");
    }

    private void startCloudDownSyncThread() {
        // Created only here, so finishJob and onStopJob show notifications only for runs that
        // reached the download stage.
        notificationController = new NotificationController(this);
        cloudDownSyncHandlerThread = new HandlerThread("CloudDownSyncHandlerThread");
        cloudDownSyncHandlerThread.start();
        // getLooper waits until the started thread has prepared its looper, so start must come
        // first.
        Looper looper = cloudDownSyncHandlerThread.getLooper();
        cloudDownSyncHandler = new CloudDownSyncHandler(getApplicationContext(), looper, cloudDownSyncCB);
        cloudDownSyncHandler.start();
    }

    private void startBtSyncThread() {
        if(!hasStartedBTSyncThread) {
            hasStartedBTSyncThread = true;
            startBluetoothSyncThread();
        }
    }

    /**
     * Shows warranted notifications, removes the data receiver, broadcasts FINISHED_SYNC and
     * clears the syncing flag before handing needsReschedule to jobFinished.
     */
    private void finishJob(JobParameters params, boolean needsReschedule) {
        if(notificationController != null) {
            notificationController.createAndShowWarrantedNotifications();
        }
        localBroadcastManager.unregisterReceiver(instrumentDataEventReceiver);
        localBroadcastManager.sendBroadcast(new Intent("FINISHED_SYNC"));
        ((CymetorApp) getApplication()).setSyncing(false);
        jobFinished(params, needsReschedule);
    }

    private void startBluetoothSyncThread() {
        bluetoothSyncHandlerThread = new HandlerThread("BackgroundSyncHandlerThread");
        bluetoothSyncHandlerThread.start();
        Looper looper = bluetoothSyncHandlerThread.getLooper();
        // The Bluetooth handler also gets the background and manual flags of this run so it can
        // tell job kinds apart.
        bluetoothSyncHandler = new BluetoothSyncHandler(this,
                CorentiumIoImpl.getInstance(this),
                InstrumentDataContainer.getInstance(this),
                looper, btSyncCallback, isBackground, isManualSync());
        bluetoothSyncHandler.start();
    }

    /**
     * True only for the job scheduled by startManualSyncMode (ID 3).
     */
    private boolean isManualSync() {
        return jobParameters.getJobId() == SyncScheduleLogic.manualInstantSyncJobID;
    }

    private void startCloudUpSyncThread() {
        cloudUpSyncHandlerThread = new HandlerThread("CloudUpSyncHandlerThread");
        cloudUpSyncHandlerThread.start();
        Looper looper = cloudUpSyncHandlerThread.getLooper();
        cloudUpSyncHandler = new CloudUpSyncHandler(getApplicationContext(), looper, cloudUpSyncCB);
        cloudUpSyncHandler.start();
    }

    /**
     * Called when the scheduler stops the job early: quits whichever stage threads were created,
     * shows notifications, logs a non-fatal "Job stopped" exception and broadcasts FINISHED_SYNC.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d(TAG, "Stopped job with ID: " + params.getJobId());
        localBroadcastManager.unregisterReceiver(instrumentDataEventReceiver);
        if(cloudDownSyncHandlerThread != null) {
            cloudDownSyncHandlerThread.quit();
        }
        if(bluetoothSyncHandlerThread != null) {
            bluetoothSyncHandlerThread.quit();
        }
        if(cloudUpSyncHandlerThread != null) {
            cloudUpSyncHandlerThread.quit();
        }
        if(notificationController != null) {
            notificationController.createAndShowWarrantedNotifications();
        }
        Crashlytics.logException(new Exception("Job stopped"));
        ((CymetorApp) getApplication()).setSyncing(false);
        localBroadcastManager.sendBroadcast(new Intent("FINISHED_SYNC"));
        // Returning false asks JobScheduler not to reschedule this stopped run.
        return false;
    }

    /**
     * Listens for the outcome of loading local instrument data.
     */
    private void registerDataEventReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DATA_WAS_UPDATED");
        intentFilter.addAction("NO_DATA_TO_LOAD");
        intentFilter.addAction("INSTRUMENT_DATA_IS_READY");
        LocalBroadcastManager.getInstance(this).registerReceiver(instrumentDataEventReceiver, intentFilter);
    }

    /**
     * On each of the three events the receiver unregisters itself so a run reacts once;
     * DATA_WAS_UPDATED only unregisters, while the other two start the cloud download.
     */
    private BroadcastReceiver instrumentDataEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch(intent.getAction()) {
                case "DATA_WAS_UPDATED" :
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(instrumentDataEventReceiver);
                    break;
                case "NO_DATA_TO_LOAD":
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(instrumentDataEventReceiver);
                    startCloudDownSyncThread();
                    break;
                case "INSTRUMENT_DATA_IS_READY":
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(instrumentDataEventReceiver);
                    startCloudDownSyncThread();
                    break;
            }
        }
    };

    /**
     * Only a successful authentication continues the sync; needing details or failing ends the job
     * without rescheduling.
     */
    private UserAuthenticationInterface userAuthenticationInterface = new UserAuthenticationInterface() {

        @Override
        public void authenticationSuccess() {
            prepareLocalDataToSync();
        }

        @Override
        public void authenticationRequiresDetails() {
            finishJob(jobParameters, false);
        }

        @Override
        public void authenticationFailed(int reason) {
            finishJob(jobParameters, false);
        }
    };

    /**
     * When the container is already ready no load broadcast will follow, so the receiver is
     * removed here and the download starts at once.
     */
    private void prepareLocalDataToSync() {
        Log.d(TAG, "prepareLocalDataToSync");
        if(!instrumentDataContainer.isReady()) {
            loadLocalData();
        } else {
            localBroadcastManager.unregisterReceiver(instrumentDataEventReceiver);
            startCloudDownSyncThread();
        }
    }

    private void loadLocalData() {
        Log.d(TAG, "loadLocalData");
        // Reads the current user's instruments by serial number; the receiver registered in
        // onStartJob waits for NO_DATA_TO_LOAD or INSTRUMENT_DATA_IS_READY to continue.
        instrumentDataContainer.readInstrumentsFromFile(currentUser.getInstrumentSerialNumbers(), this);
    }

}
