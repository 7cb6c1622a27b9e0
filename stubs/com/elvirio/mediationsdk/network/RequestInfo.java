// Stand-in for the mediation SDK's request description: holds only the URL.
package com.elvirio.mediationsdk.network;

/**
 * The URL of a request.
 */
public class RequestInfo {
    private final String url;

    public RequestInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
