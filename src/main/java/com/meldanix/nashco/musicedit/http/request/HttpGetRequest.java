package com.meldanix.nashco.musicedit.http.request;

import com.meldanix.nashco.musicedit.http.call.RequestOptions;

import okhttp3.OkHttpClient;

/**
 * A GET request. Set the URL and category id first: the options take them as they are then.
 */
public class HttpGetRequest extends HttpRequest {

    public HttpGetRequest(OkHttpClient client) {
        super(client);
    }

    public RequestOptions getOptions() {
        return new RequestOptions(client, url, categoryId);
    }
}
