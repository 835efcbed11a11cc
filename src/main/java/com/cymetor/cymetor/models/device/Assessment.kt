/*
 * Pairs a Quality grade with assessed data and a sync flag, true by default.
 */
package com.cymetor.cymetor.models.device

class Assessment<T>(val quality: Quality, val data: T, val isInSync: Boolean = true)
