/*
 * Wraps a possibly null Date as the latest sync time.
 */
package com.cymetor.uicomponents.view.syncstatus

import java.util.Date

data class SyncDate(val date: Date?)
