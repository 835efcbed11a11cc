/*
 * A process-wide singleton tracks one selected instrument by serial number, reads its samples and
 * values from InstrumentDataContainer, and returns display strings, levels and resource ids for a
 * dashboard. preparePresenter either marks the presenter ready straight away or starts a file
 * read. In the second case, readiness comes later through the local broadcast receiver, which also
 * starts a forced sync when SyncJobService is not running and forwards sync start and stop.
 * Several getters call checkReady and throw UnsupportedOperationException until
 * setPresenterStateToReady has run. Most methods are synchronized on the instance, and
 * presenterListener is called without a null check, so it must be set before preparing or
 * registering.
 */
package com.cymetor.cymetor.activities.dashboard;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.cymetor.cymetor.CymetorApp;
import com.cymetor.cymetor.R;
import com.cymetor.cymetor.TimeUtil;
import com.cymetor.cymetor.dataModel.Instrument;
import com.cymetor.cymetor.dataModel.InstrumentDataContainer;
import com.cymetor.cymetor.dataModel.InstrumentMetaData;
import com.cymetor.cymetor.dataModel.InstrumentUtils;
import com.cymetor.cymetor.dataModel.MeasurementLevel;
import com.cymetor.cymetor.dataModel.Sample;
import com.cymetor.cymetor.format.ValueFormatter;
import com.cymetor.cymetor.sync.SyncJobService;
import com.cymetor.cymetor.sync.SyncScheduleLogic;
import com.cymetor.cymetor.user.CurrentUser;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.TreeMap;

final class InstrumentDataPresenter {
    /**
     * This is assigned by the caller. It is dereferenced unguarded in setPresenterStateToReady,
     * tryGetCurrentSerialNumberFromLocalStorage and the receiver, so it must be non-null before
     * any of those run.
     */
    DashboardPresenterListener presenterListener;
    /**
     * 3600 seconds. It serves as the "measurement in progress" threshold after boot and as the
     * freshness window that decides between current and sampled values.
     */
    private static final long SECONDS_PER_HOUR = 60 * 60;


    interface DashboardPresenterListener {
        void fetchingData();

        void syncStopped();

        void syncStarted();

        void dataUpdated();

        void dataUnavailable();
    }


    private static final String TAG = InstrumentDataPresenter.class.getSimpleName();
    private InstrumentDataContainer instrumentDataContainer;
    private SyncScheduleLogic syncScheduleLogic;
    /**
     * Created lazily by getInstance under a class-level lock.
     */
    private static InstrumentDataPresenter instance = null;

    /**
     * A cached instrument for the selected serial. It may be null or belong to another serial
     * until setPresenterStateToReady, setCurrentSerialNumberAndLoadInstrument or the storage
     * fallback replaces it.
     */
    private Instrument instrument;

    /**
     * An empty string means no instrument has been chosen yet, and getCurrentSerialNumber then
     * falls back to local storage.
     */
    private String selectedInstrumentSerialNumber = "";


    /**
     * This class only ever sets it to true and never resets it. It gates the getters through
     * checkReady.
     */
    private boolean isReady = false;

    private Context appContext;

    private InstrumentDataPresenter(final Context context) {
        // Keeping the application context rather than the one passed in stops the long-lived
        // singleton from holding an Activity.
        this.appContext = context.getApplicationContext();
        this.instrumentDataContainer = InstrumentDataContainer.getInstance(context);
        syncScheduleLogic = SyncScheduleLogic.getInstance(context);
    }

    /**
     * Only the first caller's context is used. Later calls return the existing instance and ignore
     * their argument.
     */
    static InstrumentDataPresenter getInstance(final Context context) {
        if (instance == null) {
            synchronized (InstrumentDataPresenter.class) {
                if (instance == null) {
                    instance = new InstrumentDataPresenter(context);
                }
            }
        }
        return instance;
    }

