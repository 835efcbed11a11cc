/*
 * Wave Mini model on the Merlin base, reporting the name "Wave Mini".
 */
package com.cymetor.aircurtain

class WaveMiniDevice(serial: String, mac: String): MerlinDevice(serial, mac, CymetorDevice.Model.WaveMini) {
    override val modelName: String = "Wave Mini"
}
