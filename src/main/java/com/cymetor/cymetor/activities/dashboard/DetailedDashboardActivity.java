/*
 * Shows detailed readings for one instrument: a three-tab row picks the measurement (temperature,
 * radon, humidity) and four time buttons pick the window, and both drive a circle view and a
 * graph. Data comes from the InstrumentDataPresenter singleton, which holds one listener at a
 * time. This activity installs its own listener to refresh on updates and to close when data is
 * unavailable, and clears it on destroy only if it is still installed. Tapping the device header
 * toggles between the tab row and a drop-down device list through chained animations. Picking a
 * device in the list calls back into instrumentSelected, and Back retracts an open list before
 * leaving.
 */
package com.cymetor.cymetor.activities.dashboard;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cymetor.cymetor.R;
import com.cymetor.cymetor.dataModel.InstrumentDataContainer;
import com.cymetor.cymetor.user.CurrentUser;
import com.cymetor.cymetor.widget.CymetorTextView;
import com.cymetor.cymetor.widget.circle_view.DetailedColorCircleView;
import com.cymetor.cymetor.widget.graph.GraphDataAdapter;
import com.cymetor.cymetor.widget.graph.GraphView;
import com.crashlytics.android.Crashlytics;

public class DetailedDashboardActivity extends AppCompatActivity {

    private static final String TAG = "DetailedDashboard";

    /**
     * Tab positions, in the order the tabs are added in onCreate; both tab callbacks switch on
     * them.
     */
    private static final int PAGE_TEMP = 0;
    private static final int PAGE_RADON = 1;
    private static final int PAGE_HUMIDITY = 2;

    String currentInstrumentSerialNumber;

    InstrumentDataContainer instrumentDataContainer;
    InstrumentDataPresenter instrumentDataPresenter;

    /**
     * Holds the time-button selection; getNumberOfHours reads its buttons directly, so it must be
     * updated before a refresh.
     */
    private TimeSelectorButtonModes timeSelectorButtonModes;

    private DetailedColorCircleView circleView;
    private GraphView graphView;
    private GraphDataAdapter adapter;
    private DisplayMetrics metrics;
    private TabLayout tabLayout;

    RelativeLayout detailedDashboardToolbar;

    CymetorTextView lblRoomName;

    // Dropdown for all devices
    DevicesListViewContainer devicesListContainer;
    /**
     * Set when the list starts sliding in and cleared when it starts retracting; exitActivity uses
     * it to decide whether to retract first.
     */
    boolean isDevicesListShown =  false;

    /**
     * Flipped as soon as a toggle starts, not when its animation ends, so a second tap
     * mid-animation starts the opposite chain.
     */
    boolean tabLayoutIsShown = true;

    AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

    /**
     * Kept so onDestroy can check whether the presenter still holds this activity's listener.
     */
    private InstrumentDataPresenter.DashboardPresenterListener presenterListener;

    // Graph define of the value shown (10 = radon, 11 = temperature, 12 = humidity)
    private int valueInFocus = 10;
    /**
     * Arrow beside the room name, swapped between an up image and a drop-down image as the list
     * opens and closes.
     */
    ImageView imgArrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any of the findViewById lookups below.
        setContentView(R.layout.activity_detailed_dashboard);
        Log.d(TAG, "onCreate");

        // Current Instrument Data
        currentInstrumentSerialNumber = getIntent().getStringExtra("com.cymetor.cymetor.CURRENT_INSTRUMENT_MESSAGE");
        instrumentDataContainer = InstrumentDataContainer.getInstance(this);

