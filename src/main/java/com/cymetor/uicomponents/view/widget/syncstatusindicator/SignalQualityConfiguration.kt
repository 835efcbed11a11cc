/*
 * Gives the signal-quality state the ConnectedConfiguration appearance and behavior unchanged.
 */
package com.cymetor.uicomponents.view.widget.syncstatusindicator

import android.content.Context

internal class SignalQualityConfiguration(context: Context, dpToPx: DpToPx): ConnectedConfiguration(context, dpToPx)