    synchronized void preparePresenter() {
        Log.d(TAG, "Preparing presenter");
        // In this branch the presenter is not marked ready here. Readiness arrives afterwards in
        // the receiver's INSTRUMENT_DATA_IS_READY or DATA_WAS_UPDATED cases.
        if (!instrumentDataContainer.isReady()) {
            Log.d(TAG, "!instrumentDataContainer.isReady()");
            final CurrentUser currentUser = CurrentUser.getInstance();
            instrumentDataContainer.readInstrumentsFromFile(currentUser.getInstrumentSerialNumbers(), appContext);
        } else {
            Log.d(TAG, "setPresenterStateToReady");
            setPresenterStateToReady();
        }
    }

    /**
     * Sets the instrument to the one we are currently focusing on, and sets "isReady" to true.
     */
    private void setPresenterStateToReady() {
        isReady = true;
        // This call is made for its side effect: if the serial is empty or no longer belongs to
        // the user, it is reloaded from storage, which may also set instrument.
        getCurrentSerialNumber();

        // This is true when nothing is cached or the cached instrument's serial differs from the
        // selected one, so a matching cached instrument is kept.
        if (instrumentIsWrongOrCurrent()) {
            // getSelectedInstrument calls checkReady, which is why isReady is set to true before
            // this line.
            instrument = getSelectedInstrument();
        }

        // Ensure that instrument is not null
        if (null != instrument) {
            updateDateOfLatestSync(instrument);
            presenterListener.dataUpdated();
        } else {
            Crashlytics.log("Avoided NullPointerException. Called instrumentDataContainer.getInstrument(selectedInstrumentSerialNumber) with serial number: " + selectedInstrumentSerialNumber);
        }
    }

    /**
     * Checks if instrument is uninitialized or not the selected one.
     */
    private boolean instrumentIsWrongOrCurrent() {
        return instrument == null || !Objects.equals(instrument.getSerialNumber(), selectedInstrumentSerialNumber);
    }

    /**
     * Any failure reading the metadata, including a null instrument, is rethrown as a bare
     * NullPointerException.
     */
    synchronized String getRoomName() throws NullPointerException {
        checkReady();
        if (instrument == null) {
            instrument = instrumentDataContainer.getInstrument(selectedInstrumentSerialNumber);
        }

        InstrumentMetaData metaData;
        try {
            metaData = instrument.getInstrumentMetaData();
        } catch (Exception e) {
            e.printStackTrace();
            throw new NullPointerException();
        }

        return metaData.getRoomDescription();
    }

    /**
     * Checks if the presenter has been set to ready previously on this object.
     *
     * @throws UnsupportedOperationException
     */
    private void checkReady() throws UnsupportedOperationException {
        if (!isReady) {
            throw new UnsupportedOperationException("Presenter is not ready");
        }
    }

    synchronized int getLongTermQualitativeRadonLevel() {
        checkReady();
        return measurementLevelToRadonLevelLevel();
    }

    /**
     * Maps the level to an int: GOOD becomes 1, AVERAGE 2, POOR 3, and any other value, such as
     * MEASURING, becomes 0.
     */
    private int measurementLevelToRadonLevelLevel() {
        int radonLevel;
        switch (instrument.updateAndGetAirMeasurementLevel()) {
            case GOOD:
                radonLevel = 1;
                break;
            case AVERAGE:
                radonLevel = 2;
                break;
            case POOR:
                radonLevel = 3;
                break;
            default:
                radonLevel = 0;
                break;
        }
        return radonLevel;
    }

    synchronized String getCircleValue(int valueInFocus, int numberOfHours) {
        TreeMap<Long, Sample> samples = instrumentDataContainer.getInstrument(selectedInstrumentSerialNumber).getSamples();

        InstrumentUtils instrumentUtils = new InstrumentUtils();
        ArrayList<Float> averages = instrumentUtils.getAverageOverNumberOfHours(samples, numberOfHours);
        String string;
        if (averages.isEmpty()) {
            string = appContext.getString(R.string.radon_temp);
        } else {
            float valueToFormat = averages.get(valueInFocus);
            string = formatValue(valueToFormat, valueInFocus);
        }

        return string;
    }

