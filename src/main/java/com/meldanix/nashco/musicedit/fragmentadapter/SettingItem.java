/*
 * Holds one settings row: a drawable resource id and its title.
 */
package com.meldanix.nashco.musicedit.fragmentadapter;

public class SettingItem {

    public int iconRes;
    public String title;
}