        // Create tab layout and icons
        tabLayout = (TabLayout)findViewById(R.id.detailed_dashboard_tab_layout);
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.temp_light), false);
        // Radon starts selected, which matches the initial valueInFocus of 10; the listener is
        // attached afterwards, so no selection callback fires for this.
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.radon_dark), true);
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.humidity_light), false);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        // Screen measurements
        metrics = new DisplayMetrics();
        // Density from these metrics scales the view sizes and the elevations, e.g. 5 * density at
        // density 2.0 gives 10 px.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        timeSelectorButtonModes = new TimeSelectorButtonModes(this, metrics);

        // Graph and adapter
        graphView = (GraphView)findViewById(R.id.graph_view);
        graphView.setSizesBasedOnDensity(metrics);
        adapter = new GraphDataAdapter(CurrentUser.getInstance(this));
        graphView.setAdapter(adapter);

        // Circle
        circleView = (DetailedColorCircleView)findViewById(R.id.detailed_circle_view);
        // This listener only removes itself once the circle is laid out.
        circleView.addOnLayoutChangeListener(circleLayoutListener);
        circleView.setSizesBasedOnDensity(metrics);

        lblRoomName = (CymetorTextView)findViewById(R.id.lblRoomName);
        imgArrow = (ImageView)findViewById(R.id.device_list_arrow);


        // List of devices
        initDevicesListLayout();

        // The presenter is fetched before createPresenterListener, which writes its listener
        // field.
        instrumentDataPresenter = InstrumentDataPresenter.getInstance(this);

        detailedDashboardToolbar = (RelativeLayout)findViewById(R.id.detailed_dashboard_toolbar);
        tabLayout = (TabLayout) findViewById(R.id.detailed_dashboard_tab_layout);

        createPresenterListener();

    }


    private void createPresenterListener() {
        // The one listener is stored both in the presenter and here, so onDestroy can compare them
        // by identity.
        instrumentDataPresenter.presenterListener = presenterListener = new InstrumentDataPresenter.DashboardPresenterListener() {
            @Override
            public void syncStarted() {

            }

            @Override
            public void syncStopped() {

            }

            @Override
            public void dataUpdated() {
                // Refreshes the graph and the circle by posting to the UI thread, so this callback
                // may arrive on any thread.
                updateViewOnUiThread();
            }

            @Override
            public void fetchingData() {
            }

            @Override
            public void dataUnavailable() {
                // With no data to show, the screen closes itself.
                finish();
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes every time the screen comes to the front, including the first display after
        // onCreate.
        updateViewOnUiThread();
    }

    @Override
    protected void onDestroy() {
        // Clears the listener only if it is still this one; a listener installed later by another
        // screen is left in place.
        if (instrumentDataPresenter != null && instrumentDataPresenter.presenterListener == presenterListener) {
            instrumentDataPresenter.presenterListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged (boolean hasFocus) {
        // After a 100 ms delay, raises the tab row and the toolbar to 5 dp over 100 ms;
        // exitActivityWithAnimation lowers them back to 0.
        if (hasFocus) {
            Log.d(TAG, "onWindowFocusChanged.");

            // Raise the tab layout and toolbar after a short delay
            tabLayout.animate().translationZ(5 * metrics.density).setDuration(100).setStartDelay(100);
            detailedDashboardToolbar.animate().translationZ(5 * metrics.density).setDuration(100).setStartDelay(100);
        }
    }

    private void initDevicesListLayout() {
        devicesListContainer = (DevicesListViewContainer)findViewById(R.id.devicesListContainer);
        if (devicesListContainer != null) {
            // Back-reference so that item clicks in the container reach instrumentSelected.
            devicesListContainer.detailedDashboardActivity = this;
            devicesListContainer.instantiateChildren();
            // Once the list's height is known, this one-shot listener parks the list off-screen.
            devicesListContainer.addOnLayoutChangeListener(listLayoutListener);
            devicesListContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Don't allow the swipe elements behind the devicesListLayout to be pressed
                    return true;
                }
            });

        }

    }

    public void currentDeviceButtonClicked(View view) {
        toggleTabLayout();
    }



    /*
        Animation to show the devices drop down list
     */
    boolean extendDeviceList = false;
    /**
     * Lifts the list to 3 dp so it draws above the content, then slides it to its laid-out
     * position (translationY 0) over 200 ms.
     */
    void showDevicesListWithAnimation() {
        if (devicesListContainer != null) {
            isDevicesListShown = true;
            devicesListContainer.setTranslationZ(3 * metrics.density);
            devicesListContainer.animate().translationY(0).setDuration(200).setInterpolator(interpolator);
            extendDeviceList = true;

            if (imgArrow != null) {
                imgArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrowup, null));
            }

        }
    }

    boolean retractDeviceList = false;

    /**
     * Slides the list up by its own height, so it ends just above its laid-out position; only
     * after the slide ends is its elevation dropped to -1 dp.
     */
    private void hideDevicesListWithAnimation() {
        if (devicesListContainer != null) {
            isDevicesListShown = false;
            devicesListContainer.animate()
                    .translationY(-devicesListContainer.getHeight())
                    .setDuration(200)
                    .setInterpolator(interpolator)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // Extend its drop shadow/elevation behind the toolbar when it has finished retracting
                            devicesListContainer.setElevation(-1 * metrics.density);
                        }
                    });
            retractDeviceList = false;

            if (imgArrow != null) {
                imgArrow.setImageDrawable(getResources().getDrawable(R.drawable.dropdown, null));
            }


        }
    }

    /**
     * Sets the closed state instantly. It needs a real height: with getHeight() at 0 the list
     * would stay in place.
     */
    private void hideDeviceListWithoutAnimation() {
        isDevicesListShown = false;
        devicesListContainer.setTranslationY(-devicesListContainer.getHeight());
        devicesListContainer.setTranslationZ(-1);
    }

    View.OnLayoutChangeListener listLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view,
                                   int left,
                                   int top,
                                   int right,
                                   int bottom,
                                   int oldLeft,
                                   int oldTop,
                                   int oldRight,
                                   int oldBottom) {
            Log.d(TAG, "onLayoutChange");
            // forceLayout only flags the view for the next layout pass; it does not lay it out
            // now.
            if (!devicesListContainer.isLaidOut()) {
                devicesListContainer.forceLayout();

            }
            // Layout has produced a height by now, so translating by minus that height hides the
            // list completely.
            hideDeviceListWithoutAnimation();

            // One-shot: later relayouts, such as after a list reload, do not snap an open list
            // shut.
            devicesListContainer.removeOnLayoutChangeListener(listLayoutListener);

        }
    };

    View.OnLayoutChangeListener circleLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view,
                                   int left,
                                   int top,
                                   int right,
                                   int bottom,
                                   int oldLeft,
                                   int oldTop,
                                   int oldRight,
                                   int oldBottom) {
            Log.d(TAG, "onLayoutChange");
            // Remove the listener when the view is properly laid out
            if (circleView.isLaidOut()) {
                // The listener does nothing else; it detaches after the first laid-out callback.
                circleView.removeOnLayoutChangeListener(circleLayoutListener);

            }


        }
    };

    TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Reads the selected position from the TabLayout rather than from the tab argument;
            // both name the newly selected tab.
            int pos = tabLayout.getSelectedTabPosition();
            switch (pos) {
                case PAGE_TEMP:
                    tab.setIcon(R.drawable.temp_dark);
                    valueInFocus = 11;
                    break;
                case PAGE_RADON:
                    tab.setIcon(R.drawable.radon_dark);
                    valueInFocus = 10;
                    break;
                case PAGE_HUMIDITY:
                    tab.setIcon(R.drawable.humidity_dark);
                    valueInFocus = 12;
                    break;
            }
            // The graph gets the new measurement here, while the circle picks up valueInFocus
            // inside updateView.
            graphView.setValueInFocus(valueInFocus);
            // The tab callback already runs on the UI thread, so runOnUiThread executes this at
            // once rather than queuing it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tryUpdateView();
                }
            });

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            // Switches the icon back to its light variant; the selected tab gets the dark one in
            // onTabSelected.
            int pos = tab.getPosition();
            switch (pos) {
                case PAGE_TEMP:
                    tab.setIcon(R.drawable.temp_light);
                    break;
                case PAGE_RADON:
                    tab.setIcon(R.drawable.radon_light);
                    break;
                case PAGE_HUMIDITY:
                    tab.setIcon(R.drawable.humidity_light);
                    break;
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Clicks on the button that is already selected are ignored. Otherwise the selection is
     * updated before the refresh, so getNumberOfHours sees the new button, e.g. 48 hours here.
     */
    public void baseTimeClicked(View view) {
        if (!timeSelectorButtonModes.isBaseTimeSelected()) {
            timeSelectorButtonModes.baseTimeClicked();
            graphView.setTimeHorizon(1);
            circleView.setDurationText("LAST 48 HOURS");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tryUpdateView();
                }
            });
        }
    }

    /**
     * Same pattern as baseTimeClicked; the refresh uses 168 hours.
     */
    public void weekClicked(View view) {
        if (!timeSelectorButtonModes.isWeekSelected()) {
            timeSelectorButtonModes.weekClicked();
            graphView.setTimeHorizon(3);
            circleView.setDurationText("LAST WEEK");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tryUpdateView();
                }
            });
        }
    }

    /**
     * Same pattern; the refresh uses 672 hours.
     */
    public void monthClicked(View view) {
        if (!timeSelectorButtonModes.isMonthSelected()) {
            timeSelectorButtonModes.monthClicked();
            graphView.setTimeHorizon(4);
            circleView.setDurationText("LAST MONTH");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tryUpdateView();
                }
            });
        }
    }

    /**
     * Same pattern; the refresh uses 8760 hours.
     */
    public void yearClicked(View view) {
        if (!timeSelectorButtonModes.isYearSelected()) {
            timeSelectorButtonModes.yearClicked();
            graphView.setTimeHorizon(5);
            circleView.setDurationText("LAST YEAR");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tryUpdateView();
                }
            });
        }
    }

    /**
     * Pulls the current serial number, room name, circle value and level from the presenter. An
     * UnsupportedOperationException thrown here is handled by tryUpdateView.
     */
    public void updateView() {
        Log.d(TAG, "Selected instrument: " + instrumentDataPresenter.getCurrentSerialNumber());

        // List view header update
        devicesListContainer.setSelectedInstrument(instrumentDataPresenter.getCurrentSerialNumber());
        // Rebuilds the drop-down list asynchronously, so a device list refresh accompanies every
        // view refresh.
        devicesListContainer.reloadListView();

        // Top header update
        if (lblRoomName != null) {
            lblRoomName.setText(instrumentDataPresenter.getRoomName());
        }

        // Circle update
        circleView.setValueInFocus(valueInFocus);
        // For example, the humidity tab with Month selected requests getCircleValue(2, 672).
        circleView.setMeasuredValue(instrumentDataPresenter.getCircleValue(graphDefinesToInstrumentUtilDefines(valueInFocus),
                getNumberOfHours()));
        circleView.setValueLevel(instrumentDataPresenter.getValueLevel(graphDefinesToInstrumentUtilDefines(valueInFocus),
                getNumberOfHours()));
        // Paint is rebuilt after value and level are set, and invalidate then schedules the
        // redraw.
        circleView.updatePaint();
        circleView.invalidate();
    }

    /**
     * Converts the graph codes 10/11/12 (radon/temperature/humidity) to the presenter's 0/1/2. Any
     * other value gives -1.
     */
    private int graphDefinesToInstrumentUtilDefines(int graphDefine) {
        if (graphDefine == 10) {
            return 0;
        } else if (graphDefine == 11) {
            return 1;
        } else if (graphDefine == 12) {
            return 2;
        } else {
            return -1;
        }

    }
    /**
     * Checks base, week and month in that order, and falls back to the year when none is selected:
     * 48, 168 = 7*24, 672 = 28*24, 8760 = 365*24.
     */
    private int getNumberOfHours() {
        return timeSelectorButtonModes.baseTimeButton.isSelected() ? 48 :
                timeSelectorButtonModes.weekButton.isSelected() ? 168 :
                        timeSelectorButtonModes.monthButton.isSelected() ? 672 :
                                8760;
    }


    public void backButtonClicked(View view) {
        exitActivity();
    }

    /**
     * Called by the list container on a device tap. It loads the instrument, refreshes, then
     * toggles, which brings the tabs back and retracts the list.
     */
    public void instrumentSelected(String instrumentSerialNumber) {
        instrumentDataPresenter.setCurrentSerialNumberAndLoadInstrument(instrumentSerialNumber);
        updateViewOnUiThread();
        toggleTabLayout();
    }

    private void updateViewOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The graph refresh runs first; because it swallows every exception, the circle
                // still updates when the graph fails.
                tryUpdateGraph();
                tryUpdateView();
            }
        });
    }

    private void tryUpdateGraph() {
        try {
            adapter.setSamples(instrumentDataPresenter.getSelectedInstrument());
            graphView.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*
        Toggles between the tab layout and the devices drop down list.
     */
    private void toggleTabLayout() {
        Log.d(TAG, "ToggleTabLayout");
        if (tabLayoutIsShown) {
            hideTabLayout();
        } else {
            showTabLayout();
        }
    }

    /**
     * Fades each child over 150 ms. Only the last child's end action collapses the row (scaleY 0,
     * 150 ms), and only then does the list slide in.
     */
    private void hideTabLayout() {
        Log.d(TAG, "hideTabLayout");

        // Hide all tabs before showing devices list
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            final int finalI = i;
            View tab = tabLayout.getChildAt(i);
            tab.animate().alpha(0f).setDuration(150).withEndAction(new Runnable() {

                @Override
                public void run() {
                    if (finalI == tabLayout.getChildCount() - 1) {
                        tabLayout.animate().scaleY(0).setDuration(150).setInterpolator(interpolator)
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        showDevicesListWithAnimation();
                                    }
                                });
                    }
                }
            });
        }
        // Set before any animation finishes; see tabLayoutIsShown.
        tabLayoutIsShown = false;
    }

    /**
     * Reverse chain: each child fades in over 50 ms, the last one restores scaleY to 1 over 200
     * ms, and then the list retracts.
     */
    private void showTabLayout() {
        Log.d(TAG, "showTabLayout");
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            final int finalI = i;
            View tab = tabLayout.getChildAt(i);
            tab.animate().alpha(1f).setDuration(50).withEndAction(new Runnable() {

                @Override
                public void run() {
                    if (finalI == tabLayout.getChildCount() - 1) {
                        tabLayout.animate().scaleY(1).setDuration(200).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                hideDevicesListWithAnimation();
                            }
                        });
                    }
                }
            });
        }
        tabLayoutIsShown = true;
    }

    /**
     * Only UnsupportedOperationException is caught; it is reported to Crashlytics and a retry
     * dialog is shown, while other exceptions propagate.
     */
    private void tryUpdateView() {
        try {
            updateView();
        } catch (UnsupportedOperationException uoe) {
            uoe.printStackTrace();
            Crashlytics.logException(uoe);
            showErrorDialog();


        }
    }

    /**
     * Retry asks the presenter to prepare again and leaves any refresh to its callbacks; Close
     * ends the whole process with System.exit(0).
     */
    private void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getText(R.string.loading_data_error_title))
                .setMessage(getText(R.string.loading_data_error_message))
                .setPositiveButton(getText(R.string.loading_data_retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        instrumentDataPresenter.preparePresenter();
                    }
                })
                .setNegativeButton(getText(R.string.loading_data_close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                    }
                });
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG,"onBackPressed");
        exitActivity();
    }

    /**
     * An open list is retracted first, and the exit animation then runs from its end action.
     */
    private void exitActivity() {
        if (isDevicesListShown) {
            animateHideDeviceListBeforeExit();
        } else {
            exitActivityWithAnimation();
        }
    }

    /**
     * Same slide as hideDevicesListWithAnimation, but it leaves the flag and the arrow untouched
     * because the screen is closing.
     */
    private void animateHideDeviceListBeforeExit() {
        devicesListContainer.animate().translationY(-devicesListContainer.getHeight()).setDuration(200).setInterpolator(interpolator).withEndAction(new Runnable() {
            @Override
            public void run() {
                exitActivityWithAnimation();
            }
        });
    }

    /**
     * Sends the list behind everything and lowers the tab row and the toolbar to 0 over 100 ms.
     * finish and the slide transition wait for the toolbar animation to end.
     */
    private void exitActivityWithAnimation() {
        devicesListContainer.setTranslationZ(-1 * metrics.density);
        tabLayout.animate().translationZ(0).setDuration(100);
        detailedDashboardToolbar.animate().translationZ(0).setDuration(100).withEndAction(new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(R.anim.move_left_enter_activity,R.anim.move_right_exit_activity);
            }
        });
    }


}
