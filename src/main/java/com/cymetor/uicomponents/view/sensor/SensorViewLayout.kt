/*
 * A LinearLayout that hands its content, value updates and click handling to one swappable
 * configuration object. The attribute constructor reads a styled enum and picks the configuration
 * from it. configureLayout can replace the configuration at any time. Because each replacement is
 * a new object, click listeners set earlier stay on the discarded configuration, so
 * setSensorClickListener must be called again after each configureLayout.
 */
package com.cymetor.uicomponents.view.sensor

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.LinearLayout

import com.cymetor.uicomponents.R
import com.cymetor.uicomponents.format.PreferredUnit

class SensorViewLayout : LinearLayout {
    /**
     * Both constructors assign this through init before any other call, so update and
     * setSensorClickListener never see it uninitialised.
     */
    private lateinit var configuration: SensorLayoutConfiguration
    /**
     * Mirrors the last value given to configureLayout. It starts as NULL_CONFIG, and callers can
     * only read it.
     */
    var configState: Config = Config.NULL_CONFIG
        private set

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
        configureFromStyleAttr(context, attrs)
    }

    private fun init(context: Context) {
        configuration = NullConfiguration(context, this)
    }

    private fun configureFromStyleAttr(context: Context, attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SensorViewLayout)
        val configurationStyle = getConfigurationStyle(typedArray)
        // The enum value is read out before recycling, because the TypedArray must not be used
        // after recycle.
        typedArray.recycle()
        configureLayout(configurationStyle)
    }

    private fun getConfigurationStyle(typedArray: TypedArray): Config {
        return if (isWithinBounds(typedArray)) {
            // The styled int is used as an ordinal index, so 3 selects WAVE_MINI and 1 selects
            // WAVE_PLUS.
            Config.values()[getStyledEnumInt(typedArray)]
        } else {
            Config.NULL_CONFIG
        }
    }

    private fun isWithinBounds(typedArray: TypedArray): Boolean {
        return getStyledEnumInt(typedArray) >= 0 && getStyledEnumInt(typedArray) < Config.values().size
    }

    private fun getStyledEnumInt(typedArray: TypedArray): Int {
        // The default 4 equals Config.values().size, so it fails isWithinBounds and a missing
        // attribute resolves to NULL_CONFIG.
        return typedArray.getInt(R.styleable.SensorViewLayout_layout_config, 4)
    }

    fun configureLayout(config: Config) {
        configState = config
        // Each case builds a fresh configuration bound to this layout. NULL_CONFIG and any other
        // value fall to NullConfiguration.
        configuration = when (config) {
            Config.WAVE -> WaveConfiguration(context, this)
            Config.WAVE_PLUS -> WavePlusConfiguration(context, this)
            Config.WAVE_MINI -> WaveMiniConfiguration(context, this)
            else -> NullConfiguration(context, this)
        }
    }

    fun update(sensorData: SensorData, preferredUnit: PreferredUnit) {
        configuration.update(sensorData, preferredUnit)
    }

    fun setSensorClickListener(function: (SensorViewConfig) -> Unit) {
        configuration.setSensorClickListeners(function)
    }

    /**
     * The declaration order is significant because the styled int maps to values() by position, so
     * reordering changes which attribute value picks which layout.
     */
    enum class Config {
        WAVE,
        WAVE_PLUS,
        NULL_CONFIG,
        WAVE_MINI
    }
}
