/*
 * Concrete device of this family, fixed to the Mist model.
 */
package com.cymetor.aircurtain

class MistDevice(serial: String, mac: String) : MerlinDevice(serial, mac, CymetorDevice.Model.Mist) {
    override val modelName = "Mist"
}
