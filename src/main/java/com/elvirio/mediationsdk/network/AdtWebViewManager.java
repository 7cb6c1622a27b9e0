/*
 * Keeps one shared AdtWebView and runs JavaScript in WebViews on the UI thread. scheduleAttach
 * posts this object only while no view is stored. run then creates the view if it is still missing
 * and registers the manager as its attach listener, so each detach from a window clears that
 * view's history. evaluate posts each non-empty script as an EvaluateTask.
 */
package com.elvirio.mediationsdk.network;

import android.text.TextUtils;
import android.view.View;

import com.elvirio.mediationsdk.utils.ContextHolder;
import com.elvirio.mediationsdk.utils.HandlerUtil;
import com.elvirio.mediationsdk.utils.Logger;

/**
 * 管理一个共享的WebView实例
 */
public final class AdtWebViewManager implements View.OnAttachStateChangeListener, Runnable {
    private AdtWebView webView;

    private AdtWebViewManager() {
    }

    public static AdtWebViewManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Overwrites any stored view and registers no listener; after this, scheduleAttach posts
     * nothing because the field is set.
     */
    public AdtWebView createWebView() {
        webView = new AdtWebView(ContextHolder.getContext());
        return webView;
    }

    public void scheduleAttach() {
        if (webView != null) {
            return;
        }
        HandlerUtil.runOnUiThread(this);
    }

    /**
     * Acts on the passed view, not the stored one; a null view or an empty script is dropped.
     */
    public synchronized void evaluate(AdtWebView webView, String script) {
        if (webView != null) {
            if (!TextUtils.isEmpty(script)) {
                HandlerUtil.runOnUiThread(new EvaluateTask(webView, script));
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (webView != null) {
            webView.clearHistory();
        }
    }

    @Override
    public void run() {
        try {
            if (webView == null) {
                webView = new AdtWebView(ContextHolder.getContext());
            }
            webView.addOnAttachStateChangeListener(this);
        } catch (Throwable e) {
            Logger.error("AdtWebView", e);
            ErrorReporter.getInstance().report(e);
        }
    }

    static final class InstanceHolder {
        private static AdtWebViewManager instance = new AdtWebViewManager();
    }
}
