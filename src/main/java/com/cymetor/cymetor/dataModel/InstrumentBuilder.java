/*
 * Collects a serial number, samples, metadata and a start date through chained setters, each
 * returning this, then builds an Instrument once the required fields are present.
 */
package com.cymetor.cymetor.dataModel;

import java.util.Date;
import java.util.TreeMap;

public class InstrumentBuilder {

    private String instrumentSerialNumber;
    private TreeMap<Long, Sample> samples;
    /**
     * The Instrument constructor reads only the serial number, samples and metadata, so this value
     * is reachable only through getStartDate.
     */
    private Date startDate;
    private InstrumentMetaData instrumentMetaData;

    public InstrumentBuilder(){
        this.instrumentSerialNumber = null;
    }

    public InstrumentMetaData getInstrumentMetaData() {
        return instrumentMetaData;
    }

    public String getSerialNumber() {
        return instrumentSerialNumber;
    }

    public TreeMap<Long, Sample> getSamples() {
        return samples;
    }

    public Date getStartDate() {
        return startDate;
    }

    public InstrumentBuilder serialNumber(String instrumentSerialNumber) {
        this.instrumentSerialNumber = instrumentSerialNumber;
        return this;
    }

    public InstrumentBuilder samples(TreeMap<Long, Sample> samples) {
        this.samples = samples;
        return this;
    }

    public InstrumentBuilder metaData(InstrumentMetaData instrumentMetaData) {
        this.instrumentMetaData = instrumentMetaData;
        return this;
    }

    public InstrumentBuilder startDate(Date date) {
        this.startDate = date;
        return this;
    }

    /**
     * Checks run in this order, and the first missing field throws IllegalStateException. An empty
     * samples map passes, because only null is rejected.
     */
    public Instrument build() {
        if (instrumentSerialNumber == null){
            throw new IllegalStateException("Missing instrument serialnumber");
        }
        if (instrumentMetaData == null){
            throw new IllegalStateException("InstrumentMetaData is null");
        }
        if (samples == null){
            throw new IllegalStateException("samples is null");
        }


        // The Instrument constructor computes the measurement state at once from the metadata and
        // samples held here.
        Instrument instrument = new Instrument(this);

        return instrument;
    }
}
