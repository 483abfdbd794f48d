/*
 * Static helpers that convert dp and sp sizes to pixels using the display metrics of the given
 * resources.
 */
package com.tools.network.speedtest.data;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class MeasurementConverter {

    private MeasurementConverter() {
    }

    public static float dp2px(final Resources resources, final float dp) {
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        // Adding 0.5 makes an int cast round: 10dp at density 1.5 gives 15.5.
        return dp * metrics.density + 0.5f;
    }

    public static float sp2px(final Resources resources, final float sp) {
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        return sp * metrics.scaledDensity;
    }

}
