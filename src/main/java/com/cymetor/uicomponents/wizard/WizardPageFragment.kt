/*
 * Base fragment for one wizard page that places the page's own layout inside the shared
 * wizard_page layout and exposes both bindings. onCreateView reads page and navigator, so both
 * must be set before the view is created, and subclasses turn the inflated view into their binding
 * through bind.
 */
package com.cymetor.uicomponents.wizard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.CallSuper
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment

import com.cymetor.uicomponents.R
import com.cymetor.uicomponents.databinding.WizardPageBinding

abstract class WizardPageFragment<P : WizardPage, B : ViewDataBinding> : Fragment() {

    lateinit var page: P

    lateinit var navigator: WizardNavigatorConfig
        @InternalWizardApi
        internal set

    lateinit var pageBinding: WizardPageBinding
        private set

    lateinit var pageModel: B
        private set

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        pageBinding = DataBindingUtil.inflate(layoutInflater, R.layout.wizard_page, container, false)
        pageBinding.page = page
        pageBinding.navigator = navigator
        // Inflated against the wrapper so it gets matching layout params, but not attached yet; it
        // is added at index 0 below, ahead of any views the wrapper already has.
        val pageView = inflater.inflate(page.layoutResourceId, pageBinding.wizardPage, false)
        pageModel = bind(pageView)
        // Lets LiveData bound in the page layout follow this fragment's lifecycle.
        pageModel.lifecycleOwner = this
        pageBinding.wizardPage.addView(pageModel.root, 0)
        return pageBinding.root
    }

    abstract fun bind(view: View): B

    /**
     * WizardPagerAdapter calls onShown and onHidden after its delay, and overrides must call
     * super.
     */
    @CallSuper
    open fun onShown() {
    }

    @CallSuper
    open fun onHidden() {
    }
}
