/*
 * Support screen whose buttons open the Intercom help center, open the Intercom messenger or close
 * the activity.
 */
package com.cymetor.cymetor.usecase.support

import android.os.Bundle
import android.view.View

import com.cymetor.cymetor.R
import com.cymetor.cymetor.activities.BaseActivity

import io.intercom.android.sdk.Intercom

class SupportActivity: BaseActivity<SupportViewModel>() {
    override val viewModelClass = SupportViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support)
    }

    /**
     * Dispatches on the clicked view's id. Any id other than these three is ignored.
     */
    fun onClick(view: View) {
        when(view.id) {
            R.id.help_center_button -> Intercom.client().displayHelpCenter()
            R.id.live_chat_button -> Intercom.client().displayMessenger()
            R.id.support_back_button -> finish()
        }
    }
}
