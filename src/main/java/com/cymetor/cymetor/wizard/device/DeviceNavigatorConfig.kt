/*
 * Base navigator settings for the device wizard. pages starts as a mutable copy of initialPages,
 * and the wizard cannot be cancelled while PROGRESS is in that list.
 */
package com.cymetor.cymetor.wizard.device

import android.content.res.Resources

import com.cymetor.uicomponents.wizard.WizardNavigatorConfig
import com.cymetor.uicomponents.wizard.WizardPage

abstract class DeviceNavigatorConfig(
        initialPages: List<DevicePage>,
        private val resources: Resources
) : WizardNavigatorConfig {

    final override val initialPages: List<DevicePage> = initialPages
    override val pages: MutableList<WizardPage> = initialPages.toMutableList()

    override val isCancelable: Boolean
        get() = !pages.contains(DevicePage.PROGRESS)

    /**
     * Uses the neighbouring page's titleResourceId, and gives null when previousPage or nextPage
     * gives null.
     */
    override fun previousPageTitle(page: WizardPage): CharSequence? =
            previousPage(page)?.let { resources.getText(it.titleResourceId) }

    override fun nextPageTitle(page: WizardPage): CharSequence? =
            nextPage(page)?.let { resources.getText(it.titleResourceId) }

}
