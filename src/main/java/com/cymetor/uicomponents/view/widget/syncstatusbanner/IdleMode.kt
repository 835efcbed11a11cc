package com.cymetor.uicomponents.view.widget.syncstatusbanner

/**
 * Nothing to show: the banner is hidden.
 */
class IdleMode : BannerMode()
