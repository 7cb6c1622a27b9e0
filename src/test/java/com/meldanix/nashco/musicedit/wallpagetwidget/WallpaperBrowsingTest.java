/*
 * Browses the Wallpaper page under Robolectric against a stub server holding 25 images in category
 * 1 and 3 in category 2. Category tabs, the first page of 21, paging at the bottom,
 * pull-to-refresh and failure handling are checked. Each test starts MainActivity through AppHost,
 * finds the resumed category page and polls with host.until. A second local server that answers
 * 500 replaces the stub by repointing the proxy mid-test and records the query it was asked.
 * Stored favourites and downloads are checked through the bean each grid cell hands to the detail
 * screen.
 */
package com.meldanix.nashco.musicedit.wallpagetwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.meldanix.nashco.musicedit.AppHost;
import com.meldanix.nashco.musicedit.R;
import com.meldanix.nashco.musicedit.activity.MainActivity;
import com.meldanix.nashco.musicedit.fragments.WallpaperFragment;
import com.meldanix.nashco.musicedit.model.DatabaseHolder;
import com.meldanix.nashco.musicedit.stubserver.WallpaperStubServer;
import com.meldanix.nashco.musicedit.tools.WallpaperEntity.DataBean.DataListBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Base64;

/**
 * The Wallpaper page's category tabs and the first category's grid, served by the stub
 * server (25 images in category 1, 3 in category 2) through the JVM's proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperBrowsingTest {
    /**
     * The image bytes written for every wallpaper file.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();
    private WallpaperStubServer stub;
    private Activity main;
    /**
     * Set on the failing server's handler thread and read on the test thread, hence volatile.
     */
    private volatile String failedQuery;

    @Before
    public void setUp() throws Exception {
        File dir = tmp.newFolder();
        // Category folders 1 and 2 get 25 and 3 images.
        int[] counts = {25, 3};
        for (int c = 1; c <= counts.length; c++) {
            File category = new File(dir, "" + c);
            category.mkdir();
            for (int i = 1; i <= counts[c - 1]; i++) {
                // Files are named 01.png to 25.png.
                Files.write(new File(category, String.format("%02d.png", i)).toPath(), PNG);
            }
        }
        stub = WallpaperStubServer.start(dir, 0);
        AppHost.proxyTo(stub.getPort());
    }

    @After
    public void tearDown() {
        stub.stop();
        // The proxy setting is undone after the stub stops.
        AppHost.proxyTo(0);
    }

    @Test
    public void categoryTabsMatchTheArraysOnePageEach() {
        main = host.start(new Intent(app, MainActivity.class));
        String[] titles = app.getResources().getStringArray(R.array.wallpaperTitle);
        ViewPager pager = main.findViewById(R.id.wallpaper_view_pager);
        // The tab strip is the tab layout's first child; each tab view's first child is its title
        // text.
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.wallpaper_table)).getChildAt(0);
        // Tabs are built after start, so wait for all of them.
        host.until(() -> strip.getChildCount() == titles.length);
        // One pager page per title.
        assertEquals(titles.length, pager.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) ((ViewGroup) strip.getChildAt(i)).getChildAt(0)).getText().toString());
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
        }
        // The second tab shows the second category's page: category 2 holds 3 images.
        strip.getChildAt(1).performClick();
        // Waits for the pager to switch and the new page's grid to hold category 2's 3 images.
        host.until(() -> pager.getCurrentItem() == 1 && current() != null && count(grid(current())) == 3);
    }

    @Test
    public void firstCategoryFillsWithPageOneMarkingFavouritesAndDownloads() {
        DatabaseHolder db = DatabaseHolder.getInstance();
        // The favourite is 10003, position 2 in the grid.
        db.getFavoriteDao().saveFavorite(bean(10003, null), "Nature");
        // 10005 is stored as finished ("3") and 10006 as "1".
        db.getDownloadDao().insertOrUpdate(bean(10005, "3"), "Nature");
        db.getDownloadDao().insertOrUpdate(bean(10006, "1"), "Nature");
        RecyclerView grid = grid(open());
        // Page one holds 21 images, the limit the app asks for.
        host.until(() -> count(grid) == 21);

        DataListBean favourite = clicked(grid, 2), downloaded = clicked(grid, 4);
        assertTrue(favourite.isCollection());
        assertFalse(favourite.isDownLoaded);
        assertTrue(downloaded.isDownLoaded);
        // The path comes from the stored download record.
        assertEquals("/w/10005.png", downloaded.filelocalsavepath);
        assertFalse(downloaded.isCollection());
        // Only finished downloads are marked.
        assertFalse(clicked(grid, 5).isDownLoaded);
        // Position 0, id 10001, was never saved as a favourite.
        assertFalse(clicked(grid, 0).isCollection());
    }

    @Test
    public void bottomAppendsNextPageThenToastsNoMoreAndPullRefreshReloads() throws Exception {
        WallpaperFragmentItem item = open();
        RecyclerView grid = grid(item);
        SwipeRefreshLayout swipe = item.getView().findViewById(R.id.wallpaper_swip_resh);
        host.until(() -> count(grid) == 21);
        // Reaching the bottom asks for page 2.
        grid.scrollBy(0, 100000);
        // A pull while the next page is on its way leaves that page to be appended.
        refresh(swipe);
        // 21 + the last 4 of category 1's 25 images; the pull did not drop the page that was on
        // its way.
        host.until(() -> count(grid) == 25 && !swipe.isRefreshing());
        // Page 2 still returned images, so no toast yet.
        assertNull(ShadowToast.getTextOfLatestToast());
        grid.scrollBy(0, 100000);
        // Past the last page, the bottom gives the no-more toast instead of a request.
        assertEquals(app.getString(R.string.zwmorewallpager), ShadowToast.getTextOfLatestToast());

        // All loaded, so a pull shows page 1 again in place of the list.
        refresh(swipe);
        // The pull is in progress until page 1 is back.
        assertTrue(swipe.isRefreshing());
        host.until(() -> count(grid) == 21 && !swipe.isRefreshing());
    }

    @Test
    public void failedNextPageIsAskedAgainAndFailedPullStopsSpinning() throws Exception {
        HttpServer failing = failing();
        try {
            WallpaperFragmentItem item = open();
            RecyclerView grid = grid(item);
            host.until(() -> count(grid) == 21);
            // Page 2 now goes to the failing server.
            AppHost.proxyTo(failing.getAddress().getPort());
            // bottom() scrolls on every poll until the failing server has been asked.
            host.until(() -> bottom(grid) && failedQuery != null);
            AppHost.proxyTo(stub.getPort());
            // Back to the bottom until the failure has been taken in and page 2 is asked again.
            host.until(() -> bottom(grid) && count(grid) == 25);

            // The pull now goes to the failing server.
            AppHost.proxyTo(failing.getAddress().getPort());
            SwipeRefreshLayout swipe = item.getView().findViewById(R.id.wallpaper_swip_resh);
            refresh(swipe);
            host.until(() -> !swipe.isRefreshing());
            // A failed pull keeps the 25 images already shown.
            assertEquals(25, count(grid));
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void serverErrorShowsRetryTextAndTapLoadsAgain() throws Exception {
        HttpServer failing = failing();
        try {
            // Set before opening, so the first page itself fails.
            AppHost.proxyTo(failing.getAddress().getPort());
            WallpaperFragmentItem item = open();
            TextView text = item.getView().findViewById(R.id.my_text_pull_load);
            host.until(() -> text.getText().toString().equals(app.getString(R.string.zwwallperfailload)));
            assertEquals(View.VISIBLE, text.getVisibility());
            assertEquals(0, count(grid(item)));
            // The first request asks for page 1 with a limit of 21.
            assertEquals("page=1&limit=21", failedQuery);

            AppHost.proxyTo(stub.getPort());
            // A tap on the error text asks for page 1 again.
            text.performClick();
            host.until(() -> count(grid(item)) == 21);
            assertEquals(View.GONE, text.getVisibility());
        } finally {
            failing.stop(0);
        }
    }

    /** Answers every request with a 500 whose body is a valid page: it must still count as a failure. */
    private HttpServer failing() throws Exception {
        // Port 0 lets the system pick a free loopback port.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A body that would parse as a page, so only the status code marks the failure.
        byte[] page = "{\"data\":{\"total\":1,\"dataList\":[{\"id\":1}]}}".getBytes();
        failing.createContext("/", exchange -> {
            failedQuery = exchange.getRequestURI().getRawQuery();
            // Asks the client to close the connection after each answer.
            exchange.getResponseHeaders().set("Connection", "close");
            exchange.sendResponseHeaders(500, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        failing.start();
        return failing;
    }

    /** Scrolls up a little and then down to the bottom of the grid, as laid out so far. */
    private static boolean bottom(RecyclerView grid) {
        // Scrolling up first makes the downward scroll a real move even when the grid already sits
        // at the bottom.
        grid.scrollBy(0, -300);
        grid.scrollBy(0, 100000);
        // Always true, so it can run inside an until condition on each poll.
        return true;
    }

    /** What the widget calls once a pull is released past its trigger. */
    private static void refresh(SwipeRefreshLayout swipe) throws Exception {
        // Reads the widget's private listener by reflection, which depends on the library's field
        // name mListener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private WallpaperFragmentItem open() {
        main = host.start(new Intent(app, MainActivity.class));
        // Waits until a category page is resumed.
        host.until(() -> current() != null);
        return current();
    }

    /** The category page the wallpaper pager shows: the only one resumed. */
    private WallpaperFragmentItem current() {
        // Category pages are child fragments of the WallpaperFragment page.
        for (Fragment page : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (page instanceof WallpaperFragment) {
                for (Fragment item : page.getChildFragmentManager().getFragments()) {
                    if (item.isResumed()) return (WallpaperFragmentItem) item;
                }
            }
        }
        // Null until a category page has been attached and resumed.
        return null;
    }

    private static RecyclerView grid(WallpaperFragmentItem item) {
        return item.getView().findViewById(R.id.item_data_content);
    }

    /** Images in the grid, without its footer row. */
    private static int count(RecyclerView grid) {
        // The adapter counts a footer row; the max keeps an empty adapter at 0 and not -1.
        return Math.max(0, grid.getAdapter().getItemCount() - 1);
    }

    /** The wallpaper a tap on the grid's cell hands to the detail screen. */
    private DataListBean clicked(RecyclerView grid, int position) {
        // The cell must be laid out, or findViewHolderForAdapterPosition returns null.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Reads the bean from the activity the tap started, under the detail_key extra.
        return (DataListBean) shadowOf(app).getNextStartedActivity().getSerializableExtra("detail_key");
    }

    private static DataListBean bean(int id, String status) {
        DataListBean bean = new DataListBean();
        bean.setId(id);
        bean.category_id = 1;
        bean.fileDownLoadStauts = status;
        // A fake path, so the test can tell it came from the stored record.
        bean.filelocalsavepath = "/w/" + id + ".png";
        return bean;
    }
}
