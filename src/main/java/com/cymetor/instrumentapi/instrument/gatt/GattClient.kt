/*
 * Base BluetoothGattCallback that opens an LE GATT connection, tracks the latest connection state
 * and a negotiated MTU, and fans each callback out to registered observers. Observers are sorted
 * by type into concurrent maps keyed by their uuid, so each callback type holds at most one
 * observer per uuid. Subclasses supply the transactions such as service discovery and MTU
 * requests. A callback reporting STATE_DISCONNECTED closes and drops the BluetoothGatt, so connect
 * must run again before the client is used further.
 */
package com.cymetor.instrumentapi.instrument.gatt

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Build
import androidx.annotation.RestrictTo
import com.cymetor.utilities.Log
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

@Suppress("RedundantVisibilityModifier")
abstract class GattClient : BluetoothGattCallback(), GattClientTransactions {

    abstract override fun discoverServices(): Boolean

    abstract override fun getService(uuid: UUID): BluetoothGattService?
    abstract override fun getServices(): List<BluetoothGattService>
    abstract override fun requestMtu(mtu: Int): Boolean
    abstract override fun requestConnectionPriority(connectionPriority: Int): Boolean

    /**
     * Taken from the runtime subclass, so log lines name the concrete client.
     */
    protected val logTag: String = javaClass.simpleName
    /**
     * Starts disconnected and is written only by onConnectionStateChange and internalMockState.
     */
    private var privateLatestConnectionState = BluetoothProfile.STATE_DISCONNECTED

    /**
     * Set by connect and internalMock and cleared by internalClose; subclasses can read it but not
     * assign it.
     */
    protected var bluetoothGatt: BluetoothGatt? = null
        private set
    val latestConnectionState: Int get() = privateLatestConnectionState
    val isDisconnected: Boolean get() = latestConnectionState == BluetoothProfile.STATE_DISCONNECTED

    /**
     * Null until setNewMtu is called, and reset to null on close. onMtuChanged does not store the
     * value, so whoever handles that callback must call setNewMtu.
     */
    private var mtuInternal: Int? = null
    val mtu: Int? get() = mtuInternal

    fun setNewMtu(mtu: Int) {
        mtuInternal = mtu
    }

    private fun resetMtu() {
        mtuInternal = null
    }

