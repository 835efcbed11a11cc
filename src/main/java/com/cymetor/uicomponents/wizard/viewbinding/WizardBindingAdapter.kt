/*
 * Data-binding adapter that shows the title of the page before a given page in a TextView.
 */
package com.cymetor.uicomponents.wizard.viewbinding

import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.cymetor.uicomponents.wizard.WizardPage

object WizardBindingAdapter {

    @JvmStatic
    @BindingAdapter("previous_page", "pages")
    fun setPreviousPageTitle(view: TextView, page: WizardPage, pages: List<WizardPage>) {
        val index = WizardPage.indexOf(page, pages)
        // The text is cleared when the page is first, is not found (index -1), or the previous
        // page has a title id of 0.
        if (index <= 0 || pages[index - 1].titleResourceId == 0) {
            view.text = null
        } else {
            view.text = view.resources.getText(pages[index - 1].titleResourceId)
        }
    }

}
