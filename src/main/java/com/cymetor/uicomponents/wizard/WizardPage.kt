package com.cymetor.uicomponents.wizard

import androidx.annotation.IdRes
import androidx.annotation.LayoutRes

import com.cymetor.utilities.StringIdentifiable

import java.io.Serializable

interface WizardPage : StringIdentifiable, Serializable {
    @get:IdRes
    val titleResourceId: Int

    @get:LayoutRes
    val layoutResourceId: Int

    /**
     * Returns if there is a cancel button.
     */
    val isCancelable: Boolean

    /**
     * Returns if there is a back button.
     */
    val isNavigable: Boolean

    /**
     * Use this to override the default swipe enable/disable logic for the specific page.
     *
     * returns null means no override logic is applied, i.e. use the default logic.
     * returns true means the wizard swipe is forced enabled for this specific page
     * returns false means the wizard is forced disabled for this specific page
     */
    val isSwipeEnabled: Boolean?

    companion object {
        // Null when nothing matches the identifier or the match is not a WizardPage.
        fun from(identifier: String, pages: List<WizardPage>) = StringIdentifiable.from(identifier, pages) as? WizardPage

        // Same lookup, but returns defaultPage instead of null.
        fun from(identifier: String, pages: List<WizardPage>, defaultPage: WizardPage) = StringIdentifiable.from(identifier, pages) as? WizardPage ?: defaultPage

        fun indexOf(page: WizardPage, pages: List<WizardPage>) = indexOf(page.identifier, pages)

        fun indexOf(identifier: String, pages: List<WizardPage>) = StringIdentifiable.indexOf(identifier, pages)

        fun previous(page: WizardPage, pages: List<WizardPage>): WizardPage? {
            val index = indexOf(page, pages)
            return when {
                // An index of 0 or below has no previous page, so the first page yields null.
                index > 0 -> pages[index - 1]
                else -> null
            }
        }

        fun next(page: WizardPage, pages: List<WizardPage>): WizardPage? {
            val index = indexOf(page, pages)
            // Needs a found index that is not the last one. With 3 pages, only indices 0 and 1
            // have a next page.
            return when {
                -1 != index && pages.size - 1 > index -> pages[index + 1]
                else -> null
            }
        }
    }
}
