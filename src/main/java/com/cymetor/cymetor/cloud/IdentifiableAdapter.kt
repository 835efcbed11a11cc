/*
 * Moshi adapter writing any Identifiable as its identifier's toString text.
 */
package com.cymetor.cymetor.cloud

import com.cymetor.utilities.Identifiable
import com.squareup.moshi.ToJson

class IdentifiableAdapter {
    @ToJson fun toJson(value: Identifiable<*>) = value.identifier.toString()
}
