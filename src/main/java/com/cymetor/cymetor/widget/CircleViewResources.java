/*
 * Resolves the circle widget's colours once from a Context into int arrays and serves them by a
 * quantity code (radon, temperature, humidity) and a level code (low, medium, high). The
 * constructor calls init, which fills every array through ContextCompat.getColor. The plain
 * getters hand those arrays back, and getColorCircleColor and getGlowGradient pick one by quantity
 * and level. Glow gradients hold four colours, one per shared stop position, while circle
 * gradients hold two, a start and an end. A code pair that matches nothing gives a zero-filled
 * pair or an empty array instead of an exception.
 */
package com.cymetor.cymetor.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.cymetor.cymetor.R;

public class CircleViewResources {

    /**
     * Level codes, ordered LOW < MEDIUM < HIGH. NO_VALUE_LEVEL matches no branch in the lookup
     * methods, so it always yields their fallback result.
     */
    public static final int HIGH = 3;
    public static final int MEDIUM = 2;
    public static final int LOW = 1;
    public static final int NO_VALUE_LEVEL = 0;

    /**
     * Quantity codes start at 10, so none equals a level code. If a caller swaps the two
     * arguments, e.g. (LOW, RADON) = (1, 10), no branch matches and the fallback comes back
     * instead of a wrong colour.
     */
    public static final int RADON = 10;
    public static final int TEMPERATURE = 11;
    public static final int HUMIDITY = 12;

    public static final int GLOW_ALPHA = 204;
    /**
     * Same length as every glow array, four entries, so stop i lines up with colour i: white at
     * 0.0, charcoal grey at 0.89, the tint at 0.90 and white again at 0.99.
     */
    public static final float[] GLOW_GRADIENT_STOPS = {0.0f, 0.89f, 0.90f, 0.99f};

    /**
     * Kept after construction so that init can be called again to re-resolve every colour.
     */
    private Context context;

    /**
     * Four colours each, in the order white, charcoal grey, tint, white.
     */
    private int[] radonLowGlowGradient;
    private int[] radonMediumGlowGradient;
    private int[] radonHighGlowGradient;
    private int[] temperatureLowGlowGradient;
    private int[] temperatureMediumGlowGradient;
    private int[] temperatureHighGlowGradient;
    private int[] humidityLowGlowGradient;
    private int[] humidityMediumGlowGradient;
    private int[] humidityHighGlowGradient;

    /**
     * Two colours each, start at index 0 and end at index 1, the indices getColorCircleColor
     * reads.
     */
    private int[] radonLowCircleGradient;
    private int[] radonMediumCircleGradient;
    private int[] radonHighCircleGradient;
    private int[] temperatureLowCircleGradient;
    private int[] temperatureMediumCircleGradient;
    private int[] temperatureHighCircleGradient;
    private int[] humidityLowCircleGradient;
    private int[] humidityMediumCircleGradient;
    private int[] humidityHighCircleGradient;

    /**
     * Status text colours exist only for radon. Low reuses the low circle start colour, medium
     * reuses the medium circle end colour, and high uses the coral that also tints the high
     * temperature glow.
     */
    private int radonLowStatusText;
    private int radonMediumStatusText;
    private int radonHighStatusText;

    /**
     * The lookup methods take their own valueInFocus and valueLevel parameters, which shadow these
     * fields, so the fields do not steer any lookup.
     */
    private int valueInFocus = RADON;
    private int valueLevel = NO_VALUE_LEVEL;
    private boolean isInitialized = false;

    /**
     * Colours are resolved eagerly here, so the Context must already reach its resources when the
     * object is constructed.
     */
    public CircleViewResources(Context context) {
        this.context = context;
        init();
    }

