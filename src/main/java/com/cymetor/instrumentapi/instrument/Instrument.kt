/*
 * Base for a discovered device: it holds the active protocol and treats a non-null protocol as
 * meaning connected. When the protocol reports a disconnect, disconnected clears the protocol and
 * then passes the event on to disconnectListener, if one is set.
 */
package com.cymetor.instrumentapi.instrument

import android.bluetooth.le.ScanResult
import android.content.Context

import com.cymetor.core.entities.instrument.InstrumentType
import com.cymetor.deviceio.bleio.OnDisconnectListener
import com.cymetor.instrumentapi.util.makeMacAddressString
import com.cymetor.utilities.Try

abstract class Instrument : OnDisconnectListener {

        companion object {
            /**
             * Key used to look up manufacturer-specific data in scan records, here and in
             * InstrumentFactory.
             */
            const val MANUFACTURER_ID = 0x334
        }

        var commProtocol: AtCommProtocol2? = null
        var disconnectListener: OnDisconnectListener? = null

        abstract var scanResultData: ScanResultData
        abstract fun isConfiguredForPairing() : Boolean
        abstract val instrumentType: InstrumentType
        abstract val serialNumber: String
        abstract fun connect(): Try<Unit>
        protected abstract val context: Context
        protected abstract val scanResult: ScanResult


        fun isConnected(): Boolean {
            return commProtocol != null
        }

        fun disconnect() {
            commProtocol?.disconnect()
        }

        override fun disconnected() {
            commProtocol = null
            disconnectListener?.disconnected()
        }

        /**
         * Only for a HUB: takes the last six bytes of the manufacturer data and reverses them
         * before formatting. For example, bytes 66 55 44 33 22 11 become 11 22 33 44 55 66.
         * Returns null for other types, or when there is no scan record or no data for
         * MANUFACTURER_ID.
         */
        fun ethernetMacAddress() : String? {
            if (instrumentType == InstrumentType.HUB) {
                return scanResult.scanRecord
                        ?.getManufacturerSpecificData(MANUFACTURER_ID)
                        ?.let {
                            val index = (it.size - 6)
                            val endIndex = it.size
                            val macBytes = it.copyOfRange(index, endIndex)
                            makeMacAddressString(macBytes.reversedArray())
                        }
            } else {
                return null
            }
        }
}