    private String formatValue(float valueToFormat, int valueInFocus) {
        String formattedValue = appContext.getString(R.string.radon_temp);
        CurrentUser currentUser = CurrentUser.getInstance();

        ValueFormatter valueFormatter = new ValueFormatter(currentUser.getPreferredUnit());

        // Only indices 0 to 2 are formatted; any other index returns the placeholder assigned
        // above.
        if (valueInFocus == 0) {
            formattedValue = valueFormatter.formatRadonValue(valueToFormat);
        } else if (valueInFocus == 1) {
            formattedValue = valueFormatter.formatTemperatureValue(valueToFormat);
        } else if (valueInFocus == 2) {
            formattedValue = valueFormatter.formatHumidityValue(valueToFormat);
        }
        return formattedValue;
    }

    /**
     * Returns 0 when there are no averages or valueInFocus is outside 0 to 2. Otherwise it returns
     * the matching entry of the three-element level array.
     */
    synchronized int getValueLevel(int valueInFocus, int numberOfHours) {
        checkReady();
        int valueLevel = 0;
        TreeMap<Long, Sample> samples = instrumentDataContainer.getInstrument(selectedInstrumentSerialNumber).getSamples();

        InstrumentUtils instrumentUtils = new InstrumentUtils();
        ArrayList<Float> averages = instrumentUtils.getAverageOverNumberOfHours(samples, numberOfHours);

        Log.d(TAG, "currentInstrument: " + selectedInstrumentSerialNumber + ", averages: " + averages);
        if (!averages.isEmpty()) {
            // The levels are computed from the cached instrument, while the averages above come
            // from the container lookup for the selected serial.
            int[] valueLevels = instrumentUtils.calculateQualitativeMeasurementLevels(instrument, numberOfHours);
            Log.d(TAG, "currentInstrument: " + selectedInstrumentSerialNumber + ", valueLevels: radon " + valueLevels[0] + " temp " + valueLevels[1] + " hum " + valueLevels[2]);
            if (valueInFocus == 2) {
                valueLevel = valueLevels[2];
            } else if (valueInFocus == 1) {
                valueLevel = valueLevels[1];
            } else if (valueInFocus == 0) {
                valueLevel = valueLevels[0];
            }
        }
        return valueLevel;

    }


    /**
     * Pattern theme image
     */

    synchronized int getRadonPattern() {
        checkReady();
        // The result is a drawable resource id taken from the current air measurement level.
        return instrument.updateAndGetAirMeasurementLevel().patternImageId();
    }

    synchronized int getMeasurementStatusText() {
        checkReady();
        Log.d(TAG, "getMeasurementStatusText: " + instrument.updateAndGetAirMeasurementLevel());
        // Less than one hour has elapsed since boot
        return (secondsSinceReboot(instrument.getInstrumentBaseTime()) < SECONDS_PER_HOUR)
                ? R.string.air_quality_in_progress
                : instrument.updateAndGetAirMeasurementLevel().textStringId();
    }

    private long secondsSinceReboot(long instrumentBaseTime) {
        TimeUtil timeUtil = new TimeUtil();
        // Both operands count seconds since 1904 UTC, so the difference is the seconds elapsed
        // since the instrument's base time.
        return timeUtil.secondsSince1904UTC() - instrumentBaseTime;
    }


    synchronized int getMeasurementStatusTextColor() {
        checkReady();
        return instrument.updateAndGetAirMeasurementLevel().textColor();
    }

    synchronized String getLatestRadonValue() {
        checkReady();
        String string;

        // Reads the stored level without recomputing it, so the result depends on an earlier
        // updateAndGetAirMeasurementLevel call.
        if (instrument.getAirMeasurementLevel() == MeasurementLevel.MEASURING) {
            string = appContext.getString(R.string.radon_temp);
        } else {
            Sample sample = instrumentDataContainer.getInstrument(selectedInstrumentSerialNumber).getLatestSample();
            if (sample == null) {
                string = appContext.getString(R.string.radon_temp);
            } else {
                CurrentUser currentUser = CurrentUser.getInstance();
                ValueFormatter valueFormatter = new ValueFormatter(currentUser.getPreferredUnit());
                // Radon is truncated to an int before formatting, so 87.9 becomes 87.
                string = valueFormatter.formatRadonValue((int) sample.getRadon());
            }
        }
        return string;
    }

