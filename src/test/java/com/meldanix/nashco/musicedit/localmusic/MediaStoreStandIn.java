package com.meldanix.nashco.musicedit.localmusic;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the device's MediaStore provider ("media"): lists the audio rows a test adds
 * (id, path, title, artist, size, duration in ms), finds a row by its path, answers audio/* for
 * any uri and takes inserts and updates.
 */
public class MediaStoreStandIn extends ContentProvider {
    private static final List<Object[]> rows = new ArrayList<>();

    /** Registers the stand-in with these rows; also as "0@media", the authority RingtoneManager asks with a user id. */
    public static void install(Object[]... songs) {
        rows.clear();
        for (Object[] song : songs) rows.add(song);
        ContentProvider provider = Robolectric.buildContentProvider(MediaStoreStandIn.class).create("media").get();
        ShadowContentResolver.registerProviderInternal("0@media", provider);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "title", "artist", "_size", "duration"});
        for (Object[] row : rows) {
            if (args == null || args[0].equals(row[1])) cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "audio/mpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, 100);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 1;
    }
}
