/*
 * EditText that fixes its font to one Avenir Next face picked from the CymetorTextView styleable.
 * setFont stores the chosen face in the public typeface field, and the overridden setTypeface
 * always hands that field to the superclass, so later calls naming another face, including the
 * platform's own, have no effect. onAttachedToWindow applies the field again once the view is
 * attached.
 */
package com.cymetor.cymetor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.cymetor.cymetor.R;

/**
 * EditText that locks its font to the Avenir Next face chosen from R.styleable.CymetorTextView.
 * Other setTypeface calls cannot change it.
 */
public class CymetorEditText extends EditText {

  /**
   * Attribute codes; only BOLD, REGULAR, DEMI_BOLD and MEDIUM map to a loaded face, and the rest
   * get regular.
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


  Context context;
  /**
   * Null while the superclass constructor runs and until setFont, so any setTypeface call then
   * passes null and leaves the platform default face; with the context-only constructor it stays
   * null.
   */
  public Typeface typeface;
  Typeface avenirNext_regular;
  Typeface avenirNext_bold;
  Typeface avenirNext_demiBold;
  Typeface avenirNext_medium;

  public CymetorEditText(Context context) {
    super(context);
    init(context);
  }

  public CymetorEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
    setFont(context, attrs);
  }

  public CymetorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
    setFont(context, attrs);
  }

  public CymetorEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context);
    setFont(context, attrs);
  }

  private void init(Context context) {
    avenirNext_regular = Typeface.createFromAsset(context.getAssets(), "fonts/AvenirNext-Regular.ttf");
    avenirNext_bold = Typeface.createFromAsset(context.getAssets(), "fonts/AvenirNext-Bold.ttf");
    avenirNext_demiBold = Typeface.createFromAsset(context.getAssets(), "fonts/AvenirNext-DemiBold.ttf");
    avenirNext_medium = Typeface.createFromAsset(context.getAssets(), "fonts/AvenirNext-Medium.ttf");

    // Replaces every paint flag with anti-aliasing plus subpixel text.
    setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    this.context = context;
  }

  private void setFont(Context context, AttributeSet attrs) {
    // Only index 0 of the styleable is read, so the face attribute must stay first.
    TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CymetorTextView, 0, 0);
    int typefaceType = 6;
    try {
      // A missing attribute gives REGULAR (6); finally recycles the TypedArray even if reading
      // throws.
      typefaceType = a.getInteger(0, REGULAR);
    } finally {
      a.recycle();
    }

    // The field must be assigned before the setTypeface call below, since the override reads the
    // field and not its argument; e.g. 4 stores the medium face.
    switch (typefaceType) {
      case BOLD:
        typeface = avenirNext_bold;
        break;
      case REGULAR:
        typeface = avenirNext_regular;
        break;
      case DEMI_BOLD:
        typeface = avenirNext_demiBold;
        break;
      case MEDIUM:
        typeface = avenirNext_medium;
        break;
      default:
        typeface = avenirNext_regular;
        break;
    }
    setTypeface(typeface);
  }

  public void setTextColor(int color) {
    super.setTextColor(color);
  }


  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    // Edit mode is true inside a layout preview tool, and there the face is not reapplied.
    if (!isInEditMode()) {
      setTypeface(typeface);
    }
  }

  // Always applies the font chosen from the attributes, ignoring the given one.
  @Override
  public void setTypeface(Typeface tf) {
    super.setTypeface(typeface);
  }

}