    /**
     * Blocks the calling thread for PRE_CONNECT_DELAY, then asks Android to connect with
     * autoConnect off and this object as the callback. On API 23 and up the LE transport is
     * requested explicitly. The result of connectGatt replaces any previous bluetoothGatt.
     */
    open fun connect(bluetoothDevice: BluetoothDevice, context: Context) {
        // Short delay before connecting
        Thread.sleep(PRE_CONNECT_DELAY)
        bluetoothGatt =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                bluetoothDevice.connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE)
            } else {
                bluetoothDevice.connectGatt(context, false, this)
            }
    }

    /**
     * Only requests a disconnect; the BluetoothGatt is closed later, when onConnectionStateChange
     * reports STATE_DISCONNECTED. Does nothing if there is no client, and errors are logged rather
     * than thrown.
     */
    open fun disconnect() {
        bluetoothGatt?.let {
            try {
                it.disconnect()
            } catch (e: Throwable) {
                Log.e(logTag, "Error when disconnecting from GATT client.", e)
            }
        }
    }

    /**
     * One map per callback type, and each callback iterates only its own map.
     */
    private val mtuChangedListeners: ConcurrentMap<UUID, MtuChangedListener> = ConcurrentHashMap()
    private val phyReadListeners: ConcurrentMap<UUID, PhyReadListener> = ConcurrentHashMap()
    private val phyUpdateListeners: ConcurrentMap<UUID, PhyUpdateListener> = ConcurrentHashMap()
    private val descriptorWriteListeners: ConcurrentMap<UUID, DescriptorWriteListener> = ConcurrentHashMap()
    private val descriptorReadListeners: ConcurrentMap<UUID, DescriptorReadListener> = ConcurrentHashMap()
    private val characteristicWriteListeners: ConcurrentMap<UUID, CharacteristicWriteListener> = ConcurrentHashMap()
    private val servicesDiscoveredListeners: ConcurrentMap<UUID, ServicesDiscoveredListener> = ConcurrentHashMap()
    private val connectionStateChangedListeners: ConcurrentMap<UUID, ConnectionStateChangedListener> = ConcurrentHashMap()
    private val characteristicReadListeners: ConcurrentMap<UUID, CharacteristicReadListener> = ConcurrentHashMap()
    private val characteristicChangeListeners: ConcurrentMap<UUID, CharacteristicChangedListener> = ConcurrentHashMap()

    /**
     * Registering a second observer of the same type with the same uuid replaces the first, and an
     * observer matching none of the listed types is ignored.
     */
    fun addGattObserver(observer: GattClientObserver) {
        when (observer) {
            is ConnectionStateChangedListener -> connectionStateChangedListeners[observer.uuid] = observer
            is MtuChangedListener -> mtuChangedListeners[observer.uuid] = observer
            is PhyReadListener -> phyReadListeners[observer.uuid] = observer
            is PhyUpdateListener -> phyUpdateListeners[observer.uuid] = observer
            is CharacteristicChangedListener -> characteristicChangeListeners[observer.uuid] = observer
            is CharacteristicReadListener ->characteristicReadListeners[observer.uuid] = observer
            is CharacteristicWriteListener -> characteristicWriteListeners[observer.uuid] = observer
            is DescriptorWriteListener -> descriptorWriteListeners[observer.uuid] = observer
            is DescriptorReadListener -> descriptorReadListeners[observer.uuid] = observer
            is ServicesDiscoveredListener -> servicesDiscoveredListeners[observer.uuid] = observer
        }
    }

    /**
     * The two-argument remove drops the entry only if it still maps to this observer, so removing
     * an old observer leaves a newer one under the same uuid in place.
     */
    fun removeGattObserver(observer: GattClientObserver) {
        when (observer) {
            is ConnectionStateChangedListener -> connectionStateChangedListeners.remove(observer.uuid, observer)
            is MtuChangedListener -> mtuChangedListeners.remove(observer.uuid, observer)
            is PhyReadListener -> phyReadListeners.remove(observer.uuid, observer)
            is PhyUpdateListener -> phyUpdateListeners.remove(observer.uuid, observer)
            is CharacteristicChangedListener -> characteristicChangeListeners.remove(observer.uuid, observer)
            is CharacteristicReadListener ->characteristicReadListeners.remove(observer.uuid, observer)
            is CharacteristicWriteListener -> characteristicWriteListeners.remove(observer.uuid, observer)
            is DescriptorWriteListener -> descriptorWriteListeners.remove(observer.uuid, observer)
            is DescriptorReadListener -> descriptorReadListeners.remove(observer.uuid, observer)
            is ServicesDiscoveredListener -> servicesDiscoveredListeners.remove(observer.uuid, observer)
        }
    }

    /**
     * Every listener gets every changed characteristic whatever its uuid, since the uuid only keys
     * the map, so listeners must check the characteristic themselves. A null characteristic is
     * dropped. Locking the map serializes dispatch of this callback type only, because add and
     * remove do not take the lock.
     */
    override fun onCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?) {
        synchronized(characteristicChangeListeners) {
            characteristic?.let {
                characteristicChangeListeners.values.filterNotNull().forEach { listener ->
                    listener.onCharacteristicChanged(it)
                }
            }
        }
    }

    override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
        // Recorded before cleanup and dispatch, so listeners already see latestConnectionState
        // equal to newState and, on disconnect, a null bluetoothGatt.
        privateLatestConnectionState = newState

        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // When disconnected, we need to clean up.
            internalClose()
        }

        synchronized(connectionStateChangedListeners) {
            connectionStateChangedListeners.values.filterNotNull().forEach {
                it.onConnectionStateChanged(status, newState)
            }
        }
    }

    /**
     * Same fan-out as onCharacteristicChanged, passing the read status through; listeners must
     * match the characteristic themselves.
     */
    override fun onCharacteristicRead(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
        synchronized(characteristicReadListeners) {
            characteristic?.let {
                characteristicReadListeners.values.filterNotNull().forEach { listener ->
                    listener.onCharacteristicRead(it, status)
                }
            }
        }
    }

    /**
     * Clears the field before closing, so a second call, for example from a repeated disconnect
     * callback, finds null and does nothing. Close errors are logged rather than thrown.
     */
    internal fun internalClose() {
        // Reset MTU if any
        resetMtu()
        bluetoothGatt?.let {
            this.bluetoothGatt = null
            try {
                it.close()
            } catch (t: Throwable) {
                Log.e(logTag, "Error when closing GATT client.", t)
            }
        }
    }

    /**
     * Forwards write results with their status to all write listeners, and a null characteristic
     * is dropped.
     */
    override fun onCharacteristicWrite(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
        synchronized(characteristicWriteListeners) {
            characteristic?.let {
                characteristicWriteListeners.values.filterNotNull().forEach { listener ->
                    listener.onCharacteristicWrite(it, status)
                }
            }
        }
    }

    /**
     * Descriptor callbacks follow the same pattern: null descriptors are dropped and every
     * listener receives the rest.
     */
    override fun onDescriptorRead(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) {
        synchronized(descriptorReadListeners) {
            descriptor?.let {
                descriptorReadListeners.values.filterNotNull().forEach { listener ->
                    listener.onDescriptorRead(it, status)
                }
            }
        }
    }

    override fun onDescriptorWrite(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) {
        synchronized(descriptorWriteListeners) {
            descriptor?.let {
                descriptorWriteListeners.values.filterNotNull().forEach { listener ->
                    listener.onDescriptorWrite(it, status)
                }
            }
        }
    }

    /**
     * Only forwards the new MTU and status; the mtu property keeps its old value until setNewMtu
     * is called.
     */
    override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
        synchronized(mtuChangedListeners) {
            mtuChangedListeners.values.filterNotNull().forEach { listener ->
                listener.onMtuChanged(mtu, status)
            }
        }
    }

    /**
     * Hands listeners the BluetoothGatt from the callback, and drops the event if it is null.
     */
    override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
        synchronized(servicesDiscoveredListeners) {
            gatt?.let {
                servicesDiscoveredListeners.values.filterNotNull().forEach { listener ->
                    listener.onServicesDiscovered(it, status)
                }
            }
        }
    }

    /**
     * These mock methods are to be used during unit tests only!
     */
    @RestrictTo(RestrictTo.Scope.TESTS)
    internal fun internalMock(client: BluetoothGatt) {
        // Refuses to replace a live client, so tests must start from a fresh or closed instance.
        if (bluetoothGatt != null) {
            throw IllegalStateException("You cannot mock an active GATT client.")
        }

        bluetoothGatt = client
    }

    @RestrictTo(RestrictTo.Scope.TESTS)
    internal fun internalMockState(newState: Int) {
        privateLatestConnectionState = newState
    }

    companion object {
        /**
         * Milliseconds slept on the calling thread before each connect.
         */
        private const val PRE_CONNECT_DELAY = 500L
    }
}
