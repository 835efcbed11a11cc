/*
 * Batch of samples sent together with a submitted string.
 */
package com.cymetor.cymetor.cloud

data class ReqPutSamples(val samples: List<Sample>, val submitted: String)
