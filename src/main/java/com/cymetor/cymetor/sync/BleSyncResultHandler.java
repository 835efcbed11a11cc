/*
 * Turns raw per-record readings from an instrument sync into Sample objects, adds them to the
 * shared InstrumentDataContainer, then stores the instrument's base time and saves.
 * updateInstrumentWithSamples walks the radon map in record order and looks up the other three
 * maps by the same record number. It skips records that lack a value or that the builder rejects,
 * and dates each record from the base time in GMT. Every path that has a base time ends in
 * persistResultsAndNotify, which notifies the container only when not running in the background.
 */
package com.cymetor.cymetor.sync;

import android.content.Context;
import android.util.Log;

import com.cymetor.cymetor.TimeUtil;
import com.cymetor.cymetor.dataModel.InstrumentDataContainer;
import com.cymetor.cymetor.dataModel.Sample;
import com.cymetor.cymetor.dataModel.SampleBuilder;
import com.cymetor.cymetor.format.BleToCloudFormat;
import com.crashlytics.android.Crashlytics;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

class BleSyncResultHandler {

    private InstrumentDataContainer instrumentDataContainer;
    private Context context;
    private static final String TAG = BleSyncResultHandler.class.getSimpleName();
    /**
     * When true, changes are saved but the container is not told to notify its listeners.
     */
    private boolean isBackground;

    BleSyncResultHandler(Context context, InstrumentDataContainer instrumentDataContainer, boolean isBackground){
        this.instrumentDataContainer = instrumentDataContainer;
        this.context = context;
        this.isBackground = isBackground;
    }

