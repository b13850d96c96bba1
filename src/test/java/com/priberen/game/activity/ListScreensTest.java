/*
 * Robolectric tests for the app-list screens: the main screen's category tabs, the category app
 * list with its tabs, paging and retry panel, the themed offline/online list with its picker, the
 * download ranking and a label's page. Each test builds an activity with the extras that screen is
 * given and waits through AppHost.idleUntil on the adapter count. It then compares row names,
 * drives taps, drags and lifecycle steps, and checks the intents that were started. Server
 * reachability and the active network are switched through AppHost. count, names and click are
 * shared with HejiTest.
 */
package com.priberen.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.priberen.game.AppHost;
import com.priberen.game.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    /**
     * First page of 角色扮演 under the default tab, ten names in order; tests compare against it after
     * a load, a refresh or a retry.
     */
    private static final List<String> RPG_PAGE_1 = Arrays.asList("星河远征录", "剑影江湖行", "龙晶幻想", "云上仙途",
            "暗夜猎魔人", "时光旅团", "灵羽传说", "九州异闻录", "机甲纪元", "月影骑士团");

    @Before
    public void setUp() {
        AppHost.setUp();
    }

    @After
    public void tearDown() {
        // Several tests switch the server off, so a test that fails midway still ends with it
        // switched back on.
        AppHost.serverReachable(true);
    }

    /** The 游戏 tab lists the server's game categories; a row opens its app list, a grid icon the detail. */
    @Test
    public void gameTabOpensCategoryListAndGameDetail() {
        // The first 游戏 category row must read 角色扮演, 共12款 and 星河远征录; the returned intent is the one
        // its row tap started.
        Intent list = openCategoryTab("游戏", "角色扮演", "共12款", "星河远征录");
        assertEquals("角色扮演", list.getStringExtra("category"));
        assertEquals("game", list.getStringExtra("type"));
        // Building the list from that same intent checks that its extras are enough to load the
        // first page.
        AppListActivity appList = Robolectric.buildActivity(AppListActivity.class, list).setup().get();
        ListView lv = appList.findViewById(R.id.lv_list);
        // Ten of the twelve apps arrive, because a page holds ten.
        assertTrue(AppHost.idleUntil(() -> count(lv) == 10));
        assertEquals("游戏列表", text(appList, R.id.tv_title));
        assertEquals(RPG_PAGE_1, names(lv));
    }

    /** The 软件 tab lists the software categories; a row opens the software list, a grid icon the detail. */
    @Test
    public void softTabOpensCategoryListAndSoftwareDetail() {
        // 共3款 fits in one page, so the list below stops at three rows.
        Intent list = openCategoryTab("软件", "影音播放", "共3款", "小鹿视频播放器");
        assertEquals("影音播放", list.getStringExtra("category"));
        assertEquals("software", list.getStringExtra("type"));
        AppListActivity appList = Robolectric.buildActivity(AppListActivity.class, list).setup().get();
        ListView lv = appList.findViewById(R.id.lv_list);
        assertTrue(AppHost.idleUntil(() -> count(lv) == 3));
        assertEquals("软件列表", text(appList, R.id.tv_title));
        assertEquals(Arrays.asList("小鹿视频播放器", "声波音乐", "流光影院"), names(lv));
    }

    /** Tabs pick the block; load-more appends, an empty page adds nothing, refresh replaces. */
    @Test
    public void appListTabsPagingAndRowTap() {
        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class, appListIntent()).setup().get();
        ListView lv = activity.findViewById(R.id.lv_list);
        View refresh = activity.findViewById(R.id.refreshLayout);
        // count is -1 before the adapter is set, so this waits for the whole first page.
        assertTrue(AppHost.idleUntil(() -> count(lv) == 10));
        // The first four texts on screen are the title and then the three tabs, in that order.
        assertEquals(Arrays.asList("游戏列表", "推荐", "最新", "热门"), AppHost.texts(activity.findViewById(android.R.id.content)).subList(0, 4));
        assertEquals(RPG_PAGE_1, names(lv));

        pullUp(lv, refresh);
        // Page 2 adds two rows to the ten, giving 10 + 2 = 12, the 共12款 total, appended after
        // RPG_PAGE_1 rather than replacing it.
        assertTrue(AppHost.idleUntil(() -> count(lv) == 12));
        List<String> all = new ArrayList<>(RPG_PAGE_1);
        all.addAll(Arrays.asList("幻境守护者", "山海奇缘"));
        assertEquals(all, names(lv));
        pullUp(lv, refresh);                      // page 3 of 角色扮演 is empty
        // An empty page changes nothing, so there is no condition to wait on; settle waits a fixed
        // time, then the list must be unchanged and the failure panel still hidden.
        AppHost.settle(1000);
        assertEquals(all, names(lv));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_failed).getVisibility());

        // A pull down drops the appended rows and leaves page 1 only.
        pullDown(lv, refresh);
        assertTrue(AppHost.idleUntil(() -> count(lv) == 10));
        assertEquals(RPG_PAGE_1, names(lv));

        click(activity.findViewById(R.id.magic_indicator), "最新");
        // The count is already 10 from the old tab, so the wait also needs the second name to
        // change before it treats the 最新 list as arrived.
        assertTrue(AppHost.idleUntil(() -> count(lv) == 10 && names(lv).get(1).equals("月影骑士团")));
        assertEquals(Arrays.asList("星河远征录", "月影骑士团", "灵羽传说"), names(lv).subList(0, 3));

        // Row 1 under 最新 is 月影骑士团, and its intent must carry id "110" with type "game".
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("110", detail.getStringExtra("id"));
        assertEquals("game", detail.getStringExtra("type"));
    }

    /** The list filter: a tab's new list while the return's filter still walks the old one. */
    @Test
    public void appListFilterWhileATabLoads() throws InterruptedException {
        // 动作冒险 has four apps, all on one page.
        Intent intent = appListIntent().putExtra("category", "动作冒险");
        ActivityController<AppListActivity> controller = Robolectric.buildActivity(AppListActivity.class, intent).setup();
        AppListActivity activity = controller.get();
        ListView lv = activity.findViewById(R.id.lv_list);
        assertTrue(AppHost.idleUntil(() -> count(lv) == 4));

        // The tab click and its reload run inside whileFilterWaits with "113" and the controller;
        // the helper returns whatever was thrown, and the test requires nothing.
        Throwable thrown = AppHost.whileFilterWaits("113", controller, () -> {
            click(activity.findViewById(R.id.magic_indicator), "最新");
            assertTrue(AppHost.idleUntil(() -> names(lv).get(0).equals("钢铁突击")));
        });
        assertNull(thrown);
        // Once the helper returns, the list must still hold exactly four rows.
        assertEquals(4, count(lv));
    }

    /** Retry panel (AppListActivity): a failed request shows it; retry without network toasts, with network reloads, after a failed load-more the failed page. */
    @Test
    public void failedRequestShowsRetryPanel() {
        // The server is off before the activity is built, so the very first page request fails.
        AppHost.serverReachable(false);
        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class, appListIntent()).setup().get();
        View panel = activity.findViewById(R.id.ll_failed);
        assertTrue(AppHost.idleUntil(() -> panel.getVisibility() == View.VISIBLE));
        assertEquals("加载失败，请检查您的网络", text(activity, R.id.tv_failed));

        // With no active network, a retry only shows a toast and leaves the panel up.
        AppHost.setActiveNetwork(AppHost.NO_NETWORK);
        AppHost.tapAndIdle(activity.findViewById(R.id.btn_retry));
        assertEquals("请检查您的网络", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, panel.getVisibility());

        AppHost.serverReachable(true);
        // The retry hides the panel and loads page 1 only when both the server and a mobile
        // network are up.
        AppHost.setActiveNetwork(ConnectivityManager.TYPE_MOBILE);
        AppHost.tapAndIdle(activity.findViewById(R.id.btn_retry));
        assertEquals(View.GONE, panel.getVisibility());
        ListView lv = activity.findViewById(R.id.lv_list);
        assertTrue(AppHost.idleUntil(() -> count(lv) == 10));
        assertEquals(RPG_PAGE_1, names(lv));

        // A failed load-more gives its page back; the retry asks for that page, once.
        AppHost.serverReachable(false);
        // This pull asks for page 2 while the server is off, so the load-more is the request that
        // fails.
        pullUp(lv, activity.findViewById(R.id.refreshLayout));
        assertTrue(AppHost.idleUntil(() -> panel.getVisibility() == View.VISIBLE));
        AppHost.serverReachable(true);
        AppHost.tapAndIdle(activity.findViewById(R.id.btn_retry));
        // Exactly 12 means the retry appended page 2 once: a reload of page 1 would give 10, and
        // page 2 added twice would give 14.
        assertTrue(AppHost.idleUntil(() -> count(lv) == 12));
        assertEquals(Arrays.asList("幻境守护者", "山海奇缘"), names(lv).subList(10, 12));
    }

    /** 单机/网游 opened on its second tab lists online games; the other tab the offline ones; tv_right opens the picker. */
    @Test
    public void themedListTabsAndGenreButton() {
        // Extras carry the interface name, the two tab labels, the opening tab index 1 (网游) and
        // "categray", with the keys as they stand.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexApplistActivity.class)
                .putExtra("title", "单机/网游").putExtra("interfaceName", "getNetList")
                .putExtra("menu1", "单机").putExtra("menu2", "网游").putExtra("position", 1).putExtra("categray", 2);
        IndexApplistActivity activity = Robolectric.buildActivity(IndexApplistActivity.class, intent).setup().get();
        ListView lv = activity.findViewById(R.id.lv_list);
        // The second tab, 网游, opens with eight games.
        assertTrue(AppHost.idleUntil(() -> count(lv) == 8));
        assertEquals(Arrays.asList("星河远征录", "剑影江湖行", "龙晶幻想", "云上仙途", "灵羽传说", "九州异闻录", "机甲纪元", "幻境守护者"), names(lv));
        assertEquals("单机/网游", text(activity, R.id.tv_title));
        assertEquals(Arrays.asList("单机", "网游"), AppHost.texts(activity.findViewById(R.id.magic_indicator)));

        click(activity.findViewById(R.id.magic_indicator), "单机");
        assertTrue(AppHost.idleUntil(() -> count(lv) == 4));
        assertEquals(Arrays.asList("暗夜猎魔人", "时光旅团", "月影骑士团", "山海奇缘"), names(lv));

        TextView right = activity.findViewById(R.id.tv_right);
        assertEquals(View.VISIBLE, right.getVisibility());
        AppHost.tapAndIdle(right);
        // The picker is started for a result with request code 0. It gets the current tab index,
        // which is 0 because 单机 was clicked above, and the screen's title.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(0, picker.requestCode);
        assertEquals(0, picker.intent.getIntExtra("curPosition", -1));
        assertEquals("单机/网游", picker.intent.getStringExtra("title"));
    }

    /**
     * The list filter and the picker's back: a tab's new list while the return's filter still
     * walks the old one keeps each row's own state, and a picker left with no choice keeps the list.
     */
    @Test
    public void themedListFilterAndPickerBack() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexApplistActivity.class)
                .putExtra("title", "单机/网游").putExtra("interfaceName", "getNetList")
                .putExtra("menu1", "单机").putExtra("menu2", "网游").putExtra("position", 1).putExtra("categray", 2);
        ActivityController<IndexApplistActivity> controller = Robolectric.buildActivity(IndexApplistActivity.class, intent).setup();
        IndexApplistActivity activity = controller.get();
        ListView lv = activity.findViewById(R.id.lv_list);
        assertTrue(AppHost.idleUntil(() -> count(lv) == 8));

        // Same shape as appListFilterWhileATabLoads, here with "101" and a switch to 单机;
        // afterwards the four offline rows must be in the tab's order.
        Throwable thrown = AppHost.whileFilterWaits("101", controller, () -> {
            click(activity.findViewById(R.id.magic_indicator), "单机");
            assertTrue(AppHost.idleUntil(() -> count(lv) == 4));
        });
        assertNull(thrown);
        assertEquals(Arrays.asList("暗夜猎魔人", "时光旅团", "月影骑士团", "山海奇缘"), names(lv));

        AppHost.tapAndIdle(activity.findViewById(R.id.tv_right));
        // The picker answers with RESULT_CANCELED and no data, as a back press leaves it; after
        // settle the list must keep its four rows.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        AppHost.settle(500);
        assertEquals(4, count(lv));
    }

    /** 下载排行 numbers the rows by downloads and pages on; refresh goes back to the first page. */
    @Test
    public void rankingListNumbersAndPages() {
        // showNum true turns on the rank number column checked below; getRankList and the title
        // are passed as they stand.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendTodayActivity.class)
                .putExtra("title", "下载排行").putExtra("interfaceName", "getRankList").putExtra("showNum", true);
        RecommendTodayActivity activity = Robolectric.buildActivity(RecommendTodayActivity.class, intent).setup().get();
        ListView lv = activity.findViewById(R.id.lv_list);
        View refresh = activity.findViewById(R.id.refreshLayout);
        assertTrue(AppHost.idleUntil(() -> count(lv) == 10));
        assertEquals("下载排行", text(activity, R.id.tv_title));
        // A row's texts start with the rank and then the name: row 0 reads "1", row 1 reads "2".
        assertEquals(Arrays.asList("1", "星河远征录"), AppHost.texts(lv.getChildAt(0)).subList(0, 2));
        assertEquals(Arrays.asList("2", "极简清理大师"), AppHost.texts(lv.getChildAt(1)).subList(0, 2));

        pullUp(lv, refresh);
        // Page 2 brings the list from 10 to 20 rows.
        assertTrue(AppHost.idleUntil(() -> count(lv) == 20));
        assertEquals("极简清理大师", names(lv).get(1));
        assertEquals("随手记账本", names(lv).get(19));
        // Row 10 is built straight from the adapter, since it may lie below the laid-out rows; it
        // shows "11", so numbering goes on across pages instead of starting again.
        assertEquals("11", ((TextView) lv.getAdapter().getView(10, null, lv).findViewById(R.id.tv_num)).getText().toString());
        pullDown(lv, refresh);
        // A pull down leaves only the first ten rows.
        assertTrue(AppHost.idleUntil(() -> count(lv) == 10));

        lv.performItemClick(lv.getChildAt(1), 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // Row 1 is a software app on a mixed ranking, so the type follows the row's app, not the
        // screen.
        assertEquals("204", detail.getStringExtra("id"));
        assertEquals("software", detail.getStringExtra("type"));
    }

    /** A label's page lists the apps carrying it; a row opens the detail. */
    @Test
    public void labelListsItsApps() {
        // The label is passed under the key "lableId", as it stands.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StarDetailActivity.class).putExtra("lableId", "6");
        StarDetailActivity activity = Robolectric.buildActivity(StarDetailActivity.class, intent).setup().get();
        ListView lv = activity.findViewById(R.id.lv_list);
        assertTrue(AppHost.idleUntil(() -> count(lv) == 3));
        assertEquals("标签详情", text(activity, R.id.tv_title));
        assertEquals(Arrays.asList("王城守卫战", "三国烽烟", "萌兽塔防"), names(lv));
        // Row 2, 萌兽塔防, opens GameDetailActivity with id "123".
        lv.performItemClick(lv.getChildAt(2), 2, 2);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("123", detail.getStringExtra("id"));
    }

    /** A label page whose first request failed survives leaving and coming back; a pull then loads it. */
    @Test
    public void labelPageReturnAfterFailedLoad() {
        AppHost.serverReachable(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StarDetailActivity.class).putExtra("lableId", "6");
        ActivityController<StarDetailActivity> controller = Robolectric.buildActivity(StarDetailActivity.class, intent).setup();
        StarDetailActivity activity = controller.get();
        assertTrue(AppHost.idleUntil(() -> activity.getFragmentManager().findFragmentByTag("") == null));
        // Runs pause, stop, restart, start and resume with the server still off: the
        // leave-and-return path the page must survive after its failed load.
        controller.pause().stop().restart().start().resume();
        // A fixed wait, since nothing on screen is expected to change.
        AppHost.settle(500);

        AppHost.serverReachable(true);
        ListView lv = activity.findViewById(R.id.lv_list);
        // With the server back on, a pull down must load the label's three rows.
        pullDown(lv, activity.findViewById(R.id.refreshLayout));
        assertTrue(AppHost.idleUntil(() -> count(lv) == 3));
    }

    // ---- helpers ----

    /** Opens a bottom tab, checks the first category row, taps its first grid icon, then the row; returns the list intent. */
    private static Intent openCategoryTab(String tab, String category, String total, String firstApp) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.bottom_navigation_bar), tab);
        // The tab's list exists only after the click takes effect, so the wait needs the view
        // first and then laid-out rows, because getChildAt(0) follows.
        assertTrue(AppHost.idleUntil(() -> main.findViewById(R.id.lv_games) != null
                && ((ListView) main.findViewById(R.id.lv_games)).getChildCount() > 0));
        ListView games = main.findViewById(R.id.lv_games);
        // Six categories on either tab.
        assertEquals(6, games.getAdapter().getCount());
        View row = games.getChildAt(0);
        assertEquals(Arrays.asList(category, total, firstApp), AppHost.texts(row).subList(0, 3));
        // Empties the queue of started intents, so the next getNextStartedActivity returns the
        // grid tap's intent and nothing older.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what the home tab may have started
        }
        AdapterView<?> grid = row.findViewById(R.id.gv_games);
        // The first icon in the first category's grid opens that app's detail: "101" with type
        // game on 游戏, "201" with type software on 软件.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(tab.equals("游戏") ? "101" : "201", detail.getStringExtra("id"));
        assertEquals(tab.equals("游戏") ? "game" : "software", detail.getStringExtra("type"));
        // Tapping the row itself at position 0 starts the app list; the caller checks that
        // intent's category and type.
        games.performItemClick(row, 0, 0);
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(AppListActivity.class.getName(), list.getComponent().getClassName());
        return list;
    }

    /**
     * The default list screen: 角色扮演 games titled 游戏列表. Tests put single extras over it, such as
     * another category.
     */
    private static Intent appListIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), AppListActivity.class)
                .putExtra("category", "角色扮演").putExtra("type", "game").putExtra("title", "游戏列表");
    }

    static int count(ListView lv) {
        // Gives -1 before an adapter is set, so waits on a row count stay false until data binds.
        // After that it gives the adapter's count, which includes rows that are not laid out.
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
    }

    /** The name each row shows, in list order. */
    static List<String> names(ListView lv) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row for every position, reaching rows
            // below the visible ones; the adapter must already be set, so call this after a count
            // wait.
            names.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the clickable view that holds the given text. */
    static void click(View root, String text) {
        View view = find(root, text);
        // Walks up from the matched text to the nearest clickable view, or stops at the view
        // itself when it is clickable.
        while (view != null && !view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idles with a condition that is true at once; callers still wait on their own conditions
        // afterwards.
        AppHost.idleUntil(() -> true);
    }

    private static View find(View view, String text) {
        // contentEquals compares characters, so styled text matches as well as a plain String. The
        // search is depth-first, and the first match in child order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Drags the list up until it is at its end, then once more: a pull up on the refresh layout. */
    static void pullUp(ListView lv, View layout) {
        // At most 30 drags, each from 20 pixels above the bottom up to y 20, scroll the list to
        // its end; the assert fails if 30 were not enough.
        for (int i = 0; i < 30 && lv.canScrollVertically(1); i++) {
            drag(layout, layout.getHeight() - 20, 20);
        }
        assertTrue(!lv.canScrollVertically(1));
        // At the end, one more 200 pixel upward drag starts the load-more; with a height of 800 it
        // goes from 780 to 580.
        drag(layout, layout.getHeight() - 20, layout.getHeight() - 220);
    }

    /** Drags the list down until it is at its top, then once more: a pull down on the refresh layout. */
    static void pullDown(ListView lv, View layout) {
        for (int i = 0; i < 30 && lv.canScrollVertically(-1); i++) {
            // Each drag goes from y 20 to 20 pixels above the bottom, at most 30 times, until the
            // list reaches its top.
            drag(layout, 20, layout.getHeight() - 20);
        }
        assertTrue(!lv.canScrollVertically(-1));
        // At the top, one more 200 pixel downward drag, from y 20 to 220, starts the refresh.
        drag(layout, 20, 220);
    }

    private static void drag(View layout, float fromY, float toY) {
        // All events share the down time t, at the layout's horizontal centre; the moves follow 10
        // ms apart, and the up comes at t+60.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves each cover a fifth of the way: from 20 to 220 they land on 60, 100, 140,
            // 180 and 220.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 5, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, toY, 0));
        AppHost.idleUntil(() -> true);
    }
}
