/*
 * Runs a Bluetooth firmware upgrade for one device over the TI OAD GATT service, using firmware
 * images stored in the app's assets. deviceStartUpgrade compares the date in the first suitable
 * asset file name with the date in the device's reported Bluetooth version. When that date is
 * newer, or the upgrade is forced, it loads the image, finds the two OAD characteristics, enables
 * their notifications and writes the 16-byte image header. The calling thread then waits while
 * deviceFirmwareUpgradeBTRX, on the first image-block notification, starts a background thread
 * that writes the blocks. That thread and the waiting thread share oadState, and the disconnect
 * handler reports completion.
 */
package com.cymetor.deviceio.bleio;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.res.AssetManager;

import com.cymetor.deviceio.bleio.DeviceFirmwareUpgradeProgressCallback.dfuStatus;
import com.cymetor.utilities.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class DeviceFirmwareUpgradeWave extends DeviceFirmwareUpgrade {

    private static final String TAG = DeviceFirmwareUpgradeWave.class.getSimpleName();

    /**
     * Each block packet carries this many image bytes after a two-byte block number, so packets
     * are 18 bytes; the header write also uses this length.
     */
    private static final int TI_OAD_BLOCK_SIZE = 16;
    private static final String TI_OAD_SERVICE_UUID = "f000ffc0-0451-4000-b000-000000000000";
    private static final String TI_OAD_IMAGE_NOTIFY_UUID = "f000ffc1-0451-4000-b000-000000000000";
    private static final String TI_OAD_IMAGE_BLOCK_UUID = "f000ffc2-0451-4000-b000-000000000000";

    private static final String MSP_FW_BASE_DIRECTORY = "msp_firmware/wave", BT_FW_BASE_DIRECTORY = "ble_firmware/wave";

    BluetoothGattCharacteristic imgBlockChr;
    BluetoothGattCharacteristic imgNotifyChr;
    byte fileData[];
    /**
     * Built by loadLatestBTFileForDevice; block packets take their data from its padded header
     * buffer, not from the raw bytes read from the asset.
     */
    DeviceFirmwareBTUpgradeBINFileCheckerStackTwoPointTwo binFile;
    DeviceFirmwareUpgradeProgressCallback dfuCallback;
	private int currentBlock, currentByte, totalBlocks, totalBytes;
	private String latestBTFilename = null;

    private enum tiOADState_t { oadStateIdle, oadStateSentHeader, oadStateProgramBlocks, oadStateFinished };
	/**
	 * Volatile because the block-sending thread writes oadStateFinished while deviceStartBTUpgrade
	 * polls it on another thread.
	 */
	volatile tiOADState_t oadState = tiOADState_t.oadStateIdle;

    public DeviceFirmwareUpgradeWave(Device device) {
        super(device);
    }

    /**
     * When an upgrade runs, this blocks the caller until the sender thread ends. When an upgrade
     * is neither needed nor forced, it returns at once with no status callback.
     */
    public void deviceStartUpgrade(DeviceFirmwareUpgradeProgressCallback dfuCallback, boolean forced) {
    	this.dfuCallback = dfuCallback;
        if(deviceNeedsBTUpgrade() || forced) {
            Log.d(TAG, "BT upgrade needed or forced, starting with that");
            deviceStartBTUpgrade();
        }
    }

    @Override
    protected boolean deviceNeedsMSPUpgrade() {
        // The latest version is parsed, but an MSP upgrade is always reported as needed
        Integer.parseInt(findLatestDateMSPFirmwareForDevice());
        return true;
    }

    /**
     * Returns false when either date is not a plain integer, including the empty string returned
     * when no asset or version matches. For example, latest 123 against current 120 returns true,
     * and equal dates return false.
     */
    protected boolean deviceNeedsBTUpgrade() {
        try {
            Integer latestFirmware = Integer.parseInt(findLatestDateBTFirmwareForDevice());
            Integer currentFirmware = Integer.parseInt(findCurrentDateBTFirmwareForDevice());
            Log.d(TAG, "Versions: Latest: " + latestFirmware + " Current:" + currentFirmware);
            if(latestFirmware > currentFirmware) {
                Log.d(TAG, "Upgrade needed");
                return true;
            }
            else {
                Log.d(TAG, "Upgrade not needed");
                return false;
            }
        }
        catch (NumberFormatException e) {
            Log.d(TAG, "One of the version numbers was not of the correct format. Cannot continue.");
            return false;
        }
    }

    private void deviceStartBTUpgrade() {
        // Also sets latestBTFilename and binFile as side effects; null means the asset could not
        // be opened.
        byte firmware[] = loadLatestBTFileForDevice();

        if(firmware == null) {
        	dfuCallback.dfuProgressStatusChanged(dfuStatus.dfuFailed);
            return;
        }
        Log.d(TAG, "Firmware file length " + firmware.length + " bytes");

		boolean assignSuccess = assignCharacteristicsForTIOADService();

		if(!assignSuccess) {
        	dfuCallback.dfuProgressStatusChanged(dfuStatus.dfuFailed);
            return;
        }

		// A refused priority only slows the transfer, so it is logged rather than failing the
		// upgrade.
		boolean prioritySuccess = this.dfuDevice.setCurrentConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);

		if(!prioritySuccess) {
			Log.d(TAG, "Did not get high connection priority, this is going to be a slow upgrade!");
		}

		// Notifications are needed on the block characteristic, because its first notification is
		// what starts block sending in deviceFirmwareUpgradeBTRX.
		boolean notifySuccess = this.dfuDevice.enableIndOrNotification(imgNotifyChr);
		if(!notifySuccess) {
			dfuCallback.dfuProgressStatusChanged(dfuStatus.dfuFailed);
			return;
		}

		notifySuccess = this.dfuDevice.enableIndOrNotification(imgBlockChr);
		if(!notifySuccess) {
			dfuCallback.dfuProgressStatusChanged(dfuStatus.dfuFailed);
			return;
		}

		fileData = loadLatestBTFileForDevice();

		currentBlock = currentByte = 0;
		totalBytes = firmware.length;

		byte[] requestBuffer = new byte[TI_OAD_BLOCK_SIZE];
		// The image must be at least 16 bytes long, or this copy throws.
		System.arraycopy(firmware, 0, requestBuffer, 0, TI_OAD_BLOCK_SIZE);
		// Block count from the length field in bytes 6-7 of the image header
		totalBlocks = (requestBuffer[7] & 0xff) << 8;
		// Worked example: byte 7 = 0x01 and byte 6 = 0x00 give 256 | 1 = 257, and dividing by 4
		// gives 64 blocks. A 1030-byte image exceeds 64 * 16 = 1024, so the next check raises the
		// count to 65.
		totalBlocks |= (requestBuffer[6] & 0xff) + 1;
		totalBlocks = totalBlocks / 4;
		if(totalBytes > totalBlocks * TI_OAD_BLOCK_SIZE) { totalBlocks++; }

	    //Write the header
	    dfuDevice.writeCharacteristicBlocking(imgNotifyChr, requestBuffer);
	    //TODO: check if response OAD_SUCCESS from imgNotifyChr
	    oadState = tiOADState_t.oadStateSentHeader;
	    dfuCallback.dfuProgressStatusChanged(dfuStatus.dfuStarted);

		// Waits in 100 ms steps until the sender thread sets oadStateFinished, which happens after
		// the last block or a failed one. That thread only starts once an image-block notification
		// arrives. An interrupt is logged and the wait continues.
		while(oadState != tiOADState_t.oadStateFinished) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private boolean assignCharacteristicsForTIOADService() {
		List<BluetoothGattService> services = dfuDevice.btGatt.getServices();
		for (BluetoothGattService service : services) {
			// Characteristics of other services are never examined; if a matching characteristic
			// appears more than once, the last one wins.
			if(service.getUuid().toString().equalsIgnoreCase(TI_OAD_SERVICE_UUID)) {
				List<BluetoothGattCharacteristic> therms = service.getCharacteristics();
				for (BluetoothGattCharacteristic therm : therms) {
					if(therm.getUuid().toString().equalsIgnoreCase(TI_OAD_IMAGE_BLOCK_UUID)){
						imgBlockChr = therm;
					}
					else if(therm.getUuid().toString().equalsIgnoreCase(TI_OAD_IMAGE_NOTIFY_UUID)){
						imgNotifyChr= therm;
					}
				}
			}
		}

		// Both are required: the header goes to the notify characteristic and the blocks go to the
		// block characteristic.
		if(imgBlockChr == null || imgNotifyChr == null) {
			return false;
		}
		return true;
	}

	public void deviceFirmwareUpgradeBTRX(BluetoothGattCharacteristic characteristic) {
		if(imgNotifyChr == null || imgBlockChr == null) { return; }
		// Image-notify values are only logged and never change the upgrade state.
		if(characteristic.getUuid().toString().equalsIgnoreCase(imgNotifyChr.getUuid().toString())) {
			Log.d(TAG, "imgNotify notified: " + Device.getStringFromByteVector(characteristic.getValue()));
		}
		else if(characteristic.getUuid().toString().equalsIgnoreCase(imgBlockChr.getUuid().toString())) {
            // Only the first image-block notification after the header starts the sender, because
            // the state then moves on. Notifications on that characteristic are turned off
            // straight after.
            if (oadState == tiOADState_t.oadStateSentHeader) {
                oadState = tiOADState_t.oadStateProgramBlocks;
                dfuCallback.dfuProgressStatusChanged(dfuStatus.dfuUpgrading);
                deviceFirmwareUpgradeStartBTDFUBlindTimerEdition(40);
                this.dfuDevice.disableIndOrNotification(imgBlockChr);
            }

            // Values shorter than two bytes are only logged; otherwise bytes 1 and 0 are combined
            // into the requested block number.
            if(imgBlockChr.getValue().length >= 2) {
                int block = Device.buildUInt16(imgBlockChr.getValue()[1], imgBlockChr.getValue()[0]);
                Log.d(TAG, "Block Request for block: " + block );
                currentBlock = block;
            }
            Log.d(TAG, "imgBlock notified: " + Device.getStringFromByteVector(imgBlockChr.getValue()));
		}
	}

	/**
	 * Called only from the state change in deviceFirmwareUpgradeBTRX, so each upgrade gets one
	 * sender thread, pausing timerSpeed milliseconds between writes.
	 */
	private void deviceFirmwareUpgradeStartBTDFUBlindTimerEdition(final int timerSpeed) {
		class DeviceFirmwareTimerTask implements Runnable {
			int timerSpeed;
			DeviceFirmwareTimerTask(int t) { timerSpeed = t; }

			@Override
	         public void run() {
	        	int block = 0;
	            // Sends blocks 0 through totalBlocks - 1 in order, each one followed by the pause.
	            while (block < totalBlocks) {
	            	// A failed or null packet is reported as a failed upgrade and stops the sender.
	            	if(!deviceFirmwareUpgradeBTSendOneBlock(deviceFirmwareUpgradeBTGetBlock(block))) {
	            		Log.d(TAG, "Programming failed  at block: " + block);
	            		dfuCallback.dfuProgressStatusChanged(dfuStatus.dfuFailed);
	            		break;
	            	}
					Log.d(TAG, "Block: " + block + " sent of " + totalBlocks + " total blocks");
					try {
						Thread.sleep(timerSpeed); // pause between blocks
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// With 65 blocks, the progress reported after the first block is 100 / 65,
					// about 1.54.
					block++;

					// Float division: the last update is exactly 100.
					dfuCallback.dfuProgressUpdated(block * 100 / (float)totalBlocks);
	            }
	            // Reached both after the last block and after a break on failure, so the waiting
	            // thread is released in either case.
	            oadState = tiOADState_t.oadStateFinished;
	        }
		}
		Thread timer = new Thread(new DeviceFirmwareTimerTask(timerSpeed));
		timer.start();
	}

	private byte[] deviceFirmwareUpgradeBTGetBlock(int block)
	{
		int fileOffset;

		// Example: block 3 starts at offset 48, or at 64 when the status byte is 0xFE.
		if ((binFile.header.status & 0xFF) == 0xFE) {
			// With header status 0xFE the data is read one block further on
			fileOffset = ((block + 1) * TI_OAD_BLOCK_SIZE);
		} else {
			fileOffset = (block * TI_OAD_BLOCK_SIZE);
		}
		// Bytes 0 and 1 hold the block number low byte first, so block 258 gives 0x02 then 0x01;
		// bytes 2 to 17 hold image data.
		byte[] blockBytes = new byte[2 + TI_OAD_BLOCK_SIZE];
		blockBytes[1] = (byte) ((block >> 8) & 0xFF); //MSB
		blockBytes[0] = (byte) (block & 0xFF);

		int i;
		try {
			// Copying stops at the end of the padded buffer, and the rest of the packet stays zero
			// because new Java arrays are zero-filled.
			for (i = 0; i < TI_OAD_BLOCK_SIZE; i++) {
				if ((fileOffset + i) < (binFile.header.fileBufferPadded).length) {

					blockBytes[i + 2] = (binFile.header.fileBufferPadded)[(fileOffset + i)];

				} else {
					break;
				}
			}
		}

		catch (Exception e) {
			// Any exception raised while copying gives a null packet in place of a block.
			e.printStackTrace();
			Log.d(TAG, "Something went wrong when making packet for block" + block) ;
			return null;
		}

		Log.d(TAG, "Sending block data: " + Device.getStringFromByteVector(blockBytes));
		return blockBytes;
	}

    //TODO: Detect "Image rejected" from imgNotify.
	private boolean deviceFirmwareUpgradeBTSendOneBlock(byte packet[]) {
        // Returns the success flag of a single blocking write of the whole packet to the
        // image-block characteristic.
        return dfuDevice.writeCharacteristicBlocking(imgBlockChr, packet);
	}

    /**
     * Returns the text after the first '-' of the first listed name whose prefix lacks COR9000,
     * extension included. An empty directory, no match or a listing error gives an empty string.
     */
    protected String findLatestDateMSPFirmwareForDevice() {
        AssetManager am = dfuDevice.manager.context.getAssets();
        String fwFiles[] = null;
        try {
            fwFiles = am.list(MSP_FW_BASE_DIRECTORY);
            if(fwFiles.length == 0) {
                return "";
            }
            for (String fwFileName : fwFiles) {
                String components[] = fwFileName.split("-");
                if(components.length > 1) {
                    if(!components[0].contains("COR9000")) {
                        return components[1];
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Only the first listed name containing '-' is considered; if its prefix lacks COR9001, the
     * result is empty even when later names would match. For COR9001-123.bin it records that name
     * in latestBTFilename and returns 123.
     */
    protected String findLatestDateBTFirmwareForDevice() {
        AssetManager am = dfuDevice.manager.context.getAssets();
        String fwFiles[] = null;
        try {
            fwFiles = am.list(BT_FW_BASE_DIRECTORY);
            if(fwFiles.length == 0) {
                return "";
            }
            for (String fwFileName : fwFiles) {
                String components[] = fwFileName.split("-");
                if(components.length > 1) {
                    if(!components[0].contains("COR9001")) {
                        return "";
                    }
                    Log.d(TAG, "Firmware date is " + components[1].split("\\.")[0]);
                    latestBTFilename = fwFileName;
                    return components[1].split("\\.")[0];
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The date lookup is called for its side effect of setting latestBTFilename. When no name is
     * set, the path ends in null, opening fails and null is returned. The file is read with one
     * read sized by available(), and the same asset is parsed into binFile.
     */
    protected byte[] loadLatestBTFileForDevice() {
        findLatestDateBTFirmwareForDevice();
        AssetManager am = dfuDevice.manager.context.getAssets();
        InputStream fwFile = null;
        try {
            fwFile = am.open(BT_FW_BASE_DIRECTORY + "/" + latestBTFilename);
            byte result[] = new byte[fwFile.available()];
            fwFile.read(result);
            binFile = new DeviceFirmwareBTUpgradeBINFileCheckerStackTwoPointTwo(BT_FW_BASE_DIRECTORY + "/" + latestBTFilename, true, dfuDevice.manager.context);
            return result;
        } catch (IOException e) {
            Log.d(TAG, "FW File Open failed: " + e.getLocalizedMessage());
            e.printStackTrace();
        } finally {
            if(fwFile != null) {
                try { fwFile.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }
        return null;
    }

    /**
     * Splits the Bluetooth version on dots and returns the second part when the first contains one
     * of three model strings, so COR9008.456 gives 456. Anything else, including any exception,
     * gives an empty string.
     */
    protected String findCurrentDateBTFirmwareForDevice() {
        try {
            String components[] = dfuDevice.bluetoothVersion.split("\\.");
            if(components.length > 1) {
                if(components[0].contains("COR9001")) {
                    return components[1];
                }
                else if (components[0].contains("COR9008")) {
                    return components[1];
                }
                else if (components[0].contains("COR9101")) {
                    return components[1];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Does nothing unless an upgrade was started, since dfuCallback is only set there. Otherwise
     * any disconnect is reported as 100 percent and finished, whatever state the upgrade reached,
     * and an exception from the callback is only logged.
     */
    public void deviceFirmwareUpgradeDeviceDidDisconnect() {
    	if(dfuCallback == null) { return; }

    	super.deviceFirmwareUpgradeDeviceDidDisconnect();

		try {
			dfuCallback.dfuProgressUpdated(100);
			dfuCallback.dfuProgressStatusChanged(dfuStatus.dfuFinished);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(TAG, "BT Firmware update complete");
    }

}
