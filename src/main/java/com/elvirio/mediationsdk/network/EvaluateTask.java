/*
 * Runs one script in a given AdtWebView when posted as a Runnable, choosing the call by platform
 * version.
 */
package com.elvirio.mediationsdk.network;

import android.os.Build;
import android.webkit.ValueCallback;

import com.elvirio.mediationsdk.utils.Logger;

final class EvaluateTask implements Runnable {
    final String script;
    private AdtWebView webView;

    EvaluateTask(AdtWebView webView, String script) {
        this.webView = webView;
        this.script = script;
    }

    @Override
    public final void run() {
        try {
            if (this.webView == null) {
                return;
            }
            // Below KitKat, evaluateJavascript is unavailable, so the script goes to loadUrl
            // unchanged and no result is read.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                this.webView.loadUrl(script);
                return;
            }
            // The callback only logs the script together with its string result.
            this.webView.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public final void onReceiveValue(String result) {
                    Logger.debug("moby-js", "evaluateJs : " + script + " result is : " + result);
                }
            });
        } catch (Exception e) {
            // Exceptions are logged and swallowed; Errors are not caught here.
            Logger.error("interactive evaluateJavascript", e);
        }
    }
}
