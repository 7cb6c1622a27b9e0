package com.meldanix.nashco.musicedit.localmusic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** LocalMusicLoader's duration text at the edges of its formats. */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicLoaderTest {
    @Test
    public void durationTextAtItsEdges() {
        long[] millis = {0, 59_999, 60_000, 600_000, 3_599_000, 3_600_000, 360_000_000};
        // 0 ms shows as 00:01 and 59999 as 00:59. From 3600000 ms, one hour, the text gains an
        // hour field. 360000000 ms is 100 hours, yet it shows 99:00:00.
        String[] expected = {"00:01", "00:59", "01:00", "10:00", "59:59", "01:00:00", "99:00:00"};
        Object[][] rows = new Object[millis.length][];
        for (int i = 0; i < millis.length; i++) rows[i] = new Object[]{i, "/sdcard/Music/" + i + ".mp3", "t", "a", "1", millis[i]};
        MediaStoreStandIn.install(rows);
        List<SongInfo> songs = new ArrayList<>();
        // The list is read right after the call, so the callback must have run by the time the
        // call returns.
        LocalMusicLoader.getInstance().queryLocalSongs(songs::addAll);
        // Songs must come back in the order the rows were installed.
        for (int i = 0; i < millis.length; i++) assertEquals(expected[i], songs.get(i).duration);
    }
}
