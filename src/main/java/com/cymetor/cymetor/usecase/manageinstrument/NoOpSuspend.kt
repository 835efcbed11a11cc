package com.cymetor.cymetor.usecase.manageinstrument

/** No-op suspend callback for defaults. */
internal suspend fun noOpSuspend() {}
