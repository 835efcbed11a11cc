package com.cymetor.cymetor.usecase.onboarding

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cymetor.cymetor.R

/**
 * Shown when the cloud no longer supports this version of the app: it asks the user to update and
 * leads nowhere else.
 */
class UpdateAppActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_app)
    }
}
