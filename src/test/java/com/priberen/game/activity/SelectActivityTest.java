/*
 * Robolectric tests of the genre picker as the 新游 list opens it. openNewGames loads the list's
 * first ten rows, and openPicker taps tv_right and captures the for-result intent. Each test then
 * builds SelectActivity from that intent itself, because Robolectric records started activities
 * without launching them. The picker's answer reaches the list only through receiveResult, so the
 * list reloads only when a test hands it back. One test switches AppHost's server off and back on,
 * so that server state is shared across tests.
 */
package com.priberen.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.priberen.game.AppHost;
import com.priberen.game.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static com.priberen.game.activity.ListScreensTest.count;
import static com.priberen.game.activity.ListScreensTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectActivityTest {

    /**
     * Text colour of the highlighted grid cell, opaque white as an ARGB int; every other cell has
     * a different colour.
     */
    private static final int SELECTED = 0xFFFFFFFF;

    @Before
    public void setUp() {
        // Runs before every test so each one starts from AppHost's prepared state rather than
        // whatever the previous test left.
        AppHost.setUp();
    }

    /** tv_right opens the genre grid; the confirmed genre comes back and the 新游 list reloads with it. */
    @Test
    public void pickedGenreReloadsThemedList() {
        IndexApplistActivity list = openNewGames();
        ListView lv = list.findViewById(R.id.lv_list);
        ShadowActivity.IntentForResult picker = openPicker(list);

        SelectActivity select = Robolectric.buildActivity(SelectActivity.class, picker.intent).setup().get();
        GridView grid = select.findViewById(R.id.gv_type);
        // Genres load asynchronously; idleUntil runs pending work until all six cells exist, and
        // the assertion fails if they never do.
        assertTrue(AppHost.idleUntil(() -> grid.getChildCount() == 6));
        assertEquals("新游", ((TextView) select.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Arrays.asList("角色扮演", "动作冒险", "休闲益智", "策略塔防", "体育竞速", "棋牌桌游"), AppHost.texts(grid));
        // The list's first page used the first genre, so cell 0 starts highlighted.
        assertEquals(SELECTED, cell(grid, 0).getCurrentTextColor());

        // Clicking cell 3 moves the highlight off cell 0; idleUntil(() -> true) only drains the
        // work already queued.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        AppHost.idleUntil(() -> true);
        assertEquals(SELECTED, cell(grid, 3).getCurrentTextColor());
        assertTrue(cell(grid, 0).getCurrentTextColor() != SELECTED);
        // 确定 finishes the picker with the genre name under "screeing" and its index under
        // curPosition, both read here.
        AppHost.tapAndIdle(select.findViewById(R.id.btn_sure));
        assertTrue(select.isFinishing());
        Intent result = shadowOf(select).getResultIntent();
        assertEquals("策略塔防", result.getStringExtra("screeing"));
        assertEquals(3, result.getIntExtra("curPosition", -1));

        // receiveResult delivers the result the way onActivityResult would, which is what makes
        // the list reload with 策略塔防.
        shadowOf(list).receiveResult(picker.intent, shadowOf(select).getResultCode(), result);
        assertTrue(AppHost.idleUntil(() -> count(lv) == 3));
        assertEquals(Arrays.asList("王城守卫战", "三国烽烟", "萌兽塔防"), names(lv));
        // Reopening taps tv_right again, and the new intent carries the remembered index 3 so the
        // picker can highlight the same genre.
        assertEquals(3, openPicker(list).intent.getIntExtra("curPosition", -1));
    }

    /** A position past the grid highlights the first genre; back (icon or key) returns no data and the list stays. */
    @Test
    public void backReturnsWithoutGenre() {
        IndexApplistActivity list = openNewGames();
        ListView lv = list.findViewById(R.id.lv_list);
        // Index 9 lies past the six cells, and the picker falls back to highlighting cell 0.
        Intent intent = openPicker(list).intent.putExtra("curPosition", 9);

        SelectActivity select = Robolectric.buildActivity(SelectActivity.class, intent).setup().get();
        GridView grid = select.findViewById(R.id.gv_type);
        assertTrue(AppHost.idleUntil(() -> grid.getChildCount() == 6));
        assertEquals(SELECTED, cell(grid, 0).getCurrentTextColor());
        AppHost.tapAndIdle(select.findViewById(R.id.iv_back));
        assertTrue(select.isFinishing());
        // Both ways back finish with RESULT_OK and no intent, so the list must detect "no genre"
        // from the null data, not from the result code.
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertNull(shadowOf(select).getResultIntent());

        // A second picker built from the same intent covers the hardware back key separately from
        // the iv_back icon.
        SelectActivity again = Robolectric.buildActivity(SelectActivity.class, intent).setup().get();
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertNull(shadowOf(again).getResultIntent());

        // With null data the list keeps its first page: ten rows starting with 星河远征录.
        shadowOf(list).receiveResult(intent, shadowOf(again).getResultCode(), null);
        AppHost.idleUntil(() -> true);
        assertEquals("星河远征录", names(lv).get(0));
        assertEquals(10, count(lv));
    }

    /** 确定 before the genres have come (their request failed) leaves the picker open. */
    @Test
    public void confirmWithoutGenresKeepsPicker() {
        Intent intent = openPicker(openNewGames()).intent;
        // The server is turned off before the picker is built, so its genre request fails; settle
        // lets that failure arrive before 确定 is tapped.
        AppHost.serverReachable(false);
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class, intent).setup().get();
        AppHost.settle(1000);
        AppHost.tapAndIdle(select.findViewById(R.id.btn_sure));
        assertFalse(select.isFinishing());
        // Turns the server back on for later tests, because AppHost keeps this state between
        // tests.
        AppHost.serverReachable(true);
    }

    /** Opens the 新游 list as the home menu does and waits for its first page (genre 角色扮演). */
    private static IndexApplistActivity openNewGames() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexApplistActivity.class)
                .putExtra("interfaceName", "getNewGameList").putExtra("title", "新游")
                .putExtra("menu1", "推荐").putExtra("menu2", "最新");
        IndexApplistActivity list = Robolectric.buildActivity(IndexApplistActivity.class, intent).setup().get();
        ListView lv = list.findViewById(R.id.lv_list);
        // The first page of the 新游 list holds ten rows; later checks compare against this count.
        assertTrue(AppHost.idleUntil(() -> count(lv) == 10));
        return list;
    }

    /**
     * Each call taps tv_right again and returns the newest for-result intent, after checking that
     * it targets SelectActivity.
     */
    private static ShadowActivity.IntentForResult openPicker(IndexApplistActivity list) {
        AppHost.tapAndIdle(list.findViewById(R.id.tv_right));
        ShadowActivity.IntentForResult picker = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(SelectActivity.class.getName(), picker.intent.getComponent().getClassName());
        return picker;
    }

    /**
     * Grid children are the genre TextViews; child index equals position here because all six
     * cells are laid out.
     */
    private static TextView cell(GridView grid, int position) {
        return (TextView) grid.getChildAt(position);
    }
}
