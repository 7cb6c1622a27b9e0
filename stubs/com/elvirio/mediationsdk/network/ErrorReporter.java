// Stand-in for the mediation SDK's error reporter: sends nothing, only logs the error.
package com.elvirio.mediationsdk.network;

import android.util.Log;

/**
 * Logs reported errors.
 */
public final class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(Throwable throwable) {
        Log.e("ErrorReporter", "reported", throwable);
    }
}
