/*
 * Holds the serial, label and drawable resource id for one paired instrument.
 */
package com.cymetor.cymetor.usecase.addnewdevice

data class PairedInstrument(val serialNumber: String, val room: String, val imageR: Int)
