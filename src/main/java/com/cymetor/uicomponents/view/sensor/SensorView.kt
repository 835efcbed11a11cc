/*
 * Shows one sensor reading as an icon, title, value text, unit label and quality background, all
 * inflated from one layout into this LinearLayout. The constructor reads XML attributes, picks the
 * sensor kind and unit position, and takes the unit system from the first locale. It then finds
 * the child views and lets setSensorType fill the fields. Later changes go into the private fields
 * first and reach the views only through update, which copies them all in one pass.
 */
package com.cymetor.uicomponents.view.sensor

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.ConfigurationCompat
import com.cymetor.uicomponents.R
import com.cymetor.uicomponents.format.PreferredUnit
import java.util.Locale

class SensorView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private var sensorImageDrawable: Drawable? = null
    private var sensorValue: String? = "-"
    private var sensorTitle: String? = null
    private var sensorUnit: String = ""
    private var qualityLevel: QualityLevel = QualityLevel.UNKNOWN
    private var unitPosition: UnitPosition = UnitPosition.GONE
    var config: SensorViewConfig
        private set

    private val sensorLayout: ConstraintLayout
    private val sensorImageView: ImageView
    private val sensorValueView: TextView
    private val sensorTitleView: TextView
    private val sensorUnitView: TextView
    private val qualityIndicator: ImageView
    private val topSensorUnitView: TextView
    var preferredUnit: PreferredUnit

    /**
     * All attributes must be read before recycle. The view lookups must come before setSensorType,
     * because it calls update, which writes into those views.
     */
    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SensorView)
        sensorImageDrawable = typedArray.getDrawable(R.styleable.SensorView_sensorImage)
        sensorValue = typedArray.getString(R.styleable.SensorView_sensorValue)
        sensorTitle = typedArray.getString(R.styleable.SensorView_sensorTitle)
        config = getConfigurationStyle(typedArray)
        unitPosition = getUnitPosition(typedArray)
        // Only an exact match with Locale.US selects US units; en_GB, es_US or a bare en all give
        // METRIC.
        preferredUnit = if (ConfigurationCompat.getLocales(context.resources.configuration).get(0) == Locale.US) PreferredUnit.US else PreferredUnit.METRIC
        typedArray.recycle()

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.sensor_view, this)

        sensorLayout = findViewById(R.id.sensor_layout)
        sensorImageView = findViewById(R.id.sensor_image)
        sensorValueView = findViewById(R.id.sensor_value)
        sensorTitleView = findViewById(R.id.sensor_title)
        sensorUnitView = findViewById(R.id.sensor_measurement_unit)
        qualityIndicator = findViewById(R.id.sensor_level_imageView)
        topSensorUnitView = findViewById(R.id.top_measurement_unit_textView)

        // This replaces the drawable and title read from the sensorImage and sensorTitle
        // attributes with the ones the config supplies.
        setSensorType(config)
    }

    /**
     * Maps the attribute to a constant by ordinal, so the XML enum values must follow declaration
     * order. An absent attribute gives 0, which is RADON, and a number past the last constant
     * throws ArrayIndexOutOfBoundsException.
     */
    private fun getConfigurationStyle(typedArray: TypedArray): SensorViewConfig {
        val configAsInt = getStyledEnumInt(typedArray, R.styleable.SensorView_configuration)
        return SensorViewConfig.values()[configAsInt]
    }

    /**
     * With the attribute absent the fallback 0 selects ABOVE, which replaces the field's initial
     * GONE.
     */
    private fun getUnitPosition(typedArray: TypedArray): UnitPosition {
        val unitPositionAsInt = getStyledEnumInt(typedArray, R.styleable.SensorView_unit_position)
        return UnitPosition.values()[unitPositionAsInt]
    }

    private fun getStyledEnumInt(typedArray: TypedArray, stylable: Int): Int {
        return typedArray.getInt(stylable, SensorViewConfig.RADON.ordinal)
    }

    private fun setSensorType(sensorViewConfig: SensorViewConfig) {
        sensorImageDrawable = sensorViewConfig.getSensorImageDrawable(context)
        sensorTitle = context.getString(sensorViewConfig.sensorTitle)
        sensorUnit = sensorViewConfig.getSensorUnit(preferredUnit)
        this.update()
    }

    /**
     * Recomputes the unit text from the argument, but the preferredUnit property keeps its value.
     * The visibility step must follow update, because setSensorUnitView resets it. When false, the
     * side unit is hidden for every position; when true, it shows only for SIDE.
     */
    fun setSensorValue(
        sensorValue: String = context.getString(R.string.dashboard_sensor_view_hyphen),
        preferredUnit: PreferredUnit,
        qualityLevel: QualityLevel = QualityLevel.UNKNOWN,
        bgQualityVisibility: Boolean = true
    ) {
        this.sensorValue = sensorValue
        this.qualityLevel = qualityLevel
        this.sensorUnit = config.getSensorUnit(preferredUnit)

        this.update()
        if (bgQualityVisibility) {
            sensorUnitView.visibility = if (unitPosition == UnitPosition.SIDE) View.VISIBLE else View.GONE
        } else {
            sensorUnitView.visibility = View.GONE
        }
    }

    /**
     * Callers that change fields must call this for the screen to follow.
     */
    fun update() {
        sensorImageView.setImageDrawable(sensorImageDrawable)
        sensorValueView.text = sensorValue
        sensorTitleView.text = sensorTitle

        setSensorUnitView()
        setQualityIndicator()

        invalidate()
    }

    /**
     * The size is in sp and the padding in pixels: MOLD gives 10 and 8, others 14 and 0. GONE
     * hides both views and leaves their old text.
     */
    private fun setSensorUnitView() {
        sensorUnitView.textSize = config.sensorUnitTextSize
        sensorUnitView.setPadding(config.sensorUnitPaddingLeft, 0, 0, 0)
        when (unitPosition) {
            UnitPosition.ABOVE -> {
                sensorUnitView.visibility = View.GONE
                topSensorUnitView.visibility = View.VISIBLE
                topSensorUnitView.text = sensorUnit
            }
            UnitPosition.SIDE -> {
                sensorUnitView.visibility = View.VISIBLE
                topSensorUnitView.visibility = View.GONE
                sensorUnitView.text = sensorUnit
            }
            UnitPosition.GONE -> {
                sensorUnitView.visibility = View.GONE
                topSensorUnitView.visibility = View.GONE
            }
        }
    }

    /**
     * GOOD and any unlisted level, UNKNOWN included, get a transparent colour; WARNING and POOR
     * get their own drawables.
     */
    private fun setQualityIndicator() {
        when (qualityLevel) {
            QualityLevel.GOOD -> qualityIndicator.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
            QualityLevel.WARNING -> qualityIndicator.background = ContextCompat.getDrawable(context, R.drawable.sensor_level_warning)
            QualityLevel.POOR -> qualityIndicator.background = ContextCompat.getDrawable(context, R.drawable.sensor_level_poor)
            else -> qualityIndicator.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        }
    }

    /**
     * The click is caught on the inner layout. The callback gets the config fixed in init, since
     * its setter is private.
     */
    fun setSensorClickListener(function: (SensorViewConfig) -> Unit) {
        sensorLayout.setOnClickListener { function(config) }
    }

    /**
     * Ordinals map the unit_position attribute, ABOVE being 0, so reordering changes what each XML
     * value means.
     */
    enum class UnitPosition {
        ABOVE,
        SIDE,
        GONE
    }
}
