/*
 * Declares what a network task controller offers: a start with no arguments, plus load, stop and
 * pause operations that each report through a TaskCallback, with variants taking a Request or, for
 * loading, a URL string.
 */
package com.elvirio.mediationsdk.network;

public interface TaskController {

    void start();

    void load(final TaskCallback taskCallback);

    void loadWithRequest(com.elvirio.mediationsdk.utils.model.Request request, final TaskCallback cb);

    void loadUrl(String url, final TaskCallback taskCallback);

    void stop(final TaskCallback taskCallback);

    void stopWithRequest(com.elvirio.mediationsdk.utils.model.Request request, TaskCallback taskCallback);

    void pause(final TaskCallback taskCallback);

    void pauseWithRequest(com.elvirio.mediationsdk.utils.model.Request request, final TaskCallback taskCallback);
}
