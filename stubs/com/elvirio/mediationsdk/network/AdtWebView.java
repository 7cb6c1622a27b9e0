// Stand-in for the mediation SDK's ad WebView: a plain WebView.
package com.elvirio.mediationsdk.network;

import android.content.Context;
import android.webkit.WebView;

/**
 * The WebView the SDK shares for its scripts.
 */
public class AdtWebView extends WebView {

    public AdtWebView(Context context) {
        super(context);
    }
}
