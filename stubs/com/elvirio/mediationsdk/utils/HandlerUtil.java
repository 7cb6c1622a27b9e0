// Stand-in for the mediation SDK's handler helper: runs work on the main looper.
package com.elvirio.mediationsdk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the UI thread: at once when already there, else posted to the main looper.
 */
public final class HandlerUtil {

    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
