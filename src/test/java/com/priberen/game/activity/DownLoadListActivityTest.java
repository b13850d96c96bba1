/*
 * Tests the download manager screen, DownLoadListActivity, using records stored through LitePal
 * and downloads the app runs against AppHost's server. setUp deletes every DownLoadRecord and
 * makes Wi-Fi the active network, so each test starts from an empty manager.
 * downloadFromRecommendations builds the state most tests need: from the empty manager's
 * recommendation grid, 103 downloads to the end and 117 is paused midway, with a Stall from
 * DownloadObservableTest open from before 117 starts until it is paused. Other tests write records
 * directly with save and open a new manager with open. delete removes a list's first row through
 * its arrow and delete bar.
 */
package com.priberen.game.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.priberen.game.AppHost;
import com.priberen.game.R;
import com.priberen.game.download.DownloadObservableTest.Stall;
import com.priberen.game.entity.DownLoadRecord;
import com.priberen.game.utils.FileUtils;
import com.priberen.game.utils.RecordHelper;
import com.priberen.game.widget.TextProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import static com.priberen.game.download.DownloadObservableTest.copyOwnApk;
import static com.priberen.game.download.DownloadObservableTest.history;
import static com.priberen.game.download.DownloadObservableTest.progress;
import static com.priberen.game.download.DownloadObservableTest.state;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The download manager, opened as Mine's 下载管理 does; its recommendations are 103 龙晶幻想, 117 糖果消消乐园, ... */
@RunWith(RobolectricTestRunner.class)
public class DownLoadListActivityTest {

    @Before
    public void setUp() {
        AppHost.setUp();
        DataSupport.deleteAll(DownLoadRecord.class);
        AppHost.setActiveNetwork(ConnectivityManager.TYPE_WIFI);
    }

    /** Empty view with recommendations; then finished and unfinished lists, open detail, resume a row; the rows that come to the once empty manager respond too. */
    @Test
    public void listsFinishedAndUnfinishedDownloadsOpensDetailAndResumes() throws IOException {
        // The first manager is kept; it was built while nothing was downloaded and is brought back
        // later.
        ActivityController<DownLoadListActivity> emptied = downloadFromRecommendations();
        DownLoadListActivity manager = open();
        assertEquals(Arrays.asList("下载列表", "清空"), Arrays.asList(text(manager, R.id.tv_title), text(manager, R.id.tv_right)));
        // With records present the empty view is hidden, and the title bar shows 清空.
        assertEquals(View.GONE, manager.findViewById(R.id.ll_nodate).getVisibility());
        List<String> finished = AppHost.texts(manager.findViewById(R.id.lv_history));
        assertTrue(finished.toString(), finished.containsAll(Arrays.asList("龙晶幻想", "已下载")));
        ListView unfinished = manager.findViewById(R.id.lv_download);
        assertTrue(AppHost.texts(unfinished).containsAll(Arrays.asList("糖果消消乐园", "已暂停")));

        // A row whose record came from the recommendations opens the detail without isLocal.
        unfinished.performItemClick(unfinished.getChildAt(0), 0, 0);
        Intent detail = shadowOf(manager).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(Arrays.asList("117", "game", false), Arrays.asList(detail.getStringExtra("id"), detail.getStringExtra("type"), detail.hasExtra("isLocal")));

        TextProgressBar button = unfinished.getChildAt(0).findViewById(R.id.tv_download);
        // The tap sets status 1 at once; once the bar reaches 100 the record is at status 3 and
        // the button at state 2.
        button.performClick();
        assertEquals(1, RecordHelper.getInstance().getRecord("117").getStatus());
        assertTrue(AppHost.idleUntil(() -> progress(button) == 100));
        assertEquals(3, RecordHelper.getInstance().getRecord("117").getStatus());
        assertEquals(2, state(button));

        // Back in the manager that was empty, as from a recommendation's detail page: both downloads are listed.
        DownLoadListActivity back = emptied.pause().stop().restart().start().resume().get();
        ListView rows = back.findViewById(R.id.lv_history);
        assertTrue(AppHost.idleUntil(() -> rows.getChildCount() == 2));
        // Row 0 is 117, the download finished last.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals("117", shadowOf(back).getNextStartedActivity().getStringExtra("id"));
        // Once copyOwnApk has placed the APK for 117, the finished row's button starts
        // MainActivity and no installer.
        copyOwnApk("117");
        rows.getChildAt(0).findViewById(R.id.tv_download).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
        // Deleting 117's row also removes its record.
        delete(back, R.id.lv_history);
        assertNull(RecordHelper.getInstance().getRecord("117"));

        // Its 清空: the recommendations come again, each once.
        GridView recommendations = back.findViewById(R.id.lv_like);
        // The count before 清空 is kept, so an equal count after confirming shows the
        // recommendations were not added twice.
        int shown = recommendations.getAdapter().getCount();
        AppHost.tapAndIdle(back.findViewById(R.id.tv_right));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        AppHost.settle(1000);
        assertEquals(shown, recommendations.getAdapter().getCount());
    }

