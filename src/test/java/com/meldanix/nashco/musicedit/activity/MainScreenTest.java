/*
 * Drives the main screen under Robolectric against a local wallpaper stub server. setUp starts the
 * server, points the app at its port and starts MainActivity. Each test taps views, lets time pass
 * through host.run or host.until, then checks the activity on top, its views and the database. The
 * favourite and download tables are filled through DatabaseHolder before a list opens, so what the
 * list shows comes from those rows.
 */
package com.meldanix.nashco.musicedit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.meldanix.nashco.musicedit.AppHost;
import com.meldanix.nashco.musicedit.R;
import com.meldanix.nashco.musicedit.model.DatabaseHolder;
import com.meldanix.nashco.musicedit.stubserver.WallpaperStubServer;
import com.meldanix.nashco.musicedit.tools.MediaFileHelper;
import com.meldanix.nashco.musicedit.tools.WallpaperEntity.DataBean.DataListBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The main screen's pager and folders, the settings rows, the collection and downloads lists. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private WallpaperStubServer server;
    private final AppHost host = new AppHost();
    private Activity main;

    @Before
    public void setUp() throws Exception {
        // Started with port 0, so the port the app is pointed at is read back from getPort rather
        // than fixed here.
        server = WallpaperStubServer.start(tmp.getRoot(), 0);
        AppHost.proxyTo(server.getPort());
        main = host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The 300 ms run lets work posted during the start settle before any test touches the
        // screen.
        host.run(300);
    }

    @After
    public void tearDown() {
        // Undone before the server stops, so no later test inherits the port of a stopped server.
        AppHost.proxyTo(0);
        server.stop();
    }

    /** A tap on the Settings page's row as the list delivers it. */
    private Activity openRow(int position) {
        ListView list = main.findViewById(R.id.setting_list_view);
        // The row view comes from the adapter itself and the position doubles as the id, so the
        // item click listener gets the arguments a real tap would give; the 300 ms run then lets
        // the opened activity start and returns it.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return host.run(300);
    }

    private static String title(Activity list) {
        return ((TextView) list.findViewById(R.id.head_text)).getText().toString();
    }

    private static RecyclerView grid(Activity list) {
        return list.findViewById(R.id.recyclerView);
    }

    @Test
    public void tabsAndPagerFollowEachOtherAndFoldersExist() {
        TabLayout tabs = main.findViewById(R.id.tablayout);
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Checked in both directions: selecting tab 2 must move the pager to page 2, and setting
        // page 1 must select tab 1; each change needs a short run before it shows.
        tabs.getTabAt(2).select();
        host.run(50);
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        host.run(50);
        assertEquals(1, tabs.getSelectedTabPosition());
        // Nothing here creates these folders, so they must exist once the main screen has started.
        assertTrue(new File(MediaFileHelper.getMusicDir()).isDirectory());
        assertTrue(new File(MediaFileHelper.getWallpaperDir()).isDirectory());
    }

    @Test
    public void settingsRowsOpenCollectionAndDownloads() {
        Activity list = openRow(0);
        assertTrue(list instanceof DownOrShoucActivity);
        // Row 0 passes 1 in down_or_shouc and is titled My Collection, and row 1 below passes 2
        // and is titled My Downloads; the default 0 would show if the extra were absent.
        assertEquals(1, list.getIntent().getIntExtra("down_or_shouc", 0));
        assertEquals("My Collection", title(list));
        // The header's back view finishes the list, so the next run returns the same main
        // activity.
        list.findViewById(R.id.page_head_back).performClick();
        assertEquals(main, host.run(100));

        list = openRow(1);
        assertEquals(2, list.getIntent().getIntExtra("down_or_shouc", 0));
        assertEquals("My Downloads", title(list));
    }

    @Test
    public void collectionListsFavouritesTapOpensDetailLongPressDeletes() {
        // Two favourites under one class name; the list keeps this order, so position 0 is 20001
        // and position 1 is 20002.
        DatabaseHolder.getInstance().getFavoriteDao().saveFavorite(AppHost.wallpaper(20001, 2), "City");
        DatabaseHolder.getInstance().getFavoriteDao().saveFavorite(AppHost.wallpaper(20002, 2), "City");
        Activity list = openRow(0);
        // Waits until the second row is bound, so both rows have loaded before they are counted.
        host.until(() -> grid(list).findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, grid(list).getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.loadedText).getVisibility());

        grid(list).findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity detail = host.run(300);
        assertTrue(detail instanceof MyWallPaperDetail);
        assertEquals(20002, ((DataListBean) detail.getIntent().getSerializableExtra("detail_key")).getId());
        assertEquals("City", detail.getIntent().getStringExtra("class_names"));
        // Finishing the detail must bring back the same list instance, so the long press below
        // acts on the list that was left.
        detail.finish();
        assertEquals(list, host.run(300));

        // A long press on 20001 removes it at once from the adapter and from the table, leaving
        // only 20002.
        grid(list).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertEquals(1, grid(list).getAdapter().getItemCount());
        List<DataListBean> rows = DatabaseHolder.getInstance().getFavoriteDao().getAllFavorites();
        assertEquals(1, rows.size());
        assertEquals(20002, rows.get(0).getId());
    }

    @Test
    public void emptyDownloadsShowTextTapReloadsLongPressDeletes() throws Exception {
        Activity list = openRow(1);
        TextView empty = list.findViewById(R.id.loadedText);
        // An empty download table leaves the loaded text showing once loading ends.
        host.until(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No data yet, tap to reload", empty.getText().toString());

        DataListBean done = AppHost.wallpaper(20003, 2);
        // The record carries status 3 and a real file at its saved path, so the long press below
        // can be checked to remove both; the three bytes only need to exist.
        done.fileDownLoadStauts = "3";
        done.filelocalsavepath = MediaFileHelper.getWallpaperDir() + "/20003.jpg";
        File file = new File(done.filelocalsavepath);
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        DatabaseHolder.getInstance().getDownloadDao().insertOrUpdate(done, "City");
        // Tapping the empty text reloads from the table, which now holds one row, and the text
        // then hides.
        empty.performClick();
        host.until(() -> grid(list).findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, grid(list).getAdapter().getItemCount());
        assertEquals(View.GONE, empty.getVisibility());

        // Deletion has to reach the adapter, the completed query and the file on disk.
        grid(list).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertEquals(0, grid(list).getAdapter().getItemCount());
        assertTrue(DatabaseHolder.getInstance().getDownloadDao().queryCompleted().isEmpty());
        assertFalse(file.exists());
    }
}
