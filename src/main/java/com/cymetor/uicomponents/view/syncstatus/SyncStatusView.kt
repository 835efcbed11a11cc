package com.cymetor.uicomponents.view.syncstatus

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.cymetor.uicomponents.R

/**
 * SyncStatusView is a simple custom view that shows a text describing when the last sync
 * was performed. It also shows a sync progress image that is toggled depending
 * on whether sync is in progress or not.
 */
class SyncStatusView : LinearLayout {

    /**
     * These stay null until inflateLayout runs, which both constructors call.
     */
    var syncStatusText: TextView? = null
    var syncInProgressIndicator: ProgressBar? = null

    /**
     * The time when the latest sync was completed.
     */
    var dateOfLatestSync: SyncDate? = null
        set(value) {
            // Both setters refresh the text and the indicator. updateViews already updates the
            // indicator, so the order does not matter.
            field = value
            updateViews()
            updateProgressIndicator()
        }
    var syncInProgress: Boolean = false
        set(value) {
            field = value
            updateProgressIndicator()
            updateViews()
        }

    constructor(context: Context) : super(context) {
        inflateLayout(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as the root attaches the layout's children directly to this LinearLayout.
        val view = inflater.inflate(R.layout.sync_status_view, this)

        syncInProgressIndicator = view.findViewById(R.id.sync_in_progress_image)
        syncStatusText = view.findViewById(R.id.lbl_sync_state)
    }

    private fun updateViews() {
        updateProgressIndicator()
        updateSyncStatusText(dateOfLatestSync)
    }

    private fun updateSyncStatusText(dateOfLatestSync: SyncDate?) {
        val text = when {
            // While syncing, the syncing text replaces any last sync date.
            syncInProgress -> resources.getString(R.string.device_summary_syncing)
            // A SyncDate wrapping a null date still reaches the formatter, which returns an empty
            // string.
            dateOfLatestSync != null ->
                SyncStatusTextFormatter.format(
                    dateOfLatestSync.date,
                    resources,
                )
            else -> ""
        }
        syncStatusText?.text = text
    }

    private fun updateProgressIndicator() {
        if (syncInProgress) {
            syncInProgressIndicator?.visibility = View.VISIBLE
        } else {
            syncInProgressIndicator?.visibility = View.GONE
        }
    }
}
