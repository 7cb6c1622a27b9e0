// Stand-in for the mediation SDK's logger: writes to android.util.Log.
package com.elvirio.mediationsdk.utils;

import android.util.Log;

/**
 * SDK log lines.
 */
public final class Logger {
    private static final String TAG = "MediationSdk";

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
