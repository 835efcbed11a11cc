/*
 * Pairs a threshold level with optional above and below texts, both null by default.
 */
package com.cymetor.uicomponents.view.sensor

data class Threshold(val thresholdLevel: ThresholdLevel, val above: String? = null, val below: String? = null)
