/*
 * Request body carrying the new measurement unit setting as a string.
 */
package com.cymetor.cymetor.cloud

data class ReqChangeMeasurementUnit(val measurementUnits: String)
