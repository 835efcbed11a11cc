/*
 * Menu row with a ripple background and, unless showForwardImage is false, a forward arrow image
 * at the trailing edge. Its state overrides also enable or disable the view itself, so a disabled
 * row stops responding to clicks.
 */
package com.cymetor.uicomponents.view.widget.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cymetor.uicomponents.R;

public class SubmenuButton extends MenuItemWidget {

    public SubmenuButton(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        // The background is set after the base constructor, so after the label and state are
        // configured.
        setBackgroundResource(R.drawable.white_button_ripple);
    }

    @Override
    protected void initViews(final Context context, final AttributeSet attrs) {
        super.initViews(context, attrs);
        // This runs inside the base constructor and reads its own SubmenuButton attributes; this
        // private helper is separate from, and does not override, the base class's private one.
        TypedArray typedArray = getStyledAttributes(context, attrs);
        final boolean shouldShowForwardImage = shouldShowForwardImage(typedArray);
        if (shouldShowForwardImage) {
            addForwardImage(context);
        }
    }

    private void addForwardImage(Context context) {
        ImageView forwardImage = new ImageView(context);
        forwardImage.setImageResource(R.drawable.forward);

        forwardImage.setId(generateViewId());

        LayoutParams forwardImageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        int padding = (int)sizeUtil.dpToPx(24);
        forwardImageParams.setMargins(padding, 0, padding, 0);
        // The arrow is aligned to the end edge and centered vertically with 24 dp margins,
        // mirroring the label on the start side.
        forwardImageParams.addRule(ALIGN_PARENT_END, forwardImage.getId());
        forwardImageParams.addRule(CENTER_VERTICAL, forwardImage.getId());
        forwardImage.setLayoutParams(forwardImageParams);

        addView(forwardImage);
    }

    private TypedArray getStyledAttributes(Context context, AttributeSet attrs) {
        return context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.SubmenuButton,
                0, 0);
    }

    protected boolean shouldShowForwardImage(TypedArray typedArray) {
        // The arrow is shown both when the attribute is absent and when reading it throws. The
        // array is recycled here, so callers must not reuse it.
        boolean showForwardImage = true;
        try {
            showForwardImage = typedArray.getBoolean(R.styleable.SubmenuButton_showForwardImage, true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            typedArray.recycle();
        }
        return showForwardImage;
    }

    @Override
    protected void setStateEnabled() {
        super.setStateEnabled();
        this.setEnabled(true);
    }

    @Override
    protected void setStateDisabled() {
        super.setStateDisabled();
        this.setEnabled(false);
    }
}
