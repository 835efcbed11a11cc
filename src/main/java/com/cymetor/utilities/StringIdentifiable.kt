/*
 * Narrows Identifiable to string identifiers, with companion lookups that delegate to
 * Identifiable.from and Identifiable.indexOf.
 */
package com.cymetor.utilities

interface StringIdentifiable: Identifiable<String> {
    companion object {
        fun from(identifier: String, values: List<StringIdentifiable>): StringIdentifiable? {
            // The safe cast returns null both when nothing matches and when the match is not a
            // StringIdentifiable.
            return Identifiable.from(identifier, values) as? StringIdentifiable
        }

        fun indexOf(identifier: String, values: List<StringIdentifiable>): Int {
            return Identifiable.indexOf(identifier, values)
        }
    }
}
