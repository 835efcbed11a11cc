/*
 * Describes the navigator that supplies the wizard's mutable page list, with default next and
 * previous steps taken by position in that list, and swiping allowed on every page.
 */
package com.cymetor.uicomponents.wizard

import android.view.View
import java.io.Serializable

interface WizardNavigatorConfig : Serializable {

    val pages: MutableList<WizardPage>
    val initialPages: List<WizardPage>
    val isCancelable: Boolean

    fun nextPageTitle(page: WizardPage): CharSequence?
    fun previousPageTitle(page: WizardPage): CharSequence?

    fun nextPage(page: WizardPage): WizardPage? = WizardPage.next(page, pages)
    fun previousPage(page: WizardPage): WizardPage? = WizardPage.previous(page, pages)

    fun canSwipeFor(page: WizardPage): Boolean = true

    fun backOnClick(view: View)
    fun cancelOnClick(view: View)
}
