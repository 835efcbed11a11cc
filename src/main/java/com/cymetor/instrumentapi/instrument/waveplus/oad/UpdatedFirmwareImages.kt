/*
 * Collects firmware image strings in order; get returns a copy, and toString prints FW_[a, b], or
 * FW_[NULL] when empty.
 */
package com.cymetor.instrumentapi.instrument.waveplus.oad

class UpdatedFirmwareImages {
    private val images = ArrayList<String>()

    fun add(fwImage: String) {
        images.add(fwImage)
    }

    fun get() = images.toList()

    override fun toString(): String {
        if (images.isEmpty()) {
            return "FW_[NULL]"
        }

        return "FW_" + images.joinToString(prefix = "[", postfix = "]")
    }
}
