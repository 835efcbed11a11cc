/*
 * Menu row with a Switch at its trailing edge whose enabled state follows the row's state. The
 * base constructor runs initViews, which creates the switch, before the styled attributes apply
 * the state, so the overridden state methods can already reach it. User changes reach a
 * SwitchListener, while switchOn and switchOff change the state without notifying it.
 */
package com.cymetor.uicomponents.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.cymetor.uicomponents.view.widget.menu.MenuItemWidget;

public class LargeRectangleSwitch extends MenuItemWidget {

    public interface SwitchListener {
        void switchCheckedStateChangedTo(boolean isChecked);
    }

    private Switch theSwitch;
    private CompoundButton.OnCheckedChangeListener onCheckedChangedListener;

    public LargeRectangleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The base constructor has already applied this state; it is applied again here once the
        // subclass is fully constructed.
        if (isEnabled) {
            setStateEnabled();
        } else {
            setStateDisabled();
        }
    }

    @Override
    protected void initViews(Context context, AttributeSet attrs) {
        super.initViews(context, attrs);
        addForwardImage(context);
    }

    private void addForwardImage(Context context) {
        theSwitch = new Switch(context);
        // The switch starts disabled until a state method enables it.
        theSwitch.setEnabled(false);

        theSwitch.setId(generateViewId());

        LayoutParams theSwitchParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        int padding = (int)sizeUtil.dpToPx(24);
        theSwitchParams.setMargins(padding, 0, padding, 0);
        theSwitchParams.addRule(ALIGN_PARENT_END, theSwitch.getId());
        theSwitchParams.addRule(CENTER_VERTICAL, theSwitch.getId());
        theSwitch.setLayoutParams(theSwitchParams);

        addView(theSwitch);
    }

    @Override
    protected void setStateEnabled() {
        super.setStateEnabled();
        theSwitch.setEnabled(true);
    }

    @Override
    protected void setStateDisabled() {
        super.setStateDisabled();
        theSwitch.setEnabled(false);
    }

    public void switchOn() {
        // Detaching the listener first keeps this programmatic change from being reported; the
        // stored listener is put back afterwards.
        theSwitch.setOnCheckedChangeListener(null);
        theSwitch.setChecked(true);
        theSwitch.setOnCheckedChangeListener(onCheckedChangedListener);
    }

    public void switchOff() {
        theSwitch.setOnCheckedChangeListener(null);
        theSwitch.setChecked(false);
        theSwitch.setOnCheckedChangeListener(onCheckedChangedListener);
    }

    public void setSwitchListener(final SwitchListener listener) {
        // The listener is kept in a field so switchOn and switchOff can reattach it; a later call
        // replaces the earlier listener.
        onCheckedChangedListener = (buttonView, isChecked) -> listener.switchCheckedStateChangedTo(isChecked);
        theSwitch.setOnCheckedChangeListener(onCheckedChangedListener);
    }
}
