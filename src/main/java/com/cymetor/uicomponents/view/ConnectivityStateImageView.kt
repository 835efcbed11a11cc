/*
 * Displays a connectivity icon that follows the state property. Assigning state logs the new value
 * and calls update(), which picks the drawable and tint for that state. Bluetooth states are
 * tinted atmosphere or dustyGray. Signal-quality states clear the tint so the drawable's own
 * colors show. Kotlin runs initializers in declaration order: the first init block sets a
 * placeholder icon, then the property gets its default, then the second init block applies it.
 */
package com.cymetor.uicomponents.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat

import com.cymetor.uicomponents.R
import com.cymetor.utilities.IntIdentifiable
import com.cymetor.utilities.Log

class ConnectivityStateImageView(context: Context, attributes: AttributeSet?, defStyle: Int) :
    AppCompatImageView(context, attributes, defStyle) {

    /**
     * The state initializer below stores BT_DISABLED without calling its setter, so a later init
     * block calls update() to replace this icon with the one for the initial state.
     */
    init {
        setImageResource(R.drawable.ic_bluetooth)
    }

    /**
     * The default is assigned directly to the backing field, so nothing is logged for it.
     */
    var state: State = State.BT_DISABLED
        set(value) {
            field = value
            Log.d("ConnectivityState", "State=$value")
            // Runs on every assignment, even one that repeats the current value, and reloads the
            // drawable each time.
            update()
        }

    init {
        update()
    }

    /**
     * Both secondary constructors pass defStyle 0, so no default style attribute is applied.
     */
    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attributes: AttributeSet?) : this(context, attributes, 0)

    /**
     * Each State constant has its own branch; a new constant needs one as well, or it would never
     * get an icon.
     */
    private fun update() {
        when (state) {
            State.BT_SCANNING -> {
                setImageResource(R.drawable.ic_bluetooth_searching_stronghold_24dp)

                setColorFilter(ResourcesCompat.getColor(resources, R.color.atmosphere, context.theme))
            }
            State.BT_AVAILABLE -> {
                setImageResource(R.drawable.ic_bluetooth)

                setColorFilter(ResourcesCompat.getColor(resources, R.color.atmosphere, context.theme))
            }
            State.BT_CONNECTED -> {
                setImageResource(R.drawable.ic_bluetooth_connected)

                setColorFilter(ResourcesCompat.getColor(resources, R.color.atmosphere, context.theme))
            }
            State.BT_UNAVAILABLE -> {
                setImageResource(R.drawable.ic_bluetooth)

                setColorFilter(ResourcesCompat.getColor(resources, R.color.dustyGray, context.theme))
            }
            State.BT_DISABLED -> {
                setImageResource(R.drawable.ic_bluetooth_disabled_stronghold_24dp)

                setColorFilter(ResourcesCompat.getColor(resources, R.color.dustyGray, context.theme))
            }
            State.SQ_0 -> {
                setImageResource(R.drawable.ic_smartlink_signal_0_bars)

                // The filter must be cleared here, or switching from a Bluetooth state would keep
                // that state's tint on the signal bars.
                colorFilter = null
            }
            State.SQ_1 -> {
                setImageResource(R.drawable.ic_smartlink_signal_1_bars)

                colorFilter = null
            }
            State.SQ_2 -> {
                setImageResource(R.drawable.ic_smartlink_signal_2_bars)

                colorFilter = null
            }
            State.SQ_3 -> {
                setImageResource(R.drawable.ic_smartlink_signal_3_bars)

                colorFilter = null
            }
            State.SQ_4 -> {
                setImageResource(R.drawable.ic_smartlink_signal_4_bars)

                colorFilter = null
            }
        }
    }

    /**
     * Bluetooth identifiers are 0 to 4 and signal-quality identifiers are 100 to 104; isSmartLink
     * is true only for the SQ constants.
     */
    enum class State(override val identifier: Int, val isSmartLink: Boolean) : IntIdentifiable {
        BT_SCANNING(0, false),
        BT_AVAILABLE(1, false),
        BT_CONNECTED(2, false),
        BT_UNAVAILABLE(3, false),
        BT_DISABLED(4, false),
        SQ_0(100, true),
        SQ_1(101, true),
        SQ_2(102, true),
        SQ_3(103, true),
        SQ_4(104, true);
    }
}
