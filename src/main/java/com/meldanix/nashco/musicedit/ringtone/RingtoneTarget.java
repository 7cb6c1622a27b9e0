package com.meldanix.nashco.musicedit.ringtone;

/**
 * Flags indicating which ringtone(s) to set a given sound to.
 */
public interface RingtoneTarget {
    //默认铃声
    //general ringtone set mode:0
    public static final int WHAT_RINGTONE_DEFAULT = 0;

    //默认通知铃声
    //mode:1
    public static final int WHAT_RINGTONE_NOTIFICATION = 1;

    //默认闹钟铃声
    //mode:2
    public static final int WHAT_RINGTONE_ALARM = 2;

    //铃声、通知和闹钟
    //mode:3
    public static final int WHAT_RINGTONE_ALL = 3;

}
