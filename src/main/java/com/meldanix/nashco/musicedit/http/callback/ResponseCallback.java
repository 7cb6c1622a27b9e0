package com.meldanix.nashco.musicedit.http.callback;

import okhttp3.Call;

/**
 * Result of a request, delivered on the main thread. extra is the requested URL.
 */
public abstract class ResponseCallback {

    public abstract void onFailure(Call call, Exception reason, int categoryId);

    public abstract void onSuccess(String body, String extra, int categoryId);
}
