/*
 * Shows which sync operation is running by switching between an idle start-sync icon and a busy
 * view with a progress bar and an operation icon. Each set...State method records the new state
 * and returns early when that state is already current, so repeated calls leave the views
 * untouched. Taps on the start-sync icon are forwarded to the registered OnStartSyncClickListener.
 */
package com.cymetor.uicomponents.view.widget.syncOperationStateWidget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.cymetor.uicomponents.R

class SyncOperationStateWidget(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    enum class SyncOperationStateWidgetSate {
        Unknown, Idle, CloudDownload, CloudUpload, BLESync
    }

    private val opImageView: ImageView

    private val progressBar: ProgressBar

    private val startSyncButton: ImageView

    /**
     * Null until setOnStartSyncClickListener is called, so taps before that do nothing.
     */
    private var listener: OnStartSyncClickListener? = null

    /**
     * The three icons are loaded once at construction and reused by the busy states.
     */
    private val bleImage = ContextCompat.getDrawable(context, R.drawable.ic_bluetooth)

    private val cloudDownloadImage = ContextCompat.getDrawable(context, R.drawable.cloud_download_icon)

    private val cloudUploadImage = ContextCompat.getDrawable(context, R.drawable.cloud_upload_icon)

    /**
     * Declared before the init block, so it is already Unknown when init calls setIdleState.
     * Starting from Unknown lets that first call pass the early-return check and set up the idle
     * views.
     */
    private var state = SyncOperationStateWidgetSate.Unknown


    init {
        val root = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.sync_operation_state_widget, this)

        opImageView = root.findViewById(R.id.sync_op_image)

        progressBar = root.findViewById(R.id.sync_op_progress)

        startSyncButton = root.findViewById(R.id.synchronize_instruments_button)
        startSyncButton.setOnClickListener { listener?.onStartSyncClicked() }
        setIdleState()
    }

    fun setIdleState() {
        if (state == SyncOperationStateWidgetSate.Idle) {
            return
        }
        state = SyncOperationStateWidgetSate.Idle
        // INVISIBLE keeps the layout space of the icon and progress bar, whereas the busy states
        // use GONE for the start-sync icon.
        progressBar.visibility = View.INVISIBLE
        opImageView.visibility = View.INVISIBLE
        startSyncButton.visibility = View.VISIBLE
        // The widget itself is clickable only while idle, and each busy state turns this off.
        isClickable = true
    }

    fun setBLEState() {
        if (state == SyncOperationStateWidgetSate.BLESync) {
            return
        }
        state = SyncOperationStateWidgetSate.BLESync
        opImageView.visibility = View.VISIBLE
        progressBar.visibility = View.VISIBLE
        startSyncButton.visibility = View.GONE
        isClickable = false
        opImageView.setImageDrawable(bleImage)
    }

    fun setCloudUploadState() {
        if (state == SyncOperationStateWidgetSate.CloudUpload) {
            return
        }
        state = SyncOperationStateWidgetSate.CloudUpload
        opImageView.visibility = View.VISIBLE
        progressBar.visibility = View.VISIBLE
        startSyncButton.visibility = View.GONE
        isClickable = false
        opImageView.setImageDrawable(cloudUploadImage)
    }

    fun setCloudDownloadState() {
        if (state == SyncOperationStateWidgetSate.CloudDownload) {
            return
        }
        state = SyncOperationStateWidgetSate.CloudDownload
        opImageView.visibility = View.VISIBLE
        progressBar.visibility = View.VISIBLE
        startSyncButton.visibility = View.GONE
        isClickable = false
        opImageView.setImageDrawable(cloudDownloadImage)
    }

    fun setOnStartSyncClickListener(listener: OnStartSyncClickListener) {
        this.listener = listener
    }
}
