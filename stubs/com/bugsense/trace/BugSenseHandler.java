package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the BugSense crash-report SDK, which no package registry serves. It sends nothing:
 * setup and each reported exception are only written to the Android log.
 */
public final class BugSenseHandler {
    private static final String TAG = "BugSenseHandler";

    private BugSenseHandler() { }

    public static void setup(Context context, String apiKey) {
        Log.i(TAG, "Crash reporting stand-in set up for " + context.getPackageName() + ".");
    }

    public static void log(String name, Exception exception) {
        Log.w(TAG, name, exception);
    }
}