    /**
     * The radon map drives the loop; records present only in the other maps are ignored. The radon
     * map must not be null.
     */
    void updateInstrumentWithSamples(String instrumentSerialNumber,
                                           Date instrumentBaseTime,
                                           TreeMap<Integer, Integer> BT_AllRawRadonValues,
                                           TreeMap<Integer, Integer> BT_AllRawTemperatureValues,
                                           TreeMap<Integer, Integer> BT_AllRawHumidityValues,
                                           TreeMap<Integer, Integer> BT_AllRawALSValues,
                                           Date mspFwSerNum,
                                           String bleFwSerNum)
    {

        // With no base time, the exception is logged and the method returns without saving
        // anything.
        if (instrumentBaseTime == null){
            Crashlytics.logException(new NullPointerException("recordStartDate is null."));
        }

        else if (BT_AllRawRadonValues.size() == 0){
            // With no samples, the base time is still stored and saved.
            persistResultsAndNotify(instrumentSerialNumber, instrumentBaseTime);
        }

        else {
            Log.d(TAG, "Samples for Serial Number: " + instrumentSerialNumber);
            TimeUtil timeUtil = new TimeUtil();
            BleToCloudFormat bleValToCloudFormat = new BleToCloudFormat();
            Sample sampleTouse;

            //time stamps
            Calendar sampleCal = getTimestampCalendar(instrumentBaseTime, BT_AllRawRadonValues);

            // TreeMap iterates in ascending record number, so samples are added in time order.
            Set<Map.Entry<Integer,Integer>> BT_RadonInHrs = BT_AllRawRadonValues.entrySet();
            // Record n lies n + 1 hours after the base time, so a skipped or missing record leaves
            // its hour empty.
            for (Map.Entry<Integer,Integer> sample : BT_RadonInHrs) {
                Integer recordNumber = sample.getKey();
                // The time is reset from the base time each pass, so hours do not pile up. For
                // example, with a base of 12:00 GMT, record 0 gives 13:00 and record 5 gives
                // 18:00.
                sampleCal.setTime(instrumentBaseTime);
                sampleCal.add(Calendar.HOUR, recordNumber + 1);

                Log.d(TAG, "Time stamp is: " + sampleCal.getTime().toString()
                        + ", Record number: " + sample.getKey() + ", Radon:  " + sample.getValue() + " Temp: "
                        + String.valueOf(BT_AllRawTemperatureValues.get(recordNumber)) + " Humidity: "
                        + String.valueOf(BT_AllRawHumidityValues.get(recordNumber)));

                // A record missing from any of the four maps is skipped. For example, radon and
                // temperature present but humidity absent for record 7 means record 7 is dropped.
                if (!valuesAreValid(BT_AllRawRadonValues.get(recordNumber), BT_AllRawTemperatureValues.get(recordNumber),
                        BT_AllRawHumidityValues.get(recordNumber), BT_AllRawALSValues.get(recordNumber)))
                {
                    Crashlytics.logException(new NullPointerException("Ble sample is malformed"));
                    continue;
                }

                SampleBuilder sampleBuilder = new SampleBuilder();

                // Fields that the raw record does not carry get fixed values (false, 0, 0f, -1)
                // rather than measured data.
                sampleBuilder.accelZComponent(bleValToCloudFormat.rawALSToZVector(BT_AllRawALSValues.get(recordNumber)))
                        .accMeterEvent(false)
                        .ambientLightLevel(bleValToCloudFormat.rawALSToALSOnly(BT_AllRawALSValues.get(recordNumber)))
                        .batteryVoltage(0f)
                        .bleConnected(false)
                        .cloudSyncTimeStamp(0)
                        .error(false)
                        .humidity(bleValToCloudFormat.rawHumidityToCloudFormat( BT_AllRawHumidityValues.get(recordNumber)))
                        .numHandWaves((int) bleValToCloudFormat.rawALSToWaves(BT_AllRawALSValues.get(recordNumber)))
                        .proximityEvent(false)
                        .radon((BT_AllRawRadonValues.get(recordNumber)))
                        .radonLongTerm(-1)
                        .recordNumber(sample.getKey())
                        .serialNumber(instrumentSerialNumber)
                        .stateOfCharge(0)
                        .temperature(bleValToCloudFormat.rawTempToCloudFormat(BT_AllRawTemperatureValues.get(recordNumber)))
                        .timestamp(getSecondsSince1904(sampleCal.getTime()))
                        .btSampleTime(getNowSince1904())
                ;

                // A builder rejection skips only this record; the loop goes on with the next one.
                try {
                    sampleTouse = sampleBuilder.build();
                } catch (IllegalStateException exception) {
                    exception.printStackTrace();
                    Crashlytics.logException(exception);
                    continue;
                }

                // add the sample to the instrument
                instrumentDataContainer.addSample(sampleTouse, instrumentSerialNumber);
            }

            // Runs even if every record was skipped, so the base time is always saved on this
            // path.
            persistResultsAndNotify(instrumentSerialNumber, instrumentBaseTime);

        }

    }
    /**
     * Assumes getInstrument returns an instrument for this serial number.
     */
    private void persistResultsAndNotify(String instrumentSerialNumber, Date instrumentBaseTime){
        //Set the new instrument base time
        instrumentDataContainer.getInstrument(instrumentSerialNumber)
                .setInstrumentBaseTime(getSecondsSince1904(instrumentBaseTime));

        //save the instrument changes:
        instrumentDataContainer.saveChanges(instrumentSerialNumber, context);

        if(!isBackground) instrumentDataContainer.notifyDatasetChanged();
    }

    private boolean valuesAreValid(Integer radon, Integer temperature, Integer humidity, Integer light){
        return radon != null && temperature != null && humidity != null && light != null;
    }
    /**
     * This is the time of the sync itself, unlike the per-record timestamp.
     */
    private long getNowSince1904(){
       return TimeUtil.secondsSince1904UTC();
    }

    private long getSecondsSince1904(Date date){
        return TimeUtil.secondsSince1904UTC(date);
    }

    /**
     * Each loop pass resets the time, so what carries into the loop is the GMT zone. firstKey is
     * safe here because the caller only reaches this point with a non-empty map.
     */
    private Calendar getTimestampCalendar(Date instrumentBaseTime, TreeMap<Integer, Integer> BT_AllRawRadonValues) {
        Calendar sampleCal = new GregorianCalendar();
        sampleCal.setTimeZone(TimeZone.getTimeZone("GMT"));
        sampleCal.setTime(instrumentBaseTime);
        Log.d(TAG, "Hours to add to the base time: " + String.valueOf(BT_AllRawRadonValues.firstKey()));
        sampleCal.add(Calendar.HOUR, BT_AllRawRadonValues.firstKey() + 1);
        return sampleCal;
    }
}
