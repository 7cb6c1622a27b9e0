/*
 * Receives one parsed page of wallpapers with its total, or a failure, per category id.
 */
package com.meldanix.nashco.musicedit.tools;

import java.util.List;

/**
 * 壁纸请求回调，返回从网络解析得到的壁纸实体
 */
public interface WallpaperCallback {
    void wallpaperSuccessBack(int categoryId, List<WallpaperEntity.DataBean.DataListBean> wallpaperList, int total, boolean isBackIntent);

    void wallpaperFailBack(int categoryId);
}
