package com.cymetor.instrumentapi

/**
 * Settings of the Bluetooth layer.
 */
object ConfigurationManager {
    /** MTU asked of Griffin instruments; the same size the Merlin connection asks for. */
    @get:JvmName("griffinMTUSize")
    val griffinMTUSize: Int = 255

    fun getGriffinMTUSize(): Int = griffinMTUSize
}
