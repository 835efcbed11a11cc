/*
 * Adds a debug log entry in front of each GattClientImpl operation and each overridden gatt
 * callback, then delegates to the superclass unchanged, so return values and callback handling
 * stay those of the parent. Every entry is built by makeLogMessage, which starts with the serial
 * number and event name, adds the characteristic UUID and hex value when a characteristic is
 * given, and appends any extra detail. stateToString and statusToString turn integer codes into
 * readable names. Each entry is logged before delegating, so it appears even when the call then
 * fails or throws.
 */
package com.cymetor.instrumentapi.instrument.gatt

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context

import com.cymetor.instrumentapi.util.buildUInt16
import com.cymetor.utilities.Log

/**
 * An implementation of [GattClient] that logs all important interface calls and events to LogCat.
 *
 * This should be used for development to aid in debugging of issues with the Bluetooth (gatt)
 * connections.
 *
 * @see GattClientProvider
 */
class LoggingGattClient(val serialNumber: String) : GattClientImpl() {

    /**
     * Logs the value btChar holds at call time, before the write is handed on.
     */
    override fun writeCharacteristic(btChar: BluetoothGattCharacteristic): Boolean {
        Log.d(
            logTag,
            makeLogMessage(
                event = "writeCharacteristic",
                characteristic = btChar
            )
        )
        // The result comes from GattClientImpl, which returns false when no gatt is set.
        return super.writeCharacteristic(btChar)
    }

    override fun readCharacteristic(btChar: BluetoothGattCharacteristic): Boolean {
        Log.d(
            logTag,
            makeLogMessage(
                event = "readCharacteristic",
                characteristic = btChar
            )
        )
        return super.readCharacteristic(btChar)
    }

    /**
     * Adds the requested enable flag as extra detail, e.g. "isEnabled = true".
     */
    override fun setCharacteristicNotification(
        btChar: BluetoothGattCharacteristic,
        isEnabled: Boolean
    ): Boolean {
        Log.d(
            logTag,
            makeLogMessage(
                event = "setCharacteristicNotification",
                characteristic = btChar,
                optionalMsg = "isEnabled = $isEnabled"
            )
        )
        return super.setCharacteristicNotification(btChar, isEnabled)
    }

    /**
     * Logs the descriptor's parent characteristic, so the Value shown is the characteristic's
     * value, not the descriptor's.
     */
    override fun writeDescriptor(btGattDescriptor: BluetoothGattDescriptor): Boolean {
        Log.d(
            logTag,
            makeLogMessage(
                event = "writeDescriptor",
                characteristic = btGattDescriptor.characteristic
            )
        )
        return super.writeDescriptor(btGattDescriptor)
    }

    /**
     * Declares InterruptedException for Java callers. The entry is logged before super.connect, so
     * an interrupted connect is still recorded.
     */
    @Throws(InterruptedException::class)
    override fun connect(bluetoothDevice: BluetoothDevice, context: Context) {
        Log.d(logTag, makeLogMessage("connect"))
        return super.connect(bluetoothDevice, context)
    }

    override fun disconnect() {
        Log.d(logTag, makeLogMessage("disconnect"))
        return super.disconnect()
    }

    /**
     * The extra text starts with " = ", so priority 1 appends ",  = 1" after the event name.
     */
    override fun requestConnectionPriority(connectionPriority: Int): Boolean {
        Log.d(
            logTag,
            makeLogMessage(
                event = "requestConnectionPriority",
                optionalMsg = " = $connectionPriority"
            )
        )
        return super.requestConnectionPriority(connectionPriority)
    }

    override fun requestMtu(mtu: Int): Boolean {
        Log.d(logTag, makeLogMessage(event = "requestMtu", optionalMsg = " = $mtu"))

        return super.requestMtu(mtu)
    }

    override fun discoverServices(): Boolean {
        Log.d(logTag, makeLogMessage("discoverServices"))
        return super.discoverServices()
    }

