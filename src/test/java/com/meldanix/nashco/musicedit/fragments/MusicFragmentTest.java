package com.meldanix.nashco.musicedit.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.meldanix.nashco.musicedit.AppHost;
import com.meldanix.nashco.musicedit.R;
import com.meldanix.nashco.musicedit.activity.MainActivity;
import com.meldanix.nashco.musicedit.activity.MusicEditActivity;
import com.meldanix.nashco.musicedit.localmusic.MediaStoreStandIn;
import com.meldanix.nashco.musicedit.localmusic.SongInfo;
import com.meldanix.nashco.musicedit.model.DatabaseHolder;
import com.meldanix.nashco.musicedit.tools.MediaFileHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The Music page lists MediaStore songs and edited songs; a tap opens the editor. */
@RunWith(RobolectricTestRunner.class)
public class MusicFragmentTest {
    /**
     * Built per test, so each test starts a fresh app and database.
     */
    private final AppHost host = new AppHost();
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listsLocalAndEditedSongsAndTapOpensEditor() throws Exception {
        File song = folder.newFile("song.mp3");
        Activity main = openMusicPage(new Object[]{1, song.getPath(), "Song", "Singer", "3", 61000},
                new Object[]{2, MediaFileHelper.getMusicDir() + "/old_cut.wav", "Old cut", "Me", "9", 3000});
        RecyclerView local = listWithRows(main, R.id.music_local_recycle);
        // Two rows were installed but one shows; the second names a path in the app's own music
        // folder that was never created.
        assertEquals(1, local.getAdapter().getItemCount());
        assertEquals("Song", text(local.getChildAt(0), R.id.item_music_title));
        // 61000 ms is 61 seconds, shown as 01:01.
        assertEquals("01:01", text(local.getChildAt(0), R.id.item_music_detail));

        ((TabLayout) main.findViewById(R.id.music_chose_table)).getTabAt(1).select();
        RecyclerView mine = listWithRows(main, R.id.music_my_recycle);
        assertEquals("Edited", text(mine.getChildAt(0), R.id.item_music_title));

        ((TabLayout) main.findViewById(R.id.music_chose_table)).getTabAt(0).select();
        host.run(100);
        // Tapping the row starts the editor, which the next run hands back.
        local.getChildAt(0).performClick();
        Activity editor = host.run(100);
        assertTrue(editor instanceof MusicEditActivity);
        Intent intent = editor.getIntent();
        assertEquals(song.getPath(), intent.getStringExtra("music_path"));
        assertEquals("Song", intent.getStringExtra("titlename"));
        assertEquals("Singer", intent.getStringExtra("musicartist"));
        // The default of 1 makes the check fail if the extra is missing.
        assertEquals(0, intent.getIntExtra("edit_type", 1));
    }

    @Test
    public void quickPageChangesLoadBothPagesIntoTheirOwnLists() throws Exception {
        File song = folder.newFile("song.mp3");
        Activity main = openMusicPage(new Object[]{1, song.getPath(), "Song", "Singer", "3", 61000});
        RecyclerView local = listWithRows(main, R.id.music_local_recycle);
        RecyclerView mine = main.findViewById(R.id.music_my_recycle);

        // A second device song now exists, so reloading the local page should show 2 rows.
        MediaStoreStandIn.install(new Object[]{1, song.getPath(), "Song", "Singer", "3", 61000},
                new Object[]{2, folder.newFile("two.mp3").getPath(), "Two", "Singer", "3", 1000});
        TabLayout pages = main.findViewById(R.id.music_chose_table);
        // Switching away and straight back, without waiting, lets the two pages' loads overlap.
        pages.getTabAt(1).select();
        pages.getTabAt(0).select();
        // Each list must end with its own count: 2 local, 1 edited; results landing in the wrong
        // list would break one of them.
        host.until(() -> local.getAdapter().getItemCount() == 2 && mine.getAdapter().getItemCount() == 1);
        assertEquals("Edited", text(mine.getChildAt(0), R.id.item_music_title));
    }

    /** The main screen on its Music page, with these MediaStore rows and one edited song, "Edited". */
    private Activity openMusicPage(Object[]... songs) {
        // Replaces any rows from earlier installs.
        MediaStoreStandIn.install(songs);
        SongInfo edited = new SongInfo();
        edited.title = "Edited";
        edited.path = MediaFileHelper.getMusicDir() + "/song_cut.wav";
        edited.duration = "00:03";
        // Saved before the activity starts, so the page's first load finds it.
        DatabaseHolder.getInstance().getMusicDao().saveMusic(edited);
        Activity main = host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(2).select();
        return main;
    }

    private RecyclerView listWithRows(Activity activity, int id) {
        // Waits until the list exists and has laid out at least one row, since callers read
        // getChildAt(0).
        host.until(() -> activity.findViewById(id) != null && ((RecyclerView) activity.findViewById(id)).getChildCount() > 0);
        return activity.findViewById(id);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
