/*
 * Simulates instruments for the device layer's tests. install builds each instrument's
 * advertisement and registers it by MAC in a shared map; the scanner shadow delivers those
 * advertisements, and the device's gatt-connection interceptor calls attach when the app connects,
 * which publishes the services and reports the connection. After that the gatt shadow forwards
 * reads and writes to read and write. Those compute values and answers under the instance lock and
 * deliver answers as characteristic-changed notifications on the model's ASRACP or ASR
 * characteristic. Each test must install afresh, because install clears the device layer's
 * singletons and the map.
 */
package com.cymetor.aircurtain.sim

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_INDICATE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.os.Looper
import com.cymetor.core.entities.Region
import com.cymetor.instrumentapi.DeviceHolder
import com.cymetor.instrumentapi.interactioncontrol.InteractionControllerImpl
import com.cymetor.instrumentapi.scanner.BleScannerImpl
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothGatt
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Calendar
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.roundToInt

/**
 * A simulated Bluetooth instrument, test support for the device layer under Robolectric (no device
 * is rebuilt). It advertises its serial the way the scanner filters instruments and answers the
 * GATT reads, ASRACP commands and notifications of the app's device jobs from the state it keeps in
 * memory: current values, an hourly history, firmware versions, UI settings, RF region, the UI
 * commands it got and a received firmware image.
 *
 * Two models: [Model.WAVE] (first generation: values, history, light ring, radon alarm, pulse, MSP
 * firmware update) and [Model.WAVE_MINI] (RF region, pulse), the jobs that the first generation
 * has not; and a [Model.HUB] that only advertises. The shadows that route Android's Bluetooth calls
 * here are [SimulatedBluetoothGatt] and [SimulatedBluetoothLeScanner], named in
 * src/test/resources/robolectric.properties.
 *
 * Use: `SimulatedInstrument.install(app, SimulatedInstrument(Model.WAVE, "2900000001"))`.
 */
class SimulatedInstrument(val model: Model, val serial: String, val mac: String = macOf(serial)) {

    /**
     * Each model's three UUIDs share the suffix that uuid() adds; the hub uses one UUID for all
     * three, since it is never connected.
     */
    enum class Model(val airService: UUID, val asracp: UUID, val asr: UUID) {
        WAVE(uuid("b42e1f6e"), uuid("b42e24fa"), uuid("b42e27ac")),
        WAVE_MINI(uuid("b42e3882"), uuid("b42e3ef4"), uuid("b42e41c4")),
        /** A hub only advertises, with its Ethernet MAC (here its Bluetooth one); the app never connects to it. */
        HUB(uuid("b42e77de"), uuid("b42e77de"), uuid("b42e77de"))
    }

    /** One hour of the history, recorded at the end of its hour. */
    data class HourlyRecord(
        val radon: Int, val radonLongTerm: Int, val temperature: Float, val humidity: Float,
        val light: Int, val waves: Int, val zVector: Int = 0
    )

    /**
     * Read once, when install builds the advertisement, so later changes do not reach scan
     * results.
     */
    var rssi = -60
    var connected = false
        private set
    /** Runs as the app's connection to the instrument is being made, before it is connected. */
    var whileConnecting: (() -> Unit)? = null

    // current values
    var temperature = 21.4f
    /**
     * Read through the HUMIDITY characteristic in hundredths, so 45.5 is sent as 4550.
     */
    var humidity = 45.5f
    var radonShortTerm = 62
    var radonLongTerm = 57
    var light = 140
    var waves = 3
    var zVector = 1

    /** Start of the hourly history (whole seconds); record i covers the hour after start + i h. */
    var historyStart: Long = (System.currentTimeMillis() / HOUR) * HOUR - 48 * HOUR
    /**
     * Record i holds radon 40 + i, long-term radon 50 + i / 4, temperature 20 + (i % 10) * 0.2,
     * humidity 40 + (i % 8) * 0.5, light 100 + i and waves i % 4; record 37, for example, has
     * radon 77 and humidity 42.5.
     */
    val history: MutableList<HourlyRecord> = MutableList(48) { i ->
        HourlyRecord(40 + i, 50 + i / 4, 20f + (i % 10) * 0.2f, 40f + (i % 8) * 0.5f, 100 + i, i % 4)
    }

