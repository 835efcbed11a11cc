package com.cymetor.uicomponents.view.widget.graph

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text laid over the graph while it loads or when it has no data; hidden once the graph is drawn.
 */
class GraphViewOverlay(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    sealed class Mode
    class Status(val text: String) : Mode()
    class Hidden : Mode()

    fun setMode(mode: Mode) {
        when (mode) {
            is Status -> {
                text = mode.text
                visibility = View.VISIBLE
            }
            is Hidden -> visibility = View.GONE
        }
    }
}
