package com.cymetor.instrumentapi

/**
 * An error that happened during an interaction; monitors get it as text.
 */
class InteractionError(val reason: String, val cause: Throwable? = null) {
    override fun toString(): String = cause?.let { "$reason: ${it.message}" } ?: reason
}
