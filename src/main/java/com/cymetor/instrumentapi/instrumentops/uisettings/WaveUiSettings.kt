/*
 * Holds first-generation wave settings, with a default for every field, and encodes them into a
 * 10-byte layout for writing.
 */
package com.cymetor.instrumentapi.instrumentops.uisettings

import com.cymetor.core.util.ValueDefines
import com.cymetor.deviceio.bleio.DeviceDefines
import com.cymetor.instrumentapi.instrumentops.uisettings.griffin.SoundSetting

data class WaveUiSettings(
    var yellowLevel: Int = ValueDefines.DEFAULT_RADON_WARNING_LEVEL,
    var redLevel: Int = ValueDefines.DEFAULT_RADON_HIGH_LEVEL,
    var daysLevel: Int = ValueDefines.DEFAULT_RADON_LIMIT_DAYS,
    var lightSetting: LightSettingWaveGen1 = LightSettingWaveGen1.LIGHT_HIGH,
    var soundSetting: SoundSetting = SoundSetting.SOUND_HIGH,
    var startDayTime: Int = ValueDefines.DEFAULT_DAYTIME_START,
    var endDayTime: Int = ValueDefines.DEFAULT_DAYTIME_END
) : UISettings()
{
    /**
     * Yellow, red and days levels take two bytes each at 0 to 5, low-byte helper first; light is
     * at 6 and sound at 7; start and end times take only their low byte, at 8 and 9. The builder
     * reads the same order shifted by four bytes.
     */
    override val byteArray: ByteArray
        get() = byteArrayOf(
            DeviceDefines.getLowByteFromUint16(yellowLevel), DeviceDefines.getHighByteFromUint16(yellowLevel),
            DeviceDefines.getLowByteFromUint16(redLevel), DeviceDefines.getHighByteFromUint16(redLevel),
            DeviceDefines.getLowByteFromUint16(daysLevel), DeviceDefines.getHighByteFromUint16(daysLevel),
            lightSetting.value,
            soundSetting.value,
            DeviceDefines.getLowByteFromUint16(startDayTime), DeviceDefines.getLowByteFromUint16(endDayTime)
        )
}
