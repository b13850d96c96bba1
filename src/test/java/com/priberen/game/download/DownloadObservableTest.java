/*
 * Robolectric tests of the download path as the 每日推荐 list drives it. A tap on a row's
 * TextProgressBar goes to DownloadObservable, which saves a DownLoadRecord keyed by gameId through
 * RecordHelper and downloads the APK from AppHost's local server. The rows, StateFilter and the
 * adapters then read status and progress back from those records. Every test starts with an empty
 * record table and WiFi, and tearDown closes any Stall and makes the server reachable again. Stall
 * sends APK answers only half-way, which lets tests catch a download mid-flight; button state and
 * progress are read reflectively from TextProgressBar's private fields.
 */
package com.priberen.game.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.priberen.game.AppHost;
import com.priberen.game.R;
import com.priberen.game.activity.DownLoadListActivity;
import com.priberen.game.activity.MainActivity;
import com.priberen.game.activity.RecommendTodayActivity;
import com.priberen.game.adapter.DownLoadAdapter;
import com.priberen.game.adapter.IndexGameAdapter;
import com.priberen.game.adapter.IndexGameAdapterVertical;
import com.priberen.game.entity.AppBeen;
import com.priberen.game.entity.DownLoadRecord;
import com.priberen.game.filter.StateFilter;
import com.priberen.game.utils.FileUtils;
import com.priberen.game.utils.RecordHelper;
import com.priberen.game.widget.TextProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.lang.reflect.Field;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The download engine driven from the 每日推荐 list; its rows are 103, 117, 201, ... */
@RunWith(RobolectricTestRunner.class)
public class DownloadObservableTest {

    /**
     * Kept so a test can move the list off screen (pause, stop) and bring it back (restart,
     * resume).
     */
    private ActivityController<RecommendTodayActivity> controller;
    private RecommendTodayActivity screen;
    private ListView list;
    /**
     * Non-null only in tests that build a Stall; tearDown closes it so held connections don't
     * outlive the test.
     */
    private Stall stall;

