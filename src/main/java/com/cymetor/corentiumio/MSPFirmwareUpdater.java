/*
 * Loads a firmware image stored as text in the app's assets, checks its header and lines, turns
 * each hex line into bytes and hands the result to CorentiumIoImpl.startFirmwareUpdate.
 * doUpdateDeviceFirmware runs the fixed sequence read, verify header, verify contents, convert,
 * and starts the transfer only if all of them succeed. The constructor installs a relay on the
 * shared CorentiumIoImpl that forwards completion and progress events to the public cb field.
 * firmwareNeedsUpdate compares the device's firmware date with the image date, and the setters let
 * one updater be reused with new inputs.
 */
package com.cymetor.corentiumio;

import android.content.Context;
import android.util.Log;

import com.cymetor.corentiumio.interfaces.CorentiumIo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

public class MSPFirmwareUpdater {

    private static final String TAG = MSPFirmwareUpdater.class.getSimpleName();
    final String numWritesKeyword = "NUMWRITES=";
    final String startIdxKeyword = "STARTIDX=";
    /**
     * Must be assigned before the transfer reports events, since the relay installed in the
     * constructor calls it directly.
     */
    public MSPFirmwareUpdaterCB cb;
    private ArrayList<String> firmwareDataLines = new ArrayList<String>();
    private ArrayList<byte[]> firmwareByteData = new ArrayList<>();
    /**
     * Set by verifyImageHeader from the STARTIDX value; numWrites is set from NUMWRITES in the
     * same way.
     */
    private Integer startIdx = 0;
    private Integer numWrites = 0;
    private String pathToAssets;
    private Date firmwareImageDate;
    private Date firmwareInstrumentDate;
    private String serialNumberText;
    private Context context;
    private CorentiumIoImpl corentiumIo;

    public MSPFirmwareUpdater(String pathToAssets,
                              Date firmwareImageDate,
                              Date firmwareInstrumentDate,
                              String serialNumberText,
                              Context context,
                              CorentiumIoImpl corentiumIo) {
        this.pathToAssets = pathToAssets;
        this.firmwareImageDate = firmwareImageDate;
        this.firmwareInstrumentDate = firmwareInstrumentDate;
        this.serialNumberText = serialNumberText;
        this.context = context;
        this.corentiumIo = corentiumIo;
        // Overwrites any relay already installed on this CorentiumIoImpl, so events go to the most
        // recently constructed updater's cb.
        this.corentiumIo.corentiumIoMSPFirmwareUpdateCB = new CorentiumIo.CorentiumIoMSPFirmwareUpdateCB() {
            @Override
            public void didSendFirmwareUpdate() {
                cb.didSendFirmwareUpdate();
            }

            @Override
            public void firmwareProgressUpdate(int progress) {
                cb.firmwareProgressUpdate(progress);
            }
        };
    }

    /**
     * A load or validation exception is printed and the update is not started. NumberFormatException
     * from the header is not caught here and propagates.
     */
    public void doUpdateDeviceFirmware() {
        Log.d(TAG, "Starting firmware update");
        try {
            loadVerifyAndConvertImage();
        } catch (MalformedFirmwareImageException | IOException e) {
            e.printStackTrace();
            return;
        }


        // Reached only when every step passed, so numWrites equals the number of 16-byte entries
        // in firmwareByteData.
        CorentiumDeviceDataTypes.CorentiumFirmwareDataset fwImage =
                new CorentiumDeviceDataTypes.CorentiumFirmwareDataset(firmwareByteData, numWrites, startIdx);

        corentiumIo.startFirmwareUpdate(
                serialNumberText,
                fwImage);
    }

    /**
     * The order matters. The header line is removed before the contents check, so only data lines
     * are tested for length and characters. Conversion runs last so that it only ever sees
     * 32-character uppercase hex lines.
     */
    private void loadVerifyAndConvertImage() throws MalformedFirmwareImageException, IOException {
        readAssetFile();
        verifyImageHeader();
        verifyImageContents();
        convertImageToBytes();
    }

    private void convertImageToBytes() {
        // A new list on each run keeps bytes from an earlier run from being appended again.
        firmwareByteData = new ArrayList<>();
        for (String aData : firmwareDataLines) {
            byte[] numberAsBytes = hexStringToByteArray(aData);
            firmwareByteData.add(numberAsBytes);
        }
    }

