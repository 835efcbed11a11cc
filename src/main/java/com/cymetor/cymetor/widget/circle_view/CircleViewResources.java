/*
 * Resolves the colour sets used by the circle widgets and picks one by data type and level. The
 * constructor stores the Context and calls init, which reads every colour through
 * ContextCompat.getColor into fixed arrays. The two lookup methods then map a (type, level) pair
 * to either a two-colour ring gradient or a four-colour glow gradient that lines up with
 * GLOW_GRADIENT_STOPS. Both lookups read only the arrays that init fills, so init must run before
 * either is called, and the constructor makes sure of that.
 */
package com.cymetor.cymetor.widget.circle_view;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.cymetor.cymetor.R;

class CircleViewResources {

    //Value Levels and Types
    public static final int HIGH = 3;
    public static final int MEDIUM = 2;
    public static final int LOW = 1;
    public static final int NO_VALUE_LEVEL = 0;
    /**
     * Data-type codes sit in 10..12 and level codes in 0..3, so a type constant and a level
     * constant never share a value; TEMPERATURE is 11 and HUMIDITY is 12.
     */
    public static final int RADON = 10;
    public static final int HUMIDITY = 12;
    public static final int TEMPERATURE = 11;

    /**
     * Top and bottom colours of the ring for radon when no level is known; getColorCircleColor
     * uses this pair only in that one case.
     */
    private int[] whiteRingCircleGradient;
    private int valueInFocus = RADON;
    private int valueLevel = NO_VALUE_LEVEL;

    /**
     * 204 is 0.8 of the 255 maximum; ColorCircleView sets it as the glow paint's alpha, which
     * scales the colours the glow shader produces.
     */
    static final int GLOW_ALPHA = 204; //80% opacity

    /**
     * Each glow array holds four colours, one per GLOW_GRADIENT_STOPS entry: white, charcoalGrey,
     * a type- and level-specific tint, then white; only the third entry differs between the
     * arrays.
     */
    private int radonLowGlowGradient[];
    private int radonMediumGlowGradient[];
    private int radonHighGlowGradient[];
    private int temperatureLowGlowGradient[];
    private int temperatureMediumGlowGradient[];
    private int temperatureHighGlowGradient[];
    private int humidityLowGlowGradient[];
    private int humidityMediumGlowGradient[];
    private int humidityHighGlowGradient[];
    private int measuringGlowGradient[];
    /**
     * Each ring array holds exactly two colours, which getColorCircleColor reads as [0] upper and
     * [1] lower; an array shorter than two would throw ArrayIndexOutOfBoundsException there.
     */
    private int radonLowCircleGradient[];
    private int radonMediumCircleGradient[];
    private int radonHighCircleGradient[];
    private int temperatureLowCircleGradient[];
    private int temperatureMediumCircleGradient[];
    private int temperatureHighCircleGradient[];
    private int humidityLowCircleGradient[];
    private int humidityMediumCircleGradient[];
    private int humidityHighCircleGradient[];
    /**
     * Single resolved colour ints for radon status text, filled by init together with the
     * gradients.
     */
    private int radonLowStatusText;
    private int radonMediumStatusText;
    private int radonHighStatusText;

    private boolean isInitialized = false;

    //gradient stops for the radial gradients
    static final float GLOW_GRADIENT_STOPS[] = new float[] {
            0.0f, 0.8f, 0.85f, 0.99f
    };

    /**
     * Returns the shared stops array itself, not a copy. The stops put white at the centre,
     * charcoalGrey at 0.8 of the radius, the tint at 0.85 and white at 0.99; with a 100 px radius
     * the tint band runs from about 85 to 99 px, and CLAMP keeps white beyond that.
     */
    private static float[] getGlowGradientStops() {
        return GLOW_GRADIENT_STOPS;
    }

    /**
     * These getters return the stored arrays themselves, so a caller that writes into one changes
     * it for every later lookup until init runs again.
     */
    private int[] getRadonLowGlowGradient() {
        return radonLowGlowGradient;
    }

    private int[] getRadonMediumGlowGradient() {
        return radonMediumGlowGradient;
    }

    private int[] getRadonHighGlowGradient() {
        return radonHighGlowGradient;
    }

    private int[] getTemperatureLowGlowGradient() {
        return temperatureLowGlowGradient;
    }

    private int[] getTemperatureMediumGlowGradient() {
        return temperatureMediumGlowGradient;
    }

    private int[] getTemperatureHighGlowGradient() {
        return temperatureHighGlowGradient;
    }

    private int[] getHumidityLowGlowGradient() {
        return humidityLowGlowGradient;
    }

    private int[] getHumidityMediumGlowGradient() {
        return humidityMediumGlowGradient;
    }

    private int[] getHumidityHighGlowGradient() {
        return humidityHighGlowGradient;
    }

    private int[] getMeasuringGlowGradient() {
        return measuringGlowGradient;
    }


    private int[] getRadonLowCircleGradient() {
        return radonLowCircleGradient;
    }

    private int[] getRadonMediumCircleGradient() {
        return radonMediumCircleGradient;
    }