    /**
     * Both versions are sent as "major.minor.patch" strings or, in the Mini's self-check, through
     * version().
     */
    var bleVersion = if (model == Model.WAVE) "1.0.7" else "2.1.4"
    var sub1Version = "1.0.2"
    /** MSP firmware date as the first generation packs it: day << 8 | month << 4 | (year - 2010). */
    var mspFirmwareDate = (26 shl 8) or (3 shl 4) or 7
    /**
     * Sent as byte 12 of block 11.
     */
    var batteryPercent = 87

    /** First generation UI settings block: yellow, red, days (uint16 LE), light, sound, day start, day end. */
    var uiSettings: ByteArray = byteArrayOf(100, 0, -106, 0, 30, 0, 3, 3, 6, 22, 0, 0, 0, 0, 0, 0)
    /**
     * Set only by the Mini's region command and reported in its self-check flags.
     */
    var region = Region.UNDEFINED
    /** UI commands received (the first generation's operation codes, the Mini's colours). */
    val uiCommands: MutableList<Int> = mutableListOf()
    /** Lines of the last firmware image received in full. */
    var receivedFirmware: List<ByteArray>? = null
        private set

    /**
     * Non-null only between a firmware start and its finish on handle 2; lines written to handle 3
     * collect here.
     */
    private var incomingFirmware: MutableList<ByteArray>? = null
    /**
     * Line count taken from the start command; the finish succeeds only when exactly this many
     * lines have arrived.
     */
    private var expectedFirmwareLines = 0
    /**
     * Set when the app writes the time, and added to every later time read, so the clock the app
     * wrote runs on from that value.
     */
    private var clockOffset = 0L
    /**
     * The gatt of the current connection, needed by dropConnection, which has no gatt of its own.
     */
    private var connection: BluetoothGatt? = null
    /**
     * Uptime in the Mini's self-check counts whole seconds from construction.
     */
    private val uptimeStart = System.currentTimeMillis()
    /**
     * Built by install, which also registers the instrument; only registered instruments are ever
     * advertised.
     */
    private lateinit var advertisement: ScanResult

    /**
     * The value is computed under the lock, set on the characteristic and reported through
     * onCharacteristicRead on the calling thread; an unknown characteristic gives false and no
     * callback.
     */
    fun read(gatt: BluetoothGatt, callback: BluetoothGattCallback, c: BluetoothGattCharacteristic): Boolean {
        val value = synchronized(this) { readValue(c.uuid) } ?: return false
        c.value = value
        callback.onCharacteristicRead(gatt, c, BluetoothGatt.GATT_SUCCESS)
        return true
    }

    fun write(gatt: BluetoothGatt, callback: BluetoothGattCallback, c: BluetoothGattCharacteristic): Boolean {
        // The bytes are copied before the write is acknowledged, so the answer works on the
        // command as written; a null value gives false and no acknowledgement.
        val command = c.value?.copyOf() ?: return false
        // The acknowledgement comes before any answer, so the app sees the write complete before
        // its notifications.
        callback.onCharacteristicWrite(gatt, c, BluetoothGatt.GATT_SUCCESS)
        // Answers are made under the lock and delivered outside it, since an answer's listener may
        // write again from another thread.
        val answers = synchronized(this) { answer(c.uuid, command) }
        answers.forEach { (uuid, bytes) ->
            val target = gatt.services.flatMap { it.characteristics }.first { it.uuid == uuid }
            target.value = bytes
            callback.onCharacteristicChanged(gatt, target)
        }
        return true
    }

    /** The instrument goes out of range: the app's gatt is told the connection is lost. */
    fun dropConnection() {
        // Does nothing when no connection is open.
        val gatt = connection ?: return
        // The callback comes from Robolectric's shadow of the gatt, which holds the one the app
        // gave when connecting.
        disconnect(gatt, Shadow.extract<ShadowBluetoothGatt>(gatt).gattCallback)
    }

