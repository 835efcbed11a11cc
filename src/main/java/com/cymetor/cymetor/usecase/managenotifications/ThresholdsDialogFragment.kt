/*
 * Bottom-sheet dialog that lists the threshold bands of each sensor in the current notification
 * settings. It uses the ManageNotificationsViewModel scoped to the activity, so it shares that
 * instance with the activity's other users. onCreateView builds the ValueFormatter from the view
 * model's measurement unit before inflating. onViewCreated then wires the close and support
 * buttons and observes notifications. On each emission the list is cleared and one ThresholdView
 * is added for each distinct sensor config.
 */
package com.cymetor.cymetor.usecase.managenotifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.cymetor.cymetor.CymetorApp
import com.cymetor.cymetor.R
import com.cymetor.cymetor.widget.CustomBottomSheetDialogFragment
import com.cymetor.uicomponents.format.ValueFormatter
import io.intercom.android.sdk.Intercom

class ThresholdsDialogFragment() : CustomBottomSheetDialogFragment() {

    private val viewModel by lazy {
        ViewModelProvider(requireActivity(), CymetorApp.appComponent.providesCymetorViewModelFactory()).get(
            ManageNotificationsViewModel::class.java
        )
    }

    /**
     * Assigned in onCreateView; showThreshold reads it, which is safe because observation starts
     * only in onViewCreated.
     */
    private lateinit var valueFormatter: ValueFormatter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        valueFormatter = ValueFormatter(viewModel.measurementUnit.toPreferredUnit())
        return inflater.inflate(R.layout.dialog_thresholds, container, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageButton>(R.id.close_button).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.customer_support_button).setOnClickListener {
            Intercom.client().displayMessenger()
        }

        viewModel.notifications.observe(viewLifecycleOwner, Observer { notifications ->
            requireView().findViewById<LinearLayout>(R.id.threshold_layout).removeAllViews()
            // Several settings may share one config; distinctBy keeps the first of each, so
            // settings [A-low, A-high, B] yield one card for A and one for B, then ordered by
            // sortOrder.
            notifications.settings
                .distinctBy { it.config }
                .sortedBy { it.config.sortOrder() }
                .forEach { showThreshold(it) }
            requireView().findViewById<LinearLayout>(R.id.threshold_layout).invalidate()
        })
    }

    /**
     * A null setting adds nothing to the list.
     */
    private fun showThreshold(notificationSetting: NotificationSetting?) {
        notificationSetting?.config?.let {
            val model = ThresholdView(requireContext())
            model.update(it, valueFormatter)
            requireView().findViewById<LinearLayout>(R.id.threshold_layout).addView(model)
        }
    }

    companion object {
        const val TAG = "ThresholdsDialogFragment"
    }
}
