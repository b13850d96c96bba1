/*
 * Hosts a four-tab bottom bar that swaps one fragment at a time into the container, and at startup
 * runs a login and update check that waits on the write-storage permission. initContentView asks
 * the dispatcher to check that permission, and the dispatcher calls Login either at once or after
 * the user grants it. Login posts device details and then asks the server for a newer version.
 * When the reported version differs from the installed version name, downLoadApk shows a dialog
 * that either installs an already downloaded file or downloads it first. installApk only hands
 * over a file whose package name matches this app, and Back must be pressed twice within two
 * seconds to finish.
 */
package com.priberen.game.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.google.gson.Gson;
import com.priberen.game.R;
import com.priberen.game.download.DownloadObservable;
import com.priberen.game.entity.VersionBean;
import com.priberen.game.fragment.GameFragment;
import com.priberen.game.fragment.IndexFragment;
import com.priberen.game.fragment.MineFragment;
import com.priberen.game.fragment.SoftFragment;
import com.priberen.game.net.NetApi;
import com.priberen.game.net.ResponseListener;
import com.priberen.game.utils.ApkDownLoader;
import com.priberen.game.utils.CommonUtil;
import com.priberen.game.utils.FileUtils;
import com.priberen.game.utils.PhoneStateUtil;
import com.priberen.game.utils.SystemUtil;
import com.priberen.game.utils.ToastUtils;
import com.priberen.game.widget.MyDialog;
import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * Marks the class for the permissions dispatcher, whose companion class routes the permission
 * check and its result to the annotated methods below.
 */
@RuntimePermissions
public class MainActivity extends BaseCustomActivity implements BottomNavigationBar.OnTabSelectedListener {

    private BottomNavigationBar bottomNavigationBar;
    /**
     * Only the default-fragment transaction is kept here; onTabSelected builds a local transaction
     * each time.
     */
    FragmentTransaction transaction;
    /**
     * Each tab fragment is created on first selection and kept, so returning to a tab reuses the
     * same instance instead of building a new one.
     */
    private GameFragment gameFragment;
    /**
     * Set only in setDefaultFragment, so onTabSelected relies on that having run first.
     */
    FragmentManager fm;
    private SoftFragment softFragment;
    private IndexFragment indexFragment;
    private MineFragment mineFragment;
    /**
     * Built on the first downLoadApk call and reused afterwards, so its message and its button
     * handlers keep the file, path and url of that first call.
     */
    private MyDialog updateDialog;

