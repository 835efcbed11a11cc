package com.cymetor.uicomponents.view.widget.syncstatusindicator

/**
 * The indicator's configurations and the app's bottom sheet name the helper in this package.
 */
typealias DpToPx = com.cymetor.uicomponents.DpToPx
