/*
 * Feeds the graph widget from the detail dashboard view model, using its valueFormatter and
 * passing the yellow and red levels unchanged to GraphViewAdapter. Both lookups first map the
 * widget's sensor enum to a device sensor key and then read dashboardViewModel.samples, a
 * per-sensor map from timestamp to value. SubMapFinder selects the entries for a time range, while
 * getValue reads a single timestamp.
 */
package com.cymetor.cymetor.usecase.detaileddashboard

import com.cymetor.cymetor.models.device.PhysicalSensor
import com.cymetor.cymetor.models.device.Sensor
import com.cymetor.cymetor.models.device.VirtualSensor
import com.cymetor.uicomponents.view.widget.graph.GraphDefines
import com.cymetor.uicomponents.view.widget.graph.GraphViewAdapter

class GraphViewAdapterImpl(
    private val dashboardViewModel: DetailDashboardViewModel,
    yellowLevel: Int,
    redLevel: Int
) : GraphViewAdapter(
    dashboardViewModel.valueFormatter,
    yellowLevel,
    redLevel
) {
    override fun getValueList(from: Long, to: Long, sensor: GraphDefines.Sensor): Map<Long, Float>? {
        // The samples map may have no entry for the sensor, so SubMapFinder can receive null here.
        return SubMapFinder.getSubMapForRange(from, to, dashboardViewModel.samples[findSensorType(sensor)])
    }

    override fun getValue(timestamp: Long, sensor: GraphDefines.Sensor): Float {
        // Returns -1F if the sensor has no samples or if no sample sits at exactly this timestamp,
        // because the lookup matches keys exactly.
        return dashboardViewModel.samples[findSensorType(sensor)]?.get(timestamp) ?: -1F
    }

    private fun findSensorType(valueInFocus: GraphDefines.Sensor): Sensor {
        return when(valueInFocus) {
            // The radon graph reads the 24-hour average channel.
            GraphDefines.Sensor.RADON -> PhysicalSensor.RADON_24H_AVG
            GraphDefines.Sensor.TEMPERATURE -> PhysicalSensor.TEMPERATURE
            GraphDefines.Sensor.HUMIDITY -> PhysicalSensor.HUMIDITY
            GraphDefines.Sensor.CO2 -> PhysicalSensor.CO2
            GraphDefines.Sensor.VOC -> PhysicalSensor.VOC
            GraphDefines.Sensor.PRESSURE -> PhysicalSensor.PRESSURE
            // Mold is the only virtual sensor here, and any widget sensor without a branch makes
            // both lookups throw.
            GraphDefines.Sensor.MOLD -> VirtualSensor.MOLD
            else -> throw IllegalStateException("Not supported")
        }
    }
}
