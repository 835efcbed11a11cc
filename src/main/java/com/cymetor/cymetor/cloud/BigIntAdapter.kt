/*
 * Lets Moshi read BigInteger from JSON strings and write it back as decimal strings.
 */
package com.cymetor.cymetor.cloud

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.math.BigInteger

class BigIntAdapter {
  @FromJson
  fun fromJson(string: String) = BigInteger(string)

  @ToJson
  fun toJson(value: BigInteger) = value.toString()
}
