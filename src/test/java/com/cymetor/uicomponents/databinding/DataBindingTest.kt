/*
 * Inflates the uicomponents layouts through DataBindingUtil and binds test configs to them. After
 * executePendingBindings the tests read the views back. The checks cover which views show or hide
 * for empty or false values, how a LiveData change while working swaps the buttons for the working
 * view, that the wizard's clicks reach the navigator, and that a binding can be found again from
 * its view.
 */
package com.cymetor.uicomponents.databinding

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import androidx.test.core.app.ApplicationProvider
import com.cymetor.uicomponents.R
import com.cymetor.uicomponents.dialogsheet.FirstButtonDialogSheetUiConfig
import com.cymetor.uicomponents.dialogsheet.PluggableDialogSheetUiConfig
import com.cymetor.uicomponents.wizard.WizardNavigatorConfig
import com.cymetor.uicomponents.wizard.WizardPage
import com.cymetor.utilities.NonNullMutableLiveData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The bound layouts come up through DataBindingUtil, that is through the app-level mapper.
 */
@RunWith(RobolectricTestRunner::class)
class DataBindingTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val inflater = LayoutInflater.from(context)

    /** LiveData reaches a binding only while its lifecycle owner is active. */
    private fun resumedOwner() = object : LifecycleOwner {
        // The registry starts at RESUMED, so LiveData bound through this owner delivers at once.
        private val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override val lifecycle: Lifecycle get() = registry
    }

    @Test
    fun theBottomSheetShowsItsConfigAndHidesTheButtonsWhileWorking() {
        // The null parent and false leave the view unattached, so the test can read it directly.
        val binding = DataBindingUtil.inflate<BottomSheetDialogBinding>(inflater, R.layout.bottom_sheet_dialog, null, false)
        val config = object : FirstButtonDialogSheetUiConfig() {
            // Icon 0, empty message and editable false each expect their view hidden.
            override val icon = 0
            override val title = "Bluetooth is off"
            override val subtitle = "Turn it on"
            override val message = ""
            override val firstButton = MutableLiveData("Turn on")
            override val editable = NonNullMutableLiveData(false)
        }
        // Without a lifecycle owner the LiveData fields, such as editable and working, would not
        // be observed for the later change.
        binding.lifecycleOwner = resumedOwner()
        binding.uiConfig = config
        binding.executePendingBindings()

        assertEquals("Bluetooth is off", binding.title.text.toString())
        assertEquals(View.GONE, binding.message.visibility)
        assertEquals(View.GONE, binding.icon.visibility)
        assertEquals(View.GONE, binding.editable.visibility)
        assertEquals("Turn on", binding.firstButton.text.toString())
        assertEquals(View.VISIBLE, binding.firstButton.visibility)
        // the one-button config hides the second button with an empty text
        assertEquals(View.GONE, binding.secondButton.visibility)

        // Setting working reaches the views only through the resumed owner, then
        // executePendingBindings: the first button hides and the working view shows.
        config.working.value = "Turning on…"
        binding.executePendingBindings()
        assertEquals(View.GONE, binding.firstButton.visibility)
        assertEquals(View.VISIBLE, binding.working.visibility)
    }

    @Test
    fun thePluggableSheetBindsTitleAndButtons() {
        val binding = DataBindingUtil.inflate<PluggableBottomSheetDialogBinding>(inflater, R.layout.pluggable_bottom_sheet_dialog, null, false)
        val config = object : PluggableDialogSheetUiConfig {
            override val title = "Troubleshooting"
            override val firstButton = MutableLiveData("Done")
            override val firstButtonEnabled = MutableLiveData(false)
            // An empty second-button text hides that button even though it is enabled.
            override val secondButton = MutableLiveData("")
            override val secondButtonEnabled = MutableLiveData(true)
        }
        // Title, first-button text and enabled state are all expected on the first execute.
        binding.uiConfig = config
        binding.executePendingBindings()
        assertEquals("Troubleshooting", binding.title.text.toString())
        assertEquals("Done", binding.firstButton.text.toString())
        assertEquals(false, binding.firstButton.isEnabled)
        assertEquals(View.GONE, binding.secondButton.visibility)
        // DataBindingUtil went through the generated mapper and returned the Impl class for this
        // layout.
        assertTrue(binding is PluggableBottomSheetDialogBindingImpl)
    }

    @Test
    fun theWizardRootSendsItsButtonsToTheNavigator() {
        val binding = DataBindingUtil.inflate<WizardRootBinding>(inflater, R.layout.wizard_root, null, false)
        val clicks = mutableListOf<String>()
        binding.navigator = object : WizardNavigatorConfig {
            override val pages = mutableListOf<WizardPage>()
            override val initialPages = emptyList<WizardPage>()
            override val isCancelable = true
            override fun nextPageTitle(page: WizardPage): CharSequence = ""
            override fun previousPageTitle(page: WizardPage): CharSequence = ""
            override fun backOnClick(view: View) { clicks += "back" }
            override fun cancelOnClick(view: View) { clicks += "cancel" }
        }
        // The navigator must be bound before the clicks, or its handlers are not wired.
        binding.executePendingBindings()
        // The back label's click goes to backOnClick and the cancel view's to cancelOnClick, in
        // that order.
        binding.wizardBackLabel.performClick()
        binding.wizardCancel.performClick()
        assertEquals(listOf("back", "cancel"), clicks)

        val page = DataBindingUtil.inflate<WizardPageBinding>(inflater, R.layout.wizard_page, null, false)
        // findBinding resolves the page view to the same binding object inflate returned.
        assertEquals(page, DataBindingUtil.findBinding<WizardPageBinding>(page.wizardPage))
    }
}
