/*
 * Opens the wallpaper detail screen directly with a bean in its intent, backed by a stub server
 * that serves one generated PNG and by the favourite and download tables. Tests check the
 * favourite icon and download button against the bean and the database, a full download to disk,
 * the toast for each refused download, and that set and share first download and then send a
 * chooser. setUp points the app at the server and gives gallery inserts writable streams; tearDown
 * resets the proxy and stops the server.
 */
package com.meldanix.nashco.musicedit.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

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
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** The detail screen opened as a grid tap opens it, downloading from the stub server. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperDetailTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private WallpaperStubServer server;
    private final AppHost host = new AppHost();
    private File served;

    @Before
    public void setUp() throws Exception {
        // The server's root is the parent of folder 1, so the 40 by 60 PNG is served at 1/a.png
        // beneath it.
        File dir = tmp.newFolder("1");
        served = new File(dir, "a.png");
        ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", served);
        server = WallpaperStubServer.start(dir.getParentFile(), 0);
        AppHost.proxyTo(server.getPort());
        // The main screen is never started here, so the folders that downloadedFile copies into
        // are prepared directly.
        MediaFileHelper.initDirectories();
        // Robolectric has no media provider: the gallery inserts get plain streams.
        for (int i = 1; i < 5; i++) {
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStreamSupplier(
                    Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + i), ByteArrayOutputStream::new);
        }
    }

    @After
    public void tearDown() {
        AppHost.proxyTo(0);
        server.stop();
    }

    /** As WallpaperFragmentItem's item click does it; then the database lookup has its time. */
    private Activity open(DataListBean bean) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWallPaperDetail.class);
        intent.putExtra("class_names", "Nature");
        intent.putExtra("detail_key", bean);
        host.start(intent);
        return host.run(300);
    }

    private DataListBean downloadedFile(DataListBean bean) throws Exception {
        // Copies the served image to id.jpg in the wallpaper folder and gives the bean status 3
        // with that path and size, so it looks already downloaded without any network use.
        File file = new File(MediaFileHelper.getWallpaperDir(), bean.getId() + ".jpg");
        Files.copy(served.toPath(), file.toPath());
        bean.filelocalsavepath = file.getPath();
        bean.fileDownLoadStauts = "3";
        bean.filesize = file.length();
        return bean;
    }

    private static int favouriteIcon(Activity detail) {
        return shadowOf(((ImageView) detail.findViewById(R.id.wallpaper_collection)).getDrawable()).getCreatedFromResId();
    }

    private static int downloadButton(Activity detail) {
        return detail.findViewById(R.id.wallpaper_detail_down_icon).getVisibility();
    }

    /**
     * The first click on a set or share button starts a download. Once the download button hides,
     * a second click finds the file and sends a chooser, whose inner intent is returned.
     */
    private Intent chooserAfterDownload(int button, int id) {
        Activity detail = open(AppHost.wallpaper(id, 1));
        detail.findViewById(button).performClick();
        host.until(() -> downloadButton(detail) == View.GONE);
        detail.findViewById(button).performClick();
        host.until(() -> !host.external.isEmpty());
        Intent chooser = host.external.get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void detailShowsFavouriteAndDownloadStateOfTheBeanAndTheDatabase() throws Exception {
        // With both flags set on the bean itself and a file present, the screen shows the filled
        // icon and hides the download button at once.
        DataListBean marked = downloadedFile(AppHost.wallpaper(10001, 1));
        marked.setCollection(true);
        marked.isDownLoaded = true;
        Activity detail = open(marked);
        assertEquals(R.drawable.shouc_t, favouriteIcon(detail));
        assertEquals(View.GONE, downloadButton(detail));

        DataListBean stored = downloadedFile(AppHost.wallpaper(10002, 1));
        DatabaseHolder.getInstance().getFavoriteDao().saveFavorite(stored, "Nature");
        DatabaseHolder.getInstance().getDownloadDao().insertOrUpdate(stored, "Nature");
        // A fresh bean with the same id carries no flags, so the state comes from the rows stored
        // above; the download button hides only after the lookup finishes, hence the wait.
        Activity fromDatabase = open(AppHost.wallpaper(10002, 1));
        host.until(() -> downloadButton(fromDatabase) == View.GONE);
        assertEquals(R.drawable.shouc_t, favouriteIcon(fromDatabase));
    }

    @Test
    public void favouriteOnAndOffChangesTheTableAndTheIcon() {
        Activity detail = open(AppHost.wallpaper(10003, 1));
        // A bean absent from both tables starts with the other icon.
        assertEquals(R.drawable.shouc_yes, favouriteIcon(detail));

        // The icon view adds the favourite with the intent's class name and the bean's category 1.
        // The shoucView click below removes it again, so both views toggle the same state.
        detail.findViewById(R.id.wallpaper_collection).performClick();
        DataListBean row = DatabaseHolder.getInstance().getFavoriteDao().getAllFavorites().get(0);
        assertEquals(10003, row.getId());
        assertEquals("Nature", row.classNames);
        assertEquals(1, row.category_id);
        assertEquals(R.drawable.shouc_t, favouriteIcon(detail));

        detail.findViewById(R.id.shoucView).performClick();
        assertTrue(DatabaseHolder.getInstance().getFavoriteDao().getAllFavorites().isEmpty());
        assertEquals(R.drawable.shouc_yes, favouriteIcon(detail));
    }

    @Test
    public void downloadReachesFinishedWithTheFileAndHidesTheButton() throws Exception {
        Activity detail = open(AppHost.wallpaper(10004, 1));
        // Before the click the button shows and the progress bar is hidden.
        assertEquals(View.VISIBLE, downloadButton(detail));
        assertEquals(View.GONE, detail.findViewById(R.id.downprogressbar).getVisibility());
        detail.findViewById(R.id.wallpaper_detail_down_icon).performClick();
        // The button hides first and the stored status reaches 3 later, so each is waited for in
        // turn; the saved file must then match the served bytes exactly.
        host.until(() -> downloadButton(detail) == View.GONE);
        // The record is written "3" after the success callback.
        host.until(() -> "3".equals(DatabaseHolder.getInstance().getDownloadDao().queryById(10004).fileDownLoadStauts));
        DataListBean record = DatabaseHolder.getInstance().getDownloadDao().queryById(10004);
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(new File(record.filelocalsavepath).toPath()));
    }

    @Test
    public void eachRefusalToastsItsOwnString() throws Exception {
        DataListBean downloaded = downloadedFile(AppHost.wallpaper(10006, 1));
        downloaded.isDownLoaded = true;
        // The Download button is hidden for a downloaded wallpaper; its click still meets the check.
        open(downloaded).findViewById(R.id.wallpaper_detail_down_icon).performClick();
        assertEquals("Already downloaded", ShadowToast.getTextOfLatestToast());

        DataListBean noUrl = AppHost.wallpaper(10007, 1);
        // A null big-image address is refused with its own toast.
        noUrl.setImage_big(null);
        open(noUrl).findViewById(R.id.wallpaper_detail_down_icon).performClick();
        assertEquals("No download address for this wallpaper", ShadowToast.getTextOfLatestToast());

        // With no active network, the third bean, which otherwise could be downloaded, is refused
        // for lack of connectivity.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open(AppHost.wallpaper(10008, 1)).findViewById(R.id.wallpaper_detail_down_icon).performClick();
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setDownloadsFirstThenOffersTheFileToSetAsWallpaper() {
        // Set as wallpaper ends in ACTION_ATTACH_DATA with the downloaded file as its data.
        Intent set = chooserAfterDownload(R.id.wallpaper_detail_set_wallpaper, 10009);
        assertEquals(Intent.ACTION_ATTACH_DATA, set.getAction());
        assertTrue(set.getData() != null);
    }

    @Test
    public void shareDownloadsFirstThenOffersTheImageToShare() {
        // Share ends in ACTION_SEND with the image as EXTRA_STREAM.
        Intent share = chooserAfterDownload(R.id.wallpaper_detail_share, 10010);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) != null);
    }
}