    @Before
    public void setUp() {
        AppHost.setUp();
        // Records persist in the database across tests; clearing them makes every lookup start at
        // null.
        DataSupport.deleteAll(DownLoadRecord.class);
        AppHost.setActiveNetwork(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() throws IOException {
        if (stall != null) {
            stall.close();
        }
        AppHost.serverReachable(true);
    }

    /** On mobile data a row asks first; 取消 resets the row, 继续下载 stores the record and downloads. */
    @Test
    public void mobileDataAsksBeforeDownloadingFromARow() {
        AppHost.setActiveNetwork(ConnectivityManager.TYPE_MOBILE);
        openList();
        button(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("当前不是WiFi网络，继续下载将消耗流量，是否继续？"));
        dialog.findViewById(R.id.btn_cancle).performClick();
        AppHost.idleUntil(() -> true);
        assertFalse(dialog.isShowing());
        // 取消 leaves the row at state 0 and saves no record, so cancelling has no lasting effect.
        assertEquals(0, state(button(0)));
        assertNull(record("103"));

        button(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue).performClick();
        DownLoadRecord stored = record("103");
        // 继续下载 saves the record at once, before any bytes arrive, filled from the row's app and
        // the operation and source the list passes.
        assertEquals(Arrays.asList("龙晶幻想", "game", "down", "webSite", "http://m.appbox.example/apk/103.apk"), Arrays.asList(
                stored.getName(), stored.getType(), stored.getOperation(), stored.getOperatingFrom(), stored.getDownloadUrl()));
        assertTrue(AppHost.idleUntil(() -> progress(button(0)) == 100));
        // At full progress the live row still shows state 2 while the record already holds status
        // 3; the row reaches state 3 only by re-reading the records.
        assertEquals(2, state(button(0)));
        assertEquals(3, record("103").getStatus());
        // The file is named by gameId under APK_INSTALL_PATH; more than 4096 bytes means a real
        // body was written.
        assertTrue(new File(FileUtils.APK_INSTALL_PATH + "103.apk").length() > 4096);
    }

    /** The front screen shows progress as it comes; a screen that was away re-reads the records on return. */
    @Test
    public void progressIsLiveAndReSyncedOnReturn() throws IOException {
        openList();
        // Built before the tap so this download passes through the Stall and stops at half,
        // keeping progress strictly between 0 and 100.
        stall = new Stall();
        button(0).performClick();
        assertTrue(AppHost.idleUntil(() -> progress(button(0)) > 0));
        assertEquals(2, state(button(0)));
        assertTrue(progress(button(0)) < 100);

        // iv_right opens the download manager; pausing and stopping the list first means the list
        // misses the rest of the progress.
        screen.findViewById(R.id.iv_right).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        controller.pause().stop();
        DownLoadListActivity manager = Robolectric.buildActivity(DownLoadListActivity.class, next).setup().get();
        // Releasing only after the manager is in front lets the manager alone see progress reach
        // 100.
        stall.release();
        ListView rows = manager.findViewById(R.id.lv_download);
        assertTrue(AppHost.idleUntil(() -> progress(rows.getChildAt(0).findViewById(R.id.tv_download)) == 100));
        assertEquals(3, record("103").getStatus());
        // The list that was away still shows state 2, because no progress reached it while it was
        // stopped.
        assertEquals(2, state(button(0)));

        manager.finish();
        // Coming back re-reads the records, and the row turns to state 3 without another tap.
        controller.restart().resume();
        assertTrue(AppHost.idleUntil(() -> state(button(0)) == 3));
    }

    /** A finished download opens the installer by itself and is reported to the server. */
    @Test
    public void finishedDownloadOpensInstallerAndIsReported() {
        // The number of earlier reports for 117 marks where the new report will sit in the
        // history.
        int reported = history("117").size();
        openList();
        button(1).performClick();
        // Waiting for the server report also covers the installer start, which the test reads
        // next.
        assertTrue(AppHost.idleUntil(() -> history("117").size() > reported));
        Intent installer = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer gets a content URI from a FileProvider with read permission granted, not a
        // file path.
        assertEquals("content://com.ruan8.game.fileProvider/external/ruan8/apk/117.apk", installer.getData().toString());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        com.google.gson.JsonObject sent = history("117").get(reported);
        assertEquals(Arrays.asList("down", "webSite", "糖果消消乐园", "", "game"), Arrays.asList(sent.get("operation").getAsString(),
                sent.get("operatingFrom").getAsString(), sent.get("name").getAsString(), sent.get("version").getAsString(), sent.get("type").getAsString()));
    }

    /** Record states: new 5, downloading 1, tap pauses (2, row 继续), resume on mobile data asks first (1), finished 3, tap installs. */
    @Test
    public void recordMovesThroughWaitingDownloadingPausedFinishedAndInstall() throws IOException {
        openList();
        stall = new Stall();
        button(0).performClick();
        // Right after the tap the record is status 5 (waiting); it becomes 1 once the engine
        // starts it and assigns a downloadId.
        assertEquals(5, record("103").getStatus());
        assertTrue(AppHost.idleUntil(() -> record("103").getStatus() == 1));
        assertTrue(record("103").getDownloadId() != 0);

        // A second tap pauses the download; the record keeps the progress and size text of the
        // half the Stall let through, and the row shows state 1 (继续).
        button(0).performClick();
        assertTrue(AppHost.idleUntil(() -> record("103").getProgress() > 0));
        DownLoadRecord paused = record("103");
        assertEquals(2, paused.getStatus());
        assertEquals("3.83KB", paused.getCurrentSize());
        assertEquals(1, state(button(0)));

        // Drops the held answer and waits, so the paused download's ending connection cannot reach
        // the resumed one.
        stall.close();
        AppHost.setActiveNetwork(ConnectivityManager.TYPE_MOBILE);
        // On mobile data a resume tap only asks, and the record stays at 2 until 继续下载 sets it to
        // 1.
        button(0).performClick();
        assertEquals(2, record("103").getStatus());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue).performClick();
        assertEquals(1, record("103").getStatus());
        // The installer opening by itself is the sign that the download finished.
        assertTrue(AppHost.idleUntil(() -> shadowOf(screen).getNextStartedActivity() != null));
        assertEquals(Arrays.asList(3, 100), Arrays.asList(record("103").getStatus(), record("103").getProgress()));

        button(0).performClick();
        // Tapping a finished row whose APK does not parse starts nothing.
        assertNull("an APK that does not parse is not opened", shadowOf(screen).getNextStartedActivity());
        copyOwnApk("103");
        // With a parsable APK of this app's own package in place, the tap starts MainActivity
        // instead of the installer.
        button(0).performClick();
        Intent launch = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    }

    /** Error paths: an empty download URL cancels the row with "无法下载"; no network says "无网络连接"; nothing is stored. */
    @Test
    public void emptyUrlOrNoNetworkIsRefused() {
        openList();
        List<Integer> cancelled = new ArrayList<>();
        // Replaces the engine's listener with one that records only cancelled download ids.
        DownloadObservable.getObservable().setDownLoadListener(new DownLoadListener() {
            public void update(BaseDownloadTask task, int progress) { }
            public void success(BaseDownloadTask task) { }
            public void failed(BaseDownloadTask task) { }
            public void cancled(int downloadId) { cancelled.add(downloadId); }
            public void stoped(int downloadId) { }
        });
        AppBeen noUrl = new AppBeen();
        noUrl.setId(901);
        noUrl.setDownLoadUrl("");
        // An empty URL shows 无法下载 and reports the app's id 901 as cancelled.
        DownloadObservable.getObservable().Download(noUrl, "down", "webSite", "", screen);
        assertEquals("无法下载", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(901), cancelled);

        // With no network the row tap only shows a toast; the empty record table afterwards shows
        // that neither refusal stored anything.
        AppHost.setActiveNetwork(AppHost.NO_NETWORK);
        button(0).performClick();
        assertEquals("无网络连接", ShadowToast.getTextOfLatestToast());
        assertTrue(RecordHelper.getInstance().getAllRecord().isEmpty());
    }

    /** A finished record whose APK is gone: a row tap says so, as installing a deleted file does. */
    @Test
    public void finishedRecordWithoutApkSaysSo() {
        saveRecord("103", 3, 100);
        openList();
        assertTrue(AppHost.idleUntil(() -> state(button(0)) == 3));
        button(0).performClick();
        assertEquals("安装包已被删除，请重新下载", ShadowToast.getTextOfLatestToast());
    }

    /** StateFilter copies status and progress from the records and resets apps without one; RecordHelper keys by gameId. */
    @Test
    public void stateFilterAndRecordHelperReadRecordsByGameId() {
        saveRecord("301", 2, 40);
        // A second record for 301 is kept beside the first; getRecord returns the first one saved
        // (status 2), and getAllRecord counts all three.
        saveRecord("301", 3, 100);
        saveRecord("302", 1, 10);
        assertEquals(2, RecordHelper.getInstance().getRecord("301").getStatus());
        assertTrue(RecordHelper.getInstance().hasRecord("302"));
        assertFalse(RecordHelper.getInstance().hasRecord("303"));
        assertNull(RecordHelper.getInstance().getRecord("303"));
        assertEquals(3, RecordHelper.getInstance().getAllRecord().size());

        // Every app starts at status 1 and progress 70, so the filter's overwrite is visible; 303
        // has no record and is reset to 0 and 0.
        ArrayList<AppBeen> apps = new ArrayList<>();
        for (int id : new int[]{301, 302, 303}) {
            AppBeen app = new AppBeen();
            app.setId(id);
            app.setStatus(1);
            app.setProgress(70);
            apps.add(app);
        }
        StateFilter.getIntance().filteList(apps);
        assertEquals(Arrays.asList(2, 40, 1, 10, 0, 0), Arrays.asList(apps.get(0).getStatus(), apps.get(0).getProgress(),
                apps.get(1).getStatus(), apps.get(1).getProgress(), apps.get(2).getStatus(), apps.get(2).getProgress()));
    }

    /** The adapters map model status 2, 0, 1, 3, 5 to button state 1, 0, 2, 3, 4; status 0 clears the progress. */
    @Test
    public void adaptersMapStatusToButtonState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Parallel arrays: for example status 2 must show button state 1 and the word 已暂停.
        int[] status = {2, 0, 1, 3, 5};
        int[] expected = {1, 0, 2, 3, 4};
        String[] words = {"已暂停", "", "下载中", "已下载", "等待中"};
        for (int i = 0; i < status.length; i++) {
            ArrayList<AppBeen> apps = new ArrayList<>();
            apps.add(new AppBeen());
            apps.get(0).setStatus(status[i]);
            apps.get(0).setProgress(40);
            ArrayList<DownLoadRecord> records = new ArrayList<>();
            records.add(new DownLoadRecord());
            records.get(0).setStatus(status[i]);
            records.get(0).setProgress(40);
            // Both list adapters get the same model; status 0 clears progress to 0 and every other
            // status keeps 40.
            for (View row : new View[]{new IndexGameAdapter(activity, apps).getView(0, null, null),
                    new IndexGameAdapterVertical(activity, apps, false).getView(0, null, null)}) {
                assertEquals("status " + status[i], expected[i], state(row.findViewById(R.id.tv_download)));
                assertEquals(status[i] == 0 ? 0f : 40f, progress(row.findViewById(R.id.tv_download)), 0);
            }
            // DownLoadAdapter works from records, not apps, and also writes a status word; status
            // 0 writes none, so orElse supplies "".
            View row = new DownLoadAdapter(activity, records).getView(0, null, null);
            assertEquals("status " + status[i], expected[i], state(row.findViewById(R.id.tv_download)));
            assertEquals(words[i], AppHost.texts(row.findViewById(R.id.tv_status)).stream().findFirst().orElse(""));
        }
    }

