package com.cymetor.instrumentapi.instrument.waveplus.readfw

private val SEMANTIC_VERSION = Regex("""\d+\.\d+\.\d+""")

/** True unless the string is a version of the form "major.minor.patch". */
internal fun isNotSemanticVersionString(version: String): Boolean = !SEMANTIC_VERSION.matches(version)
