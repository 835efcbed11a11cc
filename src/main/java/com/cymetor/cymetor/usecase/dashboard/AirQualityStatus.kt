/*
 * Bundles one dashboard air-quality label: a string resource, its colour resource and the ring's
 * Level.
 */
package com.cymetor.cymetor.usecase.dashboard

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.cymetor.cymetor.widget.circleview.CircleViewResources

data class AirQualityStatus(
    @StringRes val textResource: Int,
    @ColorRes val textColorResource: Int,
    val colorRingStatus: CircleViewResources.Level
)
