/*
 * Animates the wizard's ViewPager2 pages by finding each page view's WizardPageBinding and handing
 * it, with the root binding, to a WizardPageTransformer. Pages that are fully off screen to either
 * side get a hidden callback. Visible pages get transform with the current page, the swipe
 * direction from WizardOnChangeStateImpl and the page size.
 */
package com.cymetor.uicomponents.wizard

import android.view.View

import androidx.databinding.DataBindingUtil
import androidx.viewpager2.widget.ViewPager2

import com.cymetor.uicomponents.R
import com.cymetor.uicomponents.databinding.WizardPageBinding
import com.cymetor.uicomponents.databinding.WizardRootBinding
import com.cymetor.uicomponents.wizard.transformer.WizardPageTransformer

@InternalWizardApi
internal class WizardPageTransformerImpl(
    private val rootBinding: WizardRootBinding,
    private val onChangeState: WizardOnChangeStateImpl,
    private val transformer: WizardPageTransformer
) : ViewPager2.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        // Nothing is done until the root has a navigator and the page view carries a wizard_page
        // binding.
        val navigator = rootBinding.navigator ?: return
        val binding = DataBindingUtil.findBinding<WizardPageBinding>(page.findViewById(R.id.wizard_page)) ?: return
        // Position 0 is centred and -1 or 1 is one full page to the left or right, so -1.5 calls
        // onPreviousPageHidden, 0.3 calls transform and 2 calls onNextPageHidden.
        when {
            position < -1 -> {
                transformer.onPreviousPageHidden(
                    root = rootBinding,
                    page = binding
                )
            }
            position <= 1 -> {
                val pages = navigator.pages
                // The pager's currentItem is used directly as an index into navigator.pages.
                val currentPage = pages[rootBinding.wizardPager.currentItem]
                transformer.transform(
                    root = rootBinding,
                    page = binding,
                    currentPage = currentPage,
                    swipeDirection = onChangeState.swipeDirection,
                    position = position,
                    pageWidth = page.width,
                    pageHeight = page.height
                )
            }
            else -> {
                transformer.onNextPageHidden(
                    root = rootBinding,
                    page = binding
                )
            }
        }
    }
}
