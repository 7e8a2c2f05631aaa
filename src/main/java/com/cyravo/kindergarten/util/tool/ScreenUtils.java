package com.cyravo.kindergarten.util.tool;

import android.content.Context;

/**
 * Converts design sizes (in dp) to pixels for the current screen.
 */
public class ScreenUtils {

    private static final ScreenUtils instance = new ScreenUtils();

    private ScreenUtils() {
    }

    public static ScreenUtils get() {
        return instance;
    }

    public int getDimension(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
