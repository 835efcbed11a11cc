/*
 * Feeds four record maps keyed by record number into
 * BleSyncResultHandler.updateInstrumentWithSamples for one instrument held in a container, then
 * reads the resulting samples, which are keyed by timestamp. The assertions expect timestamps in
 * seconds since 1904, with record n placed at BASE plus n + 1 hours. A record missing from any one
 * map is dropped without shifting the others. The instrument's base time is set to BASE in that
 * same count.
 */
package com.cymetor.cymetor.sync;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;
import com.cymetor.cymetor.dataModel.Instrument;
import com.cymetor.cymetor.dataModel.InstrumentDataContainer;
import com.cymetor.cymetor.dataModel.InstrumentMetaData;
import com.cymetor.cymetor.dataModel.Sample;
import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The older history sync: raw records read from an instrument become hourly samples. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BleSyncResultHandlerTest {
    /**
     * One serial keys both the container's instrument map and the sync call, so the handler finds
     * the instrument it fills.
     */
    private static final String SERIAL = "2900001234";
    /**
     * Added to BASE in seconds to move it from the epoch the Date uses to the 1904 count the
     * samples carry.
     */
    private static final long SECONDS_1904_TO_1970 = 2082844800L;

    /**
     * Takes alternating key and value arguments, for example records(3, 55, 4, 60) gives {3=55,
     * 4=60}; an odd count reads past the array's end and throws.
     */
    private static TreeMap<Integer, Integer> records(int... keyValues) {
        TreeMap<Integer, Integer> map = new TreeMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put(keyValues[i], keyValues[i + 1]);
        return map;
    }

    private static final Date BASE = new Date(1551780000000L); // 2019-03-05 10:00 GMT

    /** Runs the sync of radon, temperature, humidity and light records into one instrument. */
    private static Instrument synced(TreeMap<Integer, Integer> radon, TreeMap<Integer, Integer> temperature,
                                     TreeMap<Integer, Integer> humidity, TreeMap<Integer, Integer> light) {
        // The container is filled through setInstrumentsForTest, so the handler works on this
        // instrument rather than on any loaded state.
        InstrumentDataContainer container = new InstrumentDataContainer("THIS IS AN AUTOMATED TEST");
        Instrument instrument = new Instrument(SERIAL);
        instrument.setInstrumentMetaData(new InstrumentMetaData());
        TreeMap<String, Instrument> instruments = new TreeMap<>();
        instruments.put(SERIAL, instrument);
        container.setInstrumentsForTest(instruments);
        // The last two arguments are passed as null; only the four maps given carry data.
        new BleSyncResultHandler(ApplicationProvider.getApplicationContext(), container, true)
                .updateInstrumentWithSamples(SERIAL, BASE, radon, temperature, humidity, light, null, null);
        return instrument;
    }

    @Test
    public void recordsBecomeHourlySamplesAndAMalformedOneKeepsItsHour() {
        // record 4 has no humidity, so it is skipped
        Instrument instrument = synced(
                records(3, 55, 4, 60, 5, 70),
                records(3, 2150, 4, 2150, 5, 1990),
                records(3, 4500, 5, 5125),
                records(3, 0x3A7F, 4, 0, 5, 0x1200));

        ArrayList<Sample> samples = new ArrayList<>(instrument.getSamples().values());
        // Records 3 and 5 are complete, while record 4 lacks humidity, so two samples remain.
        assertEquals(2, samples.size());
        long baseSince1904 = BASE.getTime() / 1000 + SECONDS_1904_TO_1970;
        Sample first = samples.get(0);
        // Record 3 lands 4 hours after BASE: n + 1 hours for n = 3.
        assertEquals(baseSince1904 + 4 * 3600, first.getTimestamp());
        assertEquals(55f, first.getRadon(), 0f);
        // Temperature and humidity arrive in hundredths: 2150 gives 21.5 and 4500 gives 45.
        assertEquals(21.5f, first.getTemperature(), 1e-4f);
        assertEquals(45f, first.getHumidity(), 1e-4f);
        // These three values all come from the single light record 0x3A7F of record 3.
        assertEquals(127f, first.getAmbientLightLevel(), 0f);
        assertEquals(3f, first.getAccelZComponent(), 0f);
        assertEquals(10, first.getNumHandWaves());
        // Record 5 stays at BASE plus 6 hours even though record 4 before it was dropped.
        assertEquals(baseSince1904 + 6 * 3600, samples.get(1).getTimestamp());
        assertEquals(baseSince1904, instrument.getInstrumentBaseTime());
    }

    @Test
    public void aGapInRecordNumbersKeepsEachRecordAtItsHour() {
        // the instrument did not report records 4 and 5
        Instrument instrument = synced(
                records(3, 55, 6, 70),
                records(3, 2150, 6, 1990),
                records(3, 4500, 6, 5125),
                records(3, 0x3A7F, 6, 0x1200));

        long baseSince1904 = BASE.getTime() / 1000 + SECONDS_1904_TO_1970;
        ArrayList<Long> times = new ArrayList<>(instrument.getSamples().keySet());
        assertEquals(2, times.size());
        // Record 3 at BASE plus 4 hours and record 6 at BASE plus 7 hours: the hour follows the
        // record number, not the position in the map.
        assertEquals(baseSince1904 + 4 * 3600, (long) times.get(0));
        assertEquals(baseSince1904 + 7 * 3600, (long) times.get(1));
    }
}
