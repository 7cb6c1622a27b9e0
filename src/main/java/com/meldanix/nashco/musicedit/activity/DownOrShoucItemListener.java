/*
 * Handles taps on items in the download or favorite list held by DownOrShoucActivity. A tap opens
 * the detail screen with the chosen item, and a long tap deletes it. The listener holds no list of
 * its own: it reads and changes the activity's dataList, adapter, detailIntent and listType.
 */
package com.meldanix.nashco.musicedit.activity;

import android.widget.Toast;

import com.meldanix.nashco.musicedit.model.DatabaseHolder;
import com.meldanix.nashco.musicedit.mainalldata.ResourceAdapter;
import com.meldanix.nashco.musicedit.tools.WallpaperEntity.DataBean.DataListBean;

import java.io.File;

class DownOrShoucItemListener implements ResourceAdapter.OnItemClickListener {
    final DownOrShoucActivity activity;

    DownOrShoucItemListener(DownOrShoucActivity downOrShoucActivity) {
        this.activity = downOrShoucActivity;
    }

    @Override
    public void onItemClick(int position) {
        // List.get throws if position is out of range, so the adapter must report a position that
        // is valid for the current dataList.
        DataListBean wallpaper = activity.dataList.get(position);
        // The one detailIntent is reused for every tap, so these extras overwrite the previous
        // item's. MyWallPaperDetail reads the same two keys.
        activity.detailIntent.putExtra("class_names", wallpaper.classNames);
        activity.detailIntent.putExtra("detail_key", wallpaper);
        activity.startActivity(activity.detailIntent);
    }

    @Override
    public void onItemLongClick(int position) {
        DataListBean wallpaper = activity.dataList.get(position);
        // The item is removed and the adapter notified before the database delete, so the row
        // disappears at once.
        activity.dataList.remove(wallpaper);
        activity.adapter.notifyDataSetChanged();
        // When listType is 2, the download record and its file are deleted. Any other value
        // deletes only the favorite record.
        if (2 == activity.listType) {
            DatabaseHolder.getInstance().getDownloadDao().deleteById(wallpaper.getId());
            // Only a download has a local file.
            new File(wallpaper.filelocalsavepath).delete();
        } else {
            DatabaseHolder.getInstance().getFavoriteDao().deleteFavorite(wallpaper.getId());
        }
        Toast.makeText(activity, "Delete Success", Toast.LENGTH_SHORT).show();
    }
}
