/*
 * Tests GameDetailActivity, opened with id, type and isLocal extras as a list row would, against
 * AppHost's server. The tests cover the fields and linked screens, the failure panel and retry,
 * the main button's download up to the installer, pause and resume through the progress bar,
 * favourites, and sharing. The server side is read back through AppHost.server().records by
 * endpoint name, counted before each action so only new records are checked. Favourites are read
 * back with collectList, a direct HTTP POST. tearDown restores reachability for the tests that
 * switch the server off.
 */
package com.priberen.game.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.beiing.flikerprogressbar.FlikerProgressBar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priberen.game.AppHost;
import com.priberen.game.R;
import com.priberen.game.download.DownloadObservableTest.Stall;
import com.priberen.game.entity.DownLoadRecord;
import com.priberen.game.utils.CommonUtil;
import com.priberen.game.utils.FileUtils;
import com.priberen.game.utils.RecordHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detail page, its main button, favourites and sharing. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailActivityTest {

    @Before
    public void setUp() {
        AppHost.setUp();
    }

    @After
    public void tearDown() {
        AppHost.serverReachable(true);
    }

    /** Name, facts, captions, screenshots, labels, compilation and like grid; label and 更多 open their screens. */
    @Test
    public void detailShowsTheItem() {
        GameDetailActivity activity = open("102", "game", false);
        assertEquals(Arrays.asList("剑影江湖行", "角色扮演", "386.0M", "Android 5.0+", "1.8.0", "中文", "2024-05-30"),
                Arrays.asList(text(activity, R.id.tv_name), text(activity, R.id.tv_type), text(activity, R.id.tv_total),
                        text(activity, R.id.tv_system), text(activity, R.id.tv_version), text(activity, R.id.tv_language),
                        text(activity, R.id.tv_update_time)));
        assertEquals(Arrays.asList("游戏详情", "游戏截图", "游戏介绍", "下载"), Arrays.asList(text(activity, R.id.tv_title),
                text(activity, R.id.tv_jietu), text(activity, R.id.tv_jieshao), text(activity, R.id.tv_download_bg)));
        // The gallery gets one child view per screenshot, two for 102.
        assertEquals(2, ((android.view.ViewGroup) activity.findViewById(R.id.ll_gallery)).getChildCount());
        AdapterView<?> labels = activity.findViewById(R.id.gv_star);
        assertEquals(Arrays.asList("热门", "联网"), AppHost.texts(labels));
        assertEquals(Arrays.asList("剑影江湖行", "云上仙途", "九州异闻录", "山海奇缘", "灵羽传说"),
                AppHost.texts(activity.findViewById(R.id.lv_heji)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_heji).getVisibility());
        assertEquals(Arrays.asList("星河远征录", "龙晶幻想", "云上仙途", "暗夜猎魔人", "时光旅团", "灵羽传说"),
                AppHost.texts(activity.findViewById(R.id.lv_like)));

        // The label at position 1, 联网, opens StarDetailActivity with the lableId extra 4.
        labels.performItemClick(labels.getChildAt(1), 1, 1);
        Intent star = shadowOf(activity).getNextStartedActivity();
        assertEquals(StarDetailActivity.class.getName(), star.getComponent().getClassName());
        assertEquals("4", star.getStringExtra("lableId"));
        // 更多 on the compilation opens HejiDetailActivity with the compilation's id, 901.
        AppHost.tapAndIdle(activity.findViewById(R.id.ll_heji_more));
        Intent heji = shadowOf(activity).getNextStartedActivity();
        assertEquals(HejiDetailActivity.class.getName(), heji.getComponent().getClassName());
        assertEquals("901", heji.getStringExtra("id"));
    }

    /** Errors: a failed load shows the retry panel; retry offline toasts, online reloads; an unknown item toasts and closes. */
    @Test
    public void failedLoadOffersRetryAndUnknownItemCloses() {
        // With the server off from the start the panel shows, and the main button then stores no
        // record for 119 because no details arrived.
        AppHost.serverReachable(false);
        GameDetailActivity activity = Robolectric.buildActivity(GameDetailActivity.class, detailIntent("119", "game", false)).setup().get();
        View failed = activity.findViewById(R.id.ll_failed);
        assertTrue(AppHost.idleUntil(() -> failed.getVisibility() == View.VISIBLE));
        AppHost.tapAndIdle(activity.findViewById(R.id.tv_download_bg));
        assertNull(RecordHelper.getInstance().getRecord("119"));

        // Without a network, retry only toasts and the panel stays.
        AppHost.setActiveNetwork(AppHost.NO_NETWORK);
        AppHost.tapAndIdle(activity.findViewById(R.id.btn_retry));
        assertEquals("请检查您的网络", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, failed.getVisibility());

        AppHost.setActiveNetwork(ConnectivityManager.TYPE_WIFI);
        // With both restored, retry hides the panel at once and the name arrives later.
        AppHost.serverReachable(true);
        AppHost.tapAndIdle(activity.findViewById(R.id.btn_retry));
        assertEquals(View.GONE, failed.getVisibility());
        assertTrue(AppHost.idleUntil(() -> "方块大师".equals(text(activity, R.id.tv_name))));

        // For software with isUpdate, the labels read as software and the button as 更新 before any
        // answer. Because the id is unknown, the page then toasts and finishes, where 119 showed
        // the panel.
        Intent unknown = detailIntent("999", "software", false).putExtra("isUpdate", true);
        GameDetailActivity missing = Robolectric.buildActivity(GameDetailActivity.class, unknown).setup().get();
        assertEquals(Arrays.asList("软件详情", "软件截图", "软件介绍", "更新"), Arrays.asList(text(missing, R.id.tv_title),
                text(missing, R.id.tv_jietu), text(missing, R.id.tv_jieshao), text(missing, R.id.tv_download_bg)));
        assertTrue(AppHost.idleUntil(missing::isFinishing));
        assertEquals("游戏加载失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    /** The main button starts a real download; when it ends the installer opens, the download is reported, and the page then offers 打开. */
    @Test
    public void mainButtonDownloadsAndOpensTheInstaller() {
        AppHost.setActiveNetwork(ConnectivityManager.TYPE_WIFI);
        // 125's record is deleted so the tap starts a new download, and reports are counted before
        // it.
        DataSupport.deleteAll(DownLoadRecord.class, "gameId = ?", "125");
        int reports = AppHost.server().records("createDownLoadHistory").size();
        GameDetailActivity activity = open("125", "game", false);
        TextView label = activity.findViewById(R.id.tv_download_bg);
        label.performClick();
        DownLoadRecord started = RecordHelper.getInstance().getRecord("125");
        // Right after the tap the record exists with status 5 and source webSite.
        assertEquals(5, started.getStatus());
        assertEquals("webSite", started.getOperatingFrom());

        // The peek leaves the installer Intent queued; when it appears the record is at status 3
        // with progress 100 and the main label is hidden.
        assertTrue(AppHost.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals(3, status("125"));
        assertEquals(100, RecordHelper.getInstance().getRecord("125").getProgress());
        assertEquals(View.GONE, label.getVisibility());
        assertTrue(new File(FileUtils.APK_INSTALL_PATH + "125.apk").length() > 0);
        // The report is waited for on its own, because it can arrive after the installer has
        // opened.
        assertTrue(AppHost.idleUntil(() -> AppHost.server().records("createDownLoadHistory").size() > reports));
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        JsonObject report = last(AppHost.server().records("createDownLoadHistory"));
        assertEquals("125", report.get("id").getAsString());
        assertEquals("街头篮球梦", report.get("name").getAsString());

        // A new page for the finished 125 offers 打开 on its main label.
        GameDetailActivity again = open("125", "game", false);
        assertEquals("打开", text(again, R.id.tv_download_bg));
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_download_bg).getVisibility());
    }

    /** With a download under way the bar pauses it (继续), and a second tap resumes it: the bar moves again to the end. */
    @Test
    public void barPausesAndResumesTheDownload() throws IOException {
        AppHost.setActiveNetwork(ConnectivityManager.TYPE_WIFI);
        DataSupport.deleteAll(DownLoadRecord.class, "gameId = ?", "124");
        GameDetailActivity activity = open("124", "game", false);
        Stall stall = new Stall();
        activity.findViewById(R.id.tv_download_bg).performClick();
        assertTrue(AppHost.idleUntil(() -> status("124") == 1));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_download_bg).getVisibility());

        // The bar is the FlikerProgressBar inside ll_close; its private fields stop and progress
        // are read through ReflectionHelpers.
        FlikerProgressBar bar = activity.findViewById(R.id.ll_close).findViewById(R.id.tv_download);
        AppHost.tapAndIdle(bar);
        // The pause shows as stop true and status 2, and the progress at that moment is kept for
        // the check below.
        assertTrue(AppHost.idleUntil(() -> ReflectionHelpers.<Boolean>getField(bar, "stop")));
        assertEquals(2, status("124"));
        float paused = ReflectionHelpers.getField(bar, "progress");
        stall.close();
        // After the Stall closes, the tap sets status 1 at once. The download then ends with stop
        // false and progress 100, so paused below 100 shows it went on from midway; the last
        // argument 0 is the float tolerance.
        bar.performClick();
        assertEquals(1, status("124"));
        assertTrue(AppHost.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(3, status("124"));
        assertTrue(new File(FileUtils.APK_INSTALL_PATH + "124.apk").length() > 0);
        assertFalse(ReflectionHelpers.<Boolean>getField(bar, "stop"));
        assertTrue(paused < 100);
        assertEquals(100, ReflectionHelpers.<Float>getField(bar, "progress"), 0);
    }

    /** 收藏 puts the item in the server's favourites (a local app's page as "local") and disables the icon. */
    @Test
    public void collectAddsToFavourites() {
        CommonUtil.putString2SP("uid", "73001");
        GameDetailActivity activity = open("126", "game", false);
        View collect = activity.findViewById(R.id.iv_collect);
        AppHost.tapAndIdle(collect);
        assertTrue(AppHost.idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(collect.isEnabled());
        // The second favourite comes from a local software page.
        AppHost.tapAndIdle(open("204", "software", true).findViewById(R.id.iv_collect));
        assertTrue(AppHost.idleUntil(() -> collectList("73001").size() == 2));
        JsonArray list = collectList("73001");
        // The server lists newest first, so 204 (region local) comes before 126 (region webSite).
        JsonObject local = list.get(0).getAsJsonObject(), web = list.get(1).getAsJsonObject();
        assertEquals(Arrays.asList("204", "local", "126", "webSite"), Arrays.asList(local.get("id").getAsString(),
                local.get("region").getAsString(), web.get("id").getAsString(), web.get("region").getAsString()));
    }

    /** Errors: the server's refusal is shown as its message; a failed request is silent. */
    @Test
    public void collectRefusedOrFailed() {
        CommonUtil.putString2SP("uid", "73002");
        AppHost.tapAndIdle(open("126", "game", false).findViewById(R.id.iv_collect));
        assertTrue(AppHost.idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        // Collecting 126 again on a new page toasts the server's 已收藏, and the icon stays enabled.
        GameDetailActivity again = open("126", "game", false);
        AppHost.tapAndIdle(again.findViewById(R.id.iv_collect));
        assertTrue(AppHost.idleUntil(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(again.findViewById(R.id.iv_collect).isEnabled());

        // The toast count is taken first, so with the server off no new toast may appear after
        // settling.
        int toasts = ShadowToast.shownToastCount();
        AppHost.serverReachable(false);
        AppHost.tapAndIdle(again.findViewById(R.id.iv_collect));
        AppHost.settle(1500);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /** A platform picked in the share dialog shares, and the share is reported to the server. */
    @Test
    public void shareIsReportedToTheServer() {
        int before = AppHost.server().records("shareGame").size();
        GameDetailActivity activity = open("121", "game", false);
        AppHost.tapAndIdle(activity.findViewById(R.id.iv_share));
        Dialog dialog = ShadowDialog.getLatestDialog();
        AdapterView<?> platforms = dialog.findViewById(R.id.gv_sahre);
        assertEquals(Arrays.asList("微信", "朋友圈", "QQ", "QQ空间", "新浪微博"), AppHost.texts(platforms));
        // Picking position 4, 新浪微博, closes the dialog at once, and the server records gid 121,
        // type game, shareType 1, the name and webSite.
        platforms.performItemClick(platforms.getChildAt(4), 4, 4);
        assertFalse(dialog.isShowing());
        assertTrue(AppHost.idleUntil(() -> AppHost.server().records("shareGame").size() > before));
        JsonObject share = last(AppHost.server().records("shareGame"));
        assertEquals("121", share.get("gid").getAsString());
        assertEquals("game", share.get("type").getAsString());
        assertEquals(1, share.get("shareType").getAsInt());
        assertEquals("王城守卫战", share.get("name").getAsString());
        assertEquals("webSite", share.get("operatingFrom").getAsString());
    }

    /** Error: without a network the pick is refused with a toast and the dialog stays. */
    @Test
    public void shareWithoutNetworkIsRefused() {
        GameDetailActivity activity = open("122", "game", false);
        AppHost.tapAndIdle(activity.findViewById(R.id.iv_share));
        Dialog dialog = ShadowDialog.getLatestDialog();
        AdapterView<?> platforms = dialog.findViewById(R.id.gv_sahre);
        // The network goes off only after the dialog is open, so the refusal comes on the pick
        // itself.
        AppHost.setActiveNetwork(AppHost.NO_NETWORK);
        platforms.performItemClick(platforms.getChildAt(0), 0, 0);
        assertEquals("请检查你的网络", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    /**
     * Before the details come: the pause of a download on the page left behind, answered
     * while this page's request fails, and a share platform picked then, leave the page as it is.
     */
    @Test
    public void stopAndShareBeforeTheDetailsCome() throws IOException {
        AppHost.setActiveNetwork(ConnectivityManager.TYPE_WIFI);
        DataSupport.deleteAll(DownLoadRecord.class, "gameId = ?", "123");
        GameDetailActivity playing = open("123", "game", false);
        Stall stall = new Stall();
        // 123's download starts and is paused by the bar while the Stall is open.
        playing.findViewById(R.id.tv_download_bg).performClick();
        assertTrue(AppHost.idleUntil(() -> status("123") == 1));
        playing.findViewById(R.id.ll_close).findViewById(R.id.tv_download).performClick();
        AppHost.serverReachable(false);
        // 119 is opened with the server off, and 123 must still be at status 2 once that page's
        // failure shows.
        GameDetailActivity next = Robolectric.buildActivity(GameDetailActivity.class, detailIntent("119", "game", false)).setup().get();
        assertTrue(AppHost.idleUntil(() -> next.findViewById(R.id.ll_failed).getVisibility() == View.VISIBLE));
        assertEquals(2, status("123"));
        stall.close();

        // A share picked on the page that has no details must send nothing, so the count is the
        // same after 500 ms.
        int shares = AppHost.server().records("shareGame").size();
        AppHost.tapAndIdle(next.findViewById(R.id.iv_share));
        AdapterView<?> platforms = ShadowDialog.getLatestDialog().findViewById(R.id.gv_sahre);
        platforms.performItemClick(platforms.getChildAt(0), 0, 0);
        AppHost.settle(500);
        assertEquals(shares, AppHost.server().records("shareGame").size());
    }

    private static Intent detailIntent(String id, String type, boolean isLocal) {
        // The Intent names GameDetailActivity explicitly and carries the three extras every detail
        // test reads.
        return new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class)
                .putExtra("id", id).putExtra("type", type).putExtra("isLocal", isLocal);
    }

    /** Starts the detail page as a list row does and waits until its request is answered. */
    private static GameDetailActivity open(String id, String type, boolean isLocal) {
        GameDetailActivity activity = Robolectric.buildActivity(GameDetailActivity.class, detailIntent(id, type, isLocal)).setup().get();
        // open waits until the name is shown and the fragment lookup finds nothing.
        assertTrue(AppHost.idleUntil(() -> text(activity, R.id.tv_name).length() > 0
                && activity.getFragmentManager().findFragmentByTag("") == null));
        return activity;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int status(String id) {
        DownLoadRecord record = RecordHelper.getInstance().getRecord(id);
        // status gives -1 when there is no record, so a wait on a missing record fails its
        // comparison and does not throw.
        return record == null ? -1 : record.getStatus();
    }

    private static JsonObject last(List<JsonObject> list) {
        // The last record is the newest; an empty list throws.
        return list.get(list.size() - 1);
    }

    /** Asks the stand-in for a user's favourites (first page), as the 我的收藏 page does. */
    private static JsonArray collectList(String uid) {
        try {
            // The POST carries uid and page 1 as JSON, and the list is read from the answer's data
            // object.
            HttpURLConnection http = (HttpURLConnection) new URL("http://m.gamebox.example/gamebox/api/v1/collectList").openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(("{\"uid\":\"" + uid + "\",\"page\":\"1\"}").getBytes(StandardCharsets.UTF_8));
            }
            try (InputStreamReader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
                return new JsonParser().parse(in).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("list");
            }
        } catch (java.io.IOException e) {
            // An IOException becomes an AssertionError, so the test fails with its cause.
            throw new AssertionError(e);
        }
    }
}
