/*
 * The two stages of a calibration: still running, or finished.
 */
package com.cymetor.uicomponents.view.calibrationcounter

enum class CalibrationState {
    CALIBRATING,
    CALIBRATED
}