    synchronized String getLatestHumidityValue() {
        checkReady();
        Sample sample = instrumentDataContainer.getInstrument(selectedInstrumentSerialNumber).getLatestSample();
        float humidityValue = getHumidityValueToShow(sample);
        String string;
        // A negative value means no usable value exists, and the placeholder string is shown.
        if (humidityValue < 0) {
            string = appContext.getString(R.string.radon_temp);
        } else {
            CurrentUser currentUser = CurrentUser.getInstance();
            ValueFormatter valueFormatter = new ValueFormatter(currentUser.getPreferredUnit());
            string = valueFormatter.formatHumidityValue(humidityValue);
        }

        return string;
    }

    /**
     * The instrument's current humidity is preferred when there is no sample or the latest sample
     * is under an hour old. If that current value comes back negative, the sample's humidity is
     * used instead. With no sample and no valid current value, the result stays -1.
     */
    private float getHumidityValueToShow(Sample sample) {
        float humidityToShow = -1;
        if (sample == null || shouldUseCurrentValue(sample)) {
            humidityToShow = getCurrentHumidity(selectedInstrumentSerialNumber);

        }
        if (sample != null && humidityToShow < 0) {
            // getCurrentHumidity returned an invalid value;
            humidityToShow = sample.getHumidity();

        }
        return humidityToShow;
    }

    /**
     * Any exception, for example a null instrument from the lookup, leaves the -1 default, which
     * the callers treat as missing.
     */
    private float getCurrentHumidity(String serialNumber) {
        float humidity = -1;
        try {
            Instrument instrument = instrumentDataContainer.getInstrument(serialNumber);
            humidity = instrument.currentHumValue;
        } catch (Exception e) {
            // do nothing
        }
        return humidity;
    }


    synchronized String getLatestTemperatureValue() {
        checkReady();
        Sample sample = instrumentDataContainer.getInstrument(selectedInstrumentSerialNumber).getLatestSample();
        float temperatureValue = getTemperatureValueToShow(sample);
        String string;
        if (temperatureValue < 0) {
            string = appContext.getString(R.string.radon_temp);
        } else {
            CurrentUser currentUser = CurrentUser.getInstance(appContext);
            ValueFormatter valueFormatter = new ValueFormatter(currentUser.getPreferredUnit());
            string = valueFormatter.formatTemperatureValue(temperatureValue);
        }
        return string;
    }

    /**
     * Follows the same rule as the humidity version: a fresh or missing sample prefers the current
     * value, and a negative current value falls back to the sample.
     */
    private float getTemperatureValueToShow(Sample sample) {
        float temperatureToShow = -1;
        if (sample == null || shouldUseCurrentValue(sample)) {
            Log.d(TAG, "temperatureToShow: " + temperatureToShow);
            temperatureToShow = getCurrentTemperature(selectedInstrumentSerialNumber);
            Log.d(TAG, "temperatureToShow: " + temperatureToShow);

        }
        Log.d(TAG, "temperatureToShow: " + temperatureToShow);
        if (sample != null && temperatureToShow < 0) {
            // getCurrentTemperature returned an invalid value;
            temperatureToShow = sample.getTemperature();
        }
        return temperatureToShow;
    }

    private float getCurrentTemperature(String serialNumber) {
        float temp = -1;
        try {
            Instrument instrument = instrumentDataContainer.getInstrument(serialNumber);
            temp = instrument.currentTempValue;
        } catch (Exception e) {
            // returns -1
            Log.d(TAG, "getCurrentTemperature returning: " + temp);
        }
        return temp;
    }


    /**
     * Example: with now at 10000 s, the cutoff is 6400. A sample at 7000 gives true; one at 6000
     * gives false. Sample time and cutoff are both seconds since 1904 UTC.
     */
    private boolean shouldUseCurrentValue(Sample sample) {
        TimeUtil timeUtil = new TimeUtil();
        long oneHourAgoInSeconds = timeUtil.secondsSince1904UTC() - SECONDS_PER_HOUR;
        return sample.getBTSampleTime() > oneHourAgoInSeconds;
    }


