package com.cymetor.aircurtain.sim;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/**
 * Shadow of BluetoothLeScanner (named in robolectric.properties): a started scan hears the
 * advertisements of the {@link SimulatedInstrument}s that its filters match, from the main
 * looper after startScan has returned, as a radio would.
 */
@Implements(BluetoothLeScanner.class)
public class SimulatedBluetoothLeScanner extends ShadowBluetoothLeScanner {

    @Implementation
    @Override
    protected void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        super.startScan(filters, settings, callback);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getScanCallbacks().contains(callback)) SimulatedInstrument.advertise(filters, callback);
        });
    }
}
