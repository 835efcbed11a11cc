/*
 * Holds what SyncStatusBanner shows: text, an optional button label and action, and a color
 * resource.
 */
package com.cymetor.uicomponents.view.widget.syncstatusbanner

abstract class BannerMode {
    var bannerTextRes: String? = null
        protected set
    var buttonTextRes: String? = null
        protected set
    var color: Int? = null
    var invokeAction: ((Unit) -> Unit)? = null
        protected set
}
