/*
 * Carries one GET's URL, category id and timeouts, then sends it over a per-call copy of the
 * shared OkHttp client. The constructor seeds each timeout from the client, the setters override
 * them, and execute builds the derived client, enqueues the call and passes every outcome through
 * a main-looper Handler to the callback. The category id goes unchanged from construction to both
 * callbacks, so one callback can tell responses apart. Setters take effect only if called before
 * execute.
 */
package com.meldanix.nashco.musicedit.http.call;

import android.os.Handler;
import android.os.Looper;

import com.meldanix.nashco.musicedit.http.callback.ResponseCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Timeouts in ms for one call over the shared client (unset ones keep the client's), and the call.
 * An answer outside 2xx is a failure; both callbacks run on the main thread.
 */
public class RequestOptions {
    private final OkHttpClient client;
    private final String url;
    private final int categoryId;
    private int connectTimeout;
    private int readTimeout;
    private int writeTimeout;

    public RequestOptions(OkHttpClient client, String url, int categoryId) {
        this.client = client;
        this.url = url;
        this.categoryId = categoryId;
        // Seeding from the client lets unset values match it: with a 10 000 ms client connect
        // timeout and only setReadTimeout(5000) called, the call uses 10 000 ms to connect and 5
        // 000 ms to read.
        connectTimeout = client.connectTimeoutMillis();
        readTimeout = client.readTimeoutMillis();
        writeTimeout = client.writeTimeoutMillis();
    }

    public void setConnectTimeout(int ms) {
        connectTimeout = ms;
    }

    public void setReadTimeout(int ms) {
        readTimeout = ms;
    }

    public void setWriteTimeout(int ms) {
        writeTimeout = ms;
    }

    /**
     * Sends the GET in the background and returns at once.
     */
    public void execute(final ResponseCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // newBuilder shares the client's connection pool and dispatcher, so only this call's
        // timeouts change and the shared client keeps its own.
        OkHttpClient callClient = client.newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .build();
        Request request = new Request.Builder().url(url).build();
        callClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> callback.onFailure(call, e, categoryId));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The try-with-resources closes the body on every path, including the non-2xx
                // throw, so the connection is released.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // Throwing here sends a non-2xx answer down the same catch as a read
                        // error, so onFailure gets e.g. "HTTP 404 for " plus the URL.
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    // The whole body is read here on the OkHttp thread; only the finished string
                    // reaches the lambda, since the body is closed when the try ends.
                    String text = body.string();
                    handler.post(() -> callback.onSuccess(text, url, categoryId));
                } catch (IOException e) {
                    handler.post(() -> callback.onFailure(call, e, categoryId));
                }
            }
        });
    }
}
