/*
 * Shows the about page and, when its send-diagnostics button is tapped, asks AboutViewModel to
 * upload the diagnostic log inside uiDispatch, then reports the outcome in a short toast. The view
 * model is built lazily, so the first tap is what creates it from the app component's factory.
 */
package com.cymetor.cymetor.activities.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.cymetor.cymetor.CymetorApp
import com.cymetor.cymetor.R
import com.cymetor.cymetor.utils.uiDispatch

/**
 * The about page; it can send the app's diagnostic log to the cloud.
 */
class AboutCymetorFragment : Fragment() {

    private val viewModel by lazy {
        ViewModelProvider(this, CymetorApp.appComponent.providesCymetorViewModelFactory())[AboutViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_about_cymetor, container, false).apply {
            findViewById<Button>(R.id.about_send_diagnostics_button).setOnClickListener { sendDiagnosticLog() }
        }

    private fun sendDiagnosticLog() {
        uiDispatch {
            // The upload counts as sent only when its result carries no appError; any non-null
            // error shows the failure text.
            val sent = viewModel.uploadDiagnosticLog().appError == null
            // context is null once the fragment is detached, and then no toast is shown.
            context?.let {
                Toast.makeText(it, if (sent) R.string.about_diagnostics_sent else R.string.about_diagnostics_failed, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
