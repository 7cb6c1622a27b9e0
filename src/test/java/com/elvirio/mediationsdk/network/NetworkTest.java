/*
 * Two Robolectric tests. One checks that AdtWebViewManager.evaluate, called from a worker thread,
 * only queues the script for the main looper, and that an empty script is never evaluated. The
 * other checks that HttpTask picks its connection type from the URL scheme, ignoring case, and
 * none for other schemes or text that is no URL.
 */
package com.elvirio.mediationsdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shared ad WebView runs scripts on the UI thread; a task's connection follows the URL. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    @Test
    public void evaluatesScriptOnUiThread() throws Exception {
        AdtWebView webView = AdtWebViewManager.getInstance().createWebView();
        evaluateOffUiThread(webView, "");
        // Still null after the looper ran: the empty script was never evaluated.
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        evaluateOffUiThread(webView, "ads.show()");
        assertEquals("ads.show()", shadowOf(webView).getLastEvaluatedJavascript());
    }

    /** Evaluates from a worker thread; the script runs only once the main looper runs. */
    private static void evaluateOffUiThread(AdtWebView webView, String script) throws Exception {
        Thread worker = new Thread(() -> AdtWebViewManager.getInstance().evaluate(webView, script));
        worker.start();
        // Joining first makes the next null check mean that nothing ran on the worker; five
        // seconds bounds the wait.
        worker.join(5000);
        // For the second call this holds because the empty script earlier left nothing evaluated.
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void taskPicksConnectionByProtocol() {
        assertTrue(connection("http://ads.example/a") instanceof HttpConnection);
        // The scheme match ignores case.
        assertTrue(connection("HTTPS://ads.example/a") instanceof HttpsConnection);
        assertNull(connection("ftp://ads.example/a"));
        assertNull(connection("no url"));
    }

    private static Connection connection(String url) {
        // The empty braces make an anonymous subclass, so this builds whether or not HttpTask is
        // abstract; the test reads the connection field directly from the same package.
        return new HttpTask(new RequestInfo(url)) { }.connection;
    }
}
