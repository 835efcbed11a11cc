package com.cymetor.cymetor.usecase.manageinstrument

/** No-op suspend handler for errors. */
internal suspend fun handleThrowable(t: Throwable) {}
