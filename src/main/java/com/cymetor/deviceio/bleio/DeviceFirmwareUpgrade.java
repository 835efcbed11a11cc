/*
 * Decides whether a connected Device needs a firmware upgrade and reports an upgrade's progress
 * through a DeviceFirmwareUpgradeProgressCallback. deviceNeedsUpgrade logs the device's Bluetooth
 * version and firmware date, then returns the answer of the overridable deviceNeedsBTUpgrade.
 * Subclasses change the outcome by overriding the protected hooks.
 */
package com.cymetor.deviceio.bleio;

import android.bluetooth.BluetoothGattCharacteristic;

import com.cymetor.utilities.Log;

/**
 * Class used to perform FW upgrades.
 */
public class DeviceFirmwareUpgrade
{
    public static final String TAG = DeviceFirmwareUpgrade.class.getSimpleName();

    public static final String waveBTPN="COR9001";
    public static final String waveMSPPN = "COR9000";
    public static final String waveBTOADPN = "COR9008";
    public static final String waveBTTestPN = "COR9101";
    public static final String proBTPN = "COR9007";
    public static final String proMSPPN = "COR9006";

    /**
     * Set to dfuIdle by the constructor; no method in this class changes it afterwards.
     */
    DeviceFirmwareUpgradeProgressCallback.dfuStatus dfuStatus;

    Device dfuDevice = null;

    /**
     * device must be non-null, because deviceNeedsUpgrade reads dfuDevice and its nameInfo without
     * checks.
     */
    public DeviceFirmwareUpgrade(Device device) {
        dfuDevice = device;
        dfuStatus = DeviceFirmwareUpgradeProgressCallback.dfuStatus.dfuIdle;
    }

    /**
     * Only the BT check decides the result; deviceNeedsMSPUpgrade is not consulted, so in this
     * class the answer is always true.
     */
    public boolean deviceNeedsUpgrade() {

        Log.d(TAG, "Device BT FW: "+dfuDevice.bluetoothVersion);
        Log.d(TAG, "Device MSP FW: " + dfuDevice.nameInfo.getFwMonth() + "/" + dfuDevice.nameInfo.getFwDay() + "/" + dfuDevice.nameInfo.getFwYear() + "(" + dfuDevice.nameInfo.fwDate + ")");

        return deviceNeedsBTUpgrade();
    }

    /**
     * Reports the upgrade as finished straight away.
     *
     * @param progressDelegate
     * @param upgradeEverything
     */
    public void deviceStartUpgrade(DeviceFirmwareUpgradeProgressCallback progressDelegate, boolean upgradeEverything) {
        // Progress reaches 100 before the status becomes dfuFinished, so a listener already sees a
        // full bar when it hears the upgrade ended; upgradeEverything does not change this path.
        progressDelegate.dfuProgressUpdated(100.0f);
        progressDelegate.dfuProgressStatusChanged(DeviceFirmwareUpgradeProgressCallback.dfuStatus.dfuFinished);
    }

    protected boolean deviceNeedsMSPUpgrade() {
        return true;
    }
    /**
     * Hook read by deviceNeedsUpgrade, which DeviceFirmwareUpgradePro overrides.
     */
    protected boolean deviceNeedsBTUpgrade() {
        return true;
    }

    public void deviceFirmwareUpgradeBTRX(BluetoothGattCharacteristic characteristic) {

    }
    public void deviceFirmwareUpgradeDeviceDidDisconnect() {

    }

    protected byte[] loadLatestBTFileForDevice() {
        return null;
    }
    protected String findCurrentDateBTFirmwareForDevice() {return "";};
    protected String findLatestDateBTFirmwareForDevice() {return "";};
    protected String findLatestDateMSPFirmwareForDevice() {return "";};
}
