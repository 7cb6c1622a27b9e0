package com.meldanix.nashco.musicedit.http.request;

import okhttp3.OkHttpClient;

/**
 * A request's URL and category id; the category id is handed back to the response callback.
 */
public abstract class HttpRequest {
    protected final OkHttpClient client;
    protected String url;
    protected int categoryId;

    protected HttpRequest(OkHttpClient client) {
        this.client = client;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}
