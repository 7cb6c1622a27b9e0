/*
 * Base for HTTP work: the constructor stores the request and picks a Connection implementation
 * from the URL scheme.
 */
package com.elvirio.mediationsdk.network;

import com.elvirio.mediationsdk.utils.Logger;

import java.net.URL;

abstract class HttpTask {
    protected RequestInfo request; // 请求信息
    protected Connection connection; // 连接

    /**
     * 设置连接
     */
    HttpTask(RequestInfo request) {
        try {
            this.request = request;
            URL url = new URL(request.getUrl());
            String protocol = url.getProtocol();
            // The scheme match ignores case. Any scheme other than http or https leaves connection
            // null, as does any failure below, so subclasses must check it.
            if ("http".equalsIgnoreCase(protocol)) {
                this.connection = new HttpConnection();
            } else if ("https".equalsIgnoreCase(protocol)) {
                this.connection = new HttpsConnection();
            }
        } catch (Exception e) {
            Logger.error("BaseTask", e);
            ErrorReporter.getInstance().report(e);
        }
    }
}