    /**
     * Returns whatever the container holds for the serial, which may be null; the callers in this
     * class null-check it.
     */
    synchronized Instrument getSelectedInstrument() {
        checkReady();
        Log.d(TAG, "Getting instrument: " + selectedInstrumentSerialNumber);
        return instrumentDataContainer.getInstrument(selectedInstrumentSerialNumber);
    }

    /**
     * Does not call checkReady and reads the cached instrument directly, so it needs an instrument
     * to have been loaded first.
     */
    public synchronized TreeMap<Long, Sample> getSamples() {
        return instrument.getSamples();
    }

    synchronized String getCurrentSerialNumber() {
        Log.d(TAG, "getCurrentSerialNumber: " + selectedInstrumentSerialNumber);

        final CurrentUser currentUser = CurrentUser.getInstance(appContext);

        // Tries to get default SN from disk if var is Uninitialized
        if (Objects.equals(selectedInstrumentSerialNumber, "")
                || !currentUser.hasInstrument(selectedInstrumentSerialNumber)) {
            tryGetCurrentSerialNumberFromLocalStorage();
        }
        Log.d(TAG, "getCurrentSerialNumber: " + selectedInstrumentSerialNumber);
        return selectedInstrumentSerialNumber;
    }



    /**
     * Unlike setCurrentSerialNumber, it also loads the instrument, updates the latest sync date
     * when the instrument exists, and notifies the listener. Any exception the listener throws is
     * caught and only printed.
     */
    synchronized void setCurrentSerialNumberAndLoadInstrument(String newCurrentSerialNumber) {
        this.selectedInstrumentSerialNumber = newCurrentSerialNumber;
        instrument = instrumentDataContainer.getInstrument(selectedInstrumentSerialNumber);

        if (instrument == null) {
            Crashlytics.log("Avoided NullPointerException. Called instrumentDataContainer.getInstrument(selectedInstrumentSerialNumber) with serial number: " + selectedInstrumentSerialNumber);
        } else {
            updateDateOfLatestSync(instrument);
        }
        try {
            presenterListener.dataUpdated();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Example: the latest sample is at T and currentValueTimestamp is T+600. If T+600 is later and
     * timestampIsOlderThan reports the base time is not older than an hour, the app date becomes
     * T+600; otherwise it stays at T. With no sample, the date is set to null.
     */
    private void updateDateOfLatestSync(final Instrument instrument) {
        TimeUtil timeUtil = new TimeUtil();
        Sample latestSample = instrument.getLatestSample();

        if (latestSample == null) {
            ((CymetorApp) appContext.getApplicationContext()).setDateLatestSync(null);
        } else {
            Date dateOfLatestSample = timeUtil.secondsSince1904toDate1970(latestSample.getTimestamp());
            Date dateLatestSync = timeUtil.secondsSince1904toDate1970(instrument.currentValueTimestamp);
            if (dateLatestSync.after(dateOfLatestSample) &&
                    !TimeUtil.timestampIsOlderThan(instrument.getInstrumentBaseTime(), SECONDS_PER_HOUR)) {
                ((CymetorApp) appContext.getApplicationContext()).setDateLatestSync(dateLatestSync);
            } else {
                // Keep the timestamp of the latest sample
                ((CymetorApp) appContext.getApplicationContext()).setDateLatestSync(dateOfLatestSample);
            }
        }


    }

    /**
     * Stores the serial only. The cached instrument is left alone, and setPresenterStateToReady
     * later sees the mismatch and reloads it.
     */
    void setCurrentSerialNumber(String newCurrentSerialNumber) {
        this.selectedInstrumentSerialNumber = newCurrentSerialNumber;
    }


    private void tryGetCurrentSerialNumberFromLocalStorage() {
        Log.d(TAG, "Trying to get serial number from local storage");
        try {
            final CurrentUser currentUser = CurrentUser.getInstance(appContext);
            // Prefers the last-used serial and otherwise takes the first of the user's serials. An
            // empty list makes get(0) throw, which the catch turns into dataUnavailable. The log
            // line below also calls get(0), so it can throw even when a last-used serial was
            // found.
            selectedInstrumentSerialNumber = currentUser.getLastUsedInstrument();

            if (selectedInstrumentSerialNumber == null) {
                selectedInstrumentSerialNumber = currentUser.getInstrumentSerialNumbers().get(0);
            }

            Log.d(TAG, "Stored SN: " + currentUser.getInstrumentSerialNumbers().get(0));
            instrument = instrumentDataContainer.getInstrument(selectedInstrumentSerialNumber);
        } catch (Exception e) {
            Log.e(TAG, "Data unavailable");
            e.printStackTrace();
            presenterListener.dataUnavailable();
        }
    }


    void registerDataEventReceiver() {
        Log.d(TAG, "registerDataEventReceiver");
        final IntentFilter filter = new IntentFilter();
        // The actions are plain string literals, so senders must broadcast exactly these names for
        // the receiver to see them.
        filter.addAction("DATA_WAS_UPDATED");
        filter.addAction("NO_DATA_TO_LOAD");
        filter.addAction("INSTRUMENT_DATA_IS_READY");
        filter.addAction("SOME_DATA_WAS_LOADED");
        filter.addAction("STARTED_SYNC");
        filter.addAction("FINISHED_SYNC");

        // Registers with the application context's LocalBroadcastManager, so
        // unregisterDataEventReceiver must run on the same instance to remove it.
        LocalBroadcastManager.getInstance(appContext)
                .registerReceiver(instrumentDataEventReceiver, filter);
    }

    void unregisterDataEventReceiver() {
        Log.d(TAG, "unregisterDataEventReceiver");
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(instrumentDataEventReceiver);
    }

    // Get service information
    private boolean isServiceRunning(Class<?> serviceClass, final Context context) {
        // Scans the services reported as running and matches on fully qualified class name; true
        // means at least one instance was found.
        ActivityManager manager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i("Service already", "running");
                return true;
            }
        }
        Log.i("Service not", "running");
        return false;
    }