    /**
     * Public and can run again: each call builds fresh arrays, so arrays handed out earlier keep
     * the old colours, while later getter calls see the new ones.
     */
    public void init() {
        // Only the third colour varies with quantity and level. The white and charcoal grey
        // entries are common to all nine glow arrays.
        radonLowGlowGradient = new int[]{
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.charcoalGrey),
                ContextCompat.getColor(context, R.color.spruce20),
                ContextCompat.getColor(context, R.color.white)};
        radonMediumGlowGradient = new int[]{
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.charcoalGrey),
                ContextCompat.getColor(context, R.color.darkPeach20),
                ContextCompat.getColor(context, R.color.white)};
        radonHighGlowGradient = new int[]{
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.charcoalGrey),
                ContextCompat.getColor(context, R.color.clayBrown20),
                ContextCompat.getColor(context, R.color.white)};
        temperatureLowGlowGradient = new int[]{
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.charcoalGrey),
                ContextCompat.getColor(context, R.color.seafoamBlue),
                ContextCompat.getColor(context, R.color.white)};
        temperatureMediumGlowGradient = new int[]{
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.charcoalGrey),
                ContextCompat.getColor(context, R.color.peach),
                ContextCompat.getColor(context, R.color.white)};
        temperatureHighGlowGradient = new int[]{
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.charcoalGrey),
                ContextCompat.getColor(context, R.color.coral),
                ContextCompat.getColor(context, R.color.white)};
        humidityLowGlowGradient = new int[]{
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.charcoalGrey),
                ContextCompat.getColor(context, R.color.blueyGrey),
                ContextCompat.getColor(context, R.color.white)};
        humidityMediumGlowGradient = new int[]{
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.charcoalGrey),
                ContextCompat.getColor(context, R.color.greyblue),
                ContextCompat.getColor(context, R.color.white)};
        humidityHighGlowGradient = new int[]{
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.charcoalGrey),
                ContextCompat.getColor(context, R.color.coolBlue),
                ContextCompat.getColor(context, R.color.white)};


        // Humidity low and medium share greyishTeal as their end colour, and humidity medium and
        // high share lightTeal as their start colour.
        radonLowCircleGradient = new int[]{
                ContextCompat.getColor(context, R.color.darkMint),
                ContextCompat.getColor(context, R.color.kiwi)};
        radonMediumCircleGradient = new int[]{
                ContextCompat.getColor(context, R.color.lightGold),
                ContextCompat.getColor(context, R.color.lightOrange)};
        radonHighCircleGradient = new int[]{
                ContextCompat.getColor(context, R.color.paleRed),
                ContextCompat.getColor(context, R.color.orangeyRed)};
        temperatureLowCircleGradient = new int[]{
                ContextCompat.getColor(context, R.color.tealish),
                ContextCompat.getColor(context, R.color.darkSkyBlue)};
        temperatureMediumCircleGradient = new int[]{
                ContextCompat.getColor(context, R.color.mediumPink),
                ContextCompat.getColor(context, R.color.butterscotch)};
        temperatureHighCircleGradient = new int[]{
                ContextCompat.getColor(context, R.color.watermelon),
                ContextCompat.getColor(context, R.color.orangeish)};
        humidityLowCircleGradient = new int[]{
                ContextCompat.getColor(context, R.color.cloudyBlue),
                ContextCompat.getColor(context, R.color.greyishTeal)};
        humidityMediumCircleGradient = new int[]{
                ContextCompat.getColor(context, R.color.lightTeal),
                ContextCompat.getColor(context, R.color.greyishTeal)};
        humidityHighCircleGradient = new int[]{
                ContextCompat.getColor(context, R.color.lightTeal),
                ContextCompat.getColor(context, R.color.coolBlue)};

        radonLowStatusText = ContextCompat.getColor(context, R.color.darkMint);
        radonMediumStatusText = ContextCompat.getColor(context, R.color.lightOrange);
        radonHighStatusText = ContextCompat.getColor(context, R.color.coral);
        // Set last, so it is true only once every array and status colour above has been assigned.
        isInitialized = true;
    }

    /**
     * Returns the shared static array itself, so a write through the result changes the stops for
     * every caller.
     */
    public static float[] getGlowGradientStops() {
        return GLOW_GRADIENT_STOPS;
    }

    /**
     * This getter and the ones below return the stored arrays themselves, not copies, so changing
     * an element also changes what later lookups return.
     */
    public int[] getRadonLowGlowGradient() {
        return radonLowGlowGradient;
    }

    public int[] getRadonMediumGlowGradient() {
        return radonMediumGlowGradient;
    }

    public int[] getRadonHighGlowGradient() {
        return radonHighGlowGradient;
    }

    public int[] getTemperatureLowGlowGradient() {
        return temperatureLowGlowGradient;
    }

    public int[] getTemperatureMediumGlowGradient() {
        return temperatureMediumGlowGradient;
    }

    public int[] getTemperatureHighGlowGradient() {
        return temperatureHighGlowGradient;
    }

    public int[] getHumidityLowGlowGradient() {
        return humidityLowGlowGradient;
    }

    public int[] getHumidityMediumGlowGradient() {
        return humidityMediumGlowGradient;
    }

    public int[] getHumidityHighGlowGradient() {
        return humidityHighGlowGradient;
    }

    public int[] getRadonLowCircleGradient() {
        return radonLowCircleGradient;
    }

    public int[] getRadonMediumCircleGradient() {
        return radonMediumCircleGradient;
    }

    public int[] getRadonHighCircleGradient() {
        return radonHighCircleGradient;
    }

    public int[] getTemperatureLowCircleGradient() {
        return temperatureLowCircleGradient;
    }

    public int[] getTemperatureMediumCircleGradient() {
        return temperatureMediumCircleGradient;
    }

    public int[] getTemperatureHighCircleGradient() {
        return temperatureHighCircleGradient;
    }

    public int[] getHumidityLowCircleGradient() {
        return humidityLowCircleGradient;
    }

    public int[] getHumidityMediumCircleGradient() {
        return humidityMediumCircleGradient;
    }

    public int[] getHumidityHighCircleGradient() {
        return humidityHighCircleGradient;
    }

    public int getRadonLowStatusText() {
        return radonLowStatusText;
    }

    public int getRadonMediumStatusText() {
        return radonMediumStatusText;
    }

    public int getRadonHighStatusText() {
        return radonHighStatusText;
    }

    /**
     * Maps a quantity code and a level code to a {start, end} pair taken from the matching
     * two-colour circle gradient. Example: (TEMPERATURE, MEDIUM) = (11, 2) fails the radon test,
     * passes the temperature test and then the medium test, and returns the mediumPink and
     * butterscotch colours.
     */
    public int[] getColorCircleColor(int valueInFocus, int valueLevel) {
        // Zero stays in both slots when no branch matches, e.g. for NO_VALUE_LEVEL. As an ARGB
        // colour int, 0 is fully transparent.
        int startGradientColor = 0;
        int endGradientColor = 0;
        if (valueInFocus == RADON) {
            if (valueLevel == LOW) {
                startGradientColor = getRadonLowCircleGradient()[0];
                endGradientColor = getRadonLowCircleGradient()[1];
            } else if (valueLevel == MEDIUM) {
                startGradientColor = getRadonMediumCircleGradient()[0];
                endGradientColor = getRadonMediumCircleGradient()[1];
            } else if (valueLevel == HIGH) {
                startGradientColor = getRadonHighCircleGradient()[0];
                endGradientColor = getRadonHighCircleGradient()[1];
            }
        } else if (valueInFocus == TEMPERATURE) {
            if (valueLevel == LOW) {
                startGradientColor = getTemperatureLowCircleGradient()[0];
                endGradientColor = getTemperatureLowCircleGradient()[1];
            } else if (valueLevel == MEDIUM) {
                startGradientColor = getTemperatureMediumCircleGradient()[0];
                endGradientColor = getTemperatureMediumCircleGradient()[1];
            } else if (valueLevel == HIGH) {
                startGradientColor = getTemperatureHighCircleGradient()[0];
                endGradientColor = getTemperatureHighCircleGradient()[1];
            }
        } else if (valueInFocus == HUMIDITY) {
            if (valueLevel == LOW) {
                startGradientColor = getHumidityLowCircleGradient()[0];
                endGradientColor = getHumidityLowCircleGradient()[1];
            } else if (valueLevel == MEDIUM) {
                startGradientColor = getHumidityMediumCircleGradient()[0];
                endGradientColor = getHumidityMediumCircleGradient()[1];
            } else if (valueLevel == HIGH) {
                startGradientColor = getHumidityHighCircleGradient()[0];
                endGradientColor = getHumidityHighCircleGradient()[1];
            }
        }
        // A new two-element array on every call, unlike the glow lookup, so a caller can change it
        // without touching the stored gradients.
        return new int[]{startGradientColor, endGradientColor};
    }

    /**
     * Same dispatch as getColorCircleColor, but it returns the stored four-colour glow array
     * itself. For example, (HUMIDITY, HIGH) gives white, charcoal grey, coolBlue and white.
     */
    public int[] getGlowGradient(int valueInFocus, int valueLevel) {
        // Fallback for a pair that matches nothing: a zero-length array, so indexing the result
        // without checking its length throws ArrayIndexOutOfBoundsException.
        int[] glowGradient = new int[0];

        if (valueInFocus == RADON) {
            if (valueLevel == LOW) {
                glowGradient = getRadonLowGlowGradient();
            } else if (valueLevel == MEDIUM) {
                glowGradient = getRadonMediumGlowGradient();
            } else if (valueLevel == HIGH) {
                glowGradient = getRadonHighGlowGradient();
            }
        } else if (valueInFocus == TEMPERATURE) {
            if (valueLevel == LOW) {
                glowGradient = getTemperatureLowGlowGradient();
            } else if (valueLevel == MEDIUM) {
                glowGradient = getTemperatureMediumGlowGradient();
            } else if (valueLevel == HIGH) {
                glowGradient = getTemperatureHighGlowGradient();
            }
        } else if (valueInFocus == HUMIDITY) {
            if (valueLevel == LOW) {
                glowGradient = getHumidityLowGlowGradient();
            } else if (valueLevel == MEDIUM) {
                glowGradient = getHumidityMediumGlowGradient();
            } else if (valueLevel == HIGH) {
                glowGradient = getHumidityHighGlowGradient();
            }
        }
        return glowGradient;
    }
}
