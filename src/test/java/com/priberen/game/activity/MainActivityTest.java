/*
 * Robolectric tests drive MainActivity through start-up: the storage permission check, the
 * anonymous sign-in that stores a uid in shared preferences, the self-update dialog and its
 * download, the four bottom tabs and the double-back exit. Each test builds a fresh activity with
 * start() and then waits with AppHost.idleUntil or AppHost.settle, because the network answers
 * arrive later on the main looper. The server's self version and the package file at newApk carry
 * over between tests, so setUp and tearDown reset both. The update-dialog helpers search every
 * shown dialog, because one test may keep several activities alive at once.
 */
package com.priberen.game.activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.priberen.game.AppHost;
import com.priberen.game.R;
import com.priberen.game.fragment.GameFragment;
import com.priberen.game.fragment.IndexFragment;
import com.priberen.game.fragment.MineFragment;
import com.priberen.game.fragment.SoftFragment;
import com.priberen.game.utils.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up and shell of MainActivity: permission and login, self-update, tabs and leaving. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The only permission these tests grant or deny.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Every list of the home tab. tabsAndDoubleBack waits until each one shows text, then compares
     * their counts when the tab is shown again.
     */
    private static final int[] HOME_SECTIONS = {R.id.lv_h_list1, R.id.lv_h_list2, R.id.lv_h_new, R.id.lv_h_recommend,
            R.id.lv_h_tese, R.id.lv_download, R.id.lv_walcome};
    /**
     * The update package is expected to land here. assertInstall checks the installer URI against
     * the same relative path, and "1.0.1" matches the version that setSelfVersion publishes.
     */
    private final File newApk = new File(Environment.getExternalStorageDirectory(), "ruan8/apk/1.0.1.apk");

    @Before
    public void setUp() {
        AppHost.setUp();
        // A package left behind by an earlier test would switch the update dialog to its
        // install-at-once form, so the file is removed first.
        newApk.delete();
    }

    @After
    public void tearDown() {
        // With 1.0.0, the same version the about screen reports, start-up offers no update to
        // later tests.
        AppHost.server().setSelfVersion("1.0.0");
        newApk.delete();
    }

    /** With storage granted, launch signs in anonymously and stores the server's uid. */
    @Test
    public void launchSignsInAndStoresUid() {
        start();
        // "0" is the default returned while no uid is stored. idleUntil keeps running the looper
        // until the stored value differs from it.
        assertTrue(AppHost.idleUntil(() -> !"0".equals(CommonUtil.getStringFromSP("uid", "0"))));
        // A uid must be five digits starting with 1, so "10042" passes and "9999" fails.
        assertTrue(CommonUtil.getStringFromSP("uid", "").matches("1\\d{4}"));
    }

    /** Without storage the system prompt comes first; grant logs in, denial shows a dialog per case. */
    @Test
    public void permissionPromptThenGrantOrDenial() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(STORAGE);
        MainActivity activity = start();
        // Launch must ask for exactly the storage permission and nothing more.
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // Home data arriving shows that start-up ran its other requests, so a uid that is still
        // missing proves the login waits for the permission.
        AppHost.idleUntil(() -> AppHost.texts(activity.findViewById(R.id.lv_download)).size() > 0);
        assertNull(CommonUtil.getStringFromSP("uid", null));

        // Denied, and the system would ask again: a plain notice.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        // Both denials use the same call. Only the rationale flag set just before it decides which
        // dialog appears.
        activity.onRequestPermissionsResult(0, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog denied = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("拒绝访问SD卡权限软件将无法正常使用", "知道了"), AppHost.texts(denied.getWindow().getDecorView()));
        denied.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dismissal is posted to the looper, so the looper is idled before isShowing is
        // checked.
        shadowOf(getMainLooper()).idle();
        assertFalse(denied.isShowing());

        // Denied with "never ask again": the dialog leads to the app's system settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        activity.onRequestPermissionsResult(0, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // Drops anything started earlier, so the next getNextStartedActivity returns the intent
        // from the button.
        shadowOf(activity).clearNextStartedActivities();
        AlertDialog never = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("为了保证软件功能的正常使用，请设置允许存储权限后继续使用", "去设置"), AppHost.texts(never.getWindow().getDecorView()));
        never.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI names this app's own package, so the settings screen opens on its page.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        // Neither kind of denial leads to a login.
        assertNull(CommonUtil.getStringFromSP("uid", null));

        // Granted at the prompt: the login runs.
        shadowOf(app).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(0, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The result callback alone starts the login; the activity is not relaunched.
        assertTrue(AppHost.idleUntil(() -> CommonUtil.getStringFromSP("uid", null) != null));
    }

    /** A newer published version shows 版本更新; 立即更新 downloads the served package and opens the installer. */
    @Test
    public void newVersionIsDownloadedAndInstalled() {
        // A published version above the installed 1.0.0 makes start-up offer the update.
        AppHost.server().setSelfVersion("1.0.1");
        MainActivity activity = start();
        Dialog dialog = updateDialog();
        assertEquals(Arrays.asList("版本更新", "检测到新版本，点击立即更新开始下载", "取消", "立即更新"), AppHost.texts(dialog.getWindow().getDecorView()));
        // btn_sure is the 立即更新 button. The dialog closes at once while the download continues in
        // the background.
        dialog.findViewById(R.id.btn_sure).performClick();
        assertFalse(dialog.isShowing());
        // The installer is started only when the download has finished, so the test waits for the
        // intent.
        assertTrue(AppHost.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertInstall(shadowOf(activity).getNextStartedActivity());
        // A non-empty file shows the served bytes were written, not only an empty file created.
        assertTrue(newApk.length() > 0);
    }

    /** A downloaded APK installs at once; 取消 and a missing network only close; same version no dialog. */
    @Test
    public void updateDialogBranches() throws Exception {
        MainActivity current = start();
        // updateVersion is sent before the home requests, and the stand-in answers one at a time.
        AppHost.idleUntil(() -> AppHost.texts(current.findViewById(R.id.lv_download)).size() > 0
                && AppHost.texts(current.findViewById(R.id.lv_h_list1)).size() > 0 && CommonUtil.getStringFromSP("uid", null) != null);
        // Runs the looper for a fixed 1000 ms, so a late update answer would have time to show its
        // dialog.
        AppHost.settle(1000);
        // Every shown dialog is checked, not only the latest, because other dialogs may have
        // opened after an update dialog.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> AppHost.texts(d.getWindow().getDecorView()).contains("版本更新")));

        AppHost.server().setSelfVersion("1.0.1");
        // The first activity is still alive, so updateDialogOf picks the dialog that belongs to
        // the new one.
        Dialog dialog = updateDialogOf(start());
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());

        MainActivity offline = start();
        dialog = updateDialogOf(offline);
        // The network is removed only after the dialog is up, so the check happens when the button
        // is pressed.
        AppHost.setActiveNetwork(AppHost.NO_NETWORK);
        dialog.findViewById(R.id.btn_sure).performClick();
        assertFalse(dialog.isShowing());
        AppHost.settle(2000);
        // No installer, no file and no toast: without a network the press only closes the dialog.
        assertNull(shadowOf(offline).getNextStartedActivity());
        assertFalse(newApk.exists());
        assertNull(ShadowToast.getTextOfLatestToast());

        // An existing file at the target path makes the next dialog offer 立即安装 instead of a
        // download.
        newApk.getParentFile().mkdirs();
        assertTrue(newApk.createNewFile());
        MainActivity ready = start();
        dialog = updateDialogOf(ready);
        assertEquals(Arrays.asList("版本更新", "检测到新版本，安装包已下载，点击按钮立即安装", "取消", "立即安装"), AppHost.texts(dialog.getWindow().getDecorView()));
        // A file that is not this app's package (an empty one) goes, and is not offered to the installer.
        dialog.findViewById(R.id.btn_sure).performClick();
        assertNull(shadowOf(ready).getNextStartedActivity());
        assertEquals("安装包下载失败", ShadowToast.getTextOfLatestToast());
        assertFalse(newApk.exists());

        // This time ownPackage makes the package manager report the file as this app's package, so
        // the press goes straight to the installer.
        assertTrue(newApk.createNewFile());
        ownPackage(newApk);
        ready = start();
        updateDialogOf(ready).findViewById(R.id.btn_sure).performClick();
        assertInstall(shadowOf(ready).getNextStartedActivity());
    }

    /** The four tabs swap their fragments (kept once made, shown again as first filled); back twice within 2 s leaves. */
    @Test
    public void tabsAndDoubleBack() {
        MainActivity activity = start();
        View bar = activity.findViewById(R.id.bottom_navigation_bar);
        // Labels in bar order.
        assertEquals(Arrays.asList("首页", "游戏", "软件", "我的"), AppHost.texts(bar));
        Fragment home = shown(activity);
        assertTrue(home instanceof IndexFragment);
        // All home lists must be filled before their counts are recorded, or a late answer would
        // change them.
        assertTrue(AppHost.idleUntil(() -> !counts(activity, HOME_SECTIONS).contains(0)));
        List<Integer> homeCounts = counts(activity, HOME_SECTIONS);
        List<Integer> gameCounts = null;
        // Each tab is visited once, then home and game are revisited. Indexes 3, 4 and 5 check
        // that a fragment shown again keeps its first contents.
        String[] labels = {"游戏", "软件", "我的", "首页", "游戏", "首页"};
        Class<?>[] fragments = {GameFragment.class, SoftFragment.class, MineFragment.class, IndexFragment.class, GameFragment.class, IndexFragment.class};
        for (int i = 0; i < labels.length; i++) {
            tab(bar, labels[i]).performClick();
            shadowOf(getMainLooper()).idle();
            assertEquals(fragments[i], shown(activity).getClass());
            // Index 0 records the game list once it has rows, and index 2 checks the mine menu.
            // For i of 3 or more, i == 4 compares lv_games with gameCounts, while i == 3 and i ==
            // 5 compare the home lists with homeCounts.
            if (i == 0) {
                assertTrue(AppHost.idleUntil(() -> counts(activity, R.id.lv_games).get(0) > 0));
                gameCounts = counts(activity, R.id.lv_games);
            } else if (i == 2) {
                assertTrue(AppHost.texts(activity.findViewById(R.id.tb)).containsAll(Arrays.asList("下载管理", "我的收藏", "关于我们")));
            } else if (i >= 3) {
                // Any request sent on coming back is answered by now.
                AppHost.settle(1000);
                // Equal counts show that the lists were neither emptied nor filled twice when
                // shown again.
                assertEquals(i == 4 ? gameCounts : homeCounts, counts(activity, i == 4 ? new int[]{R.id.lv_games} : HOME_SECTIONS));
            }
        }
        // The very same IndexFragment instance is back, so the fragment was kept rather than
        // recreated.
        assertSame(home, shown(activity));

        // The first back only shows the toast.
        back(activity);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // 2100 ms is past the 2 s window, so the next back counts as a first press again: a second
        // toast and no finish.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        back(activity);
        assertFalse(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // A third back inside the new window finishes the activity.
        back(activity);
        assertTrue(activity.isFinishing());
    }

    /** How many texts each of these lists shows. */
    private static List<Integer> counts(MainActivity activity, int... lists) {
        // Counts follow the order of the given ids, so two results compare list by list.
        List<Integer> counts = new ArrayList<>();
        for (int list : lists) {
            counts.add(AppHost.texts(activity.findViewById(list)).size());
        }
        return counts;
    }

    private static MainActivity start() {
        // setup() runs the activity through create, start and resume and makes it visible before
        // returning it.
        return Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
    }

    private static Fragment shown(MainActivity activity) {
        // All four tab fragments are placed in container tb, and the test takes the one the
        // manager finds there as the shown one.
        return activity.getSupportFragmentManager().findFragmentById(R.id.tb);
    }

    private static void back(MainActivity activity) {
        // Only a down event is sent, so the activity's back handling has to act on it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** The clickable view of the bottom bar that shows only this label. */
    private static View tab(View view, String label) {
        // The view's whole text list must equal just the label, so a parent that holds all four
        // labels never matches. The search is depth-first and returns the first hit.
        if (view.hasOnClickListeners() && AppHost.texts(view).equals(Arrays.asList(label))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tab(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Dialog updateDialog() {
        // Any showing update dialog is accepted; this is used when only one activity has been
        // started.
        assertTrue(AppHost.idleUntil(() -> latestUpdateDialog() != null));
        return latestUpdateDialog();
    }

    private static Dialog updateDialogOf(MainActivity activity) {
        // The dialog must also belong to this activity, because dialogs of activities started
        // earlier stay in ShadowDialog's list.
        assertTrue(AppHost.idleUntil(() -> latestUpdateDialog() != null && ownedBy(latestUpdateDialog(), activity)));
        return latestUpdateDialog();
    }

    private static boolean ownedBy(Dialog dialog, MainActivity activity) {
        Context context = dialog.getContext();
        // A dialog's context may be wrapped, for example by a theme wrapper, so base contexts are
        // unwrapped until the activity or a non-wrapper is reached.
        while (context instanceof android.content.ContextWrapper && context != activity) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context == activity;
    }

    private static Dialog latestUpdateDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from newest to oldest and skips dismissed dialogs, so the latest update dialog
        // still showing is returned.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && AppHost.texts(dialogs.get(i).getWindow().getDecorView()).contains("版本更新")) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** Makes the file at this path read as this app's own package, as the published update is. */
    private static void ownPackage(File apk) {
        PackageInfo info = new PackageInfo();
        info.packageName = RuntimeEnvironment.getApplication().getPackageName();
        // Registers this info for the file's path, so reading the archive at that path reports
        // this app's package name.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(apk.getPath(), info);
    }

    private static void assertInstall(Intent install) {
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Only the end of the URI is compared, so any scheme or prefix before the relative path is
        // accepted.
        assertTrue(install.getData().toString().endsWith("/ruan8/apk/1.0.1.apk"));
    }
}