    /**
     * Broadcast receiver for instrument data and sync events
     */
    private BroadcastReceiver instrumentDataEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            Log.d(TAG, "onReceive: " + intent.getAction());
            // Intents with a null action are ignored entirely.
            if (intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "DATA_WAS_UPDATED":
                        Log.d(TAG, "InstrumentDataEvents.dataWasUpdated");
                        // The listener's dataUpdated is called even when the container is not
                        // ready. When the container is ready and an instrument resolves,
                        // setPresenterStateToReady has already called it, so the listener receives
                        // it twice.
                        if (instrumentDataContainer.isReady()) {
                            setPresenterStateToReady();
                        }
                        presenterListener.dataUpdated();
                        break;

                    case "NO_DATA_TO_LOAD":
                        Log.d(TAG, "InstrumentDataEvents.noDataToLoad");
                        // A forced sync is started only when SyncJobService is not already
                        // running, and only then is the listener told data is being fetched.
                        if (!isServiceRunning(SyncJobService.class, context)) {
                            syncScheduleLogic.startForceSyncMode();
                            presenterListener.fetchingData();
                        }
                        break;

                    case "SOME_DATA_WAS_LOADED":
                        Log.d(TAG, "InstrumentDataEvents.someDataWasLoaded");
                        if (!isServiceRunning(SyncJobService.class, context)) {
                            syncScheduleLogic.startForceSyncMode();
                            presenterListener.fetchingData();
                        }
                        break;

                    case "INSTRUMENT_DATA_IS_READY":
                        Log.d(TAG, "InstrumentDataEvents.instrumentDataIsReady");
                        // Marks the presenter ready and may start a forced sync, but does not call
                        // fetchingData, unlike the two cases above.
                        setPresenterStateToReady();
                        if (!isServiceRunning(SyncJobService.class, context)) {
                            syncScheduleLogic.startForceSyncMode();
                        }
                        break;
                    case "STARTED_SYNC":
                        presenterListener.syncStarted();
                        break;
                    case "FINISHED_SYNC":
                        presenterListener.syncStopped();
                        break;
                    default:
                        // Any other action is reported as a non-fatal exception rather than
                        // thrown.
                        Crashlytics.logException(new RuntimeException("Unexpected action received by \"instrumentDataEventReceiver\""));
                        break;
                }
            }
        }
    };

}
