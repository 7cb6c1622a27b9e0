package com.meldanix.nashco.musicedit.download;

/**
 * Callbacks arrive on a download worker thread, not on the caller's thread.
 */
public interface DownloadListener<T> {
    /**
     * 下载失败
     *
     * @param t
     */
    void onFailure(T t);

    /**
     * 下载进度
     *
     * @param t
     */
    void onProgress(T t);

    /**
     * 开始下载
     *
     * @param t
     */
    void onStart(T t);

    /**
     * 下载成功
     *
     * @param t
     */
    void onSuccess(T t);
}
