/*
 * Holds one process-wide instance wrapping a single database opened through DatabaseHelper with
 * the context from AppContext. Each DAO getter builds its DAO on first request over that shared
 * handle and returns the same object afterwards.
 */
package com.meldanix.nashco.musicedit.model;

import android.database.sqlite.SQLiteDatabase;

import com.meldanix.nashco.musicedit.tools.AppContext;

public class DatabaseHolder {

    private static DatabaseHolder instance;

    private SQLiteDatabase database;
    private FavoriteDao favoriteDao;
    private DownloadDao downloadDao;
    private MusicDao musicDao;

    private DatabaseHolder(SQLiteDatabase database) {
        this.database = database;
    }

    public static DatabaseHolder getInstance() {
        // If opening the database throws, the error is printed and instance stays null. The caller
        // gets null, and the next call tries again.
        try {
            if (instance == null) {
                // getReadableDatabase normally hands back a writable handle, which the DAOs also
                // use for inserts, updates and deletes.
                instance = new DatabaseHolder(new DatabaseHelper(AppContext.getContext()).getReadableDatabase());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    public DownloadDao getDownloadDao() {
        if (downloadDao == null) {
            downloadDao = new DownloadDao(database);
        }
        return downloadDao;
    }

    public MusicDao getMusicDao() {
        if (musicDao == null) {
            musicDao = new MusicDao(database);
        }
        return musicDao;
    }

    public FavoriteDao getFavoriteDao() {
        if (favoriteDao == null) {
            favoriteDao = new FavoriteDao(database);
        }
        return favoriteDao;
    }
}
