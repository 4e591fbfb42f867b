// Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.ColorTemplate (the chart library
// is not on this build's classpath).
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

public class ColorTemplate {
    /**
     * The colours of the given colour resources, in order.
     */
    public static List<Integer> createColors(Resources r, int[] colors) {
        List<Integer> result = new ArrayList<>();
        for (int color : colors)
            result.add(r.getColor(color, null));
        return result;
    }
}
