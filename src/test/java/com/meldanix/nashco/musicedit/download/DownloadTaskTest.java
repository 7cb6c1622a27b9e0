/*
 * Runs DownloadTask against a local HTTP stub through the app's proxy setting, and checks the file
 * on disk, the stored record and the listener calls. setUp writes 25000 seeded bytes as the served
 * image and registers a listener on the shared DownloadManager. Each test then uses record() to
 * seed a partial or finished file and its database row before running a task. The resume tests run
 * the task on the test thread and read the results at once. The takeover test goes through the
 * manager and polls until the bean is filled in.
 */
package com.meldanix.nashco.musicedit.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meldanix.nashco.musicedit.AppHost;
import com.meldanix.nashco.musicedit.model.DatabaseHolder;
import com.meldanix.nashco.musicedit.model.DownloadDao;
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

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * A download's rules: resume by Range from the stored progress, a whole body or one without a
 * length, a 416 answer, a finished record with its file.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private WallpaperStubServer server;
    /**
     * The served image; every check compares the downloaded file against these bytes.
     */
    private final byte[] source = new byte[25000];
    /**
     * Callback names in the order they arrive; progress is left out because how often it fires can
     * vary.
     */
    private final List<String> calls = new ArrayList<>();
    private final DownloadListener<DataListBean> listener = new DownloadListener<DataListBean>() {
        public void onFailure(DataListBean t) { calls.add("failure"); }
        public void onProgress(DataListBean t) { }
        public void onStart(DataListBean t) { calls.add("start"); }
        public void onSuccess(DataListBean t) { calls.add("success"); }
    };
    private DownloadDao dao;
    private File file;

    @Before
    public void setUp() throws Exception {
        new AppHost(); // a new app, with a database of its own
        // A fixed seed gives the same bytes on every run, so a failure repeats.
        new Random(7).nextBytes(source);
        File dir = tmp.newFolder("1");
        Files.write(new File(dir, "a.jpg").toPath(), source);
        // The served root is the parent folder, so a.jpg sits under its folder 1, matching the
        // path at the end of the bean's image URL.
        server = WallpaperStubServer.start(dir.getParentFile(), 0);
        // From here the app's requests for the example host reach the stub's port.
        AppHost.proxyTo(server.getPort());
        // Runs before record() writes the target file into the wallpaper folder.
        MediaFileHelper.initDirectories();
        dao = DatabaseHolder.getInstance().getDownloadDao();
        // The target is named by the bean's id, 10001.
        file = new File(MediaFileHelper.getWallpaperDir(), "10001.jpg");
        // The manager is a singleton, so the listener is removed again in tearDown; otherwise it
        // would gather calls from later tests.
        DownloadManager.getInstance().addListener(listener);
    }

    @After
    public void tearDown() {
        DownloadManager.getInstance().removeListener(listener);
        // The proxy setting is undone before the stub stops.
        AppHost.proxyTo(0);
        server.stop();
    }

    /** A bean as MyWallPaperDetail hands it over, and a stored record with the given state. */
    private DataListBean record(String status, long loaded, int onDisk) throws Exception {
        // Seeds a partial file holding the first onDisk bytes of the source.
        Files.write(file.toPath(), Arrays.copyOf(source, onDisk));
        DataListBean stored = bean();
        stored.fileDownLoadStauts = status;
        stored.filesize = source.length;
        stored.fileLoadSize = loaded;
        // Only the stored row holds status, total size and progress; the bean returned below
        // carries none of them, so the task has to read them from the database.
        dao.insertOrUpdate(stored, "Nature");
        return bean();
    }

    private DataListBean bean() {
        DataListBean bean = new DataListBean();
        bean.setId(10001);
        bean.category_id = 1;
        bean.setImage_big("http://www.wallpaper-api.example/images/1/a.jpg");
        bean.filelocalsavepath = file.getPath();
        return bean;
    }

    @Test
    public void partialFileResumesFromItsLengthAndEndsEqualToTheSource() throws Exception {
        // The stored progress and the file both stand at 9000 of 25000 bytes, so the task asks for
        // bytes 9000 on and appends the remaining 16000.
        new DownloadTask(record("2", 9000, 9000), "Nature").run();

        assertArrayEquals(source, Files.readAllBytes(file.toPath()));
        DataListBean stored = dao.queryById(10001);
        // The tests treat "3" as the finished state, with progress equal to the full 25000.
        assertEquals("3", stored.fileDownLoadStauts);
        assertEquals(source.length, stored.fileLoadSize);
        assertEquals(Arrays.asList("start", "success"), calls);
    }

    @Test
    public void bytesOnDiskPastTheStoredProgressAreWrittenOver() throws Exception {
        // 12000 bytes on disk but progress 9000: resuming from 9000 overwrites bytes 9000 to
        // 11999. Appending at the file's end would leave 12000 + 16000 = 28000 bytes, and the
        // array check would fail.
        new DownloadTask(record("2", 9000, 12000), "Nature").run();

        assertArrayEquals(source, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void wholeBodyForAResumeStartsOverWithOrWithoutALength() throws Exception {
        // Two rounds: one with a Content-Length of 25000 and one chunked, without a length.
        for (boolean chunked : new boolean[]{false, true}) {
            // A server that ignores Range; chunked, it sends no length.
            HttpServer plain = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            plain.createContext("/", exchange -> {
                // For HttpServer a length of 0 means a chunked body with no Content-Length.
                exchange.sendResponseHeaders(200, chunked ? 0 : source.length);
                exchange.getResponseBody().write(source);
                exchange.close();
            });
            plain.start();
            // This round's requests go to the Range-ignoring server instead of the stub.
            AppHost.proxyTo(plain.getAddress().getPort());
            try {
                // The 200 answer carries all 25000 bytes, so the task has to start the file over;
                // appending to the 9000 bytes on disk would give 34000.
                new DownloadTask(record("2", 9000, 9000), "Nature").run();
            } finally {
                plain.stop(0);
            }

            assertArrayEquals("chunked " + chunked, source, Files.readAllBytes(file.toPath()));
            DataListBean stored = dao.queryById(10001);
            assertEquals("3", stored.fileDownLoadStauts);
            // The size still reads 25000 when the chunked answer gave no length.
            assertEquals(source.length, stored.filesize);
        }
    }

    @Test
    public void rangePastTheEndDropsThePartialFileAndFails() throws Exception {
        // Progress equals the full 25000, so the resume asks for a range starting past the last
        // byte, which the class's rules answer with 416.
        new DownloadTask(record("2", source.length, source.length), "Nature").run();

        // A failed resume deletes the partial file, so the next try starts from nothing.
        assertFalse(file.exists());
        // The status stays "2": the record is not marked finished.
        assertEquals("2", dao.queryById(10001).fileDownLoadStauts);
        assertEquals(Arrays.asList("start", "failure"), calls);
    }

    @Test
    public void finishedRecordWithItsFileIsTakenOverWithoutLoadingOrCallbacks() throws Exception {
        // The record says finished, but only 100 bytes are on disk.
        DataListBean bean = record("3", source.length, 100);
        // Cleared so the loop below can tell when the manager has filled the path in.
        bean.filelocalsavepath = null;
        // Goes through the manager, which works off the test thread, so the test polls for the
        // result.
        DownloadManager.getInstance().download(bean, "Nature");
        // Waits at most 3 seconds, checking every 20 ms.
        long end = System.currentTimeMillis() + 3000;
        while (bean.filelocalsavepath == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }

        assertEquals(file.getPath(), bean.filelocalsavepath);
        assertEquals(source.length, bean.filesize);
        // Still 100 bytes: the file was neither checked against the stored size nor loaded again.
        assertEquals(100, file.length());
        // Taking over a finished record fires no callbacks, not even start.
        assertTrue(calls.isEmpty());
        assertEquals("3", dao.queryById(10001).fileDownLoadStauts);
        // The task never leaves the manager's list, but as a waiting task it does not count as running.
        assertFalse(DownloadManager.getInstance().isDownloading(bean.getImage_big()));
    }
}
