/*
 * Pairs an outcome flag with an optional message that may be null.
 */
package com.cymetor.core.util

data class SuccessState(val success: Boolean, val msg: String?)
