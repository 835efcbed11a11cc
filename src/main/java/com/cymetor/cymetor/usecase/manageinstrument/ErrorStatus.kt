/*
 * Wraps one non-null Throwable as a value whose generated equality and hashCode compare that
 * Throwable.
 */
package com.cymetor.cymetor.usecase.manageinstrument

data class ErrorStatus(val t: Throwable)
