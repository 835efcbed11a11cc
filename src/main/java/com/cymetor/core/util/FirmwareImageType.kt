package com.cymetor.core.util

/**
 * The chips of an instrument that carry a firmware image. key is the name used in version maps
 * and by the cloud.
 */
enum class FirmwareImageType(val key: String) {
    MSP("MSP"), BLE("BLE"), SUB_1_GHZ("SUB1");

    override fun toString() = key
}
