/*
 * Picks the sample-maker that matches the concrete type of the protocol this factory was built
 * with. The data-set info and the three firmware version strings are passed through unchanged.
 */
package com.cymetor.instrumentapi.instrument

import com.cymetor.instrumentapi.instrument.wave2.Wave2CommProtocol
import com.cymetor.instrumentapi.instrument.waveplus.BtSampleMaker
import com.cymetor.instrumentapi.instrument.waveplus.DataSetInfo
import com.cymetor.instrumentapi.instrument.waveplus.WavePlusCommProtocol

class BtSampleMakerFactory(private val atCommProtocol : AtCommProtocol2) {

    fun getSampleMakerForProtocol(dataSetInfo: DataSetInfo,
                                  bleFwVersion : String,
                                  mspFwVersion : String,
                                  sub1FwVersion : String) : BtSampleMaker =

        when (atCommProtocol) {
            is Wave2CommProtocol -> {
                Wave2BtSampleMaker(dataSetInfo, bleFwVersion, mspFwVersion, sub1FwVersion)
            }
            is WavePlusCommProtocol -> {
                WavePlusBtSampleMaker(dataSetInfo, bleFwVersion, mspFwVersion, sub1FwVersion)
            }
            else -> {
                // Any other protocol type gets a NullBtSampleMaker, so callers always receive a
                // maker, even if it produces no records.
                NullBtSampleMaker(dataSetInfo, bleFwVersion, mspFwVersion, sub1FwVersion)
            }
        }

}
