package com.meldanix.nashco.musicedit.ringtone;

import static com.meldanix.nashco.musicedit.ringtone.RingtoneTarget.*;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.meldanix.nashco.musicedit.tools.AppContext;

public class RingtoneSetter {

    /**
     * Returns true once the media row is written and the default for the mode is set. Returns
     * false if there is no ContentResolver, no row could be inserted, or any exception is caught.
     * An unknown mode sets no flags and no default.
     */
    public boolean setAsRingtone(String soundPath, int setMode) {
        Uri newUri = null;
        Cursor cursor = null;
        try {
            ContentValues values = new ContentValues();
            Uri dbUri = MediaStore.Audio.Media.getContentUriForPath(soundPath);
            ContentResolver cr = AppContext.getContext().getContentResolver();

            if (cr == null) {
                return false;
            }

            // Looks up an existing media row by file path, so its flags are updated in place
            // rather than a second row being inserted.
            cursor = cr.query(dbUri, null, MediaStore.MediaColumns.DATA + "=?", new String[]{soundPath}, null);
            applyEditFlags(values,setMode);

            if (cursor != null && cursor.moveToFirst()&&cursor.getCount()>0) {

                // Column 0 of the full projection is parsed as the row id. If Long.valueOf cannot
                // parse it, the exception is caught and the method returns false.
                String id = cursor.getString(0);
                cr.update(dbUri, values, MediaStore.MediaColumns.DATA + "=?",new String[]{soundPath});
                newUri = ContentUris.withAppendedId(dbUri, Long.valueOf(id));
                
            } else {
                Uri insertedUri = cr.insert(dbUri, values);
                // The insert can return null: there is then no row to set as the default, and
                // the method fails.
                if (insertedUri == null) {
                    return false;
                }
                newUri = insertedUri;
            }


            // Each mode maps to one RingtoneManager type. WHAT_RINGTONE_ALL sets the three types one
            // by one, since TYPE_ALL would set only the ringtone (its type bits are tested in order).
            switch (setMode) {
                case WHAT_RINGTONE_DEFAULT:
                    RingtoneManager.setActualDefaultRingtoneUri(AppContext.getContext(), RingtoneManager.TYPE_RINGTONE, newUri);
                    break;

                case WHAT_RINGTONE_NOTIFICATION:
                    RingtoneManager.setActualDefaultRingtoneUri(AppContext.getContext(), RingtoneManager.TYPE_NOTIFICATION, newUri);
                    break;

                case WHAT_RINGTONE_ALARM:
                    RingtoneManager.setActualDefaultRingtoneUri(AppContext.getContext(), RingtoneManager.TYPE_ALARM, newUri);
                    break;
                case WHAT_RINGTONE_ALL:
                    for (int type : new int[]{RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM}) {
                        RingtoneManager.setActualDefaultRingtoneUri(AppContext.getContext(), type, newUri);
                    }
                    break;
                default:
                    break;
            }

            return true;
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            // Closed on every exit that opened it, including exceptions.
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }


    /**
     * Applies configuration flags to the {@link ContentValues} before it is
     * entered into the content provider.
     */
    private void applyEditFlags(ContentValues values,int setMode) {
        // A single-purpose mode sets exactly one of the ringtone, notification or alarm flags.
        // WHAT_RINGTONE_ALL sets all three. IS_MUSIC is false in every handled mode. Any other mode
        // leaves values empty.
        switch (setMode){
            case WHAT_RINGTONE_DEFAULT:
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                break;
            case WHAT_RINGTONE_NOTIFICATION:
                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                break;
            case WHAT_RINGTONE_ALARM:
                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                break;
            case WHAT_RINGTONE_ALL:
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                break;
        }


    }
}
