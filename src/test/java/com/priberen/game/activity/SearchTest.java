/*
 * Robolectric tests for SearchActivity and SearchResultActivity: the stored history, the hot words
 * and like grid, searches started by the keyboard action, history chips and hot words, and refused
 * or failed searches. Search keys are LitePal SearchKey rows, and setUp deletes them, so each test
 * starts with no history. saveKeys writes rows in argument order, and storedKeys reads them back
 * newest first by id. submit types into et_key, fires the search action and returns whatever
 * activity the page started. names reads each result row's tv_name.
 */
package com.priberen.game.activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priberen.game.AppHost;
import com.priberen.game.R;
import com.priberen.game.entity.DownLoadRecord;
import com.priberen.game.entity.SearchKey;
import com.priberen.game.utils.RecordHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search page and the results page. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() {
        AppHost.setUp();
        // Any history saved by an earlier test is removed, since the history section and its order
        // depend on these rows.
        DataSupport.deleteAll(SearchKey.class);
    }

    @After
    public void tearDown() {
        AppHost.serverReachable(true);
    }

    /** Stored history, hot words and the like grid (opens a detail) are shown; 清空 removes the history. */
    @Test
    public void searchPageShowsHistoryHotWordsAndLikeGridAndClearsHistory() {
        // Saved in this order, so 相机 gets the higher id and is shown first.
        saveKeys("仙途", "相机");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View history = activity.findViewById(R.id.ll_history);
        assertEquals(View.VISIBLE, history.getVisibility());
        // History is shown newest first.
        assertEquals(Arrays.asList("相机", "仙途"), AppHost.texts(activity.findViewById(R.id.gv_history)));
        View hot = activity.findViewById(R.id.gv_recommend);
        View like = activity.findViewById(R.id.lv_like);
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(like).contains("星河远征录")));
        // Hot words appear in the order served.
        assertEquals(Arrays.asList("仙途", "消消乐", "三国", "塔防", "骑士", "相机", "音乐", "记账"), AppHost.texts(hot));
        List<String> likeTexts = AppHost.texts(like);
        for (String name : new String[]{"星河远征录", "喵喵连连看", "文件快传助手", "王城守卫战", "山海奇缘", "声波音乐", "钢铁突击", "口袋题库"}) {
            // On failure, the message lists every text the like grid showed.
            assertTrue(name + " in " + likeTexts, likeTexts.contains(name));
        }
        AdapterView<?> likeGrid = (AdapterView<?>) like;
        // Position 2 of the like grid is 文件快传助手, which opens detail with id 205 and type software.
        likeGrid.performItemClick(likeGrid.getChildAt(2), 2, 2);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(Arrays.asList("205", "software"), Arrays.asList(detail.getStringExtra("id"), detail.getStringExtra("type")));

        AppHost.tapAndIdle(activity.findViewById(R.id.tv_clear));
        // 清空 hides the section and deletes the rows, so a newly opened page also starts without
        // history.
        assertEquals(View.GONE, history.getVisibility());
        assertEquals(0, DataSupport.findAll(SearchKey.class).size());
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.ll_history).getVisibility());
    }

    /** The keyboard action stores the key; the results page lists exactly the matches (a row opens its detail); search again there. */
    @Test
    public void keyboardSearchShowsMatchesAndSearchesAgainOnResultsPage() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The key is stored before the results page starts.
        Intent intent = submit(search, "幻");
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList("幻"), storedKeys());

        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        TextView count = results.findViewById(R.id.tv_count);
        // The count turning "2" shows the answer has arrived; the list is read only after that.
        assertTrue(AppHost.idleUntil(() -> "2".equals(count.getText().toString())));
        assertEquals("幻", ((TextView) results.findViewById(R.id.tv_kay)).getText().toString());
        // Exactly these two matches, in this order, and no others.
        assertEquals(Arrays.asList("龙晶幻想", "幻境守护者"), names(results.findViewById(R.id.lv_result)));
        assertTrue(AppHost.texts(results.findViewById(R.id.lv_more)).contains("星河远征录"));
        AdapterView<?> rows = results.findViewById(R.id.lv_result);
        // Position 1 is 幻境守护者, id 111.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent detail = shadowOf(results).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(Arrays.asList("111", "game"), Arrays.asList(detail.getStringExtra("id"), detail.getStringExtra("type")));

        // A search from the results page updates the same page in place, so count and tv_kay are
        // read from the same activity again.
        submit(results, "三国");
        assertTrue(AppHost.idleUntil(() -> "1".equals(count.getText().toString())));
        assertEquals("三国", ((TextView) results.findViewById(R.id.tv_kay)).getText().toString());
        assertEquals(Arrays.asList("三国烽烟"), names(results.findViewById(R.id.lv_result)));
        // Newest first, so the later 三国 comes before 幻.
        assertEquals(Arrays.asList("三国", "幻"), storedKeys());
    }

    /** A history chip opens the results for the key as stored (untrimmed); a hot word opens them for that word. */
    @Test
    public void historyChipAndHotWordOpenTheirResults() {
        // The spaces are part of the stored key.
        saveKeys(" 骑士 ");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        AdapterView<?> history = search.findViewById(R.id.gv_history);
        AppHost.idleUntil(() -> history.getChildCount() > 0);
        history.performItemClick(history.getChildAt(0), 0, 0);
        Intent fromHistory = shadowOf(search).getNextStartedActivity();
        // The chip passes the key exactly as stored, spaces included.
        assertEquals(" 骑士 ", fromHistory.getStringExtra("key"));
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, fromHistory).setup().get();
        assertTrue(AppHost.idleUntil(() -> "1".equals(((TextView) results.findViewById(R.id.tv_count)).getText().toString())));
        // The spaced key still finds its one match.
        assertEquals(Arrays.asList("月影骑士团"), names(results.findViewById(R.id.lv_result)));

        AdapterView<?> hot = search.findViewById(R.id.gv_recommend);
        // Wait for all eight hot words before clicking by position.
        assertTrue(AppHost.idleUntil(() -> hot.getChildCount() == 8));
        // Position 3 matches 塔防 in the order checked above.
        hot.performItemClick(hot.getChildAt(3), 3, 3);
        Intent fromHot = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), fromHot.getComponent().getClassName());
        assertEquals("塔防", fromHot.getStringExtra("key"));
    }

    /** History rule: newest first, at most nine keys. */
    @Test
    public void historyShowsTheNewestNineFirst() {
        // Of eleven keys only the newest nine are shown, so k1 and k2 drop out.
        saveKeys("k1", "k2", "k3", "k4", "k5", "k6", "k7", "k8", "k9", "k10", "k11");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(Arrays.asList("k11", "k10", "k9", "k8", "k7", "k6", "k5", "k4", "k3"),
                AppHost.texts(activity.findViewById(R.id.gv_history)));
    }

    /** Errors: empty box and no network are refused on the search page; empty box, zero hits and a failed request on the results page. */
    @Test
    public void refusedAndFailedSearches() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // An empty box starts nothing and only shows the toast.
        assertNull(submit(search, ""));
        assertEquals("请输入要搜索的内容", ShadowToast.getTextOfLatestToast());
        // Without a network the search is refused before the key is stored.
        AppHost.setActiveNetwork(AppHost.NO_NETWORK);
        assertNull(submit(search, "幻"));
        assertEquals("请检查您的网络", ShadowToast.getTextOfLatestToast());
        // Neither refused search stored a key.
        assertEquals(0, storedKeys().size());

        // The results page is opened directly, so it searches for 幻 while the network is still
        // marked absent.
        Intent intent = new Intent(search, SearchResultActivity.class).putExtra("key", "幻");
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        TextView count = results.findViewById(R.id.tv_count);
        assertTrue(AppHost.idleUntil(() -> "2".equals(count.getText().toString())));
        // An empty box on the results page keeps the previous key and results.
        submit(results, "");
        assertEquals("请输入要搜索的内容", ShadowToast.getTextOfLatestToast());
        assertEquals("幻", ((TextView) results.findViewById(R.id.tv_kay)).getText().toString());

        AppHost.serverReachable(false);
        submit(results, "三国");
        assertTrue(AppHost.idleUntil(() -> results.getFragmentManager().findFragmentByTag("") == null));
        // After the failed request, the count and the list still show the earlier results.
        assertEquals("2", count.getText().toString());
        assertEquals(Arrays.asList("龙晶幻想", "幻境守护者"), names(results.findViewById(R.id.lv_result)));

        AppHost.serverReachable(true);
        // A key with no match gives a count of 0 and an empty list.
        submit(results, "没有这个游戏");
        assertTrue(AppHost.idleUntil(() -> "0".equals(count.getText().toString())));
        assertEquals(0, names(results.findViewById(R.id.lv_result)).size());
    }

    /** A search page whose request failed takes the failure of a download started before it. */
    @Test
    public void searchPageWithoutDataTakesADownloadFailure() {
        // The download below runs with Wi-Fi as the active network.
        AppHost.setActiveNetwork(ConnectivityManager.TYPE_WIFI);
        DataSupport.deleteAll(DownLoadRecord.class);
        // The list for lableId "6" has three rows, and the test waits until all of them are shown.
        Intent label = new Intent(RuntimeEnvironment.getApplication(), StarDetailActivity.class).putExtra("lableId", "6");
        ActivityController<StarDetailActivity> list = Robolectric.buildActivity(StarDetailActivity.class, label).setup();
        ListView rows = list.get().findViewById(R.id.lv_list);
        assertTrue(AppHost.idleUntil(() -> rows.getChildCount() == 3));
        // The server is cut off only after the list has loaded, so just the download's request
        // fails.
        AppHost.serverReachable(false);
        rows.getChildAt(0).findViewById(R.id.tv_download).performClick();
        // The list page is paused and stopped before the search page opens.
        list.pause().stop();

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Waits until record 121, from the download started above, reaches status 2.
        assertTrue(AppHost.idleUntil(() -> RecordHelper.getInstance().getRecord("121").getStatus() == 2));
        AppHost.settle(500);
        // The search page stays open after taking the failure.
        assertFalse(search.isFinishing());
    }

    /** Types text into et_key and sends the keyboard's search action; returns the started activity, if any. */
    private static Intent submit(android.app.Activity activity, String text) {
        EditText key = activity.findViewById(R.id.et_key);
        key.setText(text);
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Returns null when the page started nothing, as on the refused searches.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void saveKeys(String... keys) {
        for (String k : keys) {
            SearchKey searchKey = new SearchKey();
            searchKey.setKey(k);
            searchKey.save();
        }
    }

    private static List<String> storedKeys() {
        List<String> keys = new ArrayList<>();
        // Newest first, ordered by descending id.
        for (SearchKey k : DataSupport.order("id desc").find(SearchKey.class)) {
            keys.add(k.getKey());
        }
        return keys;
    }

    /** The name shown in each row of a results list. */
    private static List<String> names(AdapterView<?> list) {
        AppHost.idleUntil(() -> true);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows attached as children are read, and each must hold a tv_name.
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }
}
