package com.cymetor.uicomponents.wizard.transformer

/**
 * LEFT: the pages move left, towards the next page. RIGHT: towards the previous page.
 */
enum class WizardSwipeDirection {
    NONE,
    LEFT,
    RIGHT
}
