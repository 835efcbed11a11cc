/*
 * Declares one callback for a listener to run when a sync start is clicked.
 */
package com.cymetor.uicomponents.view.widget.syncOperationStateWidget

interface OnStartSyncClickListener {
    fun onStartSyncClicked()
}
