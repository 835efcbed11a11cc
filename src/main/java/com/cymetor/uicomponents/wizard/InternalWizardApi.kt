package com.cymetor.uicomponents.wizard

/**
 * Marks the wizard's internal parts.
 */
@Target(AnnotationTarget.CLASS, AnnotationTarget.PROPERTY, AnnotationTarget.PROPERTY_SETTER)
@Retention(AnnotationRetention.BINARY)
annotation class InternalWizardApi