    private int[] getRadonHighCircleGradient() {
        return radonHighCircleGradient;
    }

    private int[] getTemperatureLowCircleGradient() {
        return temperatureLowCircleGradient;
    }

    private int[] getTemperatureMediumCircleGradient() {
        return temperatureMediumCircleGradient;
    }

    private int[] getTemperatureHighCircleGradient() {
        return temperatureHighCircleGradient;
    }

    private int[] getHumidityLowCircleGradient() {
        return humidityLowCircleGradient;
    }

    private int[] getHumidityMediumCircleGradient() {
        return humidityMediumCircleGradient;
    }

    private int[] getHumidityHighCircleGradient() {
        return humidityHighCircleGradient;
    }

    private int getRadonLowStatusText() {
        return radonLowStatusText;
    }

    private int getRadonMediumStatusText() {
        return radonMediumStatusText;
    }

    private int getRadonHighStatusText() {
        return radonHighStatusText;
    }


    private int[] getWhiteRingCircleGradient() {
        return whiteRingCircleGradient;
    }


    private Context context;

    /**
     * Colours are resolved once here through init; the Context is kept so that init can be called
     * again to re-read them.
     */
    public CircleViewResources(Context context) {
        this.context = context;
        init();
    }

    /**
     * Each call builds fresh arrays, so arrays handed out earlier keep the old colours while later
     * lookups get the newly resolved ones.
     */
    public void init() {

        radonLowGlowGradient = new int[] {
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.charcoalGrey),
                ContextCompat.getColor(context, R.color.spruce20),
                ContextCompat.getColor(context, R.color.white)
        };

