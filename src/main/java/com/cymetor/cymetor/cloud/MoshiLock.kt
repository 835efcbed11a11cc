package com.cymetor.cymetor.cloud

import android.os.ConditionVariable

/**
 * The gate AuthInterceptor closes while it refreshes the tokens: open() lets waiting calls go on,
 * close() holds them and block(timeoutMs) waits until it is open or the time is up.
 */
class MoshiLock : ConditionVariable()
