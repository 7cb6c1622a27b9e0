/*
 * Names one wallpaper category for a tab. A categoryId of -1 means none is set, and the fragment
 * sends no load for it.
 */
package com.meldanix.nashco.musicedit.wallpagetwidget;

public class WallpaperTitleBean {
    public String title;

    public int categoryId = -1;
}
