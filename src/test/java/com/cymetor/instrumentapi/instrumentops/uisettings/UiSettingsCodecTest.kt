/*
 * Round-trips UI settings through their byte form. Each settings object is encoded with byteArray,
 * wrapped in the reply header the instrument would send, and decoded again; the result must equal
 * the original. WavePlusUiSettings must also refuse a reply of the wrong length. MerlinUiSettings
 * defaults are checked at the byte level.
 */
package com.cymetor.instrumentapi.instrumentops.uisettings

import com.cymetor.instrumentapi.instrumentops.uisettings.griffin.AlarmSetting
import com.cymetor.instrumentapi.instrumentops.uisettings.griffin.AliveIndicatorSetting
import com.cymetor.instrumentapi.instrumentops.uisettings.griffin.B2CSetting
import com.cymetor.instrumentapi.instrumentops.uisettings.griffin.SoundSetting
import com.cymetor.instrumentapi.instrumentops.uisettings.griffin.WavePlusUiSettings
import com.cymetor.instrumentapi.instrumentops.uisettings.merlin.MerlinUiSettings
import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** UI settings written to an instrument read back the same from its reply. */
@RunWith(RobolectricTestRunner::class)
class UiSettingsCodecTest {

    @Test
    fun firstGenerationSettingsReadBackFromTheReadbackReply() {
        // All seven fields differ from zero, so a swapped or dropped field shows as a mismatch.
        val settings = WaveUiSettings(300, 1200, 45, LightSettingWaveGen1.LIGHT_LOW, SoundSetting.SOUND_OFF, 7, 21)
        // F9, status, handle 8: the 16 parameter bytes follow
        val reply = byteArrayOf(-7, 0, 8, 0) + settings.byteArray.copyOf(16)

        // The builder skips the four header bytes and decodes the rest back into WaveUiSettings.
        assertEquals(settings, WaveUiSettingsBuilder(reply).build())
    }

    @Test
    fun wavePlusSettingsReadBackAndOnlyKnownReplySizesAreTaken() {
        val settings = WavePlusUiSettings(
            ColorThreshold(55, 75), ColorThreshold(35, 20), ColorThreshold(300, 1000), ColorThreshold(400, 2500),
            ColorThreshold(900, 1600), LightSettingWavePlus.LIGHT_LOW, SoundSetting.SOUND_LOW,
            AliveIndicatorSetting.DISABLED, AlarmSetting.DISABLED, B2CSetting.ENABLED)
        // 0x66 UI settings, status, then the 18 bytes written
        val reply = byteArrayOf(0x66, 0) + settings.byteArray

        // Two header bytes plus the 18 encoded bytes make 20, a reply size the decoder takes.
        assertEquals(Success(settings), WavePlusUiSettings.buildFromAsracpResponse(reply))
        // One extra byte makes 21, which is not a known size.
        assertTrue(WavePlusUiSettings.buildFromAsracpResponse(reply + 0) is Failure)
    }

    @Test
    fun waveMiniDefaultSettingsSetOnlyTheWaveAndB2cBitsOfTheVisibilityField() {
        // little-endian visibility field: wave is bit 0, B2C bit 1
        assertArrayEquals(byteArrayOf(3, 0), MerlinUiSettings().byteArray.copyOf(2))
    }
}
