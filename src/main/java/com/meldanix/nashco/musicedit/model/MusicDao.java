/*
 * Stores edited songs in the SQLite table "musicEdit", using the file path as the key. saveMusic
 * updates the row with the same path or inserts one. getAllMusic reads every row back into
 * SongInfo objects with all fields as strings. The database handle is supplied by the caller.
 */
package com.meldanix.nashco.musicedit.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meldanix.nashco.musicedit.localmusic.SongInfo;

import java.util.ArrayList;
import java.util.List;

public class MusicDao {
    private SQLiteDatabase database;

    public MusicDao(SQLiteDatabase database) {
        this.database = database;
    }

    // Updates the row with the same path if there is one, otherwise inserts a new row.
    public long saveMusic(SongInfo songInfo) {
        Cursor cursor = null;
        try {
            ContentValues values = new ContentValues();
            values.put("music_name", songInfo.title);
            values.put("music_path", songInfo.path);
            values.put("mauci_cartist", songInfo.artist);
            values.put("msic_size", songInfo.size);
            values.put("music_duration", songInfo.duration);

            // Looks up by path, so saving the same file twice updates one row instead of adding a
            // second.
            cursor = database.query("musicEdit", null, "music_path =? ", new String[]{
                    songInfo.path}, null, null, null);

            long result;
            // An update returns the count of changed rows; an insert returns the new row id, or -1
            // on failure.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                result = database.update("musicEdit", values, "music_path =? ", new
                        String[]{songInfo.path});
            } else {
                result = database.insert("musicEdit", null, values);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // -1 marks a thrown exception, which matches the value insert gives for a failed insert.
        return -1;
    }

    public List<SongInfo> getAllMusic() {
        List<SongInfo> songList = new ArrayList<>();
        // try-with-resources closes the cursor; any exception is printed and the songs read before
        // it are still returned.
        try (Cursor cursor = database.query("musicEdit", null, null, null, null, null,
                null)) {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    SongInfo info = new SongInfo();
                    // Every column is read with getString, so size and duration come back as text
                    // whatever type they were saved with.
                    info.title = cursor.getString(cursor.getColumnIndex("music_name"));
                    info.path = cursor.getString(cursor.getColumnIndex("music_path"));
                    info.artist = cursor.getString(cursor.getColumnIndex("mauci_cartist"));
                    info.size = cursor.getString(cursor.getColumnIndex("msic_size"));
                    info.duration = cursor.getString(cursor.getColumnIndex("music_duration"));
                    songList.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return songList;
    }
}
