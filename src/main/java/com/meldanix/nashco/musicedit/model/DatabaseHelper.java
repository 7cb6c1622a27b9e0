/*
 * Defines the SQLite schema for the database file "music_edit" at version 3. There are three
 * tables: musicEdit holds music entries, and shouc_table and t_download share the image path and
 * id columns, with t_download adding local path, status and two size columns. onCreate builds and
 * runs the three CREATE statements in order, and onUpgrade rebuilds them from scratch.
 */
package com.meldanix.nashco.musicedit.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(@Nullable Context context) {
        // Passing null as the factory uses the default cursor. Changing the version number makes
        // SQLite call onUpgrade on databases created with the older number.
        super(context, "music_edit", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        StringBuilder builder = new StringBuilder();
        // Each table gets an INTEGER PRIMARY KEY _id, which SQLite treats as the rowid. IF NOT
        // EXISTS lets the statement run without error when the table is already present.
        builder.append(" CREATE TABLE IF NOT EXISTS ").append("musicEdit")
                .append(" (\n")
                .append(" _id INTEGER PRIMARY KEY,\n ")
                .append("music_name").append(" VARCHAR,\n")
                .append("music_path").append(" VARCHAR,\n")
                .append("mauci_cartist").append(" VARCHAR,\n")
                .append("msic_size").append(" VARCHAR,\n")
                .append("music_duration").append(" VARCHAR)")
                .append(";\n")
        ;
        String musicEditTalToSQLite = builder.toString();

        StringBuilder favBuilder = new StringBuilder();
        favBuilder.append(" CREATE TABLE IF NOT EXISTS ").append("shouc_table")
                .append(" (\n")
                .append(" _id INTEGER PRIMARY KEY,\n ")
                .append("class_Name").append(" VARCHAR,\n")
                .append("page_index_id").append(" VARCHAR,\n")
                .append("small_image_path").append(" VARCHAR,\n")
                .append("big_image_path").append(" VARCHAR,\n")
                .append("index_one_imag_id").append(" VARCHAR)")
                .append(";\n")
        ;
        String favToTal = favBuilder.toString();


        StringBuilder downLoadBuilder = new StringBuilder();
        // Only file_size and file_load_size are BIGINT, which DownloadDao reads with getLong.
        // Every other column, ids included, is VARCHAR, so ids are stored and matched as text.
        downLoadBuilder.append(" CREATE TABLE IF NOT EXISTS ").append("t_download")
                .append(" (\n")
                .append(" _id INTEGER PRIMARY KEY,\n ")
                .append("class_Name").append(" VARCHAR,\n")
                .append("page_index_id").append(" VARCHAR,\n")
                .append("small_image_path").append(" VARCHAR,\n")
                .append("big_image_path").append(" VARCHAR,\n")
                .append("file_local_path").append(" VARCHAR,\n")
                .append("file_download_status").append(" VARCHAR,\n")
                .append("file_size").append(" BIGINT,\n")
                .append("file_load_size").append(" BIGINT,\n")
                .append("index_one_imag_id").append(" VARCHAR)")
                .append(";\n")
        ;
        String downLoadTabName = downLoadBuilder.toString();

        // execSQL runs a single statement per call, which is why the three tables are created by
        // three separate calls.
        db.execSQL(musicEditTalToSQLite);
        db.execSQL(favToTal);
        db.execSQL(downLoadTabName);


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops all three tables whatever oldVersion and newVersion are, so every stored row is
        // lost before onCreate recreates the empty schema.
        db.execSQL(" DROP TABLE IF EXISTS musicEdit");
        db.execSQL(" DROP TABLE IF EXISTS shouc_table");
        db.execSQL(" DROP TABLE IF EXISTS t_download");
        onCreate(db);
    }
}
