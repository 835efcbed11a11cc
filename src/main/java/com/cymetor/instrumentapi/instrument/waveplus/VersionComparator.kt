/*
 * Compares two version strings, each either a semantic version or a yyyy-MM-dd date. tryIsBefore
 * parses both through VersionFactory on every call and delegates to the parsed A's isBefore, while
 * isBefore turns any parse failure into false. Across kinds, a date version always counts as
 * before a semantic one, and a semantic one never counts as before a date.
 */
package com.cymetor.instrumentapi.instrument.waveplus

import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try
import java.text.SimpleDateFormat
import java.util.Date

private const val dateFormat = "yyyy-MM-dd"
private const val semanticFormat = "major.minor.patch"
private const val illegalArgumentMessage = "The arguments must be formatted as either \"$dateFormat\" or \"$semanticFormat\"."

/**
 * Compares application versions defined by either a [Date] matching the format "yyyy-MM-dd"
 * or a semantic version in the format "major.minor.patch" where major, minor and patch are integers.
 *
 * @param[versionStringA] The version that other versions are compared against.
 */
class VersionComparator(private val versionStringA: String) {

    fun tryIsBefore(versionStringB: String): Try<Boolean> {
        val factory = VersionFactory()

        return when (val versionATry = factory.getVersion(versionStringA)) {
            is Success -> {
                when (val versionBTry = factory.getVersion(versionStringB)) {
                    is Success -> {
                        Success(versionATry.value.isBefore(versionBTry.value))
                    }
                    is Failure -> Failure(versionBTry.e)
                }
            }
            is Failure -> Failure(versionATry.e)
        }
    }

    /**
     * Determines whether the version of the [VersionComparator] instance is earlier than [versionStringB].
     *
     * @return True if [versionStringB] represents a later version, false otherwise or if either version can't be parsed.
     */
    fun isBefore(versionStringB: String): Boolean {
        return when (val isBeforeTry = tryIsBefore(versionStringB)) {
            is Success -> isBeforeTry.value
            is Failure -> false
        }
    }


    /**
     * Semantic parsing is tried first. "2020-01-05" has no dots, so toInt throws and the date
     * parser runs instead. "1.2" passes toInt but fails the size check and then date parsing,
     * which gives Failure.
     */
    private class VersionFactory {
        fun getVersion(versionString : String) : Try<Version> {
            return try {
                Success(SemanticVersion(versionString))
            } catch (e: Exception) {
                try {
                    Success(DateVersion(versionString))
                } catch (e: Exception) {
                    // The exception from either parser is dropped, and only the fixed format
                    // message reaches the caller.
                    Failure(IllegalArgumentException(illegalArgumentMessage))
                }
            }
        }
    }

    private abstract class Version {
        abstract fun isBefore(version: Version): Boolean
    }

    private class SemanticVersion(versionString: String) : Version() {
        /**
         * A non-integer part throws NumberFormatException here, before the size check in init
         * runs.
         */
        val versionNumbers = versionString
                .split(".")
                .map { it.toInt() }

        init {
            if (versionNumbers.size != 3) throw IllegalArgumentException(illegalArgumentMessage)
        }

        override fun isBefore(version : Version) : Boolean {
            return when (version) {
                is DateVersion -> false
                is SemanticVersion -> compareSemanticVersions(version)
                else -> false
            }
        }

        /**
         * Compares at the first differing position: 1.2.3 vs 1.3.0 finds (2, 3) and returns true.
         * Equal versions have no such pair and return false.
         */
        private fun compareSemanticVersions(version: SemanticVersion) : Boolean {
            val pair = versionNumbers
                    .zip(version.versionNumbers)
                    .firstOrNull { it.first != it.second }

            return if (pair != null) pair.first < pair.second else false
        }

    }

    private class DateVersion(versionString: String) : Version() {
        private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        /**
         * Unreadable text makes parse throw ParseException, which the factory catches.
         */
        val versionDate : Date? = simpleDateFormat.parse(versionString)

        override fun isBefore(version: Version): Boolean {
            return when (version) {
                is DateVersion -> versionDate?.before(version.versionDate) ?: false
                is SemanticVersion -> true
                else -> false
            }
        }
    }
}
