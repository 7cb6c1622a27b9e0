/*
 * Holds one song's path, title, artist, size and formatted duration, all as public strings.
 */
package com.meldanix.nashco.musicedit.localmusic;

public class SongInfo {
    /**
     * 音乐的文件路径
     */
    public String path;

    /**
     * 歌曲名
     */
    public String title;
    /**
     * 演唱者
     */
    public String artist;
    /**
     * 文件大小
     */
    public String size;

    /**
     * 歌曲时间长度
     */
    public String duration;
}
