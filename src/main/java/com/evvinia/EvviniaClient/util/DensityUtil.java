/*
 * Converts density-independent pixels to whole screen pixels for the current display.
 */
package com.evvinia.EvviniaClient.util;

import android.content.Context;

public final class DensityUtil {

    /**
     * dp 转为像素
     */
    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the cast rounds non-negative results: 3 dp at density 1.5 gives 4.5 +
        // 0.5 = 5.0, so 5. Negative results are truncated toward zero instead.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
