/*
 * Pairs a calibration day and state with a fixed seven-day total.
 */
package com.cymetor.uicomponents.view.calibrationcounter

class CalibrationStatus(val calibrationDay: Int, val calibrationState: CalibrationState){
    val totalNumDays = 7
}
