package com.cymetor.cymetor.models

/**
 * Base of the errors a Response fails with. It holds no state of its own, so that subclasses
 * parsed from JSON carry only their own fields.
 */
sealed class AppError(cause: Throwable? = null)
