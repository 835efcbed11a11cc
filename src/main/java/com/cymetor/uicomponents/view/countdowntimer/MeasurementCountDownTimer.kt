package com.cymetor.uicomponents.view.countdowntimer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.cymetor.uicomponents.R
import java.util.Date
import java.util.Observable
import java.util.Observer

/*
    Observes RadonCountDownViewModel for updates and displays the counter on the UI.
*/

class MeasurementCountDownTimer(context: Context, attributeSet: AttributeSet) :
    LinearLayout(context, attributeSet),
    Observer {

    interface OnCountdownCompletedListener {
        fun onCountdownCompleted()
    }

    private var timerTextView: TextView

    private var onCountdownCompletedListener: OnCountdownCompletedListener? = null

    /**
     * Each timer view creates its own view model, so countdown state is never shared between
     * instances.
     */
    private val viewModel = RadonCountDownViewModel()

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = inflater.inflate(R.layout.measurement_count_down_timer, this)
        timerTextView = rootView.findViewById(R.id.count_down_timer_text_view)

        viewModel.addObserver(this)
    }

    /**
     * Due to the fact that the viewModel updates its Observers asynchronously,
     * .update() will run off the UI thread and should be scheduled on the main thread.
     * The textView and visibility are always set,
     * regardless of the timer running or not.
     */
    override fun update(observable: Observable?, arg: Any?) {
        // The finished flag is reset right after notifying, so it is read before posting
        val isFinished = viewModel.isFinished
        // The view model notifies from the Timer thread, so view changes are posted to the UI
        // thread. Text and visibility are read when the block runs and may already reflect a later
        // tick.
        post {
            timerTextView.text = viewModel.timerText
            visibility = viewModel.visibility

            // Fires only when a running countdown runs out. A null or already expired start date
            // hides the timer without calling the listener.
            if (isFinished) {
                onCountdownCompletedListener?.onCountdownCompleted()
            }
        }
    }

    fun setMeasurementStartDate(date: Date?) {
        viewModel.setMeasurementStartDate(date)
    }

    /**
     * Replaces any earlier listener, because only one is held.
     */
    fun setCountdownCompletedListener(onCountdownCompletedListener: OnCountdownCompletedListener) {
        this.onCountdownCompletedListener = onCountdownCompletedListener
    }
}