    /** Deleting a row removes its record and file (.apk.temp unfinished, .apk finished); the empty view comes when both lists are empty. */
    @Test
    public void deletingADownloadRemovesRecordAndFile() throws IOException {
        downloadFromRecommendations();
        // The paused download leaves 117.apk.temp in APK_INSTALL_PATH; deleting the unfinished row
        // removes it, and 清空 stays because 103 is still in the history.
        assertTrue(new File(FileUtils.APK_INSTALL_PATH + "117.apk.temp").exists());
        DownLoadListActivity manager = open();
        delete(manager, R.id.lv_download);
        assertNull(RecordHelper.getInstance().getRecord("117"));
        assertFalse(new File(FileUtils.APK_INSTALL_PATH + "117.apk.temp").exists());
        assertEquals(View.VISIBLE, manager.findViewById(R.id.tv_right).getVisibility());

        // Deleting the last finished row removes 103.apk, hides 清空 and shows the empty view.
        delete(manager, R.id.lv_history);
        assertNull(RecordHelper.getInstance().getRecord("103"));
        assertFalse(new File(FileUtils.APK_INSTALL_PATH + "103.apk").exists());
        assertEquals(0, ((ListView) manager.findViewById(R.id.lv_history)).getAdapter().getCount());
        assertEquals(View.GONE, manager.findViewById(R.id.tv_right).getVisibility());
        assertEquals(View.VISIBLE, manager.findViewById(R.id.ll_nodate).getVisibility());
    }

    /** 清空 asks first; closing keeps everything, 确定 deletes records and files and shows recommendations. */
    @Test
    public void clearAllAsksFirstThenEmptiesEverything() throws IOException {
        downloadFromRecommendations();
        DownLoadListActivity manager = open();
        manager.findViewById(R.id.tv_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first two texts of the dialog are its title and its question.
        assertEquals(Arrays.asList("提醒", "确定清空所有已下载的软件？"), AppHost.texts(dialog.getWindow().getDecorView()).subList(0, 2));
        // Closing with iv_close deletes nothing, so both records remain.
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, RecordHelper.getInstance().getAllRecord().size());

        AppHost.idleUntil(() -> true);
        manager.findViewById(R.id.tv_right).performClick();
        // The same Dialog object is shown again, so the earlier reference is checked.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_sure).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(RecordHelper.getInstance().getAllRecord().isEmpty());
        // After 确定 the APK folder holds no file at all, neither .apk nor .apk.temp.
        assertEquals(Arrays.asList(), Arrays.asList(new File(FileUtils.APK_INSTALL_PATH).list()));
        assertEquals(View.GONE, manager.findViewById(R.id.tv_right).getVisibility());
        assertEquals(View.VISIBLE, manager.findViewById(R.id.ll_nodate).getVisibility());
        GridView recommendations = manager.findViewById(R.id.lv_like);
        assertTrue(AppHost.idleUntil(() -> recommendations.getChildCount() > 0));
        assertEquals(View.VISIBLE, manager.findViewById(R.id.ll_recommend).getVisibility());
    }

    /** A finished row's button: APK gone gives a toast; the APK of an installed app launches that app. */
    @Test
    public void finishedRowInstallsOrSaysTheApkIsGone() throws IOException {
        // A status 3 record with no file on disk: the button toasts and starts nothing.
        save("103", 3, "webSite");
        DownLoadListActivity manager = open();
        TextProgressBar button = ((ListView) manager.findViewById(R.id.lv_history)).getChildAt(0).findViewById(R.id.tv_download);
        button.performClick();
        assertEquals("安装包已被删除，请重新下载", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(manager).getNextStartedActivity());

        copyOwnApk("103");
        button.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
    }

