/*
 * Fetches a page of wallpapers for a category over HTTP and parses the JSON body with Gson into
 * WallpaperEntity. Items whose ids appear in the local favorite and completed-download tables are
 * marked, and the list goes to a WallpaperCallback. loadPage starts the request and sets a loading
 * flag that blocks further calls until PageResponseHandler clears it on success or failure. An
 * empty, unparsable or itemless body is reported as a failure. Otherwise stored fields are copied
 * onto matching items by id before success is reported.
 */
package com.meldanix.nashco.musicedit.tools;

import android.text.TextUtils;

import com.meldanix.nashco.musicedit.http.HttpClientManager;
import com.meldanix.nashco.musicedit.http.call.RequestOptions;
import com.meldanix.nashco.musicedit.http.callback.ResponseCallback;
import com.meldanix.nashco.musicedit.http.request.HttpGetRequest;
import com.meldanix.nashco.musicedit.http.request.HttpRequest;
import com.meldanix.nashco.musicedit.model.DatabaseHolder;
import com.meldanix.nashco.musicedit.model.DownloadDao;
import com.meldanix.nashco.musicedit.model.FavoriteDao;
import com.google.gson.Gson;

import java.util.List;

import okhttp3.Call;

/**
 * 加载壁纸列表
 */
public class WallpaperLoader implements PageLoader {
    private Gson gson = null;
    private WallpaperCallback callback;
    /**
     * True from the start of a request until the handler's onSuccess or onFailure runs; while it
     * is set, loadPage returns at once, so a page asked for meanwhile is dropped rather than
     * queued.
     */
    private boolean loading;
    private FavoriteDao collectionStore;
    private DownloadDao downloadStore;

    public WallpaperLoader(WallpaperCallback callback) {
        this.callback = callback;
        if (gson == null) {
            gson = new Gson();
        }
        // Both stores come from the DatabaseHolder singleton once, at construction, and serve
        // every page.
        collectionStore = DatabaseHolder.getInstance().getFavoriteDao();
        downloadStore = DatabaseHolder.getInstance().getDownloadDao();
    }

    @Override
    public void loadPage(boolean fromBg, int category_id, int pageNum) {
        //保证同时间只能下载一个请求
        if (loading) {
            return;
        }
        loading = true;
        // Each page asks for 21 items, with the category id in the path and pageNum in the query.
        String url = "http://www.wallpaper-api.example/api/categories/" + category_id + "/pictures?page=" + pageNum + "&limit=21";
        HttpRequest request = HttpClientManager.newRequest();
        request.setUrl(url);
        request.setCategoryId(category_id);
        // The cast requires newRequest to return an HttpGetRequest; anything else throws
        // ClassCastException here.
        HttpGetRequest getRequest = (HttpGetRequest) request;
        RequestOptions options = getRequest.getOptions();
        options.setConnectTimeout(3000);
        options.setReadTimeout(5000);
        options.setWriteTimeout(6000);
        //执行请求并以handler处理结果
        options.execute(new PageResponseHandler());
    }

    /**
     * 解析壁纸列表，并标记收藏和下载状态
     */
    private class PageResponseHandler extends ResponseCallback {
        @Override
        public void onFailure(Call call, Exception reason, int categoryId) {
            loading = false;
            if (callback != null) {
                callback.wallpaperFailBack(categoryId);
            }
        }

        @Override
        public void onSuccess(String body, String extra, int categoryId) {
            loading = false;
            List<WallpaperEntity.DataBean.DataListBean> wallpaperList = null;
            int total = 0;
            boolean hasData = false;
            // Any exception, including null data or malformed JSON, leaves hasData false; the
            // finally block then reports failure exactly once, whether the cause was an exception
            // or an empty list.
            try {
                if (!TextUtils.isEmpty(body)) {
                    if (gson == null) {
                        gson = new Gson();
                    }
                    WallpaperEntity wallpaperEntity = gson.fromJson(body, WallpaperEntity.class);
                    WallpaperEntity.DataBean wallpaperData = wallpaperEntity.getData();
                    wallpaperList = wallpaperData.getDataList();
                    total = wallpaperData.getTotal();
                    hasData = wallpaperList != null && wallpaperList.size() > 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (callback != null && !hasData) {
                    callback.wallpaperFailBack(categoryId);
                }
            }
            if (!hasData) {
                return;
            }
            //填充收藏标记，处理用数据库标记
            List<WallpaperEntity.DataBean.DataListBean> collectionList = collectionStore.getAllFavorites();
            if (collectionList != null && collectionList.size() > 0) {
                for (WallpaperEntity.DataBean.DataListBean entity : collectionList) {
                    int locaId = entity.getId();
                    for (WallpaperEntity.DataBean.DataListBean listBean : wallpaperList) {
                        int id = listBean.getId();
                        if (id == locaId) {
                            listBean.setCollection(true);
                            listBean.classNames = entity.classNames;
                            listBean.category_id = entity.category_id;
                            break;
                        }
                    }
                }
            }

//填充已下载状态
            List<WallpaperEntity.DataBean.DataListBean> downloadList = downloadStore.queryCompleted();
            if (downloadList != null && downloadList.size() > 0) {
                for (WallpaperEntity.DataBean.DataListBean entity : downloadList) {
                    int localId = entity.getId();
                    for (WallpaperEntity.DataBean.DataListBean listBean : wallpaperList) {
                        int id = listBean.getId();
                        if (id == localId) {
                            listBean.isDownLoaded = true;
                            listBean.fileDownLoadStauts = entity.fileDownLoadStauts;
                            listBean.filelocalsavepath = entity.filelocalsavepath;
                            listBean.classNames = entity.classNames;
                            listBean.category_id = entity.category_id;
                            break;
                        }
                    }
                }
            }
            if (callback != null) {
                // isBackIntent is always false from this loader.
                callback.wallpaperSuccessBack(categoryId, wallpaperList, total, false);
            }
        }
    }
}