    /**
     * Each pair of hex digits becomes one byte, high digit first; for example, "0A1F" gives {0x0A,
     * 0x1F}. Lines reaching this point are 32 characters long, giving 16 bytes each.
     */
    private byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    private void verifyImageContents() throws MalformedFirmwareImageException {
        // Only uppercase hex digits match, so a line with lowercase letters is rejected.
        Pattern p = Pattern.compile("^[0-9A-F]+$");
        for (String aData : firmwareDataLines) {
            if (aData.length() != 32)
                throw new MalformedFirmwareImageException("Image has wrong line length");
            if (!p.matcher(aData).matches()) {
                throw new MalformedFirmwareImageException("Image has illgal characters");
            }
        }
    }


    private void verifyImageHeader() throws MalformedFirmwareImageException {
        // The first line is taken as the header and removed from the list, so the method expects
        // the file to have at least one line. A header such as "NUMWRITES=3 STARTIDX=16" splits on
        // the space into two parts.
        String headerString = firmwareDataLines.remove(0);
        String[] majorComponents = headerString.split(" ");
        if (majorComponents.length != 2) {
            throw new MalformedFirmwareImageException("Couldn't find header components");
        }
        // Splitting "NUMWRITES=3" on the keyword gives ["", "3"], which has length 2. A part
        // without the keyword gives one element and is rejected.
        String[] numWritesStringArray = majorComponents[0].split(numWritesKeyword);
        if (numWritesStringArray.length != 2) {
            throw new MalformedFirmwareImageException("Header has wrong format");
        }
        // A non-numeric value throws NumberFormatException, which propagates as described above.
        // The count must then equal the number of data lines left after the header was removed.
        numWrites = Integer.parseInt(numWritesStringArray[1]);
        if (numWrites != firmwareDataLines.size()) {
            throw new MalformedFirmwareImageException("Firmware files has wrong number of lines.");
        }

        String[] startIdxStringArray = majorComponents[1].split(startIdxKeyword);
        if (startIdxStringArray.length != 2) {
            throw new MalformedFirmwareImageException("Header has wrong format II");
        }
        startIdx = Integer.parseInt(startIdxStringArray[1]);
    }

    private void readAssetFile() throws IOException {
        //Reset firmwareDataLines
        firmwareDataLines = new ArrayList<>();
        BufferedReader reader = null;

        try {
            // Opening a missing asset throws IOException, which doUpdateDeviceFirmware catches, so
            // the update does not start.
            reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open(pathToAssets)));

            // Read the file line by line until its end
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                firmwareDataLines.add(mLine);
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Returns true only when the device date is strictly earlier than the image date; equal dates
     * give false. Both dates must be set, because they are formatted for the log first.
     */
    public boolean firmwareNeedsUpdate() {
        Log.d(TAG, "Firmware image date: " +
                DateFormat.getDateInstance(DateFormat.LONG).format(firmwareImageDate));
        Log.d(TAG, "Device firmware date: " +
                DateFormat.getDateInstance(DateFormat.LONG).format(firmwareInstrumentDate));
        return firmwareInstrumentDate.before(firmwareImageDate);
    }

    /**
     * The setters take effect on the next call to doUpdateDeviceFirmware or firmwareNeedsUpdate.
     */
    public void setPathToAssets(String pathToAssets) {
        this.pathToAssets = pathToAssets;
    }

    public void setFirmwareImageDate(Date firmwareImageDate) {
        this.firmwareImageDate = firmwareImageDate;
    }

    public void setFirmwareInstrumentDate(Date firmwareInstrumentDate) {
        this.firmwareInstrumentDate = firmwareInstrumentDate;
    }

    public void setSerialNumberText(String serialNumberText) {
        this.serialNumberText = serialNumberText;
    }


    interface MSPFirmwareUpdaterCB {
        void didSendFirmwareUpdate();

        void firmwareProgressUpdate(int progress);
    }

    /**
     * An inner, non-static class, so each instance is tied to an updater instance.
     */
    class MalformedFirmwareImageException extends Exception {
        public MalformedFirmwareImageException(String msg) {
            super(msg);
        }
    }
}
