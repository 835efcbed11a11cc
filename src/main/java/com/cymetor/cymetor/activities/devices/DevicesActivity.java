/*
 * Hub menu for devices: it opens the list of the user's devices or starts the pairing flow, and
 * answers the other three buttons with a "Coming soon!" toast.
 */
package com.cymetor.cymetor.activities.devices;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cymetor.cymetor.IntentMessages;
import com.cymetor.cymetor.R;
import com.cymetor.cymetor.activities.pairing.StartSetupActivity;

public class DevicesActivity extends AppCompatActivity {
    private final static String TAG = DevicesActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devices);
    }

    public void backButtonClicked(View view) {
        finish();
    }

    public void myDevicesButtonClicked(View view) {
        Log.d(TAG, "myDevicesButtonClicked");
        Intent intent = new Intent(this, MyDevicesActivity.class);
        startActivity(intent);
    }

    /**
     * Passes PAIR_ANOTHER_DEVICE under the same pairing-intent key that the device menu uses for
     * CHANGE_LOCATION and CHANGE_ROOM.
     */
    public void addNewDeviceButtonClicked(View view) {
        Log.d(TAG, "addNewDeviceButtonClicked");
        Intent intent = new Intent(this, StartSetupActivity.class);
        intent.putExtra("com.cymetor.cymetor.PAIRING_INTENT_MESSAGE", IntentMessages.PAIR_ANOTHER_DEVICE);
        startActivity(intent);
    }

    /**
     * Placeholder that shows a long toast on the application context and opens nothing; the two
     * handlers below do the same.
     */
    public void editLocationsButtonClicked(View view) {
        Log.d(TAG, "editLocationsButtonClicked");
        Toast.makeText(getApplicationContext(), "Coming soon!", Toast.LENGTH_LONG).show();
    }

    public void updateDevicessButtonClicked(View view) {
        Log.d(TAG, "updateDevicessButtonClicked");
        Toast.makeText(getApplicationContext(), "Coming soon!", Toast.LENGTH_LONG).show();
    }

    public void mountingTipsButtonClicked(View view) {
        Log.d(TAG, "mountingTipsButtonClicked");
        Toast.makeText(getApplicationContext(), "Coming soon!", Toast.LENGTH_LONG).show();
    }
}
