/*
 * Provides Int unit conversions and string lookups that return a fallback instead of throwing.
 * Each getString variant treats resource id 0 as absent and catches Resources.NotFoundException.
 * Depending on the variant, it then returns a given default, an empty string or null.
 */
package com.cymetor.uicomponents

import android.content.Context
import android.content.res.Resources
import androidx.annotation.StringRes

@PublishedApi
internal fun Int.hoursToSeconds() = this * 3600

@PublishedApi
internal fun Int.minutesToSeconds() = this * 60

/**
 * Integer division truncates, so 119 seconds gives 1 minute.
 */
internal fun Int.secondsToMinutes() = this / 60

@PublishedApi
internal fun Int.hoursToMilliseconds() = this * 3600 * 1000

fun Context.getStringOr(@StringRes resId: Int, defString: String): String {
  return try {
    if (resId != 0) {
      getString(resId)
    } else defString
  } catch (e: Resources.NotFoundException) {
    defString
  }
}

fun Resources.getStringOr(@StringRes resId: Int, defString: String): String {
  return try {
    if (resId != 0) {
      getString(resId)
    } else defString
  } catch (e: Resources.NotFoundException) {
    defString
  }
}

fun Context.getStringOrEmpty(@StringRes resId: Int) = getStringOr(resId, "")

fun Resources.getStringOrEmpty(@StringRes resId: Int) = getStringOr(resId, "")

fun Context.getStringOrNull(@StringRes resId: Int): String? {
  return try {
    if (resId != 0) {
      getString(resId)
    } else null
  } catch (e: Resources.NotFoundException) {
    null
  }
}

fun Resources.getStringOrNull(@StringRes resId: Int): String? {
  return try {
    if (resId != 0) {
      getString(resId)
    } else null
  } catch (e: Resources.NotFoundException) {
    null
  }
}
