// Stand-in for the ad SDK's interstitial loader: loads and shows no ads.
package com.meldanix.nashco.musicedit.tools;

import android.app.Activity;

/**
 * Plain ad helper: the flag stays false and loading does nothing.
 */
public class AdLaunchHelper {

    public static boolean adReady;

    public static void startAdLoad(Activity activity) {
    }
}
