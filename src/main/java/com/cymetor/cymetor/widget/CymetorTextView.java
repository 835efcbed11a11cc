/*
 * TextView that draws its text in an Avenir Next face from assets, selected by the first
 * CymetorTextView styleable value. The attribute-taking constructors load four faces and then let
 * setFont map the code to one of them, while a view built from a context alone keeps the platform
 * typeface. Unlike the edit-text variant, later setTypeface calls replace the face normally.
 */
package com.cymetor.cymetor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cymetor.cymetor.R;

/**
 * TextView whose text uses Avenir Next faces from assets, chosen by the first attribute of
 * R.styleable.CymetorTextView.
 */
public class CymetorTextView extends TextView {

  /**
   * Values the attribute may hold; codes without a loaded face, such as the italic and heavy ones,
   * end up regular.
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


  /**
   * Loaded anew from assets for every view in init.
   */
  Typeface avenirNext_regular;
  Typeface avenirNext_bold;
  Typeface avenirNext_demiBold;
  Typeface avenirNext_medium;

  public CymetorTextView(Context context) {
    super(context);
    init(context);
  }

  public CymetorTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
    setFont(context, attrs);
  }

  public CymetorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
    setFont(context, attrs);
  }

  public CymetorTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context);
    setFont(context, attrs);
  }

  private void init(Context context) {
    avenirNext_regular = Typeface.createFromAsset(context.getAssets(), "fonts/AvenirNext-Regular.ttf");
    avenirNext_bold = Typeface.createFromAsset(context.getAssets(), "fonts/AvenirNext-Bold.ttf");
    avenirNext_demiBold = Typeface.createFromAsset(context.getAssets(), "fonts/AvenirNext-DemiBold.ttf");
    avenirNext_medium = Typeface.createFromAsset(context.getAssets(), "fonts/AvenirNext-Medium.ttf");

    // Sets exactly these two paint flags, dropping any others already on the paint.
    setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

  }

  private void setFont(Context context, AttributeSet attrs) {
    // Index 0 is the face attribute, so it must remain first in the styleable.
    TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CymetorTextView, 0, 0);
    int typeface = 6;
    try {
      // With no attribute the result is REGULAR (6), and the array is recycled in finally even if
      // reading fails.
      typeface = a.getInteger(0, REGULAR);
    } finally {
      a.recycle();
    }

    // e.g. 1 selects demi-bold, while 9 (ULTRA_LIGHT) has no face and gets regular.
    switch (typeface) {
      case BOLD:
        setTypeface(avenirNext_bold);
        break;
      case REGULAR:
        setTypeface(avenirNext_regular);
        break;
      case DEMI_BOLD:
        setTypeface(avenirNext_demiBold);
        break;
      case MEDIUM:
        setTypeface(avenirNext_medium);
        break;
      default:
        setTypeface(avenirNext_regular);
        break;
    }
  }

  public void setTextColor(int color) {
    super.setTextColor(color);
  }
}
