/*
 * Banner mode showing alert text on albescentWhite, plus a button labelled actionText that runs
 * invokeAction when tapped.
 */
package com.cymetor.uicomponents.view.widget.syncstatusbanner

import com.cymetor.uicomponents.R

class AlertWithActionMode(alertText: String, actionText: String, invokeAction: (Unit) -> Unit) : BannerMode() {
    init {
        bannerTextRes = alertText
        buttonTextRes = actionText
        color = R.color.albescentWhite
        this.invokeAction = invokeAction
    }
}
