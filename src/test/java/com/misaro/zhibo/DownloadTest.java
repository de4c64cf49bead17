/*
 * Runs the download engine behind MisaroApp against real HTTP servers under Robolectric. The stub
 * server supplies a media file whose bytes setUp reads once, and a lazily started in-process
 * HttpServer serves ownFiles with no Content-Length and no Range support. Each test seeds rows
 * through insert, then drives either the screens (HighlightsDetailActivity, DownloadActivity) or
 * app.addDownloadList directly. It then polls the database with row and waitFor until a state is
 * reached, and compares the saved file with bytes. engineFile and partFile predict where the
 * engine saves a URL, so a test can plant a partial file before a download resumes.
 */
package com.misaro.zhibo;

import static com.misaro.zhibo.TestSupport.waitFor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.apple.down.assit.DownLoadInfo;
import com.apple.down.listener.DownloadListener;
import com.apple.down.utils.Md5GenUtils;
import com.google.gson.Gson;
import com.misaro.zhibo.activity.DownloadActivity;
import com.misaro.zhibo.activity.HighlightsDetailActivity;
import com.misaro.zhibo.activity.MisaroApp;
import com.misaro.zhibo.activity.VideoViewActivity;
import com.misaro.zhibo.data.DownLoadEntity;
import com.misaro.zhibo.data.HighlightsEntity;
import com.misaro.zhibo.database.DownLoadDao;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Downloads: the engine behind MisaroApp, the list screen, pause/resume, delete and play. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /** What a server of the test's own answers (see own), by path. */
    private static final Map<String, byte[]> ownFiles = new ConcurrentHashMap<>();
    /**
     * Created by the first own call and reused by later calls. It binds port 0 so the system picks
     * a free port, which own reads back.
     */
    private static HttpServer own;
    private MisaroApp app;
    private DownLoadDao dao;
    /**
     * The stub server's b1.mp4 address. Each row that insert stores gets this URL, though download
     * hands the engine its own URL, and engineFile derives the save path from it.
     */
    private String url;
    /**
     * The full body served at url, read straight from the server in setUp. It is the expected
     * content of completed downloads.
     */
    private byte[] bytes;

    @Before
    public void setUp() throws Exception {
        // Points the app at the stub server before anything builds a request, then reads url into
        // memory, so assertions compare against what the server really sends.
        MisaroApp.BASE_URL = StubServer.start();
        url = MisaroApp.BASE_URL + "media/b1.mp4";
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1; ) out.write(b, 0, n);
        in.close();
        bytes = out.toByteArray();
        app = (MisaroApp) RuntimeEnvironment.getApplication();
        dao = new DownLoadDao(app);
        // Removes a file an earlier test left at the engine's save path, so a new download doesn't
        // start from stale partial bytes.
        engineFile().delete();
        // the service connection, then MisaroApp's InitListener (1 s) registers its listener
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
    }

    @Test
    public void downloadFromTheDialogEndsDoneWithToastAndIsRefusedTheSecondTime() throws Exception {
        // One tape, titled t1 and pointing at url, is the only downloadable item; the dao looks
        // the row up by that title.
        HighlightsEntity.DataBean.GamesBean game = new Gson().fromJson("{\"home_score\":\"1\",\"away_score\":\"0\",\"highlights\":[],"
                + "\"tapes\":[{\"title\":\"t1\",\"android_url\":\"" + url + "\"}]}", HighlightsEntity.DataBean.GamesBean.class);
        Intent intent = new Intent(app, HighlightsDetailActivity.class).putExtra("bean", game);
        HighlightsDetailActivity act = Robolectric.buildActivity(HighlightsDetailActivity.class, intent).setup().get();
        clickDownload(act);
        // The dao returns -1 until the dialog's insert has happened, so the id is checked first;
        // otherwise row would get -1, return null and the statue read would throw.
        waitFor(() -> dao.getDownloadId("t1") != -1 && row(dao.getDownloadId("t1")).statue == 4);
        DownLoadEntity row = row(dao.getDownloadId("t1"));
        assertEquals(bytes.length, row.total);
        assertEquals(bytes.length, row.curtotal);
        assertArrayEquals(bytes, Files.readAllBytes(new File(row.path).toPath()));
        // The completion toast formats the title into download_msg.
        assertEquals(String.format(app.getString(R.string.download_msg), "t1"), ShadowToast.getTextOfLatestToast());
        // A second request for the same title is refused with the downloaded toast and adds no
        // row, as the count of 1 shows.
        clickDownload(act);
        assertEquals(app.getString(R.string.download_video_dialog_downloaded), ShadowToast.getTextOfLatestToast());
        assertEquals(1, dao.queryAll().size());
    }

    @Test
    public void listShowsRowsAndQueuesWaitingOnes() throws Exception {
        // Statue 2 is seeded for the row titled waiting, and nothing else hands it to the engine,
        // so opening the list screen must be what starts it.
        final int waiting = insert("waiting", 2, null, 0, 0);
        insert("done", 4, null, 100, 100);
        DownloadActivity act = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        ListView list = (ListView) act.findViewById(R.id.download_list);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("waiting", ((TextView) first.findViewById(R.id.item_download_text)).getText().toString());
        waitFor(() -> row(waiting).statue == 4);
        // Runs the UI updates the engine posted, so a fresh getView at position 0 reflects the
        // finished row and hides its state controls.
        ShadowLooper.idleMainLooper();
        View done = list.getAdapter().getView(0, null, list);
        assertEquals(View.GONE, done.findViewById(R.id.item_download_statue_layout).getVisibility());
    }

    @Test
    public void aClosedListNoLongerFollowsTheEngine() throws Exception {
        ActivityController<DownloadActivity> screen = Robolectric.buildActivity(DownloadActivity.class).setup();
        ListView list = (ListView) screen.get().findViewById(R.id.download_list);
        // The screen is destroyed before the engine sees the new row, so its adapter, still
        // reachable through list, must stay at 0 rows even after the row finishes.
        screen.pause().stop().destroy();
        DownLoadInfo info = new DownLoadInfo();
        info.id = insert("late", 2, null, 0, 0);
        info.url = url;
        // Hands the row straight to the engine instead of going through a screen.
        app.addDownloadList(info);
        waitFor(() -> row(info.id).statue == 4);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void pauseThenResumeEndsWithTheCompleteFile() throws Exception {
        // the row lags behind the file, as Task publishes its progress every 800 ms
        final int id = insert("p", 1, partFile(), bytes.length / 6, bytes.length);
        DownloadActivity act = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // The first tap on row 0's state control must move the row from 1 to 3 as soon as the
        // looper idles; the second tap lets it run on to 4.
        tapState(act);
        assertEquals(3, row(id).statue);
        tapState(act);
        waitFor(() -> row(id).statue == 4);
        assertEquals(bytes.length, row(id).total);
        assertArrayEquals(bytes, Files.readAllBytes(new File(row(id).path).toPath()));
    }

    @Test
    public void deleteAPausedDownloadRemovesFileAndRow() throws Exception {
        File file = partFile();
        // Here the row records the same third the file holds, and it starts at state 1.
        final int id = insert("d", 1, file, bytes.length / 3, bytes.length);
        DownloadActivity act = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        tapState(act);
        // The row dialog's negative button is the delete action; the row must vanish from the
        // table, the list and the disk.
        rowDialog(act).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(file.exists());
        assertNull(row(id));
        assertEquals(0, ((ListView) act.findViewById(R.id.download_list)).getAdapter().getCount());
    }

    @Test
    public void deletingARunningDownloadEndsItsThread() throws Exception {
        DownLoadInfo info = new DownLoadInfo();
        info.id = insert("r", 2, null, 0, 0);
        info.url = url;
        // Set only until the engine has written its first bytes, and cleared in finally so it
        // cannot leak into later tests even if waitFor fails.
        System.setProperty("stubserver.rate", "8000");
        try {
            app.addDownloadList(info);
            waitFor(() -> engineFile().length() > 0);
        } finally {
            System.clearProperty("stubserver.rate");
        }
        app.deleteDownloadList(info);
        // The test expects the engine's worker to be named download- plus the row id; it passes
        // only once no live thread carries that name.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("download-" + info.id)));
    }

    @Test
    public void playADoneFileStartsThePlayer() throws Exception {
        File file = partFile();
        // The row is at state 4 and its sizes equal the planted file's length, so the positive
        // button of its dialog starts playback.
        insert("v", 4, file, (int) file.length(), (int) file.length());
        DownloadActivity act = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        rowDialog(act).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(act).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("v", started.getStringExtra("title"));
        // The player gets the row title and the local path as a file URL.
        assertEquals("file://" + file.getPath(), started.getStringExtra("url"));
        // Building the player from that Intent checks that it starts with those extras.
        assertNotNull(Robolectric.buildActivity(VideoViewActivity.class, started).setup().get());
    }

    @Test
    public void aServerWithoutLengthOrRangesStillGivesTheWholeFile() throws Exception {
        ownFiles.put("/plain.mp4", bytes);
        DownLoadInfo fresh = download("n", own("/plain.mp4"));
        assertArrayEquals(bytes, Files.readAllBytes(Paths.get(fresh.savePath)));
        // a partial file of an earlier run: this server ignores Range and sends the file from its start
        Files.write(Paths.get(fresh.savePath), Arrays.copyOf(bytes, bytes.length / 3));
        // A new row for the same URL maps to the same savePath, because the path is derived from
        // the URL.
        download("n2", fresh.url);
        assertArrayEquals(bytes, Files.readAllBytes(Paths.get(fresh.savePath)));
    }

    @Test
    public void aDownloadIsSavedWholeOrEndsInAnError() throws Exception {
        // The two segments split bytes at the middle, so fetching them in playlist order rebuilds
        // the whole file; b has no extension.
        ownFiles.put("/seg/a.ts", Arrays.copyOf(bytes, bytes.length / 2));
        ownFiles.put("/seg/b", Arrays.copyOfRange(bytes, bytes.length / 2, bytes.length));
        // Entries are bare names, so the engine must resolve them against the playlist's own
        // address under /seg/.
        ownFiles.put("/seg/whole.m3u8", "#EXTM3U\na.ts\nb\n".getBytes("UTF-8"));
        ownFiles.put("/seg/lost.m3u8", "#EXTM3U\nmissing.ts\nb\n".getBytes("UTF-8"));
        // A reachable segment, one on a refusing host, then a reachable one again: a failure in
        // the middle must still end the whole download at 8.
        ownFiles.put("/seg/cut.m3u8", "#EXTM3U\na.ts\nhttp://127.0.0.1:1/b.ts\nb\n".getBytes("UTF-8"));
        DownLoadInfo whole = download("whole", own("/seg/whole.m3u8"));
        assertEquals(4, whole.state);
        assertArrayEquals(bytes, Files.readAllBytes(Paths.get(whole.savePath)));
        // a segment the server doesn't have, or whose host refuses the connection
        assertEquals(8, download("lost", own("/seg/lost.m3u8")).state);
        assertEquals(8, download("cut", own("/seg/cut.m3u8")).state);
        // a plain file whose host refuses the connection
        assertEquals(8, download("down", "http://127.0.0.1:1/x.mp4").state);
    }

    /** The address of path on a server of the test's own: ownFiles without Content-Length, no Range, else 404. */
    private static synchronized String own(String path) throws Exception {
        // Synchronized with the null check, so two callers cannot both create a server.
        if (own == null) {
            own = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            own.createContext("/", ex -> {
                byte[] body = ownFiles.get(ex.getRequestURI().getPath());
                // With the JDK server, a length of 0 selects chunked encoding, so no
                // Content-Length is sent, and -1 sends no body. Range headers are never read, so a
                // 200 carries the whole file.
                ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : 0);
                if (body != null) ex.getResponseBody().write(body);
                ex.close();
            });
            own.start();
        }
        return "http://127.0.0.1:" + own.getAddress().getPort() + path;
    }

    /** Hands url to the engine as a new row; returns its info once the engine has it done (state 4) or drops it. */
    private DownLoadInfo download(String title, String url) throws Exception {
        final DownLoadInfo info = new DownLoadInfo();
        info.id = insert(title, 2, null, 0, 0);
        info.url = url;
        // Counted down on completion or deletion. The listener compares by identity, so events for
        // other rows are ignored, including rows from earlier calls whose listeners are not
        // removed here.
        final CountDownLatch end = new CountDownLatch(1);
        app.addDownloadListener(new DownloadListener() {
            public void onAddDownload(DownLoadInfo i) { }
            public void onUpdateDownload(DownLoadInfo i) { if (i == info && i.state == 4) end.countDown(); }
            public void onDownloadMessage(DownLoadInfo i, int code) { }
            public void onDeleteDownload(DownLoadInfo i, int code) { if (i == info) end.countDown(); }
        });
        app.addDownloadList(info);
        // waitFor keeps idling the main looper while polling the latch for at most 10 s, and fails
        // if neither event came.
        waitFor(() -> end.getCount() == 0);
        return info;
    }

    /** Where the engine saves url. */
    private File engineFile() {
        // The external storage directory, the package name, then Md5GenUtils' name and extension
        // for url. The tests depend on this matching where the engine writes.
        return new File(Environment.getExternalStorageDirectory() + "/" + app.getPackageName() + "/"
                + Md5GenUtils.generator(url) + "." + Md5GenUtils.resolve(url));
    }

    /** The engine's file, holding the first third of the served bytes. */
    private File partFile() throws Exception {
        File file = engineFile();
        // Creates the package directory, which may not exist before any download.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // Integer division: 10000 served bytes give a 3333-byte file.
        out.write(bytes, 0, bytes.length / 3);
        out.close();
        return file;
    }

    private int insert(String title, int statue, File path, int cur, int total) {
        DownLoadEntity e = new DownLoadEntity();
        e.title = title;
        e.url = url;
        e.statue = statue;
        // The id is found by title afterwards, so titles must be unique within a test;
        // updateDownSize then stores the state, path and sizes on that row.
        dao.insertDownload(e);
        DownLoadInfo info = new DownLoadInfo();
        info.id = dao.getDownloadId(title);
        info.state = statue;
        // A null path leaves savePath null for rows that have no file yet.
        info.savePath = path == null ? null : path.getPath();
        info.currentBytes = cur;
        info.totalBytes = total;
        dao.updateDownSize(info);
        return info.id;
    }

    private DownLoadEntity row(int id) {
        // Linear scan of all rows. It returns null once the row is deleted, which the delete test
        // relies on.
        for (DownLoadEntity e : dao.queryAll()) {
            if (e.id == id) return e;
        }
        return null;
    }

    private void clickDownload(HighlightsDetailActivity act) {
        // Tapping the tape layout opens the confirm dialog; its positive button starts the
        // download, and idling delivers the resulting toast.
        act.findViewById(R.id.item_channel_layout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void tapState(DownloadActivity act) {
        ListView list = (ListView) act.findViewById(R.id.download_list);
        // Acts on position 0, the only or first row in each caller.
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_download_statue_layout).performClick();
        ShadowLooper.idleMainLooper();
    }

    private AlertDialog rowDialog(DownloadActivity act) {
        ListView list = (ListView) act.findViewById(R.id.download_list);
        // performItemClick with row 0's view opens that row's dialog, which the latest-dialog
        // shadow then returns.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

}
