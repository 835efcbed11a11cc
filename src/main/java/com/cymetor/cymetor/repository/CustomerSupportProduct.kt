/*
 * Names the five products whose counts are sent as support-profile attributes, each with its
 * attribute key.
 */
package com.cymetor.cymetor.repository

enum class CustomerSupportProduct(val key: String) {
    ATTR_PRODUCT_WAVE1("product_wave1"),
    ATTR_PRODUCT_WAVE2("product_wave2"),
    ATTR_PRODUCT_WAVE_PLUS("product_waveplus"),
    ATTR_PRODUCT_WAVE_MINI("product_wavemini"),
    ATTR_PRODUCT_WAVE_HUB("product_hub")
}
