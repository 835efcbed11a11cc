/*
 * Extends the base upgrader by pairing it with a DeviceFirmwareUpgradeWave built on the same
 * Device, and routes the Bluetooth upgrade check through that helper. Every other override calls
 * the base class. So starting an upgrade, the firmware file and date lookups and the receive and
 * disconnect hooks behave as in DeviceFirmwareUpgrade.
 */
package com.cymetor.deviceio.bleio;

import android.bluetooth.BluetoothGattCharacteristic;

public class DeviceFirmwareUpgradePro extends DeviceFirmwareUpgrade
{
    /**
     * Created in the constructor from the same Device passed to super, so both upgraders hold one
     * device.
     */
    public DeviceFirmwareUpgradeWave waveUpgrader;

    public DeviceFirmwareUpgradePro(Device device) {
        super(device);
        waveUpgrader = new DeviceFirmwareUpgradeWave(device);
    }

    protected boolean deviceNeedsBTUpgrade() {
        return waveUpgrader.deviceNeedsBTUpgrade();
    }

    /**
     * Unlike the base version, this skips the firmware logging and asks the wave helper directly,
     * giving the same answer as deviceNeedsBTUpgrade here.
     */
    public boolean deviceNeedsUpgrade() {
        return waveUpgrader.deviceNeedsBTUpgrade();
    }

    protected boolean deviceNeedsMSPUpgrade() {
        return super.deviceNeedsMSPUpgrade();
    }

    public void deviceStartUpgrade(DeviceFirmwareUpgradeProgressCallback progressDelegate, boolean upgradeEverything) {
        super.deviceStartUpgrade(progressDelegate, upgradeEverything);
    }

    protected byte[] loadLatestBTFileForDevice() {
        return super.loadLatestBTFileForDevice();
    }
    protected String findCurrentDateBTFirmwareForDevice() {return super.findCurrentDateBTFirmwareForDevice();};
    protected String findLatestDateBTFirmwareForDevice() {return super.findLatestDateBTFirmwareForDevice();};
    protected String findLatestDateMSPFirmwareForDevice() {return super.findLatestDateMSPFirmwareForDevice();};

    public void deviceFirmwareUpgradeBTRX(BluetoothGattCharacteristic characteristic) {
        super.deviceFirmwareUpgradeBTRX(characteristic);
    }
    public void deviceFirmwareUpgradeDeviceDidDisconnect() {
        super.deviceFirmwareUpgradeDeviceDidDisconnect();
    }

}
