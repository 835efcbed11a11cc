/*
 * A float interval whose ends are each independently open or closed, with a membership test.
 */
package com.cymetor.core.entities.instrument

class Range(
    private val fromInclusive: Boolean,
    val from: Float,
    val to: Float,
    private val toInclusive: Boolean) {

    /**
     * With from 1 and to 5, closed below and open above, 1 is inside and 5 is outside.
     */
    fun contains(value: Float): Boolean =
        if (fromInclusive && toInclusive) value in from..to
        else if (!fromInclusive && !toInclusive) value > from && value < to
        else if (!fromInclusive && toInclusive) value > from && value <= to
        else fromInclusive && !toInclusive && value >= from && value < to
}
