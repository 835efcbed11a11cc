/*
 * Forwards sensor-sample download events to fn inside ui as a progress, a sample list and an
 * error. Progress events carry no samples, success reports 100 with the list, and failure reports
 * 0 with the error.
 */
package com.cymetor.aircurtain

import com.cymetor.instrumentapi.instrumentops.getsensorvalues.BtSample
import com.cymetor.instrumentapi.instrumentops.getsensorvalues.GetSensorValues
import com.cymetor.utilities.ui

class SensorValuesCallback(private val fn:(Int, List<BtSample>?, Throwable?)->Unit):GetSensorValues.Callback {
    override fun progress(progress: Int) {
        ui {
            fn(progress, null, null)
        }
    }

    override fun success(sensorSampleList: List<BtSample>) {
        ui { fn(100, sensorSampleList, null) }
    }

    override fun failed(err: Throwable) {
        ui{
            fn(0, null, err)
        }
    }
}
