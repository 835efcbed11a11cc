package com.cymetor.cymetor.widget.graph;

/**
 * Data class containing the transformation function from pollutant value space to canvas space.
 *
 * canvasPoint = bias + valuePoints * scalar
 */

class ValueToCanvasTf {

    private float bias;
    private float scalar;

    /**
     * Example: bias 100 and scalar -2 map a value of 10 to canvas point 80.
     */
    ValueToCanvasTf(float bias, float scalar) {
        this.bias = bias;
        this.scalar = scalar;
    }

    float getBias() {
        return bias;
    }

    float getScalar() {
        return scalar;
    }
}
