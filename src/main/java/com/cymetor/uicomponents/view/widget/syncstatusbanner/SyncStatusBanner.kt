/*
 * Slides a colored status banner in and out, and fills its text and optional action button from
 * the assigned BannerMode. Assigning mode hides the banner for an IdleMode and shows it only when
 * moving from IdleMode to another mode. It then refreshes the views and stores the new mode.
 */
package com.cymetor.uicomponents.view.widget.syncstatusbanner

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.cymetor.uicomponents.R

class SyncStatusBanner @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val interpolator = AccelerateDecelerateInterpolator()
    private val textView: TextView
    private val button: TextView
    var mode: BannerMode = IdleMode()
        set(newMode) {
            val isIdle = newMode is IdleMode
            if (isIdle) {
                // hideBanner reads the still-current mode, so the field must be assigned after
                // this call. It also overwrites the incoming mode's color.
                hideBanner(newMode)
            } else if (field is IdleMode && !isIdle) {
                showBanner()
            }
            updateViewFromMode(newMode)
            field = newMode
        }

    init {
        // Hidden until the first non-idle mode is set.
        visibility = View.GONE
        elevation = -1F
        val root = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.sync_status_banner, this)

        textView = root.findViewById(R.id.info_textView)
        button = root.findViewById(R.id.action_textView)
    }

    private fun showBanner() {
        visibility = View.VISIBLE
        // Slides back to the resting position, since hideBanner moves the banner up by its own
        // height.
        animate()
            .translationY(0F)
            .setInterpolator(interpolator)
            .setDuration(250)
            .start()
    }

    private fun hideBanner(newMode: BannerMode) {
        // Keep the current background color while the banner slides out
        newMode.color = mode.color
        animate()
            .translationY(-height.toFloat())
            .setInterpolator(interpolator)
            .setDuration(200)
            .withEndAction {
                visibility = View.GONE
            }
            .start()
    }

    private fun updateViewFromMode(bannerMode: BannerMode) {
        // A null text or color keeps the previous value, so an idle mode leaves the old text
        // visible while the banner slides out.
        bannerMode.bannerTextRes?.let { textView.text = it }
        bannerMode.color?.let { setBackgroundColor(ContextCompat.getColor(context, it)) }
        val invokeAction = bannerMode.invokeAction
        when {
            invokeAction != null -> {
                button.visibility = View.VISIBLE
                button.setOnClickListener {
                    invokeAction(Unit)
                }
                // An action with no label still hides the button.
                bannerMode.buttonTextRes?.let {
                    button.text = it
                } ?: run {
                    button.visibility = View.GONE
                }
            }
            else -> button.visibility = View.GONE
        }
    }
}