        radonMediumGlowGradient = new int[] {
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.charcoalGrey),
                ContextCompat.getColor(context, R.color.darkPeach20),
                ContextCompat.getColor(context, R.color.white)
        };

        radonHighGlowGradient = new int[] {
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.charcoalGrey),
                ContextCompat.getColor(context, R.color.clayBrown20),
                ContextCompat.getColor(context, R.color.white)
        };

        temperatureLowGlowGradient = new int[] {
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.charcoalGrey),
                ContextCompat.getColor(context, R.color.seafoamBlue),
                ContextCompat.getColor(context, R.color.white)
        };
        temperatureMediumGlowGradient = new int[] {
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.charcoalGrey),
                ContextCompat.getColor(context, R.color.peach),
                ContextCompat.getColor(context, R.color.white)
        };
        temperatureHighGlowGradient = new int[] {
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.charcoalGrey),
                ContextCompat.getColor(context, R.color.coral),
                ContextCompat.getColor(context, R.color.white)
        };
        humidityLowGlowGradient = new int[] {
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.charcoalGrey),
                ContextCompat.getColor(context, R.color.blueyGrey),
                ContextCompat.getColor(context, R.color.white)
        };
        humidityMediumGlowGradient = new int[] {
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.charcoalGrey),
                ContextCompat.getColor(context, R.color.greyblue),
                ContextCompat.getColor(context, R.color.white)
        };
        humidityHighGlowGradient = new int[] {
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.charcoalGrey),
                ContextCompat.getColor(context, R.color.coolBlue),
                ContextCompat.getColor(context, R.color.white)
        };


        // Fallback glow for any level other than LOW, MEDIUM or HIGH within a known type, using
        // whiteRingBlur as its tint.
        measuringGlowGradient = new int[] {
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.charcoalGrey),
                ContextCompat.getColor(context, R.color.whiteRingBlur),
                ContextCompat.getColor(context, R.color.white)
        };

        radonLowCircleGradient = new int[] {
                ContextCompat.getColor(context, R.color.darkMint),
                ContextCompat.getColor(context, R.color.kiwi),
        };
        radonMediumCircleGradient = new int[] {
                ContextCompat.getColor(context, R.color.lightGold),
                ContextCompat.getColor(context, R.color.lightOrange),
        };
        radonHighCircleGradient = new int[] {
                ContextCompat.getColor(context, R.color.paleRed),
                ContextCompat.getColor(context, R.color.orangeyRed),
        };
        temperatureLowCircleGradient = new int[] {
                ContextCompat.getColor(context, R.color.tealish),
                ContextCompat.getColor(context, R.color.darkSkyBlue),
        };
        temperatureMediumCircleGradient = new int[] {
                ContextCompat.getColor(context, R.color.mediumPink),
                ContextCompat.getColor(context, R.color.butterscotch),
        };
        temperatureHighCircleGradient = new int[] {
                ContextCompat.getColor(context, R.color.watermelon),
                ContextCompat.getColor(context, R.color.orangeish),
        };
        humidityLowCircleGradient = new int[] {
                ContextCompat.getColor(context, R.color.cloudyBlue),
                ContextCompat.getColor(context, R.color.greyishTeal),
        };
        humidityMediumCircleGradient = new int[] {
                ContextCompat.getColor(context, R.color.lightTeal),
                ContextCompat.getColor(context, R.color.greyishTeal),
        };
        humidityHighCircleGradient = new int[] {
                ContextCompat.getColor(context, R.color.lightTeal),
                ContextCompat.getColor(context, R.color.coolBlue),
        };

        whiteRingCircleGradient = new int[] {
                ContextCompat.getColor(context,R.color.whiteRingTop),
                ContextCompat.getColor(context,R.color.whiteRingBottom)
        };

        // Radon low and medium text reuse one of their ring colours (darkMint, lightOrange), while
        // high uses coral, which is not in the radon high ring pair.
        radonLowStatusText = ContextCompat.getColor(context,R.color.darkMint);
        radonMediumStatusText = ContextCompat.getColor(context,R.color.lightOrange);
        radonHighStatusText = ContextCompat.getColor(context,R.color.coral);


        isInitialized = true;
    }

    /**
     * Returns a new {upper, lower} pair for the type and level; for example, (RADON, MEDIUM)
     * yields lightGold over lightOrange. Only radon maps NO_VALUE_LEVEL, to the white ring.
     * Temperature or humidity at NO_VALUE_LEVEL, any other level, or an unknown type leave both
     * entries 0, which ColorCircleView treats as no colour to apply.
     */
    int[] getColorCircleColor(int valueInFocus, int valueLevel) {

        // 0 marks no match; callers test for it, so these stay 0 when none of the branches below
        // applies.
        int upperColor = 0;
        int lowerColor = 0;

        if (valueInFocus == RADON) {
            if (valueLevel == LOW) {
                upperColor = getRadonLowCircleGradient()[0];
                lowerColor = getRadonLowCircleGradient()[1];
            } else if (valueLevel == MEDIUM) {
                upperColor = getRadonMediumCircleGradient()[0];
                lowerColor = getRadonMediumCircleGradient()[1];
            } else if (valueLevel == HIGH) {
                upperColor = getRadonHighCircleGradient()[0];
                lowerColor = getRadonHighCircleGradient()[1];
            } else if(valueLevel == NO_VALUE_LEVEL) {
                upperColor = getWhiteRingCircleGradient()[0];
                lowerColor = getWhiteRingCircleGradient()[1];
            }
        } else if (valueInFocus == TEMPERATURE) {
            if (valueLevel == LOW) {
                upperColor = getTemperatureLowCircleGradient()[0];
                lowerColor = getTemperatureLowCircleGradient()[1];
            } else if (valueLevel == MEDIUM) {
                upperColor = getTemperatureMediumCircleGradient()[0];
                lowerColor = getTemperatureMediumCircleGradient()[1];
            } else if (valueLevel == HIGH) {
                upperColor = getTemperatureHighCircleGradient()[0];
                lowerColor = getTemperatureHighCircleGradient()[1];
            }
        } else if (valueInFocus == HUMIDITY) {
            if (valueLevel == LOW) {
                upperColor = getHumidityLowCircleGradient()[0];
                lowerColor = getHumidityLowCircleGradient()[1];
            } else if (valueLevel == MEDIUM) {
                upperColor = getHumidityMediumCircleGradient()[0];
                lowerColor = getHumidityMediumCircleGradient()[1];
            } else if (valueLevel == HIGH) {
                upperColor = getHumidityHighCircleGradient()[0];
                lowerColor = getHumidityHighCircleGradient()[1];
            }
        }
        return new int[] {upperColor, lowerColor};
    }

    /**
     * Returns one of the four-colour glow arrays. Within a known type, every level other than LOW,
     * MEDIUM or HIGH, NO_VALUE_LEVEL included, gets the measuring glow; for example, (HUMIDITY, 0)
     * returns measuringGlowGradient.
     */
    int[] getGlowGradient(int valueInFocus, int valueLevel) {

        // An unknown type leaves this empty array in place; RadialGradient rejects colour arrays
        // shorter than two, so callers must pass RADON, TEMPERATURE or HUMIDITY.
        int[] glowGradient = new int[0];

        if (valueInFocus == RADON) {
            if (valueLevel == LOW) {
                glowGradient = getRadonLowGlowGradient();
            } else if (valueLevel == MEDIUM) {
                glowGradient = getRadonMediumGlowGradient();
            } else if (valueLevel == HIGH) {
                glowGradient = getRadonHighGlowGradient();
            } else {
                glowGradient = getMeasuringGlowGradient();
            }
        } else if (valueInFocus == TEMPERATURE) {
            if (valueLevel == LOW) {
                glowGradient = getTemperatureLowGlowGradient();
            } else if (valueLevel == MEDIUM) {
                glowGradient = getTemperatureMediumGlowGradient();
            } else if (valueLevel == HIGH) {
                glowGradient = getTemperatureHighGlowGradient();
            } else {
                glowGradient = getMeasuringGlowGradient();
            }
        } else if (valueInFocus == HUMIDITY) {
            if (valueLevel == LOW) {
                glowGradient = getHumidityLowGlowGradient();
            } else if (valueLevel == MEDIUM) {
                glowGradient = getHumidityMediumGlowGradient();
            } else if (valueLevel == HIGH) {
                glowGradient = getHumidityHighGlowGradient();
            } else {
                glowGradient = getMeasuringGlowGradient();
            }
        }
        return glowGradient;
    }

}
