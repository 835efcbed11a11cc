/*
 * A layout that inflates the Bluetooth interaction widget into itself and forwards every
 * BleConnectionStateUpdatable call to a controller that swaps view states.
 */
package com.cymetor.uicomponents.view.widget.bleinteraction

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.cymetor.uicomponents.R

class BluetoothInteractionWidget(context: Context, attributeSet: AttributeSet?) :
    RelativeLayout(context, attributeSet), BleConnectionStateUpdatable {
    /**
     * Declared before viewController because the controller's constructor looks up its views
     * through rootLayout and at once applies the idle state to them.
     */
    val rootLayout: View = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
        .inflate(R.layout.bluetooth_interaction_widget, this)
    private val viewController = BluetoothInteractionWidgetController(this)

    override fun setInteractionListener(interactionListener: (Unit) -> Unit) {
        viewController.setInteractionListener(interactionListener)
    }

    override fun setScanning() {
        viewController.setScanning()
    }

    override fun setIdle() {
        viewController.setIdle()
    }

    override fun setConnecting() {
        viewController.setConnecting()
    }

    override fun setConnected() {
        viewController.setConnected()
    }
}
