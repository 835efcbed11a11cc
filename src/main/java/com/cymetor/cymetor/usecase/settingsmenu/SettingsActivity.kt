/*
 * Settings screen where the user picks metric or US units. onCreate builds a progress dialog,
 * marks the current unit and wires the buttons. Each tap runs changeUnit in a coroutine that shows
 * the dialog, awaits the view model's suspending change and shows a toast on failure. It then
 * redraws the check marks from the unit the view model holds.
 */
package com.cymetor.cymetor.usecase.settingsmenu

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.Toast

import com.cymetor.cymetor.R
import com.cymetor.cymetor.activities.BaseActivity
import com.cymetor.cymetor.models.MeasurementUnit
import com.cymetor.cymetor.utils.requireName
import com.cymetor.cymetor.utils.uiDispatch
import com.cymetor.utilities.Log

class SettingsActivity : BaseActivity<ManageSettingsViewModel>() {

    companion object {
        private val TAG = SettingsActivity::class.requireName()
    }

    /**
     * Assigned in onCreate before any click listener is set, so changeUnit can rely on it being
     * initialized.
     */
    lateinit var waitDialog: ProgressDialog
    override val viewModelClass = ManageSettingsViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        waitDialog = ProgressDialog(this).apply {
            this.setTitle(R.string.settings_updating_settings)
        }
        showMeasurementUnit()

        findViewById<ImageButton>(R.id.settings_back_button).setOnClickListener {
            finish()
        }

        findViewById<RelativeLayout>(R.id.metric_unit_button).setOnClickListener {
            changeUnit(MeasurementUnit.METRIC)
        }

        findViewById<RelativeLayout>(R.id.us_unit_button).setOnClickListener {
            changeUnit(MeasurementUnit.US)
        }

    }

    private fun showMeasurementUnit() {
        // At most one check mark is visible at a time. An unrecognized unit leaves both marks in
        // whatever state they already had.
        when(viewModel.measurementUnit) {
            MeasurementUnit.METRIC -> {
                findViewById<ImageButton>(R.id.settings_metric_unit_check).visibility = View.VISIBLE
                findViewById<ImageButton>(R.id.settings_us_unit_check).visibility = View.GONE
            }
            MeasurementUnit.US -> {
                findViewById<ImageButton>(R.id.settings_metric_unit_check).visibility = View.GONE
                findViewById<ImageButton>(R.id.settings_us_unit_check).visibility = View.VISIBLE
            }

            else -> {}
        }
    }

    private fun changeUnit(to: MeasurementUnit){
        uiDispatch {
            // Tapping the unit that is already selected returns early, with no dialog and no
            // repository call.
            if (viewModel.measurementUnit == to) {
                Log.d(TAG, "Units already set to $to")
                return@uiDispatch
            }

            waitDialog.show()
            val response = viewModel.changeMeasurementUnit(to)
            // The suspend call may finish after the activity has been destroyed, so the dialog is
            // only dismissed while the activity is still alive.
            if (!isDestroyed) waitDialog.dismiss()
            if (response.appError != null || response.data == false) {
                Toast.makeText(this@SettingsActivity, getString(R.string.settings_updating_measure_unit_failed), Toast.LENGTH_LONG)
                    .show()
            }
                // Runs on success and failure alike, so the check marks show whatever unit the
                // view model reports after the attempt.
                showMeasurementUnit()
        }
    }

    fun onClick(view: View) {
        when(view.id) {
            2131362696 -> finish()
        }
    }
}