    /**
     * Clears the connection state before reporting it, so a listener that checks connected already
     * sees false; a null callback only clears the state.
     */
    fun disconnect(gatt: BluetoothGatt, callback: BluetoothGattCallback?) {
        connection = null
        connected = false
        callback?.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED)
    }

    /**
     * Called through the device's gatt-connection interceptor when the app connects;
     * whileConnecting runs first, before any service exists and while connected is still false.
     */
    private fun attach(gatt: BluetoothGatt) {
        whileConnecting?.invoke()
        val shadow = Shadow.extract<ShadowBluetoothGatt>(gatt)
        services().forEach { service ->
            shadow.addDiscoverableService(service)
            // Notification is allowed on every characteristic, so the app's enabling of
            // notifications succeeds.
            service.characteristics.forEach { shadow.allowCharacteristicNotification(it) }
        }
        connected = true
        connection = gatt
        // Reported last, once services and state are in place for the app's service discovery.
        shadow.gattCallback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
    }

    /**
     * The time is readable only on the Wave, so a Mini read of it fails. Temperature and humidity
     * go in hundredths as uint16, so 23.25 becomes 2325. The combined value puts zVector in the
     * high nibble and waves in the low one, so the defaults give 1 << 4 | 3 = 19, followed by
     * light as one byte.
     */
    private fun readValue(uuid: UUID): ByteArray? = when (uuid) {
        FIRMWARE_REVISION -> bleVersion.toByteArray()
        TIME -> if (model == Model.WAVE) dateTime(System.currentTimeMillis() + clockOffset) else null
        TEMPERATURE -> uint16((temperature * 100).roundToInt())
        HUMIDITY -> uint16((humidity * 100).roundToInt())
        RADON_SHORT_TERM -> uint16(radonShortTerm)
        RADON_LONG_TERM -> uint16(radonLongTerm)
        COMBINED -> byteArrayOf(((zVector shl 4) or waves).toByte(), light.toByte())
        else -> null
    }

    private fun answer(uuid: UUID, command: ByteArray): List<Pair<UUID, ByteArray>> = when {
        uuid == TIME -> {
            // A write of time t sets the offset to t minus now; later reads give now plus that
            // offset.
            clockOffset = parseDateTime(command) - System.currentTimeMillis()
            emptyList()
        }
        // Writes to any characteristic other than the time or this model's ASRACP get no answer.
        uuid != model.asracp -> emptyList()
        model == Model.WAVE -> waveCommand(command)
        else -> miniCommand(command)
    }

    /**
     * Every command reply is a notification on the model's ASRACP characteristic.
     */
    private fun reply(vararg bytes: Byte) = model.asracp to bytes

    /**
     * The first byte is the opcode, read unsigned. 0xF9 reads the block whose handle is the uint16
     * at bytes 1 and 2 and echoes the handle before the data, and an unknown handle gives
     * INVALID_OPERAND. 0xF8 writes bytes 3 onward to that handle. 4 answers with counts. 1 sends
     * the sensor packets followed by a final status reply.
     */
    private fun waveCommand(cmd: ByteArray): List<Pair<UUID, ByteArray>> = when (cmd[0].toInt() and 0xFF) {
        0xF9 -> handleBlock(u16(cmd, 1))?.let { listOf(reply(cmd[0], 0, cmd[1], cmd[2], *it)) }
            ?: listOf(reply(cmd[0], INVALID_OPERAND))
        0xF8 -> listOf(reply(cmd[0], if (writeHandle(u16(cmd, 1), cmd.copyOfRange(3, cmd.size))) 0 else INVALID_OPERAND))
        4 -> listOf(countReply(cmd))
        1 -> sensorValues(cmd) + listOf(reply(cmd[0], 0))
        else -> listOf(reply(cmd[0], UNKNOWN_OPCODE))
    }

    /**
     * Every known block is 16 bytes. Block 5 holds the serial's low 32 bits, four zero bytes, the
     * MSP date and 3. Block 8 holds the settings. Block 11 holds 3000 twice, eight zeros and the
     * battery at byte 12. Block 13 holds the history start as seconds since 1904 at bytes 4 to 7.
     */
    private fun handleBlock(handle: Int): ByteArray? = when (handle) {
        5 -> ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
            .putInt(serial.toLong().toInt()).putInt(0).putShort(mspFirmwareDate.toShort())
            .putShort(3).array()
        8 -> uiSettings.copyOf(16)
        11 -> uint16(3000) + uint16(3000) + ByteArray(8) + byteArrayOf(batteryPercent.toByte(), 0, 0, 0)
        13 -> ByteArray(4) + uint32(historyStart / 1000 + SECONDS_1904_TO_1970) + ByteArray(8)
        else -> null
    }

    /**
     * Handles 1 and 6 are accepted and ignored, and handle 8 replaces the settings, cut or
     * zero-padded to 16 bytes. Handle 0x62 records the uint16 at the data's start, which needs two
     * bytes. Handle 2 starts a firmware transfer (op 1) or finishes it (op 2), and handle 3 adds
     * one line. Any false result is answered with INVALID_OPERAND.
     */
    private fun writeHandle(handle: Int, data: ByteArray): Boolean {
        when (handle) {
            1, 6 -> {}
            8 -> uiSettings = data.copyOf(16)
            0x62 -> uiCommands.add(u16(data, 0))
            2 -> when (data[0].toInt()) {
                1 -> {
                    // The start command carries the line count at bytes 4 and 5; the test's image
                    // sends 3.
                    expectedFirmwareLines = u16(data, 4)
                    incomingFirmware = mutableListOf()
                }
                2 -> {
                    val lines = incomingFirmware ?: return false
                    if (lines.size != expectedFirmwareLines) return false
                    receivedFirmware = lines
                    incomingFirmware = null
                }
                else -> return false
            }
            // A line sent before the start is refused; each line is kept as exactly 16 bytes.
            3 -> (incomingFirmware ?: return false).add(data.copyOf(16))
            else -> return false
        }
        return true
    }

    /** Number of data sets (asked for sensor 14) or of records in one; all records are in set 0. */
    private fun countReply(cmd: ByteArray): Pair<UUID, ByteArray> {
        // Sensor is byte 3 and data set byte 4; sensor 14 or any set other than 0 gives 0,
        // otherwise the history size, 48 by default.
        val records = if (cmd[3].toInt() == 14 || cmd[4].toInt() != 0) 0 else history.size
        // Echoes the sensor and the set between two copies of the count.
        return reply(4, 0, *uint16(records), cmd[3], cmd[4], *uint16(records), 5, 1)
    }

    /** ASR notifications for "get sensor values": the base time alone, or one sensor's records. */
    private fun sensorValues(cmd: ByteArray): List<Pair<UUID, ByteArray>> {
        val sensor = cmd[3].toInt()
        // Only set 0 has records; byte 1 equal to 5 asks for the packet that carries only the base
        // time.
        if (cmd[4].toInt() != 0) return emptyList()
        if (cmd[1].toInt() == 5) return listOf(model.asr to asrPacket(0x13, sensor, 0, ByteArray(0)))
        // Sensors above 4 or an empty history get no packets, only the final status reply.
        if (sensor > 4 || history.isEmpty()) return emptyList()
        // The range runs from the uint16 at byte 5 to the one at byte 7, clamped to the last
        // record; a start above the end gives no packets.
        val to = minOf(u16(cmd, 7), history.size - 1)
        // Eight records per packet; the first packet has flag 0x03 and carries the base time, and
        // each packet's sequence is its first record's index. Records 37 to 47 thus go out as two
        // packets, sequences 37 and 45.
        return (u16(cmd, 5)..to).chunked(8).mapIndexed { i, records ->
            val samples = records.flatMap { uint16(rawValue(sensor, history[it])).toList() }.toByteArray()
            model.asr to asrPacket(if (i == 0) 0x03 else 0x00, sensor, records.first(), samples)
        }
    }

    /**
     * Sensor 1 packs zVector << 12, waves << 8 and light, so record 37 gives 1 << 8 | 137 = 393.
     * Temperature goes in 0.2 steps from -5, so 20.4 gives 127. Humidity goes in halves, so 42.5
     * gives 85.
     */
    private fun rawValue(sensor: Int, r: HourlyRecord): Int = when (sensor) {
        0 -> r.radon
        1 -> (r.zVector shl 12) or (r.waves shl 8) or r.light
        2 -> r.radonLongTerm
        3 -> ((r.temperature + 5f) / 0.2f).roundToInt()
        else -> (r.humidity * 2).roundToInt()
    }

    private fun asrPacket(flags: Int, sensor: Int, sequence: Int, samples: ByteArray): ByteArray {
        // Bit 0 of the flags adds the history start as date-time plus one zero byte.
        val baseTime = if (flags and 1 != 0) dateTime(historyStart) + byteArrayOf(0) else ByteArray(0)
        // The high nibble is the sample byte count minus 1, so 8 records (16 bytes) give 0xF0 and
        // 3 records give 0x50; no samples gives 0.
        val sizeNibble = (maxOf(samples.size, 1) - 1) shl 4
        return byteArrayOf(flags.toByte(), (sizeNibble or sensor).toByte(), *uint16(sequence)) + baseTime + samples
    }

    private fun miniCommand(cmd: ByteArray): List<Pair<UUID, ByteArray>> = when (cmd[0].toInt()) {
        0x6D -> listOf(reply(cmd[0], 0, *selfCheck()))
        0x6E -> {
            // The region is byte 2: 1 selects Europe, 2 North America, and any other value or a
            // missing byte selects UNDEFINED.
            region = when (cmd.getOrNull(2)?.toInt()) {
                1 -> Region.EUROPE
                2 -> Region.NORTH_AMERICA
                else -> Region.UNDEFINED
            }
            listOf(reply(cmd[0], 0))
        }
        0x67 -> {
            // The Mini's UI command records byte 2, or 0 when the command is shorter.
            uiCommands.add(cmd.getOrElse(2) { 0 }.toInt())
            listOf(reply(cmd[0], 0))
        }
        else -> listOf(reply(cmd[0], UNKNOWN_OPCODE))
    }

    /** Self-check payload: uptime, BLE and sub-1 GHz versions, flags (region bits 2 and 3), clock. */
    private fun selfCheck(): ByteArray {
        // Europe sets bit 2 and North America bit 3; with no region, no bit is set.
        val flags = when (region) {
            Region.EUROPE -> 1 shl 2
            Region.NORTH_AMERICA -> 1 shl 3
            Region.UNDEFINED -> 0
        }
        // 32 bytes in all: uptime seconds, BLE version, 8 zeros, sub-1 GHz version, 6 zeros, the
        // region flags as uint16, and the clock in seconds since 1970.
        return uint32((System.currentTimeMillis() - uptimeStart) / 1000) + version(bleVersion) + ByteArray(8) +
            version(sub1Version) + ByteArray(6) + uint16(flags) + uint32(System.currentTimeMillis() / 1000)
    }

    /**
     * "2.1.4" becomes 0, 4, 1, 2; the string must have at least three numeric parts, or this
     * throws.
     */
    private fun version(v: String): ByteArray = v.split('.').map { it.toInt().toByte() }.let {
        byteArrayOf(0, it[2], it[1], it[0])
    }

    /**
     * ASRACP (write and indicate) and ASR (notify) both carry a CCCD. The Wave adds the time and
     * five sensor characteristics to its air service; other models get an extra service of three
     * writable, notifying characteristics.
     */
    private fun services(): List<BluetoothGattService> {
        val air = service(model.airService,
            characteristic(model.asracp, PROPERTY_WRITE or PROPERTY_INDICATE, withCccd = true),
            characteristic(model.asr, PROPERTY_NOTIFY, withCccd = true))
        val deviceInfo = service(DEVICE_INFO, characteristic(FIRMWARE_REVISION, PROPERTY_READ))
        return if (model == Model.WAVE) {
            air.addCharacteristic(characteristic(TIME, PROPERTY_READ or PROPERTY_WRITE))
            listOf(TEMPERATURE, HUMIDITY, RADON_SHORT_TERM, RADON_LONG_TERM, COMBINED)
                .forEach { air.addCharacteristic(characteristic(it, PROPERTY_READ)) }
            listOf(air, deviceInfo)
        } else {
            val oad = service(OAD, *listOf("ffc1", "ffc2", "ffc5").map {
                characteristic(UUID.fromString("f000$it-0451-4000-b000-000000000000"), PROPERTY_WRITE or PROPERTY_NOTIFY, withCccd = true)
            }.toTypedArray())
            listOf(air, deviceInfo, oad)
        }
    }

    private fun makeAdvertisement(): ScanResult {
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)
        // The app's connectGatt on this device then calls attach.
        shadowOf(device).setGattConnectionInterceptor { attach(it) }
        // The service UUID is written least significant byte first, as 128-bit UUIDs are in
        // Bluetooth advertisements.
        val serviceUuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
            .putLong(model.airService.leastSignificantBits).putLong(model.airService.mostSignificantBits).array()
        // A hub adds its MAC's bytes in reverse order; other models add nothing.
        val ethernet = if (model == Model.HUB) mac.split(':').map { it.toInt(16).toByte() }.reversed().toByteArray() else ByteArray(0)
        // The serial goes in as a little-endian uint32. The length byte before it counts the 9
        // bytes after it plus the Ethernet bytes: 9, or 15 for a hub.
        val bytes = byteArrayOf(2, 1, 6, 17, 7, *serviceUuid, (9 + ethernet.size).toByte(), -1, 0x34, 0x03, *uint32(serial.toLong()), 0, 0, *ethernet)
        // Called through reflection because parseFromBytes is not public API.
        val record = ReflectionHelpers.callStaticMethod<ScanRecord>(
            ScanRecord::class.java, "parseFromBytes", ClassParameter.from(ByteArray::class.java, bytes))
        @Suppress("DEPRECATION")
        return ScanResult(device, record, rssi, System.nanoTime())
    }

    companion object {
        private const val HOUR = 3_600_000L
        private const val SECONDS_1904_TO_1970 = 2082844800L
        private const val UNKNOWN_OPCODE: Byte = 1
        private const val INVALID_OPERAND: Byte = 2
        private val DEVICE_INFO = sig("180a")
        private val FIRMWARE_REVISION = sig("2a26")
        private val TIME = sig("2a08")
        private val TEMPERATURE = sig("2a6e")
        private val HUMIDITY = sig("2a6f")
        private val CCCD = sig("2902")
        private val RADON_SHORT_TERM = uuid("b42e01aa")
        private val RADON_LONG_TERM = uuid("b42e0a4c")
        private val COMBINED = uuid("b42e1096")
        private val OAD = UUID.fromString("f000ffc0-0451-4000-b000-000000000000")

        /**
         * Keyed by MAC; the gatt shadow looks instruments up here from the device layer's threads.
         */
        private val instruments = ConcurrentHashMap<String, SimulatedInstrument>()

        /**
         * Makes [simulated] the instruments in range of this test's application: Bluetooth on, the
         * scan permission granted, and the device layer's process-wide state (scanner, interaction
         * controller, found instruments) started afresh for the new application.
         */
        @JvmStatic
        fun install(app: Application, vararg simulated: SimulatedInstrument) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
            // The field names must match the singletons' static fields, or ReflectionHelpers
            // throws.
            ReflectionHelpers.setStaticField(BleScannerImpl::class.java, "instance", null)
            ReflectionHelpers.setStaticField(InteractionControllerImpl::class.java, "instance", null)
            // Drops instruments the device layer found under an earlier application.
            ReflectionHelpers.getField<MutableMap<*, *>>(DeviceHolder.INSTANCE, "instruments").clear()
            instruments.clear()
            simulated.forEach {
                // The advertisement is fixed here, so rssi and serial changes after install are
                // not advertised.
                it.advertisement = it.makeAdvertisement()
                instruments[it.mac] = it
            }
        }

        @JvmStatic
        fun at(address: String): SimulatedInstrument? = instruments[address]

        @JvmStatic
        fun advertise(filters: List<ScanFilter>?, callback: ScanCallback) {
            instruments.values.forEach { instrument ->
                val result = instrument.advertisement
                // Null or empty filters match every instrument, as the whileConnecting
                // re-advertisement uses.
                if (filters.isNullOrEmpty() || filters.any { it.matches(result) }) {
                    callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result)
                }
            }
        }

        /**
         * Runs the main looper until [done] holds: the device layer works on its own threads and
         * answers through the main looper.
         */
        @JvmStatic
        fun runMainLooperUntil(timeoutMillis: Long = 30_000, done: () -> Boolean) {
            // The timeout is checked after each pass, so done is tested once more after the last
            // idle; the scan helper passes 2 s instead of the default 30.
            val end = System.currentTimeMillis() + timeoutMillis
            while (!done()) {
                shadowOf(Looper.getMainLooper()).idle()
                check(System.currentTimeMillis() < end) { "Timed out waiting for the instrument" }
                // The short sleep lets the device layer's threads post their answers before the
                // next pass.
                Thread.sleep(5)
            }
        }

        private fun uuid(short: String) = UUID.fromString("$short-ade7-11e4-89d3-123b93f75cba")
        private fun sig(short: String) = UUID.fromString("0000$short-0000-1000-8000-00805f9b34fb")

        /**
         * The last eight digits, padded, become four octets after C0:DE, so "2900000001" gives
         * C0:DE:00:00:00:01 and "2920000001" gives C0:DE:20:00:00:01.
         */
        private fun macOf(serial: String) =
            serial.takeLast(8).padStart(8, '0').chunked(2).joinToString(":", prefix = "C0:DE:")

        /**
         * Reads a little-endian unsigned 16-bit value; the writers below keep only the low 16 or
         * 32 bits, so 3000 becomes B8 0B.
         */
        private fun u16(b: ByteArray, at: Int) = (b[at].toInt() and 0xFF) or ((b[at + 1].toInt() and 0xFF) shl 8)
        private fun uint16(v: Int) = byteArrayOf(v.toByte(), (v shr 8).toByte())
        private fun uint32(v: Long) = byteArrayOf(v.toByte(), (v shr 8).toByte(), (v shr 16).toByte(), (v shr 24).toByte())

        /**
         * Seven bytes in GMT: year as uint16, then 1-based month, day, hour, minute and second.
         */
        private fun dateTime(millis: Long): ByteArray {
            val c = Calendar.getInstance(TimeZone.getTimeZone("GMT")).apply { timeInMillis = millis }
            return uint16(c.get(Calendar.YEAR)) + byteArrayOf((c.get(Calendar.MONTH) + 1).toByte(),
                c.get(Calendar.DAY_OF_MONTH).toByte(), c.get(Calendar.HOUR_OF_DAY).toByte(),
                c.get(Calendar.MINUTE).toByte(), c.get(Calendar.SECOND).toByte())
        }

        /**
         * The reverse of dateTime; clear() leaves milliseconds at zero.
         */
        private fun parseDateTime(b: ByteArray): Long = Calendar.getInstance(TimeZone.getTimeZone("GMT")).run {
            clear()
            set(u16(b, 0), b[2] - 1, b[3].toInt(), b[4].toInt(), b[5].toInt(), b[6].toInt())
            timeInMillis
        }

        private fun service(uuid: UUID, vararg characteristics: BluetoothGattCharacteristic) =
            BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
                characteristics.forEach { addCharacteristic(it) }
            }

        private fun characteristic(uuid: UUID, properties: Int, withCccd: Boolean = false) =
            BluetoothGattCharacteristic(uuid, properties, BluetoothGattCharacteristic.PERMISSION_READ or
                BluetoothGattCharacteristic.PERMISSION_WRITE).apply {
                // A CCCD descriptor is added only to characteristics that notify or indicate.
                if (withCccd) addDescriptor(BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE))
            }
    }
}
