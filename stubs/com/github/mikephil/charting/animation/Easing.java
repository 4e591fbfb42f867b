// Stand-in for MPAndroidChart's com.github.mikephil.charting.animation.Easing (the chart library
// is not on this build's classpath).
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    public interface EasingFunction extends TimeInterpolator {
    }

    /**
     * Accelerates over the first half and decelerates over the second.
     */
    public static final EasingFunction EaseInOutQuad = input -> {
        if (input < 0.5f)
            return 2f * input * input;
        float remaining = 1f - input;
        return 1f - 2f * remaining * remaining;
    };
}
