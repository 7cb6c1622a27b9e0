/*
 * Collects audio entries and hands them to a callback on the caller's thread. queryLocalSongs
 * reads every row of MediaStore's external audio table, skips files whose path contains the app's
 * music directory, and builds a SongInfo for each one with a formatted duration. loadCachedSongs
 * passes the music DAO's full list straight to the callback.
 */
package com.meldanix.nashco.musicedit.localmusic;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.meldanix.nashco.musicedit.fragments.ResultCallback;
import com.meldanix.nashco.musicedit.model.DatabaseHolder;
import com.meldanix.nashco.musicedit.tools.AppContext;
import com.meldanix.nashco.musicedit.tools.MediaFileHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads device audio from MediaStore, or the edited songs from the database.
 */
public class LocalMusicLoader {

    private static LocalMusicLoader instance;

    /**
     * Lazy and unsynchronized, so calls from several threads at once may each create an instance.
     */
    public static LocalMusicLoader getInstance() {
        if (instance == null) {
            instance = new LocalMusicLoader();
        }
        return instance;
    }

    private LocalMusicLoader() {
    }

    public void queryLocalSongs(ResultCallback<SongInfo> result) {
        Cursor cursor = null;
        List<SongInfo> songs = new ArrayList<>();
        try {
            ContentResolver resolver = AppContext.getContext().getContentResolver();
            // The finally block still runs after this return, so the callback receives an empty
            // list.
            if (resolver == null) {
                return;
            }

            cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                SongInfo song = null;
                while (cursor.moveToNext()) {
                    song = new SongInfo();
                    song.path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    // Leaves out the app's own music directory. A row with a null path throws
                    // here, which ends the loop, and the callback gets the songs collected so far.
                    if (song.path.contains(MediaFileHelper.musicDir)) {
                        continue;
                    }
                    song.title = (cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
                    song.artist = (cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
                    song.size = (cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE)));
                    // MediaStore gives milliseconds, divided here to whole seconds; for example,
                    // 185000 becomes 185 and then "03:05".
                    song.duration = (formatDuration(cursor.getLong(cursor
                            .getColumnIndex(MediaStore.Audio.Media.DURATION)) / 1000));

                    songs.add(song);
                }
            }



        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Placed in finally, so the callback runs on success, on an exception or after the
            // early return, with whatever was collected. The cursor is closed after the callback.
            if(result != null){
                result.requesResultData(songs);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void loadCachedSongs(ResultCallback<SongInfo> result) {
        if(result != null){
            result.requesResultData(DatabaseHolder.getInstance().getMusicDao().getAllMusic());
        }
    }

    /**
     * Zero or less gives "00:01", under an hour gives mm:ss, and up to 99 hours gives hh:mm:ss.
     * For example, 3725 gives allMin 62, hour 1, min 2 and sec 5, so "01:02:05". 100 hours or more
     * gives "99:00:00".
     */
    private String formatDuration(long seconds){
        String strDuration;
        if (seconds <= 0) {
            strDuration = "00:01";
        } else {
            int allMin = (int) (seconds / 60);

            if (60 > allMin) {
                int sec = (int) ((seconds) % 60);

                strDuration = paddingLeftZero(allMin) + ':' + paddingLeftZero(sec);
            } else if (60 <= allMin && 99 >= allMin / 60) {
                int hour = allMin / 60;
                int min = (allMin % 60);
                int sec = (int) (seconds - (hour * 3600) - (min * 60));
                strDuration = paddingLeftZero(hour) + ':' + paddingLeftZero(min) + ':' + paddingLeftZero(sec);
            } else {
                strDuration = "99:00:00";
            }
        }
        return strDuration;
    }

    /**
     * Pads 0 to 9 to two digits and leaves negative or larger values unchanged.
     */
    private String paddingLeftZero(int hour) {
        String strHour;
        if (hour < 10 && hour >= 0) {
            strHour = "0" + hour;
        } else {
            strHour = "" + hour;
        }
        return strHour;
    }
}
