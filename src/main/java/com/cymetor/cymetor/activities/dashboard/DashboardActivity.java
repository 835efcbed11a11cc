/*
 * Runs the main screen for the selected instrument: its latest temperature, radon and humidity
 * readings, a device list that slides down from the toolbar, a side menu, sync controls and in-app
 * notifications. onCreate inflates the main layout, looks up the views and gets the shared
 * InstrumentDataPresenter. onResume installs the presenter listener, whose callbacks drive the
 * idle view, the full view, the refresh button and the exit to pairing. A countdown runs for up to
 * one hour after the instrument's base time or start time, both counted in seconds since 1904 UTC.
 * A local broadcast receiver, registered in onResume and unregistered in onPause, compares each
 * instrument's firmware date with the bundled image date and can add a firmware notification.
 */
package com.cymetor.cymetor.activities.dashboard;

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
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymetor.cymetor.CymetorApp;
import com.cymetor.cymetor.IntentMessages;
import com.cymetor.cymetor.R;
import com.cymetor.cymetor.TimeUtil;
import com.cymetor.cymetor.activities.about.AboutMenuActivity;
import com.cymetor.cymetor.activities.devices.CurrentDeviceMenuActivity;
import com.cymetor.cymetor.activities.devices.DevicesActivity;
import com.cymetor.cymetor.activities.login.LoginActivity;
import com.cymetor.cymetor.activities.pairing.BuyDevicesActivity;
import com.cymetor.cymetor.activities.pairing.StartSetupActivity;
import com.cymetor.cymetor.activities.settings.SettingsActivity;
import com.cymetor.cymetor.dataModel.Instrument;
import com.cymetor.cymetor.firmwareutil.MSPFWImageFinder;
import com.cymetor.cymetor.permissions.LocationServiceAvailability;
import com.cymetor.cymetor.permissions.LocationServiceAvailabilityCB;
import com.cymetor.cymetor.sync.SyncScheduleLogic;
import com.cymetor.cymetor.widget.CymetorTextView;
import com.cymetor.cymetor.widget.circle_view.ColorCircleView;
import com.cymetor.uicomponents.view.syncstatus.SyncStatusView;
import com.cymetor.uicomponents.view.widget.inappnotificationpager.BluetoothNotification;
import com.cymetor.uicomponents.view.widget.inappnotificationpager.FirmwareNotification;
import com.cymetor.uicomponents.view.widget.inappnotificationpager.LocationNotification;
import com.cymetor.uicomponents.view.widget.inappnotificationpager.NotificationContainerView;
import com.cymetor.uicomponents.view.widget.inappnotificationpager.NotificationInteractionListener;
import com.crashlytics.android.Crashlytics;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DashboardActivity extends AppCompatActivity {
    private static final String TAG = "Dashboard";
    /**
     * Length of the countdown window: a base time or start time older than this shows no
     * countdown.
     */
    private static final long SECONDS_IN_ONE_HOUR = 3600;
    private static final long SECONDS_IN_TWO_HOURS = 7200;
    /**
     * Starts true because the list is laid out expanded; the first layout pass retracts it without
     * animation and sets this to false.
     */
    boolean isDevicesListShown = true;

    ImageView imgArrow;
    Toolbar dashboardToolbar;

    CymetorTextView countDownTimerText;
    /**
     * Kept so that starting a new countdown cancels the running one; otherwise two timers would
     * write to the same text view.
     */
    CountDownTimer countDownTimer;
    CymetorTextView percentText;
    TextView degreeText;
    TextView lblRoomName;
    TextView lblTemperatureValue;
    TextView lblRadonValue;
    TextView lblHumidityValue;
    CymetorTextView lblMeasurementStatus;
    ImageView imgPattern;
    ColorCircleView circleView;

    DevicesListViewContainer devicesListContainer;
    AccelerateDecelerateInterpolator interpolator;
    InstrumentDataPresenter instrumentDataPresenter;

    DashboardMenu dashboardMenu;
    LinearLayout dashboardContainerLayout;
    SyncStatusView syncStatusView;
    NotificationContainerView notificationContainer;

    String currentInstrumentSerialNumber;
    ImageButton toDetailsImageButton;
    LocationServiceAvailability locationServiceAvailability;

    /**
     * Filled from the default display in onCreate; its density is passed to DashboardMenu.
     */
    DisplayMetrics metrics;
    SwipeRefreshLayout swipeRefreshLayout;

    ImageButton refreshButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        Log.d(TAG, "onCreate");


        // Checked before any view is looked up, and the return skips all setup; the presenter is
        // still null here, which finishAndGoToLogin allows for.
        if (shouldFinish(getIntent())) {
            finishAndGoToLogin();
            return;
        }

        dashboardContainerLayout = findViewById(R.id.dashboard_container_layout);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout params built below are set on it explicitly
        // before it is added to the container.
        View dashboardMainLayout = inflater.inflate(R.layout.dashboard_main_layout, null);

        // Sized to the full display width and height in pixels, so the main layout fills the
        // screen inside the container.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);


        // Both callbacks are empty; the object is only used to request the location permission,
        // check providers and ask for location to be enabled.
        locationServiceAvailability = new LocationServiceAvailability(this, new LocationServiceAvailabilityCB() {
            @Override
            public void locationSettingsAreSatisfied(boolean gpsSatisfied) {

            }

            @Override
            public void playServicesServicesNotUpgraded() {

            }
        });

        dashboardMainLayout.setFitsSystemWindows(true);
        dashboardMainLayout.setLayoutParams(params);
        dashboardContainerLayout.addView(dashboardMainLayout);

        interpolator = new AccelerateDecelerateInterpolator();

        // Must run before onStart and onResume, which use notificationContainer and refreshButton
        // set up here.
        initSimpleViews();
        initDevicesListLayout();

        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);


        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.darkSkyBlue));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d(TAG, "Swipe refresh gesture detected.");
                doRefreshOperation();

            }
        });

        // Created only after metrics is filled, because it needs the display density.
        dashboardMenu = new DashboardMenu(this, metrics.density, swipeRefreshLayout);

        // The presenter is shared; its receiver is registered here and again in each onResume, and
        // onPause unregisters it.
        instrumentDataPresenter = InstrumentDataPresenter.getInstance(this);
        instrumentDataPresenter.registerDataEventReceiver();
    }

    /**
     * Only starts a sync; the spinner is stopped at once, and sync progress shows through the
     * refresh button and the sync status view.
     */
    private void doRefreshOperation() {
        startForcedSyncIfNotSyncing();
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Runs when an intent reaches the existing instance; each extra is checked on its own, in
     * order.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");

        if (shouldFinish(intent)) {
            finishAndGoToLogin();
        }

        if (intent.hasExtra(IntentMessages.NEW_DEVICE_PAIRED)) {
            // A newly paired device switches on both foreground and forced sync modes.
            scheduleSyncTasks();
        }

        if (intent.hasExtra(IntentMessages.PAIRED_INSTRUMENT)) {
            instrumentDataPresenter.setCurrentSerialNumberAndLoadInstrument(intent.getStringExtra(IntentMessages.PAIRED_INSTRUMENT));
        }

        // The START_FROM_NOTIFICATION extra is only a flag; the serial number to load comes from
        // the INITIAL_INSTRUMENT extra.
        if (intent.hasExtra(IntentMessages.START_FROM_NOTIFICATION)) {
            instrumentDataPresenter.setCurrentSerialNumberAndLoadInstrument(intent.getStringExtra(IntentMessages.INITIAL_INSTRUMENT));
        }

    }

    private void scheduleSyncTasks() {
        SyncScheduleLogic syncScheduleLogic = SyncScheduleLogic.getInstance(this);
        syncScheduleLogic.startForegroundSyncMode();
        syncScheduleLogic.startForceSyncMode();
    }

    private boolean shouldFinish(Intent intent) {
        // An intent without the "finish" extra counts as false, so ordinary launches carry on.
        return intent.getBooleanExtra("finish", false);
    }

    /**
     * Used both at create time and on a new intent; the activity finishes after starting the login
     * screen.
     */
    private void finishAndGoToLogin() {
        // The presenter is not yet created when called from onCreate
        if (instrumentDataPresenter != null) {
            instrumentDataPresenter.unregisterDataEventReceiver();
        }
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }


    /**
     * Rebuilt in every onResume, so the presenter's callbacks always go to the current instance.
     */
    private void createPresenterListener() {

        instrumentDataPresenter.presenterListener = new InstrumentDataPresenter.DashboardPresenterListener() {
            @Override
            public void dataUpdated() {
                Log.d(TAG, "Data updated. About to update view");
                // Routed through runOnUiThread so the views are updated on the UI thread whatever
                // thread reports the data.
                tryUpdateViewOnUiThread();
            }

            @Override
            public void dataUnavailable() {
                Log.d(TAG, "Data unavailable. Exiting to pairing");
                exitToPairing();
            }

            @Override
            public void fetchingData() {
                // Clears the status text, then updateIdleView sets the syncing text and hides the
                // units; the circle is reset to level 0 with focus 10.
                lblMeasurementStatus.setText("");
                updateIdleView();
                circleView.setValueInFocus(10);
                circleView.setValueLevel(0);
            }

            @Override
            public void syncStarted() {
                disableRefreshButton();
            }

            @Override
            public void syncStopped() {
                setSyncCompletedMode();
            }
        };
    }

    /**
     * Once a sync stops, the countdown is rebuilt from the selected instrument; a failure is
     * logged and shows the error dialog, but the refresh button is re-enabled either way.
     */
    private void setSyncCompletedMode() {
        try {
            setSyncStatusElements(instrumentDataPresenter.getSelectedInstrument());
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            showErrorDialog();
        }
        refreshButton.setEnabled(true);
        refreshButton.setImageDrawable(getDrawable(R.drawable.ic_refresh_icon_enabled));
    }

    private void disableRefreshButton() {
        refreshButton.setEnabled(false);
        refreshButton.setImageDrawable(getDrawable(R.drawable.ic_refresh_icon_disabled));
    }

    /**
     * Unit labels and the arrow stay hidden until updateView succeeds for the first time.
     */
    private void initSimpleViews() {
        dashboardToolbar = findViewById(R.id.dashboard_toolbar);
        circleView = findViewById(R.id.circle_view);
        lblRoomName = findViewById(R.id.current_device_text);
        imgArrow = findViewById(R.id.device_list_arrow);
        countDownTimerText = findViewById(R.id.count_down_timer);
        lblMeasurementStatus = findViewById(R.id.lblMeasurementStatus);
        lblTemperatureValue = findViewById(R.id.lblTempValue);
        lblRadonValue = findViewById(R.id.lblRadonValue);
        lblHumidityValue = findViewById(R.id.lblHumidityValue);
        imgPattern = findViewById((R.id.imgPattern));
        percentText = findViewById(R.id.humidity_unit_label);
        degreeText = findViewById(R.id.temp_unit_label);
        toDetailsImageButton = findViewById(R.id.to_details_image_button);

        imgArrow.setVisibility(View.INVISIBLE);
        degreeText.setVisibility(View.INVISIBLE);
        percentText.setVisibility(View.INVISIBLE);

        refreshButton = findViewById(R.id.refresh_image_button);
        syncStatusView = findViewById(R.id.sync_status_view);
        // The sync status view is bound to the model held by the application object, not by this
        // activity.
        syncStatusView.connectToModel(((CymetorApp) getApplication()).syncStatusModel);

        notificationContainer = findViewById(R.id.notification_container_view);

    }

    /**
     * All setup is skipped when the layout has no list container.
     */
    private void initDevicesListLayout() {
        Log.d(TAG, "initDevicesListLayout");
        devicesListContainer = this.findViewById(R.id.devicesListContainer);


        if (devicesListContainer != null) {
            // Gives the container a back-reference to this activity before its children are
            // created.
            devicesListContainer.dashboardActivity = this;
            devicesListContainer.instantiateChildren();
            devicesListContainer.addOnLayoutChangeListener(layoutListener);

            // Returning true consumes every touch on the container, so touches do not fall through
            // to the views below it.
            devicesListContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });

        }
    }

    /**
     * Fires on each layout change until removed; retractDeviceListForFirstTime removes it, so the
     * list is retracted only once.
     */
    View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
            Log.d(TAG, "onLayoutChange");
            // Forces a layout if the container has not been laid out yet, since the retract step
            // relies on its measured height.
            if (!devicesListContainer.isLaidOut()) {
                devicesListContainer.forceLayout();
            }
            retractDeviceListForFirstTime();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        configureLocationRelatedViews();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // A null adapter means the device has no Bluetooth; both that case and a disabled adapter
        // add the Bluetooth notification.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            notificationContainer.addNotification(new BluetoothNotification(this));
        }

    }

    /**
     * Only on Android 6.0 and later: asks for the location permission, and if no location provider
     * is on, adds a notification whose action asks to enable location with request code 104.
     */
    private void configureLocationRelatedViews() {
        if (locationRequiredForScan()) {
            locationServiceAvailability.requestLocationPermission();
            if (!locationServiceAvailability.isAnyProviderEnabled()) {
                LocationNotification notification = new LocationNotification(this, new NotificationInteractionListener() {
                    @Override
                    public void invokeNotificationAction() {
                        locationServiceAvailability.assertOrRequestLocationEnabled(104);
                    }
                });
                notificationContainer.addNotification(notification);
            }


        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart");
    }

    /**
     * The listener is installed before the receiver is registered and the presenter is prepared,
     * so callbacks fired during preparation reach this instance.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        createPresenterListener();
        instrumentDataPresenter.registerDataEventReceiver();
        instrumentDataPresenter.preparePresenter();


        // The serial number comes from the intent that launched the activity.
        if (getIntent().hasExtra(IntentMessages.INITIAL_INSTRUMENT)) {
            instrumentDataPresenter.setCurrentSerialNumber(getIntent().getStringExtra(IntentMessages.INITIAL_INSTRUMENT));
        }

        // The refresh button follows the app-wide sync flag; the countdown is rebuilt only when no
        // sync is running.
        if (((CymetorApp) getApplication()).isSyncing()) {
            disableRefreshButton();
        } else {
            refreshButton.setImageDrawable(getDrawable(R.drawable.ic_refresh_icon_enabled));
            refreshButton.setEnabled(true);
            trySetSyncStatusElements();
        }

        registerBroadcastReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registrations in onResume, so neither receiver runs while the activity is
        // paused.
        instrumentDataPresenter.unregisterDataEventReceiver();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(corentiumIoReceiver);

    }

    /**
     * True from Android 6.0 on, where this screen asks for location before scanning.
     */
    private boolean locationRequiredForScan() {
        Log.d(TAG, "locationRequiredForScan: " + Build.VERSION.SDK_INT);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only request code 101 is handled, and a denial shows the location rationale; any other
        // code is logged as an exception and otherwise ignored.
        switch (requestCode) {
            case 101: {
                Log.d(TAG, "onRequestPermissionsResult");
                if (!permissionGranted(grantResults)) {
                    showLocationPermissionRationale();
                }
                break;
            }
            default: {
                Crashlytics.logException(new RuntimeException("onRequestPermissionsResult called with unexpected requestCode: " + requestCode));
            }

        }
    }

    private boolean permissionGranted(int[] grantResults) {
        // Only the first result is checked; an empty array, as delivered when the request is
        // interrupted, counts as not granted.
        return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    private void showLocationPermissionRationale() {
        String title = getString(R.string.location_rationale_title);
        String messageBody = getString(R.string.location_rationale_message);
        showRationaleDialog(title, messageBody);
    }

    /**
     * Information only: the single OK button just dismisses the dialog.
     */
    private void showRationaleDialog(String title, String messageBody) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(messageBody)
                .setNeutralButton(getText(R.string.ok_caps), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        AlertDialog rationaleDialog = builder.create();
        rationaleDialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    /**
     * Shown while data is fetched: the syncing text replaces the status, and the arrow and units
     * are hidden until updateView makes them visible.
     */
    private void updateIdleView() {
        lblMeasurementStatus.setText(getString(R.string.syncing));

        imgArrow.setVisibility(View.INVISIBLE);
        degreeText.setVisibility(View.INVISIBLE);
        percentText.setVisibility(View.INVISIBLE);
    }

    /**
     * May throw when the presenter has no loaded instrument; tryUpdateViewOnUiThread catches this
     * and counts the failure.
     */
    private void updateView() throws NullPointerException {

        imgArrow.setVisibility(View.VISIBLE);
        degreeText.setVisibility(View.VISIBLE);
        percentText.setVisibility(View.VISIBLE);

        Log.d(TAG, "Selected instrument: " + instrumentDataPresenter.getCurrentSerialNumber());
        // The device list is told the current serial number and reloaded, so its selection matches
        // the presenter.
        devicesListContainer.setSelectedInstrument(instrumentDataPresenter.getCurrentSerialNumber());
        devicesListContainer.reloadListView();
        String roomName;
        try {
            roomName = instrumentDataPresenter.getRoomName();
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is printed and then rethrown, so the caller's retry count still sees
            // it.
            throw e;
        }

        lblRoomName.setText(roomName);

        if (lblMeasurementStatus != null) {
            lblMeasurementStatus.setText(instrumentDataPresenter.getMeasurementStatusText());
            lblMeasurementStatus.setTextColor(ContextCompat.getColor(getApplicationContext(), instrumentDataPresenter.getMeasurementStatusTextColor()));
        }

        if (lblTemperatureValue != null && lblRadonValue != null && lblHumidityValue != null) {
            lblTemperatureValue.setText(instrumentDataPresenter.getLatestTemperatureValue());
            lblRadonValue.setText(instrumentDataPresenter.getLatestRadonValue());
            lblHumidityValue.setText(instrumentDataPresenter.getLatestHumidityValue());

            if (imgPattern != null) {
                imgPattern.setImageResource(instrumentDataPresenter.getRadonPattern());

            }

            // The circle shows the long-term qualitative radon level with focus 10; updatePaint
            // comes before invalidate, so the redraw uses the new paint.
            circleView.setValueInFocus(10);
            circleView.setValueLevel(instrumentDataPresenter.getLongTermQualitativeRadonLevel());
            circleView.updatePaint();
            circleView.invalidate();

            toDetailsImageButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * A nonzero base time within the last hour wins; otherwise the start time is used if it is
     * within the hour; otherwise the countdown is hidden. A base time of 0 always falls through to
     * the start time.
     */
    private void setSyncStatusElements(Instrument selectedInstrument) {
        long timeStartedSeconds = selectedInstrument.getInstrumentMetaData().getTimeStarted();
        long baseTimeSeconds = selectedInstrument.getInstrumentBaseTime();

        if (baseTimeSeconds != 0 && isLessThanOneHoursAgo(baseTimeSeconds) ) {
            startCountDownTimer(baseTimeSeconds);
        } else if (isLessThanOneHoursAgo(timeStartedSeconds)){
            startCountDownTimer(timeStartedSeconds);
        } else {
            countDownTimerText.setVisibility(View.GONE);
        }
    }

    /**
     * @param previousSeconds time in seconds since 1904 UTC
     * @return boolean true if the given time was LESS than one hour ago.
     */
    private boolean isLessThanOneHoursAgo(long previousSeconds) {
        new TimeUtil();
        long secondsSinceTimeStart = TimeUtil.secondsSince1904UTC() - previousSeconds;

        Log.d(TAG, "Seconds since started: " + secondsSinceTimeStart + ", Time started: " + previousSeconds);


        return SECONDS_IN_ONE_HOUR > TimeUtil.secondsSince1904UTC() - previousSeconds;
    }

    /**
     * Timer length is the seconds left in the hour times 1000 ms, ticking each second. Example: a
     * base time 1200 s ago leaves 2400 s, and the first tick shows about 00:40:00.
     */
    private void startCountDownTimer(long timeBaseSeconds) {

        countDownTimerText.setVisibility(View.VISIBLE);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        countDownTimer = new CountDownTimer(secondsRemaining(timeBaseSeconds) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countDownTimerText.setText(formatHrsMinSec(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // When the hour runs out, the countdown text is hidden, not left at zero.
                countDownTimerText.setVisibility(View.GONE);
            }
        }.start();
    }

    /**
     * Each field takes away the larger units already counted. Example: 3,725,000 ms gives 1 h, 62
     * − 60 = 2 min and 3725 − 3720 = 5 s, so "01:02:05".
     */
    private String formatHrsMinSec(long millisUntilFinished) {
        return String.format(Locale.getDefault(), "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
    }

    /**
     * 3600 minus the seconds elapsed since the given time. Example: 1200 s elapsed leaves 2400; a
     * time in the future gives more than 3600.
     */
    private long secondsRemaining(long intervalSeconds) {
        long currentTimeUTCSeconds = TimeUtil.secondsSince1904UTC();
        long secondsRemaining = SECONDS_IN_ONE_HOUR - (currentTimeUTCSeconds - intervalSeconds);
        return secondsRemaining;
    }


    /* *********** View listeners **********************************************************/


    public void currentDeviceButtonClicked(View v) {
        toggleDeviceList();
    }

    /**
     * The list is reloaded before it is shown, so it shows the current devices; each branch does
     * nothing when the container is null.
     */
    public void toggleDeviceList() {
        if (!isDevicesListShown) {
            if (devicesListContainer != null) {
                devicesListContainer.reloadListView();
                showDeviceListWithAnimation();
            }
        } else {
            if (devicesListContainer != null) {
                hideDeviceListWithAnimation();
            }
        }
    }

    /**
     * Called from layoutListener after layout, when the container height is known.
     */
    private void retractDeviceListForFirstTime() {
        hideDeviceListWithoutAnimation();
        devicesListContainer.removeOnLayoutChangeListener(layoutListener);
    }

    /**
     * The toolbar is raised to Z 15 first, then the list goes to Z 10 and slides to translation 0,
     * so the list stays below the toolbar while it moves.
     */
    private void showDeviceListWithAnimation() {
        isDevicesListShown = true;
        if (imgArrow != null) {
            imgArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrowup, null));
        }
        dashboardToolbar.animate()
                .translationZ(15f)
                .setDuration(100)
                .setInterpolator(interpolator)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        devicesListContainer.setTranslationZ(10f);
                        devicesListContainer.animate().translationY(0)
                                .setStartDelay(50l)
                                .setDuration(200l)
                                .setInterpolator(interpolator);
                    }
                });

    }

    /**
     * The flag is set at once, so a quick second toggle sees the new state. The list slides up by
     * its own height, then drops to Z −1 behind other views, and the toolbar goes back to Z 0.
     */
    private void hideDeviceListWithAnimation() {
        isDevicesListShown = false;
        devicesListContainer
                .animate()
                .translationY(-devicesListContainer.getHeight())
                .setDuration(200l)
                .setInterpolator(interpolator)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        devicesListContainer.setTranslationZ(-1f);

                        dashboardToolbar.animate()
                                .translationZ(0f)
                                .setStartDelay(50)
                                .setDuration(100l)
                                .setInterpolator(interpolator);
                    }
                });
        if (imgArrow != null) {
            imgArrow.setImageDrawable(getResources().getDrawable(R.drawable.dropdown, null));
        }
    }

    /**
     * Needs a laid-out container, because the offset is the container's current height; a height
     * of 0 would leave the list in place.
     */
    private void hideDeviceListWithoutAnimation() {

        isDevicesListShown = false;
        devicesListContainer.setTranslationY(-devicesListContainer.getHeight());
        devicesListContainer.setTranslationZ(-1f);
        devicesListContainer.removeOnLayoutChangeListener(layoutListener);

    }

    public void menuButtonClicked(View v) {
        dashboardMenu.toggleDashboardMenu();
    }

    /**
     * Passes currentInstrumentSerialNumber under the key the details screen reads, then uses a
     * custom slide transition.
     */
    public void toDetailsButtonClicked(View v) {
        Intent intent = new Intent(this, DetailedDashboardActivity.class);
        intent.putExtra("com.cymetor.cymetor.CURRENT_INSTRUMENT_MESSAGE", currentInstrumentSerialNumber);
        startActivity(intent);
        overridePendingTransition(R.anim.move_right_enter_activity, R.anim.move_left_exit_activity);
    }

    /**
     * Order matters: the instrument is loaded first, so the countdown and the view read the new
     * selection; the closing toggle then hides the list.
     */
    public void instrumentSelected(String instumentSerialNumber) {
        instrumentDataPresenter.setCurrentSerialNumberAndLoadInstrument(instumentSerialNumber);
        trySetSyncStatusElements();
        tryUpdateViewOnUiThread();
        toggleDeviceList();
    }

    /**
     * Unlike setSyncCompletedMode, a failure here is only printed and shows no dialog.
     */
    private void trySetSyncStatusElements() {
        try {
            setSyncStatusElements(instrumentDataPresenter.getSelectedInstrument());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry budget for updateView. Starting at 2: the first failure leaves 1 and prepares the
     * presenter again, the second leaves 0 and retries, the third gives −1 and shows the error
     * dialog. Any success resets it to 2.
     */
    int updateViewAttempts = 2;

    private void tryUpdateViewOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    updateView();
                    updateViewAttempts = 2;
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    updateViewAttempts--;
                    if (updateViewAttempts < 0) {
                        showErrorDialog();
                    } else {
                        instrumentDataPresenter.preparePresenter();
                    }

                }
            }
        });
    }

    /**
     * Retry prepares the presenter again, whose callbacks then update the view; Close ends the
     * whole process with System.exit(0).
     */
    private void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getText(R.string.loading_data_error_title))
                .setMessage(getText(R.string.loading_data_error_message))
                .setPositiveButton(getText(R.string.loading_data_retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        instrumentDataPresenter.preparePresenter();
                    }
                })
                .setNegativeButton(getText(R.string.loading_data_close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        System.exit(0);
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    @Override
    public void onBackPressed() {
        // Default back handling runs first; whether this was the task root is only logged.
        super.onBackPressed();

        if (isTaskRoot()) {
            Log.d(TAG, "isTaskRoot");
        } else {
            Log.d(TAG, "isNotTaskRoot");
        }
    }

    public void devicesClicked(View v) {
        Log.d(TAG, "devicesClicked");
        Intent intent = new Intent(this, DevicesActivity.class);
        // Each menu handler below just starts its screen and leaves the dashboard on the back
        // stack.
        startActivity(intent);

    }

    public void settingsClicked(View v) {
        Log.d(TAG, "settingsClicked");
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    public void shopClicked(View v) {
        Log.d(TAG, "shopClicked");
        Intent intent = new Intent(this, BuyDevicesActivity.class);
        startActivity(intent);


    }

    public void supportClicked(View v) {
        Log.d(TAG, "supportClicked");
        // Opens the support page in whatever app handles ACTION_VIEW for the link.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://support.vendor.example"));
        startActivity(browserIntent);
    }

    public void aboutClicked(View v) {
        Intent intent = new Intent(this, AboutMenuActivity.class);
        startActivity(intent);


    }

    public void refreshButtonClicked(View view) {
        startForcedSyncIfNotSyncing();
    }

    /**
     * While a sync runs, the button is only greyed out; otherwise a manual sync starts, and the
     * syncStarted callback greys the button later.
     */
    private void startForcedSyncIfNotSyncing() {
        SyncScheduleLogic syncLogic = SyncScheduleLogic.getInstance(getApplicationContext());
        if (((CymetorApp) getApplication()).isSyncing()) {
            refreshButton.setImageDrawable(getDrawable(R.drawable.ic_refresh_icon_disabled));
            refreshButton.setEnabled(false);
        } else {
            syncLogic.startManualSyncMode();
        }
    }

    /**
     * Used when the presenter reports no data: it opens setup for pairing a first device and
     * finishes the dashboard.
     */
    private void exitToPairing() {
        Log.d(TAG, "Exiting to pairing");
        Intent intent = new Intent(this, StartSetupActivity.class);
        intent.putExtra("com.cymetor.cymetor.PAIRING_INTENT_MESSAGE", IntentMessages.PAIR_FIRST_DEVICE);

        startActivity(intent);
        finish();
    }


    //*****************Corentium IO*******************

    private Date getLatestFwDate(Context context) {
        Date latestMspFWDate;
        try {
            MSPFWImageFinder mspImageFinder = new MSPFWImageFinder(context);
            latestMspFWDate = mspImageFinder.getMSPFilenameAndDate().getFirmwareImageDate();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            latestMspFWDate = new Date(0);
        }
        return latestMspFWDate;
    }

    /**
     * The notification carries the serial number and the intents that lead to that device's menu.
     */
    private void createFwNotification(String serialNumber) {

        notificationContainer.addNotification(new FirmwareNotification(this, getToDevicesNavIntents(serialNumber), serialNumber));
    }

    /**
     * Built in this order: the devices list, then the current device's menu with the serial number
     * under the same key the details screen uses.
     */
    private ArrayList<Intent> getToDevicesNavIntents(String serialNumber) {

        ArrayList<Intent> intentList = new ArrayList<>();

        intentList.add(new Intent(this, DevicesActivity.class));

        Intent myDevicesIntent = new Intent(this, CurrentDeviceMenuActivity.class);
        myDevicesIntent.putExtra("com.cymetor.cymetor.CURRENT_INSTRUMENT_MESSAGE", serialNumber);
        intentList.add(myDevicesIntent);

        return intentList;
    }

    /**
     * Handles only "didReadNameAndVersion"; other actions and a null action are ignored.
     */
    private BroadcastReceiver corentiumIoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "didReadNameAndVersion":

                        // The instrument's firmware date arrives in milliseconds; a missing extra
                        // gives Date(0), which is never before the bundled date.
                        Date instrumentMspFWDate = new Date(intent.getLongExtra("MSP_FW_DATE_EXTRA", 0));
                        Date latestDate = getLatestFwDate(context);

                        // A notification is added only when the instrument's firmware is strictly
                        // older than the bundled image; equal dates add nothing.
                        if (instrumentMspFWDate.before(latestDate)) {
                            String serialNum = intent.getStringExtra("SERIAL_NUMBER_EXTRA");

                            createFwNotification(serialNum);
                        }
                        break;

                }
            }
        }
    };

    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent inside this app reach the
     * receiver; onPause unregisters it.
     */
    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("didReadNameAndVersion");

        LocalBroadcastManager.getInstance(this).registerReceiver(corentiumIoReceiver, intentFilter);

    }


}
