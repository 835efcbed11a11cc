/*
 * Builds a menu row that adds a Button on the end side of the inherited MenuItemWidget layout, and
 * routes click handling and the enabled state to that button. initViews first lets the parent set
 * up its views, then creates the button from the same attribute set and adds it as a child. The
 * button starts disabled and follows setStateEnabled and setStateDisabled after that.
 */
package com.cymetor.uicomponents.view.widget.menu

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.cymetor.uicomponents.R

class MenuItemWithButton(context: Context, attrs: AttributeSet) : MenuItemWidget(context, attrs) {

    /**
     * Assigned only in initAndAddButton, so any override below that touches it before initViews
     * has run throws UninitializedPropertyAccessException.
     */
    lateinit var button: Button

    /**
     * Clicks are wired to the button, not to the row itself.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        button.setOnClickListener(l)
    }

    override fun setStateEnabled() {
        super.setStateEnabled()
        button.isEnabled = true
    }

    override fun setStateDisabled() {
        super.setStateDisabled()
        button.isEnabled = false
    }

    override fun initViews(context: Context, attrs: AttributeSet) {
        super.initViews(context, attrs)
        initAndAddButton(context, attrs)
    }

    private fun initAndAddButton(context: Context, attrs: AttributeSet) {
        button = Button(context, attrs).apply {
            isEnabled = false
            id = View.generateViewId()
            text = getButtonText(context, attrs)
            setPadding(sizeUtil.dpToPx(16f).toInt(), 0, sizeUtil.dpToPx(16f).toInt(), 0)
            typeface = ResourcesCompat.getFont(context, R.font.avenirnext_regular)
            background = ContextCompat.getDrawable(context, R.drawable.white_button_states)
            setTextColor(ContextCompat.getColorStateList(context, R.color.white_button_text_color))
            val buttonMinWidth = sizeUtil.dpToPx(120f).toInt()
            minWidth = buttonMinWidth
            layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx.calculate(36f).toInt()).apply {
                setMargins(sizeUtil.dpToPx(24f).toInt(), 0, sizeUtil.dpToPx(24f).toInt(), 0)
                // For these parent-relative rules any non-zero value means true, and the generated
                // id is never zero, so it serves as that flag.
                addRule(RelativeLayout.ALIGN_PARENT_END, id)
                addRule(RelativeLayout.CENTER_VERTICAL, id)
            }
        }
        addView(button)
    }

    private fun getButtonText(context: Context, attrs: AttributeSet): String {
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.MenuItemWithButton, 0, 0)
        val text = array.getString(R.styleable.MenuItemWithButton_button_text)
        array.recycle()
        // Falls back to the literal label when the button_text attribute is absent from the XML.
        return text ?: "Trigger"
    }
}
