/*
 * Entry screen of the pairing flow, which moves on to the pairing instructions or the device
 * store, and on back either returns to login or just closes. A PAIRING_INTENT_MESSAGE extra of
 * PAIR_ANOTHER_DEVICE marks that the user is adding another device. It changes the title and store
 * button text on each start and keeps the back button from signing out.
 */
package com.cymetor.cymetor.activities.pairing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.cymetor.cymetor.IntentMessages;
import com.cymetor.cymetor.R;
import com.cymetor.cymetor.activities.login.LoginActivity;
import com.cymetor.cymetor.amazon.AwsHelper;
import com.cymetor.cymetor.widget.CymetorButton;
import com.cymetor.cymetor.widget.CymetorTextView;

public class StartSetupActivity extends AppCompatActivity {

    private Intent intent;
    CymetorTextView titleTextView;

    CymetorButton toStoreButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pairing_start_setup);
        // The starting intent is kept here and read in onStart.
        intent = getIntent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Applied in onStart, so the texts are set again each time the screen becomes visible.
        configureGivenIntent();
    }

    private void configureGivenIntent(){
        String intentMessage = intent.getStringExtra("com.cymetor.cymetor.PAIRING_INTENT_MESSAGE");
        // A missing extra or any other value leaves the layout text unchanged.
        if (intentMessage!=null) {
            switch (intentMessage) {
                case "PAIR_ANOTHER_DEVICE":
                    setupForAddingAnotherDevice();
                    break;
            }
        }
    }

    private void setupForAddingAnotherDevice(){
        titleTextView = (CymetorTextView)findViewById(R.id.lblTitle);
        titleTextView.setText(getText(R.string.add_new_device_title));

        toStoreButton = (CymetorButton)findViewById(R.id.btnNoDevice);
        toStoreButton.setText(getString(R.string.i_want_to_buy_a_device));
    }
    
   	public void onClickNext(View v) {
        Intent intent = new Intent(this, InstructionsActivity.class);
        startActivity(intent);
    }
    
    public void onClickHaveNoDevice(View v) {
        Intent intent = new Intent(this, BuyDevicesActivity.class);
        startActivity(intent);
    }

	public void backButtonClicked(View view) {
        // Signing out and opening login happen only outside the add-another-device case; finish
        // runs in both cases.
        if (!isPairAnotherDevice()) {
            AwsHelper.signOut(this);
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
        }
		finish();
	}

	private boolean isPairAnotherDevice() {
		// hasExtra is checked first, so equals is not called when the extra is absent.
		return getIntent().hasExtra("com.cymetor.cymetor.PAIRING_INTENT_MESSAGE") && getIntent().getStringExtra("com.cymetor.cymetor.PAIRING_INTENT_MESSAGE").equals(IntentMessages.PAIR_ANOTHER_DEVICE);
	}
}
