/*
 * Base row for menu entries: a RelativeLayout holding a text label whose text and enabled look
 * come from MenuItemWidget XML attributes. Order matters in the constructor: size helpers are
 * built first, then initViews adds the child views (subclasses override it to add more), and only
 * then are the attributes applied, which calls the overridable state methods. Subclass overrides
 * therefore run before the subclass constructors finish.
 */
package com.cymetor.uicomponents.view.widget.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.cymetor.uicomponents.DpToPx;
import com.cymetor.uicomponents.R;
import com.cymetor.uicomponents.SizeUtil;

public class MenuItemWidget extends RelativeLayout {

    private TextView widgetNameLabel;

    /**
     * Reflects the last state method called; it starts true and subclasses can read it.
     */
    protected boolean isEnabled = true;
    protected SizeUtil sizeUtil;
    protected DpToPx dpToPx;

    public MenuItemWidget(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);

        final TypedArray typedArray = getStyledAttributes(context, attributeSet);

        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // This must exist before initViews, because the label margins are converted with it.
        sizeUtil = new SizeUtil(displayMetrics);
        dpToPx = new DpToPx(displayMetrics.density);

        initViews(context, attributeSet);

        // This runs last because it sets the label's text and color, which need the label created
        // by initViews.
        configureFromStyleAttributes(typedArray);
    }

    public void enable() {
        setStateEnabled();
    }

    public void disable() {
        setStateDisabled();
    }

    protected void initViews(Context context, AttributeSet attrs) {
        addTextLabel(context);
    }

    private TypedArray getStyledAttributes(final Context context, final AttributeSet attributeSet) {
        return context.getTheme().obtainStyledAttributes(
                attributeSet,
                R.styleable.MenuItemWidget,
                0, 0);
    }

    private void addTextLabel(final Context context) {
        final LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        widgetNameLabel = new TextView(context);
        widgetNameLabel.setId(generateViewId());
        // The label sits at the start edge, centered vertically, with 24 dp margins on both sides
        // and 17 sp text.
        layoutParams.addRule(ALIGN_PARENT_START, widgetNameLabel.getId());
        layoutParams.addRule(CENTER_VERTICAL, widgetNameLabel.getId());

        layoutParams.setMargins((int) sizeUtil.dpToPx(24), 0,
                (int) sizeUtil.dpToPx(24), 0);
        widgetNameLabel.setLayoutParams(layoutParams);
        widgetNameLabel.setTypeface(ResourcesCompat.getFont(context, R.font.avenirnext_demibold));
        widgetNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);

        addView(widgetNameLabel);
    }

    protected void configureFromStyleAttributes(TypedArray typedArray) {
        // Any exception is printed and swallowed. The array is recycled in every case, so it must
        // not be used after this call.
        try {
            String widgetName = typedArray.getString(R.styleable.MenuItemWidget_text);
            widgetNameLabel.setText(widgetName);

            // Without the attribute, the row starts enabled.
            final boolean showEnabledState = typedArray.getBoolean(R.styleable.MenuItemWidget_enabled, true);
            setState(showEnabledState);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            typedArray.recycle();
        }
    }

    private void setState(boolean showEnabledState) {
        if (showEnabledState) {
            setStateEnabled();
        } else {
            setStateDisabled();
        }
    }

    protected void setStateEnabled() {
        isEnabled = true;
        widgetNameLabel.setTextColor(getResources().getColor(R.color.charcoalGrey));
    }

    protected void setStateDisabled() {
        isEnabled = false;
        widgetNameLabel.setTextColor(getResources().getColor(R.color.silver));
    }
}
