// Stand-in for the Facebook ad SDK set-up: initialises nothing and shows no ads.
package com.meldanix.nashco.musicedit.tools;

import android.app.Application;

/**
 * Plain Facebook helper: app links are not set up.
 */
public class FacebookInterstitialHelper {

    public void initAppLinks(Application application) {
    }
}
