/*
 * Shows a mold reading in an embedded SensorView with a status line beside it. setSensorValue
 * passes the value, unit and quality to that SensorView. It then maps the three-state isInSync to
 * a status string and, when isInSync is not null, to a trailing icon. A click anywhere on the
 * layout passes the SensorView's config to the caller's function.
 */
package com.cymetor.uicomponents.view.sensor

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.cymetor.uicomponents.R
import com.cymetor.uicomponents.format.PreferredUnit

class MoldVirtualSensorView(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {

    private val moldSensor: SensorView
    private val moldUpdateStatus: TextView

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = inflater.inflate(R.layout.virtual_sensor_view, this)
        moldSensor = rootView.findViewById(R.id.wave_mini_sensor_view_mold)
        moldUpdateStatus = rootView.findViewById(R.id.text_view_mold_status)
    }

    fun setSensorValue(
        sensorValue: String,
        qualityLevel: QualityLevel,
        preferredUnit: PreferredUnit,
        showUnit: Boolean,
        isInSync: Boolean?
    ) {
        moldSensor.setSensorValue(sensorValue, preferredUnit, qualityLevel, showUnit)

        setStatusText(isInSync)
        setStatusImage(isInSync)
    }

    fun setSensorClickListener(function: (SensorViewConfig) -> Unit) {
        setOnClickListener {
            // The config is read when the click happens, not when the listener is set.
            val config = moldSensor.config
            function(config)
        }
    }

    private fun setStatusText(isInSync: Boolean?) {
        // true means processing is done, false means it is still processing, and null means data
        // is still being collected.
        val statusTextRes = when (isInSync) {
            true -> R.string.mold_processing_done
            false -> R.string.mold_processing
            null -> R.string.mold_collecting_data
        }
        moldUpdateStatus.text = context.getString(statusTextRes)
    }

    private fun setStatusImage(isInSync: Boolean?) {
        // With null only the text changes, so any icon set by an earlier call stays in place.
        isInSync?.let { syncStatus ->
            val iconRes = when (syncStatus) {
                true -> R.drawable.ic_check_circle_24dp
                false -> R.drawable.ic_processing_24dp
            }
            val iconDrawable = ContextCompat.getDrawable(context, iconRes)

            moldUpdateStatus.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                iconDrawable,
                null
            )
        }
    }
}
