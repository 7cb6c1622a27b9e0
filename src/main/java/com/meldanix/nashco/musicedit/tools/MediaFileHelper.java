package com.meldanix.nashco.musicedit.tools;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's folders under its external files dir, the edit-page broadcast action, the network
 * check and the gallery copy of a downloaded wallpaper.
 */
public class MediaFileHelper {

    public static final String editPageTag = "com.meldanix.nashco.musicedit.EDIT_PAGE";
    public static final String wavExtension = ".wav";
    /**
     * Folder of the trimmed songs; LocalMusicLoader leaves paths containing it out.
     */
    public static final String musicDir = "MusicEdit";
    private static final String wallpaperDir = "Wallpaper";

    public static String getMusicDir() {
        return new File(AppContext.getContext().getExternalFilesDir(null), musicDir).getPath();
    }

    public static String getWallpaperDir() {
        return new File(AppContext.getContext().getExternalFilesDir(null), wallpaperDir).getPath();
    }

    public static void initDirectories() {
        new File(getMusicDir()).mkdirs();
        new File(getWallpaperDir()).mkdirs();
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Copies the file at path into MediaStore.Images. Called from DownloadTask's finally block, so
     * a failure is only printed.
     */
    public static void saveImageToGallery(String path, String name) {
        ContentResolver resolver = AppContext.getContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try (InputStream in = new FileInputStream(path)) {
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream out = resolver.openOutputStream(uri)) {
                byte[] buff = new byte[10240];
                int len;
                while ((len = in.read(buff)) != -1) {
                    out.write(buff, 0, len);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