    /** Rows from the local sources (indexRecommend, softwareUpdata) open the detail with isLocal, in both lists. */
    @Test
    public void localSourcesOpenTheDetailAsLocal() {
        // Two status 3 records go to lv_history and two status 2 records to lv_download, and each
        // list has one record from each source. Clicking both rows of each list therefore covers
        // both sources in both lists.
        save("204", 3, "indexRecommend");
        save("205", 3, "softwareUpdata");
        save("206", 2, "indexRecommend");
        save("213", 2, "softwareUpdata");
        DownLoadListActivity manager = open();
        for (int list : new int[]{R.id.lv_history, R.id.lv_download}) {
            ListView rows = manager.findViewById(list);
            for (int i = 0; i < 2; i++) {
                rows.performItemClick(rows.getChildAt(i), i, i);
                assertTrue(shadowOf(manager).getNextStartedActivity().getBooleanExtra("isLocal", false));
            }
        }
    }

    /** From the empty manager (handed back): 103 downloads to the end, 117 is paused half-way (a second tap). */
    private static ActivityController<DownLoadListActivity> downloadFromRecommendations() throws IOException {
        ActivityController<DownLoadListActivity> controller = Robolectric.buildActivity(DownLoadListActivity.class).setup();
        DownLoadListActivity empty = controller.get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_nodate).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.tv_right).getVisibility());
        GridView recommendations = empty.findViewById(R.id.lv_like);
        assertTrue(AppHost.idleUntil(() -> recommendations.getChildCount() > 1));
        assertEquals(Arrays.asList("龙晶幻想", "糖果消消乐园"), AppHost.texts(recommendations).subList(0, 2));
        // 103's reports are counted first, so the wait ends on a new report after its download.
        int reported = history("103").size();
        recommendations.getChildAt(0).findViewById(R.id.tv_download).performClick();
        assertTrue(AppHost.idleUntil(() -> history("103").size() > reported));
        Stall stall = new Stall();
        recommendations.getChildAt(1).findViewById(R.id.tv_download).performClick();
        // The second tap on 117 waits until its record is at status 1 and pauses it; the button
        // then shows state 1.
        assertTrue(AppHost.idleUntil(() -> RecordHelper.getInstance().getRecord("117").getStatus() == 1));
        recommendations.getChildAt(1).findViewById(R.id.tv_download).performClick();
        assertTrue(AppHost.idleUntil(() -> state(recommendations.getChildAt(1).findViewById(R.id.tv_download)) == 1));
        // The Stall is closed only after the pause is shown, and the record must then be at status
        // 2.
        stall.close();
        assertEquals(2, RecordHelper.getInstance().getRecord("117").getStatus());
        return controller;
    }

    private static DownLoadListActivity open() {
        return Robolectric.buildActivity(DownLoadListActivity.class).setup().get();
    }

    private static void delete(DownLoadListActivity manager, int list) {
        ListView rows = manager.findViewById(list);
        int count = rows.getAdapter().getCount();
        rows.getChildAt(0).findViewById(R.id.iv_status).performClick();
        // The results of these waits are not checked; the count assertion below catches a delete
        // that did not happen.
        AppHost.idleUntil(() -> rows.getChildAt(0).findViewById(R.id.ll_del).getVisibility() == View.VISIBLE);
        rows.getChildAt(0).findViewById(R.id.ll_del).performClick();
        AppHost.idleUntil(() -> true);
        assertEquals(count - 1, rows.getAdapter().getCount());
    }

    private static String text(DownLoadListActivity manager, int id) {
        // Returns the first text found under the view.
        return AppHost.texts(manager.findViewById(id)).get(0);
    }

    /**
     * Only id, status and source are set, and every other field keeps its default.
     */
    private static void save(String gameId, int status, String operatingFrom) {
        DownLoadRecord record = new DownLoadRecord();
        record.setGameId(gameId);
        record.setStatus(status);
        record.setOperatingFrom(operatingFrom);
        record.save();
    }
}
