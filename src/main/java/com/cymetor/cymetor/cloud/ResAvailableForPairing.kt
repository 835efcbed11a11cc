/*
 * Wraps one non-null Boolean flag, availableForRegistration, in an immutable data class.
 */
package com.cymetor.cymetor.cloud

data class ResAvailableForPairing(val availableForRegistration: Boolean)
