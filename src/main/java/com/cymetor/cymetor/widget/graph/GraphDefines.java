/*
 * Shared numeric codes and dp sizes for the graph widget; drawing code multiplies the sizes by the
 * screen density.
 */
package com.cymetor.cymetor.widget.graph;

public class GraphDefines {

    /**
     * GraphBackground compares horizon codes by value, so each must stay distinct.
     */
    public static final int H48_HORIZON = 1;
    public static final int WEEKLY_HORIZON = 3;
    public static final int MONTHLY_HORIZON = 4;
    public static final int TWO_MONTH_HORIZON = 2;
    public static final int YEARLY_HORIZON = 5;

    /**
     * Must match GraphDataAdapter's codes, because SliderTextBox passes GraphDataAdapter.RADON and
     * compares it against TEMPERATURE and HUMIDITY from here.
     */
    public static final int RADON = 10;
    public static final int TEMPERATURE = 11;
    public static final int HUMIDITY = 12;

    static final float VERTICAL_DIVIDER_WIDTH_DP = 1f;

    static final float TEXT_SIZE_DP = 10;
    static final float SLIDER_SIZE_DP = 24.0f;

    static final float SLIDER_TOUCH_DP = 40.0f;

    static final float CURVE_THICKNESS_DP = 4.0f;

    static final float Y_AXIS_LABEL_LEFT_PADDING_DP = 16;
    static final float X_AXIS_LABEL_BOTTOM_PADDING_DP = 8;

    static final float GRAPH_BOTTOM_PADDING_DP = 30.0f;
    static final float GRAPH_TOP_PADDING_DP = 40.0f;
}
