/*
 * Pairing screen that checks whether location services and permission are available, then lets the
 * user share the device location or enter it by hand. Both choices open SetLocationActivity,
 * differ only in the manual flag, and forward the metadata builder received in the intent.
 * LocationServiceAvailability performs the check and answers through the callback field. Results
 * of the settings prompt come back through onActivityResult with code 100, and permission results
 * through onRequestPermissionsResult with code 101. Each outcome selects one of three view
 * configurations that set the hint text and which buttons are visible.
 */
package com.cymetor.cymetor.activities.pairing;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cymetor.cymetor.IntentMessages;
import com.cymetor.cymetor.R;
import com.cymetor.cymetor.dataModel.InstrumentMetaDataBuilder;
import com.cymetor.cymetor.permissions.LocationServiceAvailability;
import com.cymetor.cymetor.permissions.LocationServiceAvailabilityCB;

public class ShareLocationActivity extends AppCompatActivity {
	private static final String TAG = ShareLocationActivity.class.getSimpleName();
	/**
	 * Permission results are matched against this code; code 100, used for the location settings
	 * prompt, is written inline.
	 */
	private static final int LOCATION_PERMISSION_REQUEST_CODE = 101;

	Button btnShowSettings;
	Button btnSetManually;
	Button btnShareLocation;
	TextView lblHint;
	LocationServiceAvailability locationServiceAvailability;
	InstrumentMetaDataBuilder metaDataBuilder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pairing_share_location);

		btnShowSettings = (Button) findViewById(R.id.btnShowSettings);
		btnSetManually = (Button) findViewById(R.id.btnSetManually);
		btnShareLocation = (Button) findViewById(R.id.btnShareLocation);
		lblHint = (TextView) findViewById(R.id.lblHint);

		// Created with the callback field, so availability answers arrive in
		// locationServiceAvailabilityCB.
		locationServiceAvailability = new LocationServiceAvailability(this, locationServiceAvailabilityCB);
		metaDataBuilder = (InstrumentMetaDataBuilder) getIntent().getExtras().get("com.cymetor.cymetor.INSTRUMENT_META_DATA_BUILDER_MESSAGE");

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so returning from the system settings screen checks availability
		// again. Code 100 is the one handled in onActivityResult.
		locationServiceAvailability.assertOrRequestLocationEnabled(100);
	}

    private void configureView_sharedLocation() {
        lblHint.setText(getResources().getString(R.string.share_location_hint));
        btnShareLocation.setVisibility(View.VISIBLE);
        btnShowSettings.setVisibility(View.GONE);
        btnSetManually.setVisibility(View.VISIBLE);
    }

    /**
     * Produces the same layout as configureView_noLocation; only the cause that leads here
     * differs.
     */
    private void configureView_noPermission() {
        lblHint.setText(getResources().getString(R.string.share_location_hint_manually));
        btnShareLocation.setVisibility(View.GONE);
        btnShowSettings.setVisibility(View.VISIBLE);
        btnSetManually.setVisibility(View.VISIBLE);
    }

    private void configureView_noLocation() {
        lblHint.setText(getResources().getString(R.string.share_location_hint_manually));
        btnShareLocation.setVisibility(View.GONE);
        btnShowSettings.setVisibility(View.VISIBLE);
        btnSetManually.setVisibility(View.VISIBLE);
    }

	private LocationServiceAvailabilityCB locationServiceAvailabilityCB = new LocationServiceAvailabilityCB() {
		@Override
		public void locationSettingsAreSatisfied(boolean areSatisfied) {
			Log.d(TAG, "locationSettingsAreSatisfied: " + areSatisfied);
			if (areSatisfied) {
				configureView_sharedLocation();
			} else {
				configureView_noLocation();
			}
		}

		@Override
		public void playServicesServicesNotUpgraded() {
		}
	};

    public void onClickShowSettings(View v) {
		Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivity(callGPSSettingIntent);
    }

    public void onClickShareLocation(View v) {
        startSetLocationActivityAutomatic();
    }

    public void onClickSetManually(View v) {
        startSetLocationActivityManual();
    }

    private void startSetLocationActivityAutomatic() {
        Intent intent = new Intent(this, SetLocationActivity.class);
        intent.putExtra(IntentMessages.SET_LOCATION_MANUALLY, false);
        startSetLocationActivityWithIntent(intent);
    }

    private void startSetLocationActivityManual() {
        Intent intent = new Intent(this, SetLocationActivity.class);
        intent.putExtra(IntentMessages.SET_LOCATION_MANUALLY, true);
        startSetLocationActivityWithIntent(intent);
    }

	public void onClickBack(View v) {
		finish();
	}

    /**
     * Uses the same extra key under which the builder arrived, so SetLocationActivity can read it
     * back.
     */
    private void startSetLocationActivityWithIntent(Intent intent) {
        intent.putExtra("com.cymetor.cymetor.INSTRUMENT_META_DATA_BUILDER_MESSAGE", metaDataBuilder);
        startActivity(intent);
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		Log.d(TAG, "onRequestPermissionsResult");
		if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
			// After a grant, the settings request is shown with code 100 and the share option
			// appears at once. The onActivityResult outcome of that request can still switch to
			// the no-location view.
			if (hasPermission(grantResults)) {
				locationServiceAvailability.displayLocationSettingsRequest(100);
                configureView_sharedLocation();
			} else {
				configureView_noPermission();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		switch(requestCode) {
			case 100:
				if (resultCode == RESULT_OK) {
					configureView_sharedLocation();
				} else {
					configureView_noLocation();
				}
				break;
		}
	}

	private boolean hasPermission(@NonNull int[] grantResults) {
		// Only the first result is checked. An empty array, which the platform reports when the
		// request is interrupted, counts as denied.
		return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
	}
}
