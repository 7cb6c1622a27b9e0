package com.meldanix.nashco.musicedit.http;

import com.meldanix.nashco.musicedit.http.request.HttpGetRequest;
import com.meldanix.nashco.musicedit.http.request.HttpRequest;

import okhttp3.OkHttpClient;

/**
 * Keeps the OkHttp client MainApplication builds once; every request made here shares it.
 */
public class HttpClientManager {
    private static OkHttpClient client;

    public static void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /**
     * Every request is a GET, so callers may cast the result to HttpGetRequest.
     */
    public static HttpRequest newRequest() {
        return new HttpGetRequest(client);
    }
}
