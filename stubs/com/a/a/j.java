/*
 * Stand-in for the JSON library's core class (outside code not available): builds the real Gson
 * with the adapters m (Double) and n (Float), and checks floating-point values for them.
 */
package com.a.a;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class j {
    final Gson gson;

    j() {
        gson = new GsonBuilder()
            .registerTypeAdapter(Double.class, new m(this))
            .registerTypeAdapter(double.class, new m(this))
            .registerTypeAdapter(Float.class, new n(this))
            .registerTypeAdapter(float.class, new n(this))
            .create();
    }

    /**
     * JSON has no NaN or infinities, so such a value is refused.
     */
    static void access$1600(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            throw new IllegalArgumentException(value + " is not a valid double value as per JSON specification.");
        }
    }
}
