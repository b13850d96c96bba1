/*
 * Tests the favourites screen against the server that AppHost sets up. Favourites are added or
 * removed through NetApi.JsonMethod in collect, then a CollectActivity is built and its lv_list is
 * checked for order, paging, item clicks, download, the error panel and row deletion. Each test
 * sets its own uid in shared preferences, which keeps the favourites of one test out of another's
 * list. Paging and refresh are driven by synthetic touch drags on the list's parent, and a started
 * download is followed to its installer Intent by installerAfterDownload.
 */
package com.priberen.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.priberen.game.AppHost;
import com.priberen.game.R;
import com.priberen.game.entity.DownLoadRecord;
import com.priberen.game.net.NetApi;
import com.priberen.game.net.ResponseListener;
import com.priberen.game.utils.CommonUtil;
import com.priberen.game.utils.FileUtils;
import com.priberen.game.utils.RecordHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The favourites list (CollectActivity) and removing a favourite. */
@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest {

    @Before
    public void setUp() {
        AppHost.setUp();
        freshStatics();
    }

    @After
    public void tearDown() {
        // Reachability is restored after every test, even one that failed while the server was
        // switched off.
        AppHost.serverReachable(true);
    }

    /** Favourites collected on the detail page are listed newest first, paged, open their detail and download. */
    @Test
    public void favouritesListPagesOpensDetailAndDownloads() {
        CommonUtil.putString2SP("uid", "t5-list");
        // 204 is collected first, from a local detail page, so in the newest-first list it ends
        // last, at position 10.
        GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class,
                new Intent().putExtra("id", "204").putExtra("type", "software").putExtra("isLocal", true)).setup().get();
        detail.findViewById(R.id.iv_collect).performClick();
        assertTrue(AppHost.idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(detail.findViewById(R.id.iv_collect).isEnabled());
        // Ids 101 to 110 come after it, so the first load holds ten rows, 110 down to 101, and 204
        // is only reached by loading more.
        for (int id = 101; id <= 110; id++) {
            collect("" + id);
        }

        CollectActivity activity = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_list);
        assertEquals("我的收藏", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10));
        assertEquals("月影骑士团", name(list, 0));
        pullUp(list);
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getCount() == 11));
        assertEquals("极简清理大师", name(list, 10));

        // The click uses a freshly built row view, with position and id both 10.
        list.performItemClick(list.getAdapter().getView(10, null, list), 10, 10);
        // getNextStartedActivity takes the Intent off the queue, so the next call sees only the
        // second click's Intent.
        Intent local = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), local.getComponent().getClassName());
        assertEquals("204", local.getStringExtra("id"));
        assertEquals("software", local.getStringExtra("type"));
        assertTrue(local.getBooleanExtra("isLocal", false));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("110", web.getStringExtra("id"));
        // A webSite favourite opens the detail without any isLocal extra, not with false.
        assertFalse(web.hasExtra("isLocal"));

        // Any stored record for 110 is removed so the row's button starts a new download, and
        // Wi-Fi is made the active network before the tap.
        DataSupport.deleteAll(DownLoadRecord.class, "gameId = ?", "110");
        AppHost.setActiveNetwork(ConnectivityManager.TYPE_WIFI);
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_download).performClick();
        DownLoadRecord record = RecordHelper.getInstance().getRecord("110");
        assertNotNull(record);
        assertEquals("down", record.getOperation());
        assertEquals("webSite", record.getOperatingFrom());
        // installerAfterDownload returns null when its wait gives up, and then getAction fails the
        // test.
        assertEquals(Intent.ACTION_VIEW, installerAfterDownload(activity, "110").getAction());
    }

    /** Errors: an empty list shows its message; a failed request shows the panel; retry needs a network. */
    @Test
    public void emptyAndFailedListsShowPanelAndRetry() {
        CommonUtil.putString2SP("uid", "t5-empty");
        CollectActivity empty = Robolectric.buildActivity(CollectActivity.class).setup().get();
        TextView failedText = empty.findViewById(R.id.tv_failed);
        // This uid has no favourites, so the panel shows with the empty-list message in place of
        // rows.
        assertTrue(AppHost.idleUntil(() -> empty.findViewById(R.id.ll_failed).getVisibility() == View.VISIBLE));
        assertEquals("收藏夹空空如也~", failedText.getText().toString());

        CommonUtil.putString2SP("uid", "t5-failed");
        // One favourite exists for this uid, so here the panel can only come from the unreachable
        // server.
        collect("121");
        AppHost.serverReachable(false);
        CollectActivity failed = Robolectric.buildActivity(CollectActivity.class).setup().get();
        View panel = failed.findViewById(R.id.ll_failed);
        assertTrue(AppHost.idleUntil(() -> panel.getVisibility() == View.VISIBLE));
        assertEquals("加载失败，请检查您的网络", ((TextView) failed.findViewById(R.id.tv_failed)).getText().toString());

        AppHost.serverReachable(true);
        // The server is reachable again but no network is active, so retry is refused with a toast
        // before any request.
        AppHost.setActiveNetwork(AppHost.NO_NETWORK);
        failed.findViewById(R.id.btn_retry).performClick();
        assertEquals("请检查您的网络", ShadowToast.getTextOfLatestToast());
        // Queued main-looper work runs here, so a late change to the panel would show in the next
        // assertion.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, panel.getVisibility());

        AppHost.setActiveNetwork(ConnectivityManager.TYPE_WIFI);
        // With Wi-Fi the retry reloads: the single favourite 121 fills the list and the panel is
        // hidden.
        failed.findViewById(R.id.btn_retry).performClick();
        ListView list = failed.findViewById(R.id.lv_list);
        assertTrue(AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        assertEquals("王城守卫战", name(list, 0));
        assertEquals(View.GONE, panel.getVisibility());
    }

    /** The arrow opens the row's delete bar; a failed cancel keeps the row, a done one removes it here and on the server. */
    @Test
    public void removeFavouriteDropsRowAndServerEntry() {
        CommonUtil.putString2SP("uid", "t5-remove");
        // Listed newest first, the rows are 126, 125 and 124, so row 1 is 125.
        collect("124");
        collect("125");
        collect("126");
        CollectActivity activity = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_list);
        assertTrue(AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));

        View row = list.getAdapter().getView(1, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.ll_del).getVisibility());
        // The arrow changes the row's state in the adapter, so a new getView for the same position
        // is needed to see the bar open.
        row.findViewById(R.id.iv_status).performClick();
        row = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_del).getVisibility());

        AppHost.serverReachable(false);
        row.findViewById(R.id.ll_del).performClick();
        // Settling for 1500 ms gives the failed cancel time to answer; the count must stay 3.
        AppHost.settle(1500);
        assertEquals(3, list.getAdapter().getCount());

        AppHost.serverReachable(true);
        row.findViewById(R.id.ll_del).performClick();
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getCount() == 2));
        assertEquals("悠闲象棋馆", name(list, 0));
        assertEquals("极速漂移王", name(list, 1));

        // A refresh from the server still gives two rows, which shows the removal reached the
        // server too.
        pullDown(list);
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getCount() == 2 && "极速漂移王".equals(name(list, 1))));
    }

    /**
     * While the list changes: a refresh that finds none left clears the rows; a delete
     * while the return's record filter runs, and deletes on two rows before the first answer, each drop their own row.
     */
    @Test
    public void removalsWhileTheListChanges() throws InterruptedException {
        CommonUtil.putString2SP("uid", "t5-changes");
        collect("121");
        CollectActivity emptied = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ListView rows = emptied.findViewById(R.id.lv_list);
        assertTrue(AppHost.idleUntil(() -> rows.getChildCount() == 1));
        // 121 is removed on the server from outside the screen, so the refresh that follows finds
        // no favourites at all.
        collect("cancelCollect", "121");
        pullDown(rows);
        assertTrue(AppHost.idleUntil(() -> emptied.findViewById(R.id.ll_failed).getVisibility() == View.VISIBLE));
        AppHost.settle(300);
        // After the panel shows, no row view is left from the earlier load.
        assertEquals(0, rows.getChildCount());

        for (int id = 123; id <= 126; id++) {
            collect("" + id);
        }
        // The controller is kept because AppHost.whileFilterWaits takes it along with id 126; the
        // block must drop row 0 while that runs, and the result must be null.
        ActivityController<CollectActivity> controller = Robolectric.buildActivity(CollectActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.lv_list);
        assertTrue(AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4));
        Throwable thrown = AppHost.whileFilterWaits("126", controller, () -> {
            delBar(list, 0).performClick();
            assertTrue(AppHost.idleUntil(() -> list.getAdapter().getCount() == 3));
        });
        assertNull(thrown);

        // Both bars are opened before either click.
        View first = delBar(list, 0), second = delBar(list, 1);
        first.performClick();
        // Thread.sleep blocks the test thread without running the main looper, so the second
        // delete is clicked before the first answer is handled.
        Thread.sleep(500);
        second.performClick();
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getCount() == 1));
        // Of 126 to 123, 126 went in the block above and rows 0 and 1 (125, 124) here, so only 123
        // is left.
        assertEquals("萌兽塔防", name(list, 0));
    }

    /** Opens a row's delete bar, as the arrow does, and returns it. */
    private static View delBar(ListView list, int position) {
        // The arrow is tapped on one built view, and the bar is read from a second getView that
        // shows the changed state.
        list.getAdapter().getView(position, null, list).findViewById(R.id.iv_status).performClick();
        return list.getAdapter().getView(position, null, list).findViewById(R.id.ll_del);
    }

    private static String name(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_name)).getText().toString();
    }

    /** Adds a favourite as GameDetailPresenterImp.collect does, and waits for the answer. */
    private static void collect(String id) {
        collect("collect", id);
    }

    /** Adds or (cancelCollect) removes a favourite, as another screen would, and waits for the answer. */
    private static void collect(String endpoint, String id) {
        // The request always sends type game and operatingFrom webSite, whatever the id.
        Map<String, Object> values = new HashMap<>();
        values.put("id", id);
        values.put("type", "game");
        values.put("operatingFrom", "webSite");
        // answered starts at 0; an error stores -1 and a response stores its code, so the wait
        // ends on either. A response without a code reads as 0 and looks unanswered until
        // idleUntil gives up.
        AtomicInteger answered = new AtomicInteger();
        NetApi.JsonMethod("http://m.appbox.example/gamebox/api/v1/" + endpoint, endpoint, values, new ResponseListener<JSONObject>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                answered.set(-1);
            }

            @Override
            public void onResponse(JSONObject response) {
                answered.set(response.optInt("code"));
            }
        });
        assertTrue(AppHost.idleUntil(() -> answered.get() != 0));
        // Only code 200 passes, so an error (-1) or a refusal fails the caller.
        assertEquals(200, answered.get());
    }

    /** Drags the list's refresh layout up at the end of the list (load more). */
    private static void pullUp(ListView list) {
        // The list is moved to its last row and laid out for 100 ms, so the drag starts with the
        // list at its end.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        drag((View) list.getParent(), -400);
    }

    /** Drags the list's refresh layout down at the top of the list (refresh). */
    private static void pullDown(ListView list) {
        // The list is moved to its top first, so the downward drag starts at the first row.
        list.setSelection(0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        drag((View) list.getParent(), 400);
    }

    private static void drag(View layout, float dy) {
        long t = SystemClock.uptimeMillis();
        // Upward drags start at y 450 and downward ones at y 20, so dy -400 ends at 50 and dy 400
        // at 420. The five MOVE events step by dy/5 (80 px) 10 ms apart, and UP lands at the end
        // 60 ms after DOWN.
        float y = dy < 0 ? 450 : 20;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 5; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y + dy * i / 5, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, y + dy, 0));
    }

    /** Puts back the APK folder a new app process starts with (else it points into an earlier test's storage). */
    static void freshStatics() {
        FileUtils.APK_INSTALL_PATH = null;
    }

    /** Runs the download to its end, until the installer opens and the server has the report; returns the installer Intent, or null. */
    static Intent installerAfterDownload(Activity activity, String id) {
        // Reports are counted before the wait, so only a new createDownLoadHistory record ends it.
        int reports = AppHost.server().records("createDownLoadHistory").size();
        boolean done = AppHost.idleUntil(() -> {
            DownLoadRecord record = RecordHelper.getInstance().getRecord(id);
            // peek leaves the Intent queued for the getNextStartedActivity call below.
            return record != null && record.getStatus() == 3 && shadowOf(activity).peekNextStartedActivity() != null
                    && AppHost.server().records("createDownLoadHistory").size() > reports;
        });
        return done ? shadowOf(activity).getNextStartedActivity() : null;
    }
}
