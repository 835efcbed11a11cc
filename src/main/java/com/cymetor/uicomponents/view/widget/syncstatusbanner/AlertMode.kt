/*
 * Banner mode showing the given text on albescentWhite, without an action button.
 */
package com.cymetor.uicomponents.view.widget.syncstatusbanner

import com.cymetor.uicomponents.R

class AlertMode(textRes: String) : BannerMode() {
    init {
        bannerTextRes = textRes
        color = R.color.albescentWhite
    }
}
