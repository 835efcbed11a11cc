package com.cymetor.uicomponents.view.widget.inappnotificationpager

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class BluetoothNotification(private val context: Context, private val text: NotificationText) : NotificationType() {

    companion object {
        private const val REQUEST_ENABLE_BT = 1
    }

    // Removes this notification once Bluetooth has been switched on
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                // Int.MIN_VALUE is the fallback when the state extra is absent, so a missing extra
                // never counts as STATE_ON.
                BluetoothAdapter.ACTION_STATE_CHANGED -> if (intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE,
                        Int.MIN_VALUE
                    ) == BluetoothAdapter.STATE_ON
                ) {
                    // The receiver unregisters itself on the first STATE_ON broadcast. adapter
                    // must already be set by NotificationContainerView.addNotification by then.
                    registration.release()
                    adapter.removeNotificationOfType(this@BluetoothNotification)
                }
            }
        }
    }

    // Registered at construction, so the receiver is live even before the notification is
    // added to a pager. It is unregistered on STATE_ON or when the activity is destroyed.
    private val registration =
        ReceiverUntilDestroyed(context, receiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))

    override val actionText: String get() = text.actionText
    override val type: NotificationTypeType get() = NotificationTypeType.BleDisabled
    override val infoText: String get() = text.infoText
    override val serialNumber: String get() = ""

    override fun execute() {
        // Requires context to be an Activity. The notification stays until the STATE_ON broadcast
        // removes it.
        val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        (context as Activity).startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT)
    }
}
