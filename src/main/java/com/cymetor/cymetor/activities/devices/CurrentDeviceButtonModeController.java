/*
 * Switches a device menu's three rows (change location, change room, update device) and its group
 * title between three display modes. The constructor looks up all thirteen views once, so it must
 * run after the activity's layout is set. Scanning shows a spinning progress bar in place of each
 * row's arrow and disables the rows. Disconnected hides both spinner and arrow and disables the
 * rows. Connected shows the arrows, hides the spinners and enables the rows. Each mode method
 * writes visibility and enabled state for every row, so modes can be applied in any order and the
 * last call wins.
 */
package com.cymetor.cymetor.activities.devices;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cymetor.cymetor.R;
import com.cymetor.cymetor.widget.CymetorTextView;

class CurrentDeviceButtonModeController {

    /**
     * Log tag taken from the class's simple name, used by the disconnected-mode debug message.
     */
    private final static String TAG = CurrentDeviceButtonModeController.class.getSimpleName();

    private Activity activity;

    private RelativeLayout changeLocationLayout;
    private ProgressBar changeLocationSpinner;
    private ImageView changeLocationNextArrow;
    private CymetorTextView changeLocationText;
    private RelativeLayout changeRoomLayout;
    private ProgressBar changeRoomSpinner;
    private ImageView changeRoomNextArrow;
    private CymetorTextView changeRoomText;
    private RelativeLayout updateDeviceLayout;
    private ProgressBar updateDeviceSpinner;
    private ImageView updateDeviceNextArrow;
    private CymetorTextView updateDeviceTextView;
    private CymetorTextView modifyDeviceTitle;

    CurrentDeviceButtonModeController(CurrentDeviceMenuActivity activity) {
        this.activity = activity;
        init();
    }

    private void init(){

        changeLocationNextArrow = (ImageView) activity.findViewById(R.id.changeLocationNextArrow);
        changeLocationSpinner = (ProgressBar) activity.findViewById(R.id.changeLocationSpinner);
        changeLocationLayout = (RelativeLayout) activity.findViewById(R.id.changeLocationLayout);
        changeLocationText = (CymetorTextView) activity.findViewById(R.id.changeLocationText);

        changeRoomNextArrow = (ImageView) activity.findViewById(R.id.changeRoomNextArrow);
        changeRoomSpinner = (ProgressBar) activity.findViewById(R.id.changeRoomSpinner);
        changeRoomLayout = (RelativeLayout) activity.findViewById(R.id.changeRoomLayout);
        changeRoomText = (CymetorTextView) activity.findViewById(R.id.changeRoomText);

        // The update-device fields bind to ids named for firmware in the layout; if those ids
        // change, these lookups return null.
        updateDeviceNextArrow = (ImageView) activity.findViewById(R.id.updateDeviceArrow);
        updateDeviceSpinner = (ProgressBar) activity.findViewById(R.id.updateDeviceSpinner);
        updateDeviceLayout = (RelativeLayout) activity.findViewById(R.id.updateFirmwareLayout);
        updateDeviceTextView = (CymetorTextView) activity.findViewById(R.id.updateFirmwareText);

        modifyDeviceTitle = (CymetorTextView) activity.findViewById(R.id.modify_device_menu_group_title);
    }

    /**
     * Disabling both the row layout and its label stops the row reacting to clicks while a scan
     * runs, and lets the label draw its disabled look.
     */
    void setUiScanningMode() {
        changeLocationNextArrow.setVisibility(View.INVISIBLE);
        changeLocationSpinner.setVisibility(View.VISIBLE);
        // With indeterminate on, the bar animates continuously and the progress value of 10 is not
        // shown.
        changeLocationSpinner.setIndeterminate(true);
        changeLocationSpinner.setProgress(10);
        changeLocationLayout.setEnabled(false);
        changeLocationText.setEnabled(false);

        changeRoomNextArrow.setVisibility(View.INVISIBLE);
        changeRoomSpinner.setVisibility(View.VISIBLE);
        changeRoomSpinner.setIndeterminate(true);
        changeRoomSpinner.setProgress(10);
        changeRoomLayout.setEnabled(false);
        changeRoomText.setEnabled(false);

        updateDeviceNextArrow.setVisibility(View.INVISIBLE);
        updateDeviceSpinner.setVisibility(View.VISIBLE);
        updateDeviceSpinner.setIndeterminate(true);
        updateDeviceSpinner.setProgress(10);
        updateDeviceLayout.setEnabled(false);
        updateDeviceTextView.setEnabled(false);

        // The title is a fixed literal rather than a string resource, so it stays the same in
        // every locale.
        modifyDeviceTitle.setText("SCANNING");
    }

    void setUiDisconnectedMode(){
        Log.d(TAG, "setUiDisconnectedMode");
        changeLocationNextArrow.setVisibility(View.INVISIBLE);
        // GONE, unlike the INVISIBLE used in connected mode, frees the spinner's layout space as
        // well as hiding it, so with the arrow also INVISIBLE the row shows neither indicator.
        changeLocationSpinner.setVisibility(View.GONE);
        changeLocationSpinner.setIndeterminate(true);
        changeLocationSpinner.setProgress(10);
        changeLocationLayout.setEnabled(false);
        changeLocationText.setEnabled(false);

        changeRoomNextArrow.setVisibility(View.INVISIBLE);
        changeRoomSpinner.setVisibility(View.GONE);
        changeRoomSpinner.setIndeterminate(true);
        changeRoomSpinner.setProgress(10);
        changeRoomLayout.setEnabled(false);
        changeRoomText.setEnabled(false);

        updateDeviceNextArrow.setVisibility(View.INVISIBLE);
        updateDeviceSpinner.setVisibility(View.GONE);
        updateDeviceSpinner.setIndeterminate(true);
        updateDeviceSpinner.setProgress(10);
        updateDeviceLayout.setEnabled(false);
        updateDeviceTextView.setEnabled(false);

        modifyDeviceTitle.setText("BLUETOOTH CONNECTION REQUIRED");
    }

    /**
     * Only visibility and enabled state are reset here; the indeterminate flag and progress left
     * by earlier modes stay on the hidden spinners.
     */
    void setUiConnectedMode(){
        changeLocationNextArrow.setVisibility(View.VISIBLE);
        changeLocationSpinner.setVisibility(View.INVISIBLE);
        changeLocationLayout.setEnabled(true);
        changeLocationText.setEnabled(true);

        changeRoomNextArrow.setVisibility(View.VISIBLE);
        changeRoomSpinner.setVisibility(View.INVISIBLE);
        changeRoomLayout.setEnabled(true);
        changeRoomText.setEnabled(true);

        updateDeviceNextArrow.setVisibility(View.VISIBLE);
        updateDeviceSpinner.setVisibility(View.INVISIBLE);
        updateDeviceLayout.setEnabled(true);
        updateDeviceTextView.setEnabled(true);

        modifyDeviceTitle.setText("CONNECTED");
    }
}
