package com.cymetor.uicomponents.wizard.transformer

import com.cymetor.uicomponents.databinding.WizardPageBinding
import com.cymetor.uicomponents.databinding.WizardRootBinding
import com.cymetor.uicomponents.wizard.WizardPage

/**
 * Animates the wizard's chrome while a page scrolls. Position is relative to the current page:
 * 0 centred, -1 and 1 one page away.
 */
interface WizardPageTransformer {
    fun transform(
        root: WizardRootBinding,
        page: WizardPageBinding,
        currentPage: WizardPage,
        swipeDirection: WizardSwipeDirection,
        position: Float,
        pageWidth: Int,
        pageHeight: Int
    )

    fun onPreviousPageHidden(root: WizardRootBinding, page: WizardPageBinding)

    fun onNextPageHidden(root: WizardRootBinding, page: WizardPageBinding)
}
