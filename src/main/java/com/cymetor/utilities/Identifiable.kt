/*
 * Items carrying an identifier, with linear lookups by identifier in a list that use equals
 * comparison.
 */
package com.cymetor.utilities

interface Identifiable<T> {
    val identifier: T

    companion object {
        fun <ID> indexOf(identifier: ID, values: List<Identifiable<ID>>): Int {
            for (index in 0 until values.size) {
                if (values[index].identifier == identifier)
                    return index
            }
            // -1 means no element has a matching identifier.
            return -1
        }

        fun <ID> from(identifier: Any, values: List<Identifiable<ID>>): Identifiable<ID>? {
            for (value: Identifiable<ID> in values) {
                if (value.identifier == identifier)
                    return value
            }
            return null
        }
    }
}
