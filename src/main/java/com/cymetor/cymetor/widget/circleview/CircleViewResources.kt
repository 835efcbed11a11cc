/*
 * Resolves fixed color arrays for a circular gauge and maps each reading level to them. All colors
 * are read through ContextCompat when an instance is built, so they follow the context's resources
 * at that moment and are not refreshed later. getColorCircleColor supplies a two-color pair for
 * the ring, and getGlowGradient supplies a four-color array for the halo whose length matches
 * GLOW_GRADIENT_STOPS. Level and Sensor tag values with integer codes kept in the companion
 * object.
 */
package com.cymetor.cymetor.widget.circleview

import android.content.Context
import androidx.core.content.ContextCompat
import com.cymetor.cymetor.R

/**
 * The field initializers below call compactColor in declaration order while the instance is built,
 * so each color lookup runs once per instance.
 */
class CircleViewResources(private val context: Context) {
    // private functions
    private fun compactColor(colorR: Int): Int { return ContextCompat.getColor(context, colorR) }

    // private vars
    private var transparentGlowGradient =
        intArrayOf(
            compactColor(R.color.transparent),
            compactColor(R.color.transparent),
            compactColor(R.color.transparent),
            compactColor(R.color.transparent))

    /**
     * Each glow array holds four entries, matching GLOW_GRADIENT_STOPS one to one. White at the
     * center blends to charcoal grey at 0.8 of the radius, then to the level tint at 0.85, then to
     * transparent at 0.99.
     */
    private var measuringGlowGradient = intArrayOf(
        compactColor(R.color.white),
        compactColor(R.color.charcoalGrey),
        compactColor(R.color.whiteRingBlur),
        compactColor(R.color.transparent)
    )

    private var lowGlowGradient =  intArrayOf(compactColor(R.color.white), compactColor(R.color.charcoalGrey), compactColor(R.color.spruce20), compactColor(R.color.transparent))
    private var mediumGlowGradient = intArrayOf(compactColor(R.color.white), compactColor(R.color.charcoalGrey), compactColor(R.color.darkPeach20), compactColor(R.color.transparent))
    private var highGlowGradient = intArrayOf(compactColor(R.color.white), compactColor(R.color.charcoalGrey), compactColor(R.color.clayBrown20), compactColor(R.color.transparent))

    /**
     * Each ring array holds exactly two colors, used as the start and end of a linear gradient.
     */
    private var transparentRingCircleGradient = intArrayOf(
        compactColor(R.color.transparent),
        compactColor(R.color.transparent))

    private var measuringRingCircleGradient = intArrayOf(
        compactColor(R.color.whiteRingTop),
        compactColor(R.color.whiteRingBottom))

    private var lowCircleGradient = intArrayOf(compactColor(R.color.kiwi), compactColor(R.color.darkMint))
    private var mediumCircleGradient = intArrayOf(compactColor(R.color.lightGold), compactColor(R.color.lightOrange))
    private var highCircleGradient = intArrayOf(compactColor(R.color.orangeyRed), compactColor(R.color.paleRed))
    private var tooOldRingCircleGradient = intArrayOf(compactColor(R.color.greyTop), compactColor(R.color.greyBottom))

    /**
     * Level codes run from 0 to 5 and are distinct, so each code identifies one level.
     */
    enum class Level(val code: Int) {
        NO_VALUE(NO_VALUE_LEVEL_CODE),
        LOW(LOW_CODE),
        MEDIUM(MEDIUM_CODE),
        HIGH(HIGH_CODE),
        MEASURING(MEASURING_CODE),
        DATA_TOO_OLD(DATA_TOO_OLD_CODE)
    }

    /**
     * Sensor codes run from 10 to 16, so they never collide with Level codes.
     */
    enum class Sensor(val code: Int) {
        RADON(RADON_CODE),
        TEMPERATURE(TEMPERATURE_CODE),
        HUMIDITY(HUMIDITY_CODE),
        CO2(CO2_CODE),
        VOC(VOC_CODE),
        PRESSURE(PRESSURE_CODE),
        MOLD(MOLD_CODE)
    }

    /**
     * The when covers every Level, so no else branch is needed, and adding a Level forces a new
     * case here. The result is a fresh two-element copy, so callers may change it without touching
     * the stored pair.
     */
    fun getColorCircleColor(valueLevel: Level): IntArray {
        val gradient = when(valueLevel) {
            Level.LOW -> lowCircleGradient
            Level.MEDIUM -> mediumCircleGradient
            Level.HIGH -> highCircleGradient
            Level.MEASURING -> measuringRingCircleGradient
            Level.NO_VALUE -> transparentRingCircleGradient
            Level.DATA_TOO_OLD -> tooOldRingCircleGradient
        }
        return intArrayOf(gradient[0], gradient[1])
    }

    /**
     * Unlike the ring lookup, this returns the stored array itself rather than a copy.
     * DATA_TOO_OLD shares the transparent glow with NO_VALUE, so stale data shows a grey ring with
     * no visible halo.
     */
    fun getGlowGradient(valueLevel: Level): IntArray {
        return when(valueLevel) {
            Level.LOW -> lowGlowGradient
            Level.MEDIUM -> mediumGlowGradient
            Level.HIGH -> highGlowGradient
            Level.MEASURING -> measuringGlowGradient
            Level.NO_VALUE -> transparentGlowGradient
            Level.DATA_TOO_OLD -> transparentGlowGradient
        }
    }


    // Begin Static Vars
    companion object {
        private const val LOW_CODE = 1
        private const val MEDIUM_CODE = 2
        private const val HIGH_CODE = 3
        private const val MEASURING_CODE = 4
        private const val DATA_TOO_OLD_CODE = 5
        private const val NO_VALUE_LEVEL_CODE = 0

        private const val RADON_CODE = 10
        private const val TEMPERATURE_CODE = 11
        private const val HUMIDITY_CODE = 12
        private const val CO2_CODE = 13
        private const val VOC_CODE = 14
        private const val PRESSURE_CODE = 15
        private const val MOLD_CODE = 16

        /**
         * This paint alpha is applied to the glow on top of its gradient colors, lowering the
         * opacity of the whole halo.
         */
        const val GLOW_ALPHA = 204   // Rounded (Float)0.8 * 255(Max value for alpha)

        // Glow gradient color Stops
        val GLOW_GRADIENT_STOPS: FloatArray = floatArrayOf(0.0f, 0.8f, 0.85f, 0.99f)
    }
    // End static vars
}
