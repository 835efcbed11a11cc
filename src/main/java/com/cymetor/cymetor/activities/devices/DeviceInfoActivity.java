/*
 * Shows the stored details of one instrument, looked up by the serial number in the launching
 * intent: serial, room, location and both firmware versions. The values come from
 * InstrumentDataContainer, not from the device, and are filled once in onCreate, so changes made
 * while the screen is open appear only after it is recreated.
 */
package com.cymetor.cymetor.activities.devices;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.cymetor.cymetor.R;
import com.cymetor.cymetor.dataModel.Instrument;
import com.cymetor.cymetor.dataModel.InstrumentDataContainer;
import com.cymetor.cymetor.widget.CymetorTextView;

public class DeviceInfoActivity extends AppCompatActivity {
    CymetorTextView roomTextView;
    CymetorTextView locationTextView;
    CymetorTextView serialNumberTextView;
    CymetorTextView mspFirmwareTextView;
    CymetorTextView bluetoothFirmwareTextView;
    private String currentInstrumentSerialNumber;
    InstrumentDataContainer instrumentDataContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);

        this.instrumentDataContainer = InstrumentDataContainer.getInstance(this);
        locationTextView = (CymetorTextView) findViewById(R.id.location_value);
        roomTextView = (CymetorTextView) findViewById(R.id.room_value);
        serialNumberTextView = (CymetorTextView) findViewById(R.id.serial_number_value);
        mspFirmwareTextView = (CymetorTextView) findViewById(R.id.msp_firmware_version_value);
        bluetoothFirmwareTextView = (CymetorTextView) findViewById(R.id.bluetooth_firmware_version_value);
        this.configureViewFromIntent();
    }

    /**
     * The lookup uses the intent's serial, but the serial shown on screen is the one stored in the
     * Instrument.
     */
    private void configureViewFromIntent() {
        String serialNumber = getIntent().getStringExtra("com.cymetor.cymetor.CURRENT_INSTRUMENT_MESSAGE");
        Instrument instrument = instrumentDataContainer.getInstrument(serialNumber);
        currentInstrumentSerialNumber = instrument.getSerialNumber();
        serialNumberTextView.setText(this.currentInstrumentSerialNumber);
        roomTextView.setText(instrument.getInstrumentMetaData().getRoomDescription());
        locationTextView.setText(instrument.getInstrumentMetaData().getLocationDescription());
        mspFirmwareTextView.setText(instrument.getInstrumentMetaData().getMspFirmwareVersion());
        bluetoothFirmwareTextView.setText(instrument.getInstrumentMetaData().getBleFirmwareVersion());
    }

    /**
     * Closes the screen and returns to the menu that opened it; nothing is saved.
     */
    public void backButtonClicked(View view) {
        finish();
    }


}
