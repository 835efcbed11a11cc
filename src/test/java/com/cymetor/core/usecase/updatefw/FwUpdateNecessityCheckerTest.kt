/*
 * Checks when each model's checker calls for a firmware update for a given set of images, and also
 * tests image equality and the three-number version pattern. Each case builds a map from image
 * type to image and asks a checker directly, so the tests share no state.
 */
package com.cymetor.core.usecase.updatefw

import com.cymetor.core.util.FirmwareImage
import com.cymetor.core.util.FirmwareImageType
import com.cymetor.core.util.VersionMatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class FwUpdateNecessityCheckerTest {
    /**
     * Images are keyed by type, so a type given twice yields one entry. Every image has version
     * 1.2.3 and empty content, so only the set of types varies.
     */
    private fun images(vararg types: FirmwareImageType) =
        types.associateWith { FirmwareImage(it, "1.2.3", ByteArray(0)) }

    @Test
    fun merlinIgnoresALoneSub1GhzImage() {
        val checker = MerlinFwUpgradeNecessityChecker()
        // A sub-1 GHz image alone is not enough for the Merlin checker, but together with an MSP
        // image it is.
        assertFalse(checker.isUpdateRequired(images(FirmwareImageType.SUB_1_GHZ)))
        assertTrue(checker.isUpdateRequired(images(FirmwareImageType.SUB_1_GHZ, FirmwareImageType.MSP)))
        assertFalse(checker.isUpdateRequired(images()))
    }

    @Test
    fun otherModelsNeedAnUpdateForAnyImage() {
        val sub1 = images(FirmwareImageType.SUB_1_GHZ)
        assertTrue(GriffinFwUpdateNecessityChecker().isUpdateRequired(sub1))
        assertTrue(Wave1UpgradeNecessityChecker().isUpdateRequired(images(FirmwareImageType.BLE)))
        assertFalse(Wave1UpgradeNecessityChecker().isUpdateRequired(images()))
        assertFalse(FalseFwUpgradeNecessityChecker().isUpdateRequired(images(FirmwareImageType.BLE)))
    }

    @Test
    fun imagesAreEqualByTypeAndVersionOnly() {
        val a = FirmwareImage(FirmwareImageType.BLE, "1.0.0", byteArrayOf(1))
        // Equality and hash code ignore the content bytes: images with different content still
        // compare equal, while a different type does not.
        assertEquals(a, FirmwareImage(FirmwareImageType.BLE, "1.0.0", byteArrayOf(2)))
        assertEquals(a.hashCode(), FirmwareImage(FirmwareImageType.BLE, "1.0.0", byteArrayOf(2)).hashCode())
        assertFalse(a == FirmwareImage(FirmwareImageType.MSP, "1.0.0", byteArrayOf(1)))
    }

    @Test
    fun versionMatcherNeedsThreeNumbers() {
        assertTrue(VersionMatcher.matches("1.2.3"))
        assertFalse(VersionMatcher.matches("1.2.3-beta"))
        assertFalse(VersionMatcher.matches(null))
        // A two-number version fails the pattern and falls back to 0.0.0. A matching one, even
        // with a two-digit part, comes back unchanged.
        assertEquals("0.0.0", VersionMatcher.matchesOr("1.2"))
        assertEquals("2.0.10", VersionMatcher.matchesOr("2.0.10"))
    }
}
