/*
 * Maps each wizard step to the fragment that shows it, for the pager that WizardPagerAdapter sets
 * up with the activity and navigator. createFragment receives a WizardPage, narrows it to
 * DevicePage and builds a new fragment of the matching class, handing the page over through
 * initInstance. SetRegionPage serves two steps: the plain region step, and the link flow, where it
 * is built with the page that follows it.
 */
package com.cymetor.cymetor.wizard.device

import androidx.databinding.ViewDataBinding

import com.cymetor.cymetor.wizard.device.page.ApplyHubPage
import com.cymetor.cymetor.wizard.device.page.ApplyWaveMapPage
import com.cymetor.cymetor.wizard.device.page.ApplyWavePage
import com.cymetor.cymetor.wizard.device.page.DeviceNameHubPage
import com.cymetor.cymetor.wizard.device.page.DeviceNameWavePage
import com.cymetor.cymetor.wizard.device.page.DeviceSelectionPage
import com.cymetor.cymetor.wizard.device.page.LinkDeviceSelectionPage
import com.cymetor.cymetor.wizard.device.page.LocationPage
import com.cymetor.cymetor.wizard.device.page.LocationSharePage
import com.cymetor.cymetor.wizard.device.page.SetRegionPage
import com.cymetor.cymetor.wizard.device.page.progress.LinkProgressPage
import com.cymetor.cymetor.wizard.device.page.progress.ProgressPage
import com.cymetor.uicomponents.wizard.WizardNavigatorConfig
import com.cymetor.uicomponents.wizard.WizardPage
import com.cymetor.uicomponents.wizard.WizardPageFragment
import com.cymetor.uicomponents.wizard.WizardPagerAdapter

class DevicePagerAdapter(activity: WizardActivity, navigator: WizardNavigatorConfig) : WizardPagerAdapter(activity, navigator) {

    /**
     * The cast throws ClassCastException for any WizardPage that is not a DevicePage, so this
     * adapter only works with a navigator whose pages are DevicePage values. The when is the
     * returned value and has no else branch, so it must cover every DevicePage case, and a new
     * page without a branch here stops the build.
     */
    override fun createFragment(page: WizardPage): WizardPageFragment<DevicePage, out ViewDataBinding> {
        return when (page as DevicePage) {
            DevicePage.DEVICE_SELECTION ->
                DeviceSelectionPage().initInstance(page)

            DevicePage.DEVICE_NAME_HUB ->
                DeviceNameHubPage().initInstance(page)

            DevicePage.DEVICE_NAME_WAVE ->
                DeviceNameWavePage().initInstance(page)

            DevicePage.LOCATION ->
                LocationPage().initInstance(page)

            DevicePage.LOCATION_SHARE ->
                LocationSharePage().initInstance(page)

            DevicePage.REGION ->
                SetRegionPage().initInstance(page)

            DevicePage.APPLY_HUB ->
                ApplyHubPage().initInstance(page)

            DevicePage.APPLY_WAVE ->
                ApplyWavePage().initInstance(page)

            DevicePage.APPLY_WAVE_MAP ->
                ApplyWaveMapPage().initInstance(page)

            DevicePage.PROGRESS ->
                ProgressPage().initInstance(page)

            DevicePage.LINK_DEVICE_SELECTION ->
                LinkDeviceSelectionPage().initInstance(page)

            // Uses the same fragment class as REGION. It is built with LINK_PROGRESS, the page it
            // goes on to, so it can act differently from the no-argument REGION instance.
            DevicePage.LINK_SET_REGION ->
                SetRegionPage(DevicePage.LINK_PROGRESS).initInstance(page)

            // LINK_PROGRESS gets its own class rather than ProgressPage.
            DevicePage.LINK_PROGRESS ->
                LinkProgressPage().initInstance(page)
       }
    }

}
