package com.cymetor.instrumentapi.util

/**
 * Instrument time (seconds since 1904-01-01): the older generation's TimeUtil, which has the same
 * conversion.
 */
typealias TimeUtil = com.cymetor.corentiumio.TimeUtil
