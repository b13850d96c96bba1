/*
 * Robolectric tests for the two compilation screens. Each test builds the activity and waits
 * through AppHost until its list fills. It then checks the title and the row texts, taps a row and
 * reads the started intent from the activity's shadow. The detail screen gets its compilation
 * through the "id" extra, the same extra the grid tap must set. The row helpers come from
 * ListScreensTest.
 */
package com.priberen.game.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.Arrays;

import static com.priberen.game.activity.ListScreensTest.count;
import static com.priberen.game.activity.ListScreensTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HejiTest {

    @Before
    public void setUp() {
        // Runs before each test, so every activity built below starts from AppHost's prepared
        // setup.
        AppHost.setUp();
    }

    /** The compilations grid shows the server's compilations; a cell opens that compilation. */
    @Test
    public void compilationsGridOpensCompilation() {
        HejiListActivity activity = Robolectric.buildActivity(HejiListActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gv_heji);
        // getChildCount counts laid-out cells, so this waits until all four cells exist as views,
        // which the click on child 1 below needs.
        assertTrue(AppHost.idleUntil(() -> grid.getChildCount() == 4));
        assertEquals("合集列表", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Arrays.asList("国风仙侠合集", "休闲益智精选", "装机必备", "热血动作"), AppHost.texts(grid));

        // Position 1 is the second cell, 休闲益智精选, and its intent must carry "902".
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(HejiDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("902", detail.getStringExtra("id"));
    }

    /** A compilation shows its banner and its apps; a row opens the app's detail. */
    @Test
    public void compilationShowsBannerAndApps() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HejiDetailActivity.class).putExtra("id", "901");
        HejiDetailActivity activity = Robolectric.buildActivity(HejiDetailActivity.class, intent).setup().get();
        ListView lv = activity.findViewById(R.id.lv_list);
        // count is -1 until an adapter is set, so this waits until all five rows are in.
        assertTrue(AppHost.idleUntil(() -> count(lv) == 5));
        assertEquals("下载合集详情", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Arrays.asList("剑影江湖行", "云上仙途", "九州异闻录", "山海奇缘", "灵羽传说"), names(lv));
        // The banner's first child is cast to ViewPager; one page means one banner image for this
        // compilation.
        ViewPager banner = (ViewPager) ((ViewGroup) activity.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(1, banner.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_right).getVisibility());

        // Row 3 is 山海奇缘, and its detail intent carries id "112" with type "game".
        lv.performItemClick(lv.getChildAt(3), 3, 3);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("112", detail.getStringExtra("id"));
        assertEquals("game", detail.getStringExtra("type"));
    }
}
