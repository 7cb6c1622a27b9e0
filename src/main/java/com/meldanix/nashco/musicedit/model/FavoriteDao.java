/*
 * Stores favorite wallpapers in the SQLite table "shouc_table", keyed by the image id in
 * "index_one_imag_id". saveFavorite upserts one bean, getAllFavorites rebuilds beans from every
 * row, and deleteFavorite removes rows by image id. The database handle comes from the caller and
 * is not opened or closed here.
 */
package com.meldanix.nashco.musicedit.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meldanix.nashco.musicedit.tools.WallpaperEntity;

import java.util.ArrayList;
import java.util.List;

public class FavoriteDao {
    private SQLiteDatabase database;

    public FavoriteDao(SQLiteDatabase database) {
        this.database = database;
    }

    // Updates the row for this image id if there is one, otherwise inserts a new row.
    public long saveFavorite(WallpaperEntity.DataBean.DataListBean bean, String className) {
        Cursor cursor = null;
        try {
            ContentValues values = new ContentValues();
            values.put("class_Name", className);
            values.put("page_index_id", bean.category_id);
            values.put("small_image_path", bean.getImage_small());
            values.put("big_image_path", bean.getImage_big());
            values.put("index_one_imag_id", bean.getId());

            // The id is turned into a string for the selection argument, e.g. id 42 becomes "42".
            cursor = database.query("shouc_table", null, "index_one_imag_id =? ", new
                    String[]{"" + bean.getId()}, null, null, null);

            long rowId;
            // The result differs by branch: an update returns the count of changed rows, while an
            // insert returns the new row id, or -1 if the insert fails.
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToNext()) {
                    rowId = database.update("shouc_table", values, "index_one_imag_id =? ",
                            new String[]{"" + bean.getId()});
                } else {
                    rowId = database.insert("shouc_table", null, values);
                }
            } else {
                rowId = database.insert("shouc_table", null, values);
            }

            return rowId;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only after an exception, so 0 here means the save threw.
        return 0;
    }

    public List<WallpaperEntity.DataBean.DataListBean> getAllFavorites() {
        List<WallpaperEntity.DataBean.DataListBean> favoriteList = new ArrayList<>();
        try (Cursor cursor = database.query("shouc_table", null, null, null, null, null,
                null)) {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    WallpaperEntity.DataBean.DataListBean dataListBean = new WallpaperEntity
                            .DataBean.DataListBean();
                    // Ids are stored as text and parsed back. A non-numeric value throws, the
                    // catch ends the loop, and the list holds only the rows read before it.
                    dataListBean.setId(Integer.valueOf(cursor.getString(cursor
                            .getColumnIndex("index_one_imag_id"))));
                    // Every bean loaded from this table is marked as a favorite.
                    dataListBean.setCollection(true);
                    dataListBean.category_id = Integer.valueOf(cursor.getString(cursor.getColumnIndex
                            ("page_index_id")));
                    dataListBean.setImage_big(cursor.getString(cursor.getColumnIndex("big_image_path")));
                    dataListBean.setImage_small(cursor.getString(cursor.getColumnIndex("small_image_path")));
                    dataListBean.classNames = cursor.getString(cursor.getColumnIndex("class_Name"));
                    favoriteList.add(dataListBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return favoriteList;
    }

    public int deleteFavorite(int favoriteId) {
        // Returns the number of rows removed, 0 when no row has that image id.
        return database.delete("shouc_table", "index_one_imag_id =? ", new String[]{
                "" + favoriteId});
    }
}
