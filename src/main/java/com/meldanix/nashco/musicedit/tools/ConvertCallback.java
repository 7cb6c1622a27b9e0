/*
 * Receives conversion progress as a percentage, then completion or failure.
 */
package com.meldanix.nashco.musicedit.tools;

public interface ConvertCallback {
    void onProgress(int percent);

    void onComplete();

    void onError();
}
