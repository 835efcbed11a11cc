/*
 * Shows or hides a device list container by sliding it vertically by its own height. onCreate
 * finds the container and posts an unanimated hide; after that, buttonClicked flips the flag and
 * slides the list in or out over 250 ms.
 */
package com.cymetor.cymetor.activities.dashboard;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.cymetor.cymetor.R;

public class DrawerAndListTestActivity extends AppCompatActivity {

    private final static String TAG = "ListAndDrawerTest";
    /**
     * Holds the intended state. Both show and hide set it, so it stays correct even when the
     * container is null and nothing moves.
     */
    boolean isDevicesListShown = true;
    DevicesListViewContainer devicesListContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer_and_list_test);

        devicesListContainer = (DevicesListViewContainer) findViewById(R.id.instrumentsListContainer);

        // Starts hidden without animation, so no slide plays on first display, and the flag is set
        // to false to match. Posted, so it runs after the first layout has given the list its height.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                hideDevicesList(false);
            }
        });
    }



    void showDevicesList(boolean animated) {
        isDevicesListShown = true;
        if (devicesListContainer != null) {

            if (animated) {
                // A translation of 0 returns the container to the position the layout gave it.
                devicesListContainer.animate().translationY(0).setDuration(250L);
            } else {
                devicesListContainer.setTranslationY(0);

            }
        }
        Log.d(TAG, "show");
    }

    void hideDevicesList(boolean animated) {
        isDevicesListShown = false;
        Log.d(TAG, "hide");
        if (devicesListContainer != null) {

            if (animated) {
                // A negative height moves the container up by exactly its height. For example, a
                // list 300 px tall gets translationY -300, so its bottom edge lands on its
                // original top.
                devicesListContainer.animate().translationY(-devicesListContainer.getHeight()).setDuration(250L);
            } else {
                devicesListContainer.setTranslationY(-devicesListContainer.getHeight());
            }
        }
    }


    /**
     * The public method taking a View matches the signature a layout onClick attribute needs.
     */
    public void buttonClicked(View view) {

        // The flag flips first to choose a branch, and the called method then sets it again to the
        // same value.
        isDevicesListShown = !isDevicesListShown;
        if (isDevicesListShown) {
            showDevicesList(true);
        } else {
            hideDevicesList(true);
        }

    }
}
