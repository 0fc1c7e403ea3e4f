/*
 * Converts dp and sp to pixels, rounding to nearest; for example 10 dp at density 2.75 gives 27.5
 * + 0.5, so 28.
 */
package com.pelnelix.ventures.tools;

import android.content.Context;

public class TMDensity {

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        // Uses scaledDensity, so the result also follows the user's font size setting.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
