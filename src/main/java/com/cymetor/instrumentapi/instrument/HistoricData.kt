package com.cymetor.instrumentapi.instrument

import com.cymetor.instrumentapi.instrumentops.getsensorvalues.SensorRecord

import java.util.ArrayList
import java.util.TreeMap

class HistoricData {

    /**
     * Keyed by timestamp. TreeMap keeps cross sections in ascending time order, and a second entry
     * with the same key replaces the first.
     */
    val samples : TreeMap<Long, SampleCrossSection> = TreeMap()

    class SampleCrossSection(  //Contains a list of sensor records for a sample test cycle, ie.humidity, temp etc.
        val timestamp: Long, val recordList: ArrayList<SensorRecord>,
        val metaData: CrossSectionMetaData)

    class CrossSectionMetaData(val baseTime: Long, val dataSetIndex: Int, val recordNumber: Int)
}
