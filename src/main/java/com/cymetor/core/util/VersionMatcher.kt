/*
 * Validates version strings made of exactly three dot-separated digit groups, like 1.2.3. A suffix
 * such as 1.2.3-beta fails because the whole string must match.
 */
package com.cymetor.core.util

object VersionMatcher {
    private val regex  = """(\d+)\.(\d+)\.(\d+)""".toRegex()

    /**
     * A null input counts as no match.
     */
    fun matches(string: String?): Boolean = string?.matches(regex) ?: false

    const val FALLBACK = "0.0.0"

    @JvmOverloads
    fun matchesOr(string: String, fallback: String = FALLBACK) =
            if (string.matches(regex)) string else fallback
}