    /**
     * Passed positionally as the characteristic argument. A null characteristic leaves out the
     * UUID and value part.
     */
    override fun onCharacteristicChanged(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?
    ) {
        Log.d(
            logTag,
            makeLogMessage("onCharacteristicChanged", characteristic)
        )
        super.onCharacteristicChanged(gatt, characteristic)
    }

    /**
     * Both codes are named, e.g. newState STATE_CONNECTED with status GATT_SUCCESS logs
     * "newConnectionState = CONNECTED, status = SUCCESS".
     */
    override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
        Log.d(
            logTag,
            makeLogMessage(
                event = "onConnectionStateChange",
                optionalMsg = "newConnectionState = ${stateToString(newState)}, status = ${statusToString(
                    status
                )}"
            )
        )
        super.onConnectionStateChange(gatt, status, newState)
    }

    override fun onCharacteristicRead(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?,
        status: Int
    ) {
        Log.d(
            logTag,
            makeLogMessage(
                event = "onCharacteristicRead",
                characteristic = characteristic,
                optionalMsg = "status = ${statusToString(status)}"
            )
        )
        super.onCharacteristicRead(gatt, characteristic, status)
    }

    override fun onCharacteristicWrite(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?,
        status: Int
    ) {
        Log.d(
            logTag,
            makeLogMessage(
                event = "onCharacteristicWrite",
                characteristic = characteristic,
                optionalMsg = "status = ${statusToString(status)}"
            )
        )
        super.onCharacteristicWrite(gatt, characteristic, status)
    }

    override fun onDescriptorRead(
        gatt: BluetoothGatt?,
        descriptor: BluetoothGattDescriptor?,
        status: Int
    ) {
        // A null descriptor gives a null characteristic, so only the event and status are logged.
        Log.d(
            logTag,
            makeLogMessage(
                event = "onDescriptorRead",
                characteristic = descriptor?.characteristic,
                optionalMsg = "status: ${statusToString(status)}"
            )
        )
        super.onDescriptorRead(gatt, descriptor, status)
    }

    override fun onDescriptorWrite(
        gatt: BluetoothGatt?,
        descriptor: BluetoothGattDescriptor?,
        status: Int
    ) {
        Log.d(
            logTag,
            makeLogMessage(
                event = "onDescriptorWrite",
                characteristic = descriptor?.characteristic,
                optionalMsg = "status: ${statusToString(status)}"
            )
        )
        super.onDescriptorWrite(gatt, descriptor, status)
    }

    /**
     * Logs the MTU the callback reports, alongside the status, before the superclass handles it.
     */
    override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
        Log.d(
            logTag,
            makeLogMessage(
                event = "onMtuChanged",
                optionalMsg = "mtu = $mtu, status = ${statusToString(status)}"
            )
        )
        super.onMtuChanged(gatt, mtu, status)
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
        Log.d(
            logTag,
            makeLogMessage(
                event = "onServicesDiscovered",
                optionalMsg = "status = ${statusToString(status)}"
            )
        )
        super.onServicesDiscovered(gatt, status)
    }

    /**
     * The raw rssi integer is logged as is. Only the status is named.
     */
    override fun onReadRemoteRssi(gatt: BluetoothGatt?, rssi: Int, status: Int) {
        Log.d(
                logTag,
                makeLogMessage(
                        event = "onReadRemoteRssi",
                        optionalMsg = "rssi: $rssi, status: ${statusToString(status)}"
                )
        )
        super.onReadRemoteRssi(gatt, rssi, status)
    }

    /**
     * The PHY values are logged as raw integers, not as names.
     */
    override fun onPhyUpdate(gatt: BluetoothGatt?, txPhy: Int, rxPhy: Int, status: Int) {
        Log.d(
                logTag,
                makeLogMessage(
                        event = "onPhyUpdate",
                        optionalMsg = "txPhy: $txPhy, rxPhy: $rxPhy, status: ${statusToString(status)}"
                )
        )
        super.onPhyUpdate(gatt, txPhy, rxPhy, status)
    }

    override fun onReliableWriteCompleted(gatt: BluetoothGatt?, status: Int) {
        Log.d(
                logTag,
                makeLogMessage(
                        event = "onReliableWriteCompleted",
                        optionalMsg = "status: ${statusToString(status)}"
                )
        )
        super.onReliableWriteCompleted(gatt, status)
    }

    override fun onPhyRead(gatt: BluetoothGatt?, txPhy: Int, rxPhy: Int, status: Int) {
        Log.d(
                logTag,
                makeLogMessage(
                        event = "onPhyRead",
                        optionalMsg = "txPhy: $txPhy, rxPhy: $rxPhy, status: ${statusToString(status)}"
                )
        )
        super.onPhyRead(gatt, txPhy, rxPhy, status)
    }


    /**
     * Assembles the log line in a fixed order: serial number and event, then characteristic, then
     * extra text. For example, event "requestMtu" with optionalMsg " = 185" on serial "42" gives
     * "S/N: 42, GATT CLIENT EVENT: requestMtu,  = 185".
     */
    private fun makeLogMessage(
        event: String,
        characteristic: BluetoothGattCharacteristic? = null,
        optionalMsg: String? = null
    ): String {

        val sb = StringBuilder()
        sb.append("S/N: $serialNumber, GATT CLIENT EVENT: $event")
        // Inside run the characteristic is the receiver, so $uuid is its UUID. The value is read
        // again here, so it reflects the characteristic's value at logging time.
        characteristic?.run {
            sb.append(", Characteristic: $uuid, Value: ${toFormattedHexString(characteristic.value)}")
        }
        // A null optionalMsg adds nothing, so the line ends after the event or characteristic
        // part.
        optionalMsg?.run {
            sb.append(", $optionalMsg")
        }
        return sb.toString()
    }

    /**
     * Renders each byte in base 16 after a single space, so a non-empty result always starts with
     * a space. The digits come from Int/Long toString(16), which does not zero-pad.
     */
    private fun toFormattedHexString(byteArray: ByteArray?): String {

        val builder = StringBuilder()

        // A null array appends nothing and falls through to the "null" text below.
        byteArray?.run {
            forEach { byte ->
                builder.append(' ')
                    .append(buildUInt16(0, byte).toString(16))
            }
        }

        // An empty array also leaves the builder empty, so both null and zero-length values log as
        // "null".
        return if (builder.isEmpty()) {
            "null" // Intentionally "null" instead of `null`, for easy reading in a log.
        } else {
            builder.toString()
        }
    }

    /**
     * Maps the four BluetoothProfile connection states to names. Any other value logs as
     * "STATE_UNKNOWN".
     */
    private fun stateToString(state: Int): String =
        when (state) {
            BluetoothProfile.STATE_DISCONNECTED -> "DISCONNECTED"
            BluetoothProfile.STATE_CONNECTING -> "CONNECTING"
            BluetoothProfile.STATE_CONNECTED -> "CONNECTED"
            BluetoothProfile.STATE_DISCONNECTING -> "DISCONNECTING"
            else -> "STATE_UNKNOWN"
        }

    /**
     * Maps known BluetoothGatt status codes to names. Unlisted codes log as "STATUS_UNKNOWN"
     * rather than their number.
     */
    private fun statusToString(status: Int): String =
        when (status) {
            BluetoothGatt.GATT_SUCCESS -> "SUCCESS"
            BluetoothGatt.GATT_FAILURE -> "FAILURE"
            BluetoothGatt.GATT_READ_NOT_PERMITTED -> "READ_NOT_PERMITTED"
            BluetoothGatt.GATT_WRITE_NOT_PERMITTED -> "WRITE_NOT_PERMITTED"
            BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION -> "INSUFFICIENT_ENCRYPTION"
            BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH -> "INVALID_ATTRIBUTE_LENGTH"
            BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED -> "REQUEST_NOT_SUPPORTED"
            BluetoothGatt.GATT_CONNECTION_CONGESTED -> "CONNECTION_CONGESTED"
            BluetoothGatt.GATT_INVALID_OFFSET -> "INVALID_OFFSET"
            BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION -> "INSUFFICIENT_AUTHENTICATION"
            8 -> "CONNECTION_TIMEOUT"
            else -> "STATUS_UNKNOWN"
        }
}
