/*
 * Robolectric tests open each screen reached from the 我的 tab and check what it shows and does: the
 * menu rows, the upgrade list built from installed packages, the free-space text and cache
 * clearing in settings, the feedback form and the about page. Each test resets AppHost and calls
 * CollectActivityTest's reset helper, then drives views directly and waits with idleUntil or
 * settle while requests finish. Server reachability carries over between tests, so tearDown turns
 * it back on after the tests that cut it off. install registers a package with the shadow package
 * manager, and the upgrade screen compares that package's version with the served one.
 */
package com.priberen.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.priberen.game.AppHost;
import com.priberen.game.R;
import com.priberen.game.entity.DownLoadRecord;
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
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 我的 tab's screens: the menu, upgrades, settings, feedback and about. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

    @Before
    public void setUp() {
        AppHost.setUp();
        // Reuses the reset helper from CollectActivityTest, so state left by other screens' tests
        // does not leak in.
        CollectActivityTest.freshStatics();
    }

    @After
    public void tearDown() {
        AppHost.serverReachable(true);
    }

    /** Each 我的 row opens its screen. */
    @Test
    public void mineMenuOpensEachScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // withText climbs from the label to its clickable container, and tapAndIdle runs the
        // looper after the tap.
        assertTrue(AppHost.tapAndIdle(withText(main.findViewById(R.id.bottom_navigation_bar), "我的")));
        // ll_about exists only once the mine fragment's view has been inflated.
        assertTrue(AppHost.idleUntil(() -> main.findViewById(R.id.ll_about) != null));
        int[] rows = {R.id.ll_download, R.id.ll_collect, R.id.ll_update, R.id.ll_setting, R.id.ll_feedback, R.id.ll_about};
        Class<?>[] screens = {DownLoadListActivity.class, CollectActivity.class, UpdateActivity.class, SettingActivity.class,
                FeedBackActivity.class, AboutActivity.class};
        // The empty loop body pops queued intents until none is left, so each row's intent is next
        // in the loop below.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drops what the start-up opened
        }
        for (int i = 0; i < rows.length; i++) {
            assertTrue(AppHost.tapAndIdle(main.findViewById(rows[i])));
            // Rows and screens are paired by index, so both arrays must stay in the same order.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** An installed older version is offered as an upgrade, beside the local recommendations; rows open detail, the button updates. */
    @Test
    public void updateListsOlderInstalledSoftware() {
        // 2.2.9 is below the served version and 2.3.1 (used in the next test) is not, so only this
        // install yields one upgrade row.
        install("2.2.9");
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        ListView updates = activity.findViewById(R.id.lv_update);
        ListView recommend = activity.findViewById(R.id.lv_recommend);
        assertEquals("软件升级", text(activity, R.id.tv_title));
        // Waits both for the recommend adapter and for the loading dialog to close, so the upgrade
        // adapter is in place too.
        assertTrue(AppHost.idleUntil(() -> recommend.getAdapter() != null && !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(1, updates.getAdapter().getCount());
        // The first two texts of an upgrade row are the name and the category.
        assertEquals(Arrays.asList("星河远征录", "角色扮演"), AppHost.texts(updates.getAdapter().getView(0, null, updates)).subList(0, 2));
        // tv_shownone stays hidden while there is at least one upgrade.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_shownone).getVisibility());
        assertEquals(6, recommend.getAdapter().getCount());
        assertTrue(AppHost.texts(recommend.getAdapter().getView(0, null, recommend)).contains("极简清理大师"));

        updates.performItemClick(updates.getAdapter().getView(0, null, updates), 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("id"));
        assertEquals("game", detail.getStringExtra("type"));
        assertTrue(detail.getBooleanExtra("isLocal", false));
        assertTrue(detail.getBooleanExtra("isUpdate", false));
        recommend.performItemClick(recommend.getAdapter().getView(0, null, recommend), 0, 0);
        Intent local = shadowOf(activity).getNextStartedActivity();
        assertEquals("204", local.getStringExtra("id"));
        assertTrue(local.getBooleanExtra("isLocal", false));
        assertFalse(local.hasExtra("isUpdate"));

        // Any earlier record for 101 is removed, so the button starts a new download instead of
        // acting on an old record.
        DataSupport.deleteAll(DownLoadRecord.class, "gameId = ?", "101");
        // The download below runs with Wi-Fi as the active network.
        AppHost.setActiveNetwork(ConnectivityManager.TYPE_WIFI);
        updates.getAdapter().getView(0, null, updates).findViewById(R.id.tv_download).performClick();
        DownLoadRecord record = RecordHelper.getInstance().getRecord("101");
        assertNotNull(record);
        // The record is marked "update", which tells it apart from an ordinary download.
        assertEquals("update", record.getOperation());
        // The CollectActivityTest helper waits for download 101 to finish and returns the
        // installer intent it starts.
        assertEquals(Intent.ACTION_VIEW, CollectActivityTest.installerAfterDownload(activity, "101").getAction());
    }

    /** Nothing newer shows 暂无可更新应用; a failed request only closes the loading dialog. */
    @Test
    public void updateWithNothingNewerOrNoServer() {
        // Not older than the served version, so there is nothing to upgrade.
        install("2.3.1");
        UpdateActivity current = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        ListView recommend = current.findViewById(R.id.lv_recommend);
        assertTrue(AppHost.idleUntil(() -> recommend.getAdapter() != null));
        assertEquals(View.VISIBLE, current.findViewById(R.id.tv_shownone).getVisibility());
        // With no upgrades, the update list never gets an adapter.
        assertNull(((ListView) current.findViewById(R.id.lv_update)).getAdapter());

        AppHost.serverReachable(false);
        UpdateActivity failed = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        // When the request fails, only the loading dialog closes; tv_shownone stays GONE because
        // no result came back.
        assertTrue(AppHost.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertNull(((ListView) failed.findViewById(R.id.lv_recommend)).getAdapter());
        assertEquals(View.GONE, failed.findViewById(R.id.tv_shownone).getVisibility());
    }

    /** 设置 shows the free space in GB above 1024 MB; 清除缓存 empties both cache folders. */
    @Test
    public void settingShowsFreeSpaceAndClearsCache() throws IOException {
        // Registers 2560 × 256 = 655360 blocks as total, free and available. At the shadow's
        // 4096-byte block, that is 2560 MB, shown as "2GB", so the .5 of 2.5 GB is dropped.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2560 * 256, 2560 * 256, 2560 * 256);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("设置", text(activity, R.id.tv_title));
        assertEquals("2GB", text(activity, R.id.tv_total));

        // Both the internal and the external cache folders are filled and then checked.
        File[] caches = {activity.getCacheDir(), activity.getExternalCacheDir()};
        for (File cache : caches) {
            // A nested folder holding a file checks that clearing goes down into folders; top.tmp
            // checks loose files.
            File dir = new File(cache, "glide");
            assertTrue(dir.mkdirs());
            assertTrue(new File(dir, "image.0").createNewFile());
            assertTrue(new File(cache, "top.tmp").createNewFile());
        }
        assertTrue(AppHost.tapAndIdle(activity.findViewById(R.id.tv_clear)));
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        for (File cache : caches) {
            // Each cache folder itself remains but is left empty.
            assertEquals(0, cache.list().length);
        }
    }

    /** Exactly 1024 MB free stays in MB. */
    @Test
    public void settingShowsMegabytesUpTo1024() {
        // 1024 × 256 blocks of 4096 bytes is exactly 1024 MB, which stays in MB, so GB is used
        // only above 1024.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1024 * 256, 1024 * 256, 1024 * 256);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("1024MB", text(activity, R.id.tv_total));
    }

    /** The button waits for text; 提交 sends the trimmed text, shows 发布成功 and closes. */
    @Test
    public void feedbackIsSentWithText() {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        Button submit = activity.findViewById(R.id.btn_submit);
        assertEquals("意见反馈", text(activity, R.id.tv_title));
        // Submit starts disabled and is enabled only by text.
        assertFalse(submit.isEnabled());
        ((EditText) activity.findViewById(R.id.et_content)).setText("  下载很快，界面清爽 t5  ");
        assertTrue(submit.isEnabled());
        assertTrue(AppHost.tapAndIdle(submit));
        assertTrue(AppHost.idleUntil(activity::isFinishing));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The server keeps the bodies of "feedBack" requests in arrival order, so the last one
        // belongs to this submit.
        List<JsonObject> sent = AppHost.server().records("feedBack");
        assertEquals("下载很快，界面清爽 t5", sent.get(sent.size() - 1).get("content").getAsString());
        assertEquals("feedback", sent.get(sent.size() - 1).get("m").getAsString());
    }

    /** Errors: emptied text disables the button again; a failed send keeps the screen and the text. */
    @Test
    public void feedbackWithoutTextOrServer() {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        Button submit = activity.findViewById(R.id.btn_submit);
        EditText content = activity.findViewById(R.id.et_content);
        content.setText("t5 无网");
        // Text is set and then cleared, to show that emptying re-disables the button, not just
        // that it starts disabled.
        content.setText("");
        assertFalse(submit.isEnabled());
        // A disabled button also turns its text grey.
        assertEquals(Color.parseColor("#bcbcbc"), submit.getCurrentTextColor());

        content.setText("t5 无网");
        // The count taken before the send proves the failed send added no record.
        int before = AppHost.server().records("feedBack").size();
        AppHost.serverReachable(false);
        assertTrue(AppHost.tapAndIdle(submit));
        // Gives the failed request 1500 ms to finish before checking that the screen stayed open.
        AppHost.settle(1500);
        assertFalse(activity.isFinishing());
        assertEquals("t5 无网", content.getText().toString());
        assertEquals(before, AppHost.server().records("feedBack").size());
    }

    /** 关于我们 shows the ruan8 logo, the name, the intro and the version; back closes it. */
    @Test
    public void aboutShowsLogoNameIntroAndVersion() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("关于我们", text(activity, R.id.tv_title));
        ImageView logo = activity.findViewById(R.id.iv_logo);
        // The shadow drawable records the resource it was made from, which identifies the logo.
        assertEquals(R.drawable.icon_ruanba, shadowOf(logo.getBackground()).getCreatedFromResId());
        assertEquals("软吧", text(activity, R.id.tv_name));
        assertTrue(text(activity, R.id.tv_detail).startsWith("介绍：游戏助手软件"));
        // The version line shows the 1.0.0 that MainActivityTest treats as the app's own.
        assertEquals("版本号：V1.0.0", text(activity, R.id.tv_version));
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    private static void install(String version) {
        PackageInfo info = new PackageInfo();
        // A package with this name is what the upgrade list matches as 星河远征录 (id 101).
        info.packageName = "com.example.xinghe";
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Assumes the id belongs to a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The clickable view that holds the given text. */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View v = view;
            // Goes from the matching text up to the nearest clickable view at or above it, since
            // the tap has to land on the clickable one.
            while (!v.isClickable()) {
                v = (View) v.getParent();
            }
            return v;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