    private void openList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendTodayActivity.class);
        intent.putExtra("title", "每日推荐");
        intent.putExtra("interfaceName", "getDayRecomList");
        controller = Robolectric.buildActivity(RecommendTodayActivity.class, intent).setup();
        screen = controller.get();
        list = screen.findViewById(R.id.lv_list);
        // More than two rows means rows 0 and 1 (103 and 117) exist for button().
        assertTrue(AppHost.idleUntil(() -> list.getChildCount() > 2));
    }

    private TextProgressBar button(int row) {
        // getChildAt counts laid-out rows, which match list positions while the list has not
        // scrolled.
        return list.getChildAt(row).findViewById(R.id.tv_download);
    }

    private static DownLoadRecord record(String gameId) {
        // Null when no record has that gameId.
        return RecordHelper.getInstance().getRecord(gameId);
    }

    private static void saveRecord(String gameId, int status, int progress) {
        DownLoadRecord record = new DownLoadRecord();
        record.setGameId(gameId);
        record.setStatus(status);
        record.setProgress(progress);
        record.save();
    }

    public static List<com.google.gson.JsonObject> history(String id) {
        List<com.google.gson.JsonObject> out = new ArrayList<>();
        // Keeps the server's createDownLoadHistory records whose id matches, in the order
        // received, so index reported is the first new one.
        AppHost.server().records("createDownLoadHistory").stream().filter(r -> r.has("id") && id.equals(r.get("id").getAsString())).forEach(out::add);
        return out;
    }

    /** Puts an APK of this app's own package (the resource package the build makes) where the download lies. */
    public static void copyOwnApk(String gameId) throws IOException {
        // REPLACE_EXISTING overwrites the downloaded file that failed to parse.
        Files.copy(Paths.get("target/resources.ap_"), Paths.get(FileUtils.APK_INSTALL_PATH + gameId + ".apk"), StandardCopyOption.REPLACE_EXISTING);
    }

    public static int state(TextProgressBar bar) {
        // The private field TextProgressBar draws from; the adapter test shows status 2, 0, 1, 3
        // and 5 becoming states 1, 0, 2, 3 and 4.
        return (int) field(bar, "stateType");
    }

    public static float progress(TextProgressBar bar) {
        return (float) field(bar, "progress");
    }

    private static Object field(Object target, String name) {
        try {
            Field field = TextProgressBar.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test here instead of returning a wrong value.
            throw new AssertionError(e);
        }
    }

    /** A proxy in front of the server that sends APK answers only half-way and holds them until closed. */
    public static final class Stall {
        /**
         * Port 0 lets the system choose a free port, bound to loopback only.
         */
        private final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        /**
         * Kept so close() can cut held connections; copy-on-write because the accept thread adds
         * while close() iterates.
         */
        private final List<Socket> open = new CopyOnWriteArrayList<>();
        /**
         * One latch for every connection: once counted down, held answers and all later answers
         * are sent in full.
         */
        private final CountDownLatch go = new CountDownLatch(1);

        public Stall() throws IOException {
            // The loop ends when close() closes the server socket and accept throws.
            Thread accept = new Thread(() -> {
                try {
                    while (true) {
                        Socket client = socket.accept();
                        open.add(client);
                        new Thread(() -> serve(client)).start();
                    }
                } catch (IOException closed) {
                    // closed
                }
            });
            accept.setDaemon(true);
            accept.start();
            // Publishes the chosen port through the standard http.proxyPort property that HTTP
            // clients consult.
            System.setProperty("http.proxyPort", "" + socket.getLocalPort());
        }

        private void serve(Socket client) {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
                // As a proxy it receives an absolute URL in the request line, so field 1 can be
                // fetched directly.
                String url = in.readLine().split(" ")[1];
                String range = "bytes=0-";
                for (String header; !(header = in.readLine()).isEmpty(); ) {
                    if (header.toLowerCase().startsWith("range:")) {
                        range = header.substring(6).trim();
                    }
                }
                // Fetches the whole file from AppHost's server, using the server as the HTTP
                // proxy, then answers only the asked range from it.
                Proxy server = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), AppHost.server().port()));
                byte[] all = ((HttpURLConnection) new URL(url).openConnection(server)).getInputStream().readAllBytes();
                // For example "bytes=100-" gives from 100 and to all.length - 1; the -1 limit
                // keeps the empty end bound.
                String[] bounds = range.replace("bytes=", "").split("-", -1);
                int from = Integer.parseInt(bounds[0]);
                int to = bounds[1].isEmpty() ? all.length - 1 : Integer.parseInt(bounds[1]);
                OutputStream out = client.getOutputStream();
                out.write(("HTTP/1.1 206 Partial Content\r\nConnection: close\r\nContent-Range: bytes " + from + "-" + to + "/" + all.length
                        + "\r\nContent-Length: " + (to - from + 1) + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                // For bytes 0-9 the first 5 are sent now; a one-byte range sends its byte and
                // skips the wait.
                int half = to == from ? 1 : (to - from + 1) / 2;
                out.write(all, from, half);
                out.flush();
                if (to > from) {
                    // Blocks until release() or close(); after close() the socket is gone, so the
                    // write throws and is swallowed below.
                    go.await();
                    out.write(all, from + half, to - from + 1 - half);
                }
                client.close();
            } catch (IOException | InterruptedException closed) {
                // the app or close() ended the connection
            }
        }

        /** Sends the rest of the held answers; later requests go to the server. */
        public void release() {
            // Switching the server back on first makes new requests skip the proxy before held
            // answers finish.
            AppHost.serverReachable(true);
            go.countDown();
        }

        /**
         * Sends the app to the server again and drops the held answers, then waits a second, as a user would, while a
         * paused download's thread sees its connection end (else its last word can reach a resumed task of that id).
         */
        public void close() throws IOException {
            AppHost.serverReachable(true);
            // Closing the listening socket first stops new connections before the held ones are
            // cut.
            socket.close();
            for (Socket client : open) {
                client.close();
            }
            go.countDown();
            AppHost.settle(1000);
        }
    }
}
