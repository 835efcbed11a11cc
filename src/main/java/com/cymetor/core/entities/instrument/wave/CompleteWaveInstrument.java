/*
 * Stores a Wave instrument's recorded segments in a start-time-ordered TreeMap, plus two firmware
 * version strings. The segment with the greatest start time counts as current, and sample batches
 * passed to addSamples are appended to it.
 */
package com.cymetor.core.entities.instrument.wave;

import com.cymetor.core.entities.instrument.BaseCymetorInstrument;
import com.cymetor.core.entities.segments.Sample;
import com.cymetor.core.entities.segments.WaveSample;
import com.cymetor.core.entities.segments.WaveSegment;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * A Wave instrument with its recorded segments, keyed by start time.
 */
public class CompleteWaveInstrument extends BaseCymetorInstrument {
    CurrentAirQuality currentAirQuality;
    private TreeMap<Long, WaveSegment> segments = new TreeMap<>();
    private String mspFirmwareVersion;
    private String ccFirmwareVersion;
    private ArrayList<InstrumentEvent> instrumentEvents;

    public CompleteWaveInstrument(String serialNumber) {
        super(serialNumber);
    }

    void addSample(Sample sample) {
    }

    public void addSamples(TreeMap<Long, WaveSample> samples) {
        // Samples are handed over as a new list in ascending timestamp order; with no segments
        // yet, they go to a fresh NullWaveSegment that is not stored.
        this.getCurrentSegment().addSamples(new ArrayList<>(samples.values()));
    }

    public void addNewSegment(WaveSegment newSegment) {
        // A segment whose start time is already a key replaces the existing one.
        this.segments.put(newSegment.getStartTime(), newSegment);
    }

    public WaveSegment getCurrentSegment() {
        if (segments.isEmpty())
            return new NullWaveSegment();
        return this.segments.get(this.segments.lastKey());
    }

    public TreeMap<Long, Sample> getLatestSampleSeries() {
        // Has no empty check, so with no segments TreeMap.lastKey() throws NoSuchElementException.
        return this.segments.get(this.segments.lastKey()).getSamples();
    }

    public TreeMap<Long, WaveSegment> getSegments() {
        return segments;
    }

    public String getMspFirmwareVersion() {
        return mspFirmwareVersion;
    }

    public void setMspFirmwareVersion(String firmwareVersion1) {
        this.mspFirmwareVersion = firmwareVersion1;
    }

    public String getCcFirmwareVersion() {
        return ccFirmwareVersion;
    }

    public void setCcFirmwareVersion(String ccFirmwareVersion) {
        this.ccFirmwareVersion = ccFirmwareVersion;
    }
}
