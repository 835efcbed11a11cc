/*
 * Int-typed version of the Identifiable lookups that delegates to the generic ones.
 */
package com.cymetor.utilities

interface IntIdentifiable: Identifiable<Int> {

    companion object {
        fun indexOf(identifier: Int, values: List<IntIdentifiable>): Int {
            return Identifiable.indexOf(identifier, values)
        }

        fun from(identifier: Int, values: List<IntIdentifiable>): IntIdentifiable? {
            val value: Identifiable<Int>? = Identifiable.from(identifier, values)
            // A match that is not an IntIdentifiable is reported as null.
            return if (value is IntIdentifiable) value as IntIdentifiable else null
        }
    }
}
