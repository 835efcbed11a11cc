/*
 * Receives the success state once building the graph has completed.
 */
package com.cymetor.uicomponents.view.widget.graph

import com.cymetor.core.util.SuccessState

interface OnGraphBuildCompletedListener {
    fun onCompleted(successState: SuccessState)
}
