/*
 * Clickable card that labels either contaminants in general or one sensor's contaminant, and opens
 * a matching info link. Setting config re-renders through update, which hides the view, shows the
 * general text or shows the sensor term. The same config also picks the link when the card is
 * tapped. Sensor.toContaminantConfig maps sensors to a config, giving INVISIBLE for the rest.
 */
package com.cymetor.cymetor.widget

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cymetor.cymetor.R
import com.cymetor.cymetor.models.device.PhysicalSensor
import com.cymetor.cymetor.models.device.Sensor
import com.cymetor.cymetor.models.device.VirtualSensor
import com.cymetor.uicomponents.getStringOrNull

class AboutContaminantsView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private val descriptionLabel: TextView
    private val contaminantLabel: TextView
    private val contaminantImage: ImageView

    /**
     * Defaults to CONTAMINANTS, and every assignment, even of the same value, runs update again.
     */
    var config: Config = Config.CONTAMINANTS
        set(value) {
            field = value
            update()
        }

    init {
        // Inflate the view
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val root: View = inflater.inflate(R.layout.about_contaminants_layout, this)

        descriptionLabel = root.findViewById(R.id.contaminants_label_part1)
        contaminantLabel = root.findViewById(R.id.contaminants_label_part2)
        contaminantImage = root.findViewById(R.id.contaminants_label_part3)
        // The link is resolved on each click, so it follows whatever config is set at that moment.
        setOnClickListener {
            ContextCompat.startActivity(
                context,
                Intent(Intent.ACTION_VIEW, getMoreInfoUri()),
                null
            )
        }
        // Called directly because the property initializer does not run the setter, so the default
        // text must be set here.
        configureForContaminants()
    }

    private fun getMoreInfoUri(): Uri {
        return Uri.parse(
            context.getString(
                when (config) {
                    // CONTAMINANTS and INVISIBLE both fall through to the general contaminants
                    // link.
                    Config.RADON -> R.string.link_radon_info
                    Config.VOC -> R.string.link_tvoc_info
                    Config.CO2 -> R.string.link_co2_info
                    Config.MOLD -> R.string.link_mold_info
                    Config.HUMIDITY -> R.string.link_humidity_info
                    else -> R.string.link_contaminants_info
                }
            )
        )
    }

    private fun update() {
        when (this.config) {
            // Only visibility changes here, and the labels keep their old text until another
            // config rewrites them.
            Config.INVISIBLE -> visibility = View.GONE
            Config.CONTAMINANTS -> configureForContaminants()
            else -> configureForSpecificContaminant()
        }
    }

    private fun configureForContaminants() {
        // Get the texts
        val labelContaminants = context.getString(R.string.term_contaminants)

        // Set the format and text
        descriptionLabel.text = context.getString(R.string.contaminant_what_are)

        contaminantLabel.text = labelContaminants
        // The image's content description reuses the same term for accessibility.
        contaminantImage.contentDescription = labelContaminants

        // Show view
        visibility = View.VISIBLE
    }

    private fun configureForSpecificContaminant() {
        // If the label is null, nothing changes, and text and visibility stay as they were, GONE
        // included.
        val sensorLabel = resolveSensorLabel() ?: return

        // Set the format and text
        descriptionLabel.text = context.getString(R.string.term_what_is)
        contaminantLabel.text = sensorLabel
        contaminantImage.contentDescription = sensorLabel

        // Show view
        visibility = View.VISIBLE
    }

    /**
     * Only the five sensor configs map to a term, and the rest pass 0 to getStringOrNull.
     */
    private fun resolveSensorLabel() = context.getStringOrNull(
        when (config) {
            Config.RADON -> R.string.term_radon
            Config.VOC -> R.string.term_voc
            Config.CO2 -> R.string.term_co2
            Config.MOLD -> R.string.term_mold
            Config.HUMIDITY -> R.string.term_humidity
            else -> 0
        }
    )

    /**
     * INVISIBLE hides the view, CONTAMINANTS shows the general text, and the other five each name
     * one contaminant.
     */
    enum class Config {
        RADON,
        VOC,
        MOLD,
        CO2,
        CONTAMINANTS,
        INVISIBLE,
        HUMIDITY
    }
}

/**
 * Of the radon readings, only RADON_24H_AVG maps to RADON, and every unlisted sensor gives
 * INVISIBLE, which hides the view through update.
 */
fun Sensor.toContaminantConfig(): AboutContaminantsView.Config =
    when (this) {
        PhysicalSensor.RADON_24H_AVG -> AboutContaminantsView.Config.RADON
        PhysicalSensor.VOC -> AboutContaminantsView.Config.VOC
        PhysicalSensor.CO2 -> AboutContaminantsView.Config.CO2
        PhysicalSensor.HUMIDITY -> AboutContaminantsView.Config.HUMIDITY
        VirtualSensor.MOLD -> AboutContaminantsView.Config.MOLD
        else -> AboutContaminantsView.Config.INVISIBLE
    }
