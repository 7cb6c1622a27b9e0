// Stand-in for the mediation SDK's context holder: the app hands the SDK no context, so it gives
// the app's own (AppContext).
package com.elvirio.mediationsdk.utils;

import android.content.Context;

import com.meldanix.nashco.musicedit.tools.AppContext;

/**
 * The context the SDK builds its views with.
 */
public final class ContextHolder {

    public static Context getContext() {
        return AppContext.getContext();
    }
}
