/*
 * Pairs a type label and an integer offset type with a list of float values.
 */
package com.cymetor.cymetor.cloud

data class SampleData (
    val type: String,
    val offsetType: Int,
    val values: List<Float>
)
