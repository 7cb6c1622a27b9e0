/*
 * Runs once at process start. It stores the application context, builds the shared OkHttp client
 * with 5 s connect and 7 s read timeouts and the socket factory and trust manager from
 * SslConfigFactory, and gives that client to HttpClientManager. It then initialises the app links
 * helper. Finally it starts a background thread that downloads a text value and saves it in
 * private preferences for other code to read.
 */
package com.meldanix.nashco.musicedit.activity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.meldanix.nashco.musicedit.http.HttpClientManager;
import com.meldanix.nashco.musicedit.network.ssl.SslConfigFactory;
import com.meldanix.nashco.musicedit.tools.AppContext;
import com.meldanix.nashco.musicedit.tools.FacebookInterstitialHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.setContext(this);
        // The socket factory and trust manager used by the client below both come from this one
        // config object.
        SslConfigFactory.SslConfig config = SslConfigFactory.createSslConfig(null, null, "");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(5000, TimeUnit.MILLISECONDS);
        builder.readTimeout(7000, TimeUnit.MILLISECONDS);
        builder.sslSocketFactory(config.sslSocketFactory, config.trustManager);
        HttpClientManager.init(builder.build());

        FacebookInterstitialHelper interstitialHelper = new FacebookInterstitialHelper();
        interstitialHelper.initAppLinks(this);

        this.fetchAdKey();
    }

    // Downloads the ad configuration and stores it under "dataKey" in the "AAdKey" preferences.
    private void fetchAdKey() {
        // A plain thread keeps the network read off the main thread; nothing waits for it, so the
        // stored value may appear some time after startup.
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder sbf = new StringBuilder();
                HttpURLConnection uc = null;
                InputStream ins = null;
                InputStreamReader inr = null;
                BufferedReader bfr = null;
                try {
                    URL url = new URL("https://raw.githubusercontent.com/example-user/example-repo/master/init66");

                    uc = (HttpURLConnection) url.openConnection();
                    uc.setDoOutput(false);
                    uc.setDoInput(true);
                    uc.setUseCaches(false);
                    uc.setRequestMethod("GET");
                    uc.connect();

                    ins = uc.getInputStream();
                    inr = new InputStreamReader(ins, "utf-8");
                    bfr = new BufferedReader(inr);
                    String str;
                    // readLine drops line endings and nothing is put between lines, so a body
                    // "ab\ncd" is stored as "abcd".
                    while ((str = bfr.readLine()) != null) {
                        sbf.append(str);
                    }

                    bfr.close();
                    inr.close();
                    ins.close();
                    uc.disconnect();

                    Log.i("AdView", "Send:" + sbf.toString());
                    Log.i("AdView", "SendLength:" + sbf.toString().length());

                    // Written only after the whole body is read; on any exception the catch skips
                    // this, so an earlier stored value stays.
                    SharedPreferences preferences = getSharedPreferences("AAdKey", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("dataKey", sbf.toString());
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closed here too when the download fails part way.
                    try {
                        // Closing the BufferedReader closes the reader and stream under it; the
                        // input stream is closed directly only when the reader was never built.
                        if (bfr != null) {
                            bfr.close();
                        } else if (ins != null) {
                            ins.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (uc != null) {
                        uc.disconnect();
                    }
                }
            }
        }).start();
    }

}
