/*
 * Stores and reads download records for wallpaper items in t_download, keyed by the item id kept
 * as text in index_one_imag_id. insertOrUpdate writes one item's metadata and progress. queryById
 * rebuilds one item, queryCompleted lists rows whose status is the text "3", and deleteById
 * removes rows by id. The read methods map each column back onto the same fields insertOrUpdate
 * writes.
 */
package com.meldanix.nashco.musicedit.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meldanix.nashco.musicedit.tools.WallpaperEntity;

import java.util.ArrayList;
import java.util.List;

public class DownloadDao {

    /**
     * A shared handle supplied by the caller; this class never opens or closes it.
     */
    private SQLiteDatabase database;

    public DownloadDao(SQLiteDatabase database) {
        this.database = database;
    }


    /**
     * Returns the new rowid after an insert (or -1 if the insert fails), the number of changed
     * rows after an update, and 0 when an exception is caught.
     */
    public long insertOrUpdate(WallpaperEntity.DataBean.DataListBean data, String className) {
        Cursor cursor = null;
        try {

            long resultRowID;
            ContentValues values = new ContentValues();
            values.put("class_Name", className);
            values.put("page_index_id", data.category_id);
            values.put("small_image_path", data.getImage_small());
            values.put("big_image_path", data.getImage_big());
            values.put("index_one_imag_id", data.getId());

            values.put("file_size", data.filesize);
            values.put("file_load_size", data.fileLoadSize);
            values.put("file_local_path", data.filelocalsavepath);
            values.put("file_download_status", data.fileDownLoadStauts);

            // The id is concatenated into a string because the column is VARCHAR. For example, id
            // 42 matches the stored text "42".
            cursor = database.query("t_download", null, "index_one_imag_id =? ", new String[]{""+data.getId()}, null, null, null);

            // 已存在则更新，否则插入
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                // Updates every row carrying this id. The existing _id values are kept because
                // values does not set _id.
                resultRowID = database.update("t_download", values, "index_one_imag_id =? ", new String[]{""+data.getId()});
            } else {
                resultRowID = database.insert("t_download", null, values);
            }
            return resultRowID;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both the return path and the exception path, so the lookup cursor is always
            // closed.
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * @param indexId 传id
     * @return 查询数据信息
     */
    public WallpaperEntity.DataBean.DataListBean queryById(int indexId) {
        // Null when no row has this id.
        WallpaperEntity.DataBean.DataListBean dataBean = null;
        // try-with-resources closes the cursor. A null result means no row matched or reading
        // failed.
        try (Cursor cursor = database.query("t_download", null, "index_one_imag_id =? ", new String[]{""+indexId}, null, null, null)) {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    // When several rows share the id, each iteration replaces dataBean, so the
                    // last row returned wins.
                    while (cursor.moveToNext()) {
                        dataBean = new WallpaperEntity.DataBean.DataListBean();
                        // Numeric fields are parsed from text with Integer.valueOf. A value that
                        // is not an integer throws, and the exception is caught below.
                        dataBean.setId(Integer.valueOf(cursor.getString(cursor.getColumnIndex("index_one_imag_id"))));
                        dataBean.category_id = Integer.valueOf(cursor.getString(cursor.getColumnIndex("page_index_id")));
                        dataBean.setImage_big(cursor.getString(cursor.getColumnIndex("big_image_path")));
                        dataBean.setImage_small(cursor.getString(cursor.getColumnIndex("small_image_path")));

                        dataBean.classNames = cursor.getString(cursor.getColumnIndex("class_Name"));

                        dataBean.filesize = cursor.getLong(cursor.getColumnIndex("file_size"));
                        dataBean.fileLoadSize = cursor.getLong(cursor.getColumnIndex("file_load_size"));
                        dataBean.fileDownLoadStauts = cursor.getString(cursor.getColumnIndex("file_download_status"));
                        dataBean.filelocalsavepath = cursor.getString(cursor.getColumnIndex("file_local_path"));
                        // Any row found is marked downloaded, whatever its file_download_status
                        // says.
                        dataBean.isDownLoaded = true;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataBean;
    }


    public List<WallpaperEntity.DataBean.DataListBean> queryCompleted() {

        List<WallpaperEntity.DataBean.DataListBean> arraylist = new ArrayList<>();

        // The status is compared as the text "3", matching the VARCHAR column it is stored in.
        try (Cursor cursor = database.query("t_download", null, "file_download_status =? ", new String[]{"3"}, null, null, null)) {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        WallpaperEntity.DataBean.DataListBean dataBean = new WallpaperEntity.DataBean.DataListBean();
                        dataBean.setId(Integer.valueOf(cursor.getString(cursor.getColumnIndex("index_one_imag_id"))));
                        dataBean.isDownLoaded = true;
                        dataBean.category_id = Integer.valueOf(cursor.getString(cursor.getColumnIndex("page_index_id")));
                        dataBean.setImage_big(cursor.getString(cursor.getColumnIndex("big_image_path")));
                        dataBean.setImage_small(cursor.getString(cursor.getColumnIndex("small_image_path")));

                        dataBean.classNames = cursor.getString(cursor.getColumnIndex("class_Name"));

                        dataBean.filesize = cursor.getLong(cursor.getColumnIndex("file_size"));
                        dataBean.fileLoadSize = cursor.getLong(cursor.getColumnIndex("file_load_size"));

                        dataBean.fileDownLoadStauts = cursor.getString(cursor.getColumnIndex("file_download_status"));

                        dataBean.filelocalsavepath = cursor.getString(cursor.getColumnIndex("file_local_path"));

                        // If a row fails to parse, the exception leaves the loop. Rows read before
                        // it are still returned, and rows after it are skipped.
                        arraylist.add(dataBean);

                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns an empty list, never null, when nothing matches or the query fails.
        return arraylist;
    }

    /**
     * @param indexId 传id
     * @return 删除id下面的数据信息
     */
    public int deleteById(int indexId) {
        // Returns how many rows were deleted, which is 0 when no row has this id. Unlike the other
        // methods, exceptions are not caught here.
        int delId = database.delete("t_download", "index_one_imag_id =? ", new String[]{""+indexId});
        return delId;
    }

}
