/*
 * A text view that sets one of four bundled Avenir Next typefaces, chosen by the textWeight XML
 * attribute. Each constructor runs init to load the fonts before setFont reads the attribute, so
 * setFont depends on init having filled the typeface fields. The one-argument constructor never
 * calls setFont, so it keeps the typeface inherited from the superclass.
 */
package com.cymetor.uicomponents.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.cymetor.uicomponents.R;

public class CymetorTextView extends AppCompatTextView {

    /**
     * These values must match the integers stored for textWeight, and only BOLD, DEMI_BOLD,
     * REGULAR and MEDIUM get their own typeface.
     */
    private static final int BOLD_ITALIC = 0;
    private static final int DEMI_BOLD = 1;
    private static final int DEMI_BOLD_ITALIC = 2;
    private static final int REGULAR_ITALIC = 3;
    private static final int MEDIUM = 4;
    private static final int MEDIUM_ITALIC = 5;
    private static final int REGULAR = 6;
    private static final int HEAVY = 7;
    private static final int HEAVY_ITALIC = 8;
    private static final int ULTRA_LIGHT = 9;
    private static final int ULTRA_LIGHT_ITALIC = 10;
    private static final int BOLD = 11;

    Typeface avenirNext_regular;
    Typeface avenirNext_bold;
    Typeface avenirNext_demiBold;
    Typeface avenirNext_medium;

    public CymetorTextView(Context context) {
        super(context);
        init(context);
    }

    public CymetorTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
        setFont(context, attrs);
    }

    public CymetorTextView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context);
        setFont(context, attrs);
    }

    private void init(Context context) {

        // All four fonts are loaded from assets on every construction, even though setFont uses at
        // most one of them.
        avenirNext_regular = Typeface.createFromAsset(context.getAssets(), "fonts/AvenirNext-Regular.ttf");
        avenirNext_bold = Typeface.createFromAsset(context.getAssets(), "fonts/AvenirNext-Bold.ttf");
        avenirNext_demiBold = Typeface.createFromAsset(context.getAssets(), "fonts/AvenirNext-DemiBold.ttf");
        avenirNext_medium = Typeface.createFromAsset(context.getAssets(), "fonts/AvenirNext-Medium.ttf");

        // This replaces the existing paint flags with only anti-aliasing and subpixel text.
        setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    }

    private void setFont(Context context, AttributeSet attrs) {
        int textWeight = 0;
        // Reading through the theme also resolves textWeight values that come from styles.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CymetorTextView,
                0,0
        );

        try {
           // If the attribute is absent, REGULAR (6) is used, and the finally block recycles the
           // array even if the read throws.
           textWeight = a.getInteger(R.styleable.CymetorTextView_textWeight, REGULAR);
        } finally {
            a.recycle();
        }

        // For example, 11 selects bold, while 0 (BOLD_ITALIC) or any unlisted value falls through
        // to regular.
        switch (textWeight) {
            case BOLD:
                setTypeface(avenirNext_bold);
                break;
            case DEMI_BOLD:
                setTypeface(avenirNext_demiBold);
                break;
            case REGULAR:
                setTypeface(avenirNext_regular);
                break;
            case MEDIUM:
                setTypeface(avenirNext_medium);
                break;
            case REGULAR_ITALIC:
            case BOLD_ITALIC:
            case DEMI_BOLD_ITALIC:
            case MEDIUM_ITALIC:
            case HEAVY:
            case HEAVY_ITALIC:
            case ULTRA_LIGHT:
            case ULTRA_LIGHT_ITALIC:
            default:
                setTypeface(avenirNext_regular);
        }
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
    }
}
