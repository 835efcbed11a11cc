/*
 * Banner mode showing the given text on jaggedIce, without a button.
 */
package com.cymetor.uicomponents.view.widget.syncstatusbanner

import com.cymetor.uicomponents.R

class InfoMode(textRes: String) : BannerMode() {
    init {
        bannerTextRes = textRes
        color = R.color.jaggedIce
    }
}