    @Override
    public void initContentView() {
        // Login runs here only if the permission is already held; otherwise the permission is
        // requested and Login runs later from onRequestPermissionsResult.
        MainActivityPermissionsDispatcher.LoginWithPermissionCheck(this);
        // Sets up the downloader library with this context before any download can start.
        FileDownloader.setup(this);
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);
        bottomNavigationBar.setTabSelectedListener(this).setMode(BottomNavigationBar.MODE_FIXED).setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC).setBarBackgroundColor("#ffffff");
        // Items are added in positions 0 to 3, matching the cases in onTabSelected;
        // lastSelectedPosition is still 0 from its initializer, so the first tab starts selected.
        bottomNavigationBar
                .addItem(new BottomNavigationItem(R.drawable.tebbar_mains_index, "首页"))
                .addItem(new BottomNavigationItem(R.drawable.tebbar_mains_game, "游戏"))
                .addItem(new BottomNavigationItem(R.drawable.tebbar_mains_soft, "软件"))
                .addItem(new BottomNavigationItem(R.drawable.tebbar_mains_mine, "我的"))
                .setFirstSelectedPosition(lastSelectedPosition)
                .initialise();
        // Puts the index fragment in the container so the content matches the tab selected above.
        setDefaultFragment();
    }

    @Override
    public void initPresenter() {

    }


    /**
     * 设置默认的Fragment
     */
    private void setDefaultFragment() {
        fm = getBaseFragmentManager();
        transaction = fm.beginTransaction();
        indexFragment = new IndexFragment();
        // Replace removes whatever fragment the container holds before adding this one.
        transaction.replace(R.id.tb, indexFragment);
        transaction.commit();
    }

    int lastSelectedPosition = 0;

    public void setSoftFragment(int position) {
        // The true flag tells the bar to notify its listener, so onTabSelected swaps the fragment
        // just as a tap would.
        bottomNavigationBar.selectTab(position, true);
    }

    @Override
    public void onTabSelected(int position) {
        // A position outside 0 to 3 matches no case, so an empty transaction is committed and the
        // current fragment stays.
        FragmentTransaction transaction = fm.beginTransaction();
        switch (position) {
            case 0:
                if (indexFragment == null) {
                    indexFragment = new IndexFragment();
                }
                transaction.replace(R.id.tb, indexFragment);
                break;
            case 1:
                if (gameFragment == null) {
                    gameFragment = new GameFragment();
                }
                transaction.replace(R.id.tb, gameFragment);
                break;
            case 2:
                if (softFragment == null) {
                    softFragment = new SoftFragment();
                }
                transaction.replace(R.id.tb, softFragment);
                break;
            case 3:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                }
                transaction.replace(R.id.tb, mineFragment);
                break;
        }
        // 事务提交
        transaction.commit();

    }

    private String TAG = MainActivity.class.getSimpleName();

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    /**
     * Runs only after the dispatcher has confirmed the write-storage permission. The login and
     * update requests are sent one after the other without waiting, so their responses may arrive
     * in either order.
     */
    @NeedsPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public void Login() {

        Map<String, Object> values = new HashMap<>();
        values.put("board", SystemUtil.getDeviceBoard());
        values.put("hardware", SystemUtil.getHardWARE());
        values.put("serial", SystemUtil.getDeviceSeri());
        values.put("cpu", SystemUtil.getCpu());

        NetApi.JsonMethod("http://m.appstore.example/gamebox/api/v1/login", "login", values, new ResponseListener<JSONObject>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.i(error.getMessage());
            }

            @Override
            public void onResponse(JSONObject response) {
                Logger.i("login:" + response.toString());
                if (response != null) {
                    // Only code 200 stores a uid; optInt yields 0 when the field is missing, and
                    // that 0 is saved as the string "0".
                    if (response.optInt("code") == 200) {

                        CommonUtil.putString2SP("uid", "" + response.optJSONObject("data").optInt("uid"));
                    }
                }
            }
        });


        //更新
        Map<String, Object> values1 = new HashMap<>();
        // A fixed package name string is sent, not the one read from this app at run time.
        values1.put("packageName", "com.ruan8.game");
        NetApi.JsonMethod("http://m.appstore.example/gamebox/api/v1/updateVersion", "updateVersion", values1, new ResponseListener<JSONObject>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.i(error.getMessage());
            }

            @Override
            public void onResponse(JSONObject response) {
                Logger.i("update:" + response.toString());
                if (response.optInt("code") == 200) {

                    // No update is offered unless the data object carries updateApkVersion.
                    if (response.optJSONObject("data").has("updateApkVersion")) {
                        Gson gson = new Gson();
                        VersionBean versionBean = gson.fromJson(response.optJSONObject("data").optJSONObject("updateApkVersion").toString(), VersionBean.class);
                        // Any difference in the version string triggers the prompt, not only a
                        // higher one; a server value of 1.2 against an installed 1.3 still offers
                        // the download.
                        if (!versionBean.getVersion().equals(PhoneStateUtil.getVersionName(MainActivity.this))) {
                            // The version string is passed as apkName and becomes the file name.
                            downLoadApk(versionBean.getDownloadUrl(), versionBean.getVersion());
                        }

                    }
                }

            }
        });
    }

    public void downLoadApk(final String url, String apkName) {

        FileUtils.createInstance(MainActivity.this);
        // Only the file-name part of the version names the file, so the path stays in the apk folder.
        final String path1 = FileUtils.APK_INSTALL_PATH + new File(apkName).getName() + ".apk";

        // For version 2.1.0 the path is the apk folder plus 2.1.0.apk; a value such as ../2.1.0
        // gives the same file name.
        final File file = new File(path1);
        if (updateDialog == null) {
            updateDialog = new MyDialog(this);

            View view = View.inflate(this, R.layout.dialog_warn, null);
            updateDialog.addContentView(view);
            updateDialog.setDialogGravity(Gravity.CENTER);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            TextView tvDisc = (TextView) view.findViewById(R.id.tv_disc);
            TextView btnOK = (TextView) view.findViewById(R.id.btn_sure);
            tv_title.setText("版本更新");
            final TextView btnCancel = (TextView) view.findViewById(R.id.iv_close);

            // Whether the file exists when the dialog is first built picks between the install
            // wording and the download wording.
            if (file.exists()) {
                tvDisc.setText("检测到新版本，安装包已下载，点击按钮立即安装");
                btnOK.setText("立即安装");
            } else {
                tvDisc.setText("检测到新版本，点击立即更新开始下载");
                btnOK.setText("立即更新");
            }

            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //开始下载任务
                    if (file.exists()) {
                        installApk(path1);
                    } else {
                        // Without a network connection nothing starts and no message is shown; the
                        // dialog is simply dismissed below.
                        if (CommonUtil.isNetWorkConnected(MainActivity.this)) {
                            ApkDownLoader.getmInstance().DownLoad(MainActivity.this, url, path1, true, new ApkDownLoader.OnApkDownLoadListener() {
                                @Override
                                public void onCompleted(String localPath) {
                                    // The downloaded path goes through installApk, so the
                                    // package-name check applies to fresh downloads too.
                                    installApk(localPath);
                                }

                                @Override
                                public void onError() {
                                    ToastUtils.showShortToast(MainActivity.this, "安装包下载失败");

                                }
                            });
                        }
                    }

                    // The dialog closes as soon as the install or download has started; the
                    // download result arrives later through the listener.
                    updateDialog.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDialog.dismiss();
                }
            });


        }

        // Shown on every call, including when the dialog already exists from an earlier call.
        updateDialog.show();
    }

    /**
     * Offers the file to the installer only if it is this app's own package; any other file is
     * removed, so the next check downloads the update again.
     */
    public void installApk(String localPath) {
        // Parses the archive at the path; a file that can't be parsed yields null and is treated
        // as a failed download.
        PackageInfo info = getPackageManager().getPackageArchiveInfo(localPath, 0);
        if (info == null || !getPackageName().equals(info.packageName)) {
            new File(localPath).delete();
            ToastUtils.showShortToast(MainActivity.this, "安装包下载失败");
            return;
        }
        ApkDownLoader.getmInstance().installApk(MainActivity.this, localPath);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.i("onRestart");
        // The index fragment only exists once setDefaultFragment or tab 0 has created it; if it
        // does, it is asked to refresh with arguments 0 and 1.
        if (indexFragment != null) {
            indexFragment.RefreshGames(0);
            indexFragment.RefreshGames(1);
        }
        // Points the download observable at this activity again whenever the activity comes back
        // into view.
        DownloadObservable.getObservable().setContext(this);
    }

    /**
     * Called by the dispatcher when the permission was denied and the system would no longer show
     * the request dialog, so the only way to grant it is through the settings screen.
     */
    @OnNeverAskAgain("android.permission.WRITE_EXTERNAL_STORAGE")
    public void stateNeverAsk() {
        new AlertDialog.Builder(this)
                .setMessage("为了保证软件功能的正常使用，请设置允许存储权限后继续使用")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package URI carrying this app's name opens this app's own details
                        // page.
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                })
                .show();
    }


    /**
     * Called by the dispatcher when the permission was denied but can still be asked for; it only
     * informs the user, and Login does not run.
     */
    @OnPermissionDenied("android.permission.WRITE_EXTERNAL_STORAGE")
    void showDeniedForSD() {
        new AlertDialog.Builder(this)
                .setMessage("拒绝访问SD卡权限软件将无法正常使用")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the dispatcher, which calls Login or one of the two denial handlers.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Stays true for two seconds after the first Back press; a second press in that window
     * finishes the activity.
     */
    private boolean mIsExit;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in both branches by returning true; every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsExit) {
                finish();
            } else {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                mIsExit = true;
                // The flag is cleared after 2000 ms, so presses at 0 s and 1.5 s exit, while
                // presses at 0 s and 2.5 s show the toast again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsExit = false;
                    }
                }, 2000);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }
}
