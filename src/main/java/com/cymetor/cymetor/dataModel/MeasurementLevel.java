/*
 * Maps each air-quality level to the Android resource ids and display flags a screen needs to draw
 * it: top and bottom colours, text colour and label, a stepped gradient, a pattern, an icon, and
 * whether to show glow, logo and a details button. Each constant overrides every abstract method,
 * and no constant holds any state, so every answer is fixed. GOOD, AVERAGE and POOR share one
 * gradient layout and differ only in colours and images. OLD, MEASURING and WAITING_FOR_SYNC draw
 * no gradient and use grey artwork. The MeasurementLevel constant answers 0 or a placeholder for
 * most values.
 */
package com.cymetor.cymetor.dataModel;

import android.util.Log;

import com.cymetor.cymetor.R;

import java.io.Serializable;

/**
 * Java serializes enum constants by name, so renaming a constant makes values serialized earlier
 * unreadable. Reordering the constants changes ordinal() but not the serialized form.
 */
public enum MeasurementLevel implements Serializable {

    /**
     * Text colour matches the bottom linear colour here, as it does in AVERAGE.
     */
    GOOD {
        @Override
        public int linearColorTop() {
            return R.color.kiwi;
        }

        @Override
        public int linearColorBottom() {
            return R.color.darkMint;
        }

        @Override
        public int textColor() {
            return R.color.darkMint;
        }

        @Override
        public int textStringId() {
            return R.string.air_quality_good;
        }

        // Any step other than 1 or 2 falls through to white. Read together with
        // gradientStopForStep: step 0 is white at 0.0, step 1 charcoalGrey at 0.89, step 2
        // spruce20 at 0.90, step 3 white at 0.99, and step 4 or above (or a negative step) is
        // white at 1.0.
        @Override
        public int gradientColorForStep(int step) {
            int color = R.color.white;
            switch (step) {
                case 1:
                    color = R.color.charcoalGrey;
                    break;
                case 2:
                    color = R.color.spruce20;
                    break;
            }
            return color;
        }

        // Steps 1 and 2 sit only 0.01 apart, which gives a nearly hard edge between charcoalGrey
        // and the tint. Unknown steps default to 1.0.
        @Override
        public float gradientStopForStep(int step) {
            float stop = 1.0f;
            switch (step) {
                case 0:
                    stop = 0.0f;
                    break;
                case 1:
                    stop = 0.89f;
                    break;
                case 2:
                    stop = 0.90f;
                    break;
                case 3:
                    stop = 0.99f;
                    break;
            }
            return stop;
        }

        @Override
        public boolean hasGlow() {
            return true;
        }

        @Override
        public boolean hasLogo() {
            return true;
        }

        @Override
        public int patternImageId() {
            return R.drawable.green_pattern;
        }

        @Override
        public int iconDrawableId() {
            return R.drawable.radon_green;
        }

        @Override
        public boolean toDetailsButtonIsVisible() {
            return true;
        }
    },
    /**
     * Uses the same step colours and stops as GOOD except for the step 2 tint; only colours,
     * label, pattern and icon change.
     */
    AVERAGE {
        @Override
        public int linearColorTop() {
            return R.color.lightGold;
        }

        @Override
        public int linearColorBottom() {
            return R.color.lightOrange;
        }

        @Override
        public int textColor() {
            return R.color.lightOrange;
        }

        @Override
        public int textStringId() {
            return R.string.air_quality_average;
        }

        // Step 2 uses darkPeach20 where GOOD uses spruce20; steps 1 and the rest match GOOD.
        @Override
        public int gradientColorForStep(int step) {
            int color = R.color.white;
            switch (step) {
                case 1:
                    color = R.color.charcoalGrey;
                    break;
                case 2:
                    color = R.color.darkPeach20;
                    break;
            }
            return color;
        }

        @Override
        public float gradientStopForStep(int step) {
            float stop = 1.0f;
            switch (step) {
                case 0:
                    stop = 0.0f;
                    break;
                case 1:
                    stop = 0.89f;
                    break;
                case 2:
                    stop = 0.90f;
                    break;
                case 3:
                    stop = 0.99f;
                    break;
            }
            return stop;
        }

        @Override
        public boolean hasGlow() {
            return true;
        }

        @Override
        public boolean hasLogo() {
            return true;
        }

        @Override
        public int patternImageId() {
            return R.drawable.yellow_pattern;
        }

        @Override
        public int iconDrawableId() {
            return R.drawable.radon_yellow;
        }

        @Override
        public boolean toDetailsButtonIsVisible() {
            return true;
        }
    },
    /**
     * Unlike GOOD and AVERAGE, the text colour (coral) differs from the bottom linear colour
     * (paleRed).
     */
    POOR {
        @Override
        public int linearColorTop() {
            return R.color.orangeyRed;
        }

        @Override
        public int linearColorBottom() {
            return R.color.paleRed;
        }

        @Override
        public int textColor() {
            return R.color.coral;
        }

        @Override
        public int textStringId() {
            return R.string.air_quality_poor;
        }

        // Same layout as the other coloured levels; only the step 2 tint, clayBrown20, is specific
        // to POOR.
        @Override
        public int gradientColorForStep(int step) {
            int color = R.color.white;
            switch (step) {
                case 1:
                    color = R.color.charcoalGrey;
                    break;
                case 2:
                    color = R.color.clayBrown20;
                    break;
            }
            return color;
        }

        @Override
        public float gradientStopForStep(int step) {
            float stop = 1.0f;
            switch (step) {
                case 0:
                    stop = 0.0f;
                    break;
                case 1:
                    stop = 0.89f;
                    break;
                case 2:
                    stop = 0.90f;
                    break;
                case 3:
                    stop = 0.99f;
                    break;
            }
            return stop;
        }

        @Override
        public boolean hasGlow() {
            return true;
        }

        @Override
        public boolean hasLogo() {
            return true;
        }

        @Override
        public int patternImageId() {
            return R.drawable.red_pattern;
        }

        @Override
        public int iconDrawableId() {
            return R.drawable.radon_red;
        }

        @Override
        public boolean toDetailsButtonIsVisible() {
            return true;
        }
    },
    /**
     * The first of the grey states: both linear colours are transparent and the icon is the
     * measuring one.
     */
    OLD {
        @Override
        public int linearColorTop() {
            return R.color.transparent;
        }

        @Override
        public int linearColorBottom() {
            return R.color.transparent;
        }

        @Override
        public int textColor() {
            return R.color.charcoalGrey;
        }

        @Override
        public int textStringId() {
            return R.string.air_quality_old;
        }

        // The step is ignored, so every step is transparent and no visible gradient results.
        @Override
        public int gradientColorForStep(int step) {
            return R.color.transparent;
        }

        // Every step maps to 0.0, so all stops coincide.
        @Override
        public float gradientStopForStep(int step) {
            return 0.0f;
        }

        @Override
        public boolean hasGlow() {
            return false;
        }

        @Override
        public boolean hasLogo() {
            return true;
        }

        @Override
        public int patternImageId() {
            return R.drawable.grey_pattern;
        }

        @Override
        public int iconDrawableId() {
            return R.drawable.radon_measuring;
        }

        // Of the grey states, only OLD shows the details button; MEASURING, WAITING_FOR_SYNC and
        // the MeasurementLevel constant hide it.
        @Override
        public boolean toDetailsButtonIsVisible() {
            return true;
        }
    },
    /**
     * Looks the same as WAITING_FOR_SYNC; only the label and the log call below differ.
     */
    MEASURING {
        @Override
        public int linearColorTop() {
            return R.color.transparent;
        }

        @Override
        public int linearColorBottom() {
            return R.color.transparent;
        }

        @Override
        public int textColor() {
            return R.color.charcoalGrey;
        }

        @Override
        public int textStringId() {
            // Writes a debug log line on every call. No other constant's textStringId logs.
            Log.d("MEASUREMENT LEVEL", "textStringId");
            return R.string.air_quality_in_progress;
        }

        @Override
        public int gradientColorForStep(int step) {
            return R.color.transparent;
        }

        @Override
        public float gradientStopForStep(int step) {
            return 0.0f;
        }

        @Override
        public boolean hasGlow() {
            return false;
        }

        @Override
        public boolean hasLogo() {
            return true;
        }

        @Override
        public int patternImageId() {
            return R.drawable.grey_pattern;
        }

        @Override
        public int iconDrawableId() {
            return R.drawable.radon_measuring;
        }

        // Hidden while a measurement is still running.
        @Override
        public boolean toDetailsButtonIsVisible() {
            return false;
        }
    },
    /**
     * Shares colours, pattern, icon and flags with MEASURING; only the label string differs.
     */
    WAITING_FOR_SYNC {
        @Override
        public int linearColorTop() {
            return R.color.transparent;
        }

        @Override
        public int linearColorBottom() {
            return R.color.transparent;
        }

        @Override
        public int textColor() {
            return R.color.charcoalGrey;
        }

        @Override
        public int textStringId() {
            return R.string.air_quality_waiting;
        }

        @Override
        public int gradientColorForStep(int step) {
            return R.color.transparent;
        }

        @Override
        public float gradientStopForStep(int step) {
            return 0.0f;
        }

        @Override
        public boolean hasGlow() {
            return false;
        }

        @Override
        public boolean hasLogo() {
            return true;
        }

        @Override
        public int patternImageId() {
            return R.drawable.grey_pattern;
        }

        @Override
        public int iconDrawableId() {
            return R.drawable.radon_measuring;
        }

        @Override
        public boolean toDetailsButtonIsVisible() {
            return false;
        }
    },
    /**
     * This constant has the same name as the enum itself. It returns 0 in place of an R id for
     * both linear colours, every gradient step and the pattern. It uses a transparent text colour
     * and a placeholder label.
     */
    MeasurementLevel {
        @Override
        public int linearColorTop() {
            return 0;
        }

        @Override
        public int linearColorBottom() {
            return 0;
        }

        @Override
        public int textColor() {
            return R.color.transparent;
        }

        @Override
        public int textStringId() {
            return R.string.placeholder;
        }

        // Returns 0 for every step, which is not an R id, unlike the transparent id the grey
        // states return.
        @Override
        public int gradientColorForStep(int step) {
            return 0;
        }

        @Override
        public float gradientStopForStep(int step) {
            return 0.0f;
        }

        @Override
        public boolean hasGlow() {
            return false;
        }

        // The only constant for which hasLogo is false.
        @Override
        public boolean hasLogo() {
            return false;
        }

        @Override
        public int patternImageId() {
            return 0;
        }

        // Still returns a real drawable, the same measuring icon the grey states use.
        @Override
        public int iconDrawableId() {
            return R.drawable.radon_measuring;
        }

        @Override
        public boolean toDetailsButtonIsVisible() {
            return false;
        }
    };

    /**
     * All eleven methods are abstract, so any new constant must override every one of them or it
     * will not compile.
     */
    public abstract int linearColorTop();

    public abstract int linearColorBottom();

    public abstract int textColor();

    public abstract int textStringId();

    /**
     * Used together with gradientStopForStep, which takes the same step index; the two together
     * describe one colour stop.
     */
    public abstract int gradientColorForStep(int step);

    public abstract float gradientStopForStep(int step);

    /**
     * True only for GOOD, AVERAGE and POOR.
     */
    public abstract boolean hasGlow();

    public abstract boolean hasLogo();

    public abstract int patternImageId();

    public abstract int iconDrawableId();

    /**
     * True for GOOD, AVERAGE, POOR and OLD; false for the other three constants.
     */
    public abstract boolean toDetailsButtonIsVisible();
}
