/*
 * Converts dip to pixels using the display's density.
 */
package com.bradano.yohoo.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class PixelFormat {

    /**
     * dip 转为像素
     */
    public static int formatDipToPx(Context context, int dip) {
        // Adding 0.5 rounds to the nearest pixel: 3 dip at density 1.5 gives 5 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
