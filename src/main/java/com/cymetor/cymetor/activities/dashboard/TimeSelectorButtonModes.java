/*
 * Keeps four text-view buttons (base time, week, month, year) in a one-of-four selection, styling
 * the chosen one and dimming the rest. The selection lives only in each view's selected flag; no
 * separate field records it. The constructor looks the views up in the activity and selects base
 * time, so it must run after the activity's layout is set, or findViewById returns null and the
 * first setSelected call throws. Each click method restyles all four buttons only when its button
 * is not already selected, and the query methods read the flags back.
 */
package com.cymetor.cymetor.activities.dashboard;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;

import com.cymetor.cymetor.R;
import com.cymetor.cymetor.widget.CymetorTextView;

class TimeSelectorButtonModes {

    CymetorTextView baseTimeButton;
    CymetorTextView weekButton;
    CymetorTextView monthButton;
    CymetorTextView yearButton;

    private Activity activity;
    /**
     * Supplies the density for turning the 1dp elevation into pixels; with density 2.0 the
     * selected button gets an elevation of 2 pixels.
     */
    private DisplayMetrics metrics;

    TimeSelectorButtonModes(DetailedDashboardActivity activity, DisplayMetrics metrics) {
        this.activity = activity;
        this.metrics = metrics;
        init();
    }

    private void init() {
       // The casts assume these ids name CymetorTextView instances in the layout; any other view
       // type there throws ClassCastException.
       baseTimeButton = (CymetorTextView) activity.findViewById(R.id.base_time_button);
       weekButton = (CymetorTextView) activity.findViewById(R.id.week_button);
       monthButton = (CymetorTextView) activity.findViewById(R.id.month_button);
       yearButton = (CymetorTextView) activity.findViewById(R.id.year_button);

        // This initial state matches what baseTimeClicked sets, so base time is the default
        // selection before any click.
        baseTimeButton.setSelected(true);
        weekButton.setSelected(false);
        monthButton.setSelected(false);
        yearButton.setSelected(false);

        // The selected button is raised by 1dp and the others lie flat at 0, so the selected one
        // casts a shadow over its neighbours.
        baseTimeButton.setElevation(1 * metrics.density);
        weekButton.setElevation(0);
        monthButton.setElevation(0);
        yearButton.setElevation(0);

        // Dark charcoal text marks the selected button; the other three use the lighter gray.
        baseTimeButton.setTextColor(ContextCompat.getColor(activity, R.color.charcoalGrey));
        weekButton.setTextColor(ContextCompat.getColor(activity, R.color.coolGray));
        monthButton.setTextColor(ContextCompat.getColor(activity, R.color.coolGray));
        yearButton.setTextColor(ContextCompat.getColor(activity, R.color.coolGray));
    }

    /**
     * Clicking the already selected button changes nothing, so no restyle happens.
     */
    void baseTimeClicked() {
        if (!baseTimeButton.isSelected()) {
            baseTimeButton.setSelected(true);
            weekButton.setSelected(false);
            monthButton.setSelected(false);
            yearButton.setSelected(false);

            baseTimeButton.setElevation(1 * metrics.density);
            weekButton.setElevation(0);
            monthButton.setElevation(0);
            yearButton.setElevation(0);

            baseTimeButton.setTextColor(ContextCompat.getColor(activity, R.color.charcoalGrey));
            weekButton.setTextColor(ContextCompat.getColor(activity, R.color.coolGray));
            monthButton.setTextColor(ContextCompat.getColor(activity, R.color.coolGray));
            yearButton.setTextColor(ContextCompat.getColor(activity, R.color.coolGray));
        }
    }

    /**
     * Same three steps as baseTimeClicked with week as the selected button: flags, then elevation,
     * then text colour. All four buttons are written, so the previous selection is cleared
     * whichever one it was.
     */
    void weekClicked() {
        if (!weekButton.isSelected()) {
            baseTimeButton.setSelected(false);
            weekButton.setSelected(true);
            monthButton.setSelected(false);
            yearButton.setSelected(false);

            baseTimeButton.setElevation(0);
            weekButton.setElevation(1 * metrics.density);
            monthButton.setElevation(0);
            yearButton.setElevation(0);

            baseTimeButton.setTextColor(ContextCompat.getColor(activity, R.color.coolGray));
            weekButton.setTextColor(ContextCompat.getColor(activity, R.color.charcoalGrey));
            monthButton.setTextColor(ContextCompat.getColor(activity, R.color.coolGray));
            yearButton.setTextColor(ContextCompat.getColor(activity, R.color.coolGray));
        }
    }

    /**
     * Mirrors weekClicked for the month button.
     */
    void monthClicked() {
        if (!monthButton.isSelected()) {
            baseTimeButton.setSelected(false);
            weekButton.setSelected(false);
            monthButton.setSelected(true);
            yearButton.setSelected(false);

            baseTimeButton.setElevation(0);
            weekButton.setElevation(0);
            monthButton.setElevation(1 * metrics.density);
            yearButton.setElevation(0);

            baseTimeButton.setTextColor(ContextCompat.getColor(activity, R.color.coolGray));
            weekButton.setTextColor(ContextCompat.getColor(activity, R.color.coolGray));
            monthButton.setTextColor(ContextCompat.getColor(activity, R.color.charcoalGrey));
            yearButton.setTextColor(ContextCompat.getColor(activity, R.color.coolGray));
        }
    }

    /**
     * Mirrors weekClicked for the year button; after any click method exactly one flag is true.
     */
    void yearClicked() {
        if (!yearButton.isSelected()) {
            baseTimeButton.setSelected(false);
            weekButton.setSelected(false);
            monthButton.setSelected(false);
            yearButton.setSelected(true);

            baseTimeButton.setElevation(0);
            weekButton.setElevation(0);
            monthButton.setElevation(0);
            yearButton.setElevation(1 * metrics.density);

            baseTimeButton.setTextColor(ContextCompat.getColor(activity, R.color.coolGray));
            weekButton.setTextColor(ContextCompat.getColor(activity, R.color.coolGray));
            monthButton.setTextColor(ContextCompat.getColor(activity, R.color.coolGray));
            yearButton.setTextColor(ContextCompat.getColor(activity, R.color.charcoalGrey));
        }
    }

    /**
     * Returns the view's own flag; exactly one of the four queries is true as long as selection
     * changes go only through this class's methods.
     */
    boolean isBaseTimeSelected() {
        return baseTimeButton.isSelected();
    }

    boolean isWeekSelected() {
        return weekButton.isSelected();
    }

    boolean isMonthSelected() {
        return monthButton.isSelected();
    }

    boolean isYearSelected() {
        return yearButton.isSelected();
    }
}
