/*
 * Defines an IOException subtype carrying a message and an optional underlying cause.
 */
package com.cymetor.cymetor.models.exceptions

import java.io.IOException

class SyncException(msg: String, cause: Throwable? = null) : IOException(msg, cause)
