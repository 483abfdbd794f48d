package com.tools.phonecooler.view;

import android.content.Context;

/**
 * Unit conversions for the cooler's views.
 */
public final class UiUtils {

    private UiUtils() {
    }

    /** {@code dip} density-independent pixels in pixels, rounded. */
    public static int dip2px(Context context, int dip) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }
}
