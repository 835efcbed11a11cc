package com.cymetor.uicomponents.view.sensor

/**
 * The readings of one device model; each layout configuration shows its own subclass.
 */
abstract class SensorData
