/*
 * Gathers stateless static helpers. The preference getters and setters share one SharedPreferences
 * file, reached through MyApplication's context. A value written with putString2SP is read back
 * with getStringFromSP under the same key. The network checks only inspect the active network, and
 * the size helpers turn byte counts into text or a megabyte figure.
 */
package com.priberen.game.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.view.inputmethod.InputMethodManager;

import com.priberen.game.app.MyApplication;

import java.text.DecimalFormat;

/**
 * Network, package, size-text, preference and keyboard helpers. The preferences live in the
 * "config" file of the application context.
 */
public class CommonUtil {

    /**
     * When there is no active network, for example in airplane mode, the result is false instead
     * of an exception.
     */
    public static boolean isNetWorkConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Only the active network's type is compared, and false is returned when there is none.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Any installed version counts; a NameNotFoundException is the only signal that the package is
     * absent.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Sizes below 1 MB are given in KB, so 0 bytes is "0KB" and 512 bytes "0.5KB"; then "1.5M",
     * "2.25G", with at most two decimals.
     */
    public static String getNetFileSizeDescription(long size) {
        DecimalFormat format = new DecimalFormat("0.##");
        // The DecimalFormat rounds, so 1023 bytes gives 0.999 KB and prints as "1KB". 1,572,864
        // bytes reaches the M branch and prints as "1.5M".
        if (size >= 1024L * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024 * 1024)) + "G";
        } else if (size >= 1024L * 1024) {
            return format.format(size / (1024.0 * 1024)) + "M";
        }
        return format.format(size / 1024.0) + "KB";
    }

    /**
     * The application context avoids holding an Activity, and Android caches the instance per file
     * name, so repeated calls share one object.
     */
    private static SharedPreferences getSP() {
        return MyApplication.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static String getStringFromSP(String key, String def) {
        return getSP().getString(key, def);
    }

    public static void putString2SP(String key, String value) {
        // apply() writes to disk in the background, but the new value is visible to
        // getStringFromSP at once.
        getSP().edit().putString(key, value).apply();
    }

    public static float getFloatFromSP(String key) {
        // Returns 0 when the key is absent; a key stored as another type makes getFloat throw
        // ClassCastException.
        return getSP().getFloat(key, 0f);
    }

    /**
     * 隐藏软键盘
     */
    public static void hide(Activity activity) {
        // The decor view's window token works whichever view in the window holds focus.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Free space of the external storage, in MB.
     */
    public static long getAvailableSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // The long cast comes before the multiplication: 1,000,000 blocks × 4096 bytes would
        // overflow an int. As a long, 4,096,000,000 bytes / 1024 / 1024 truncates to 3906 MB.
        return (long) stat.getAvailableBlocks() * stat.getBlockSize() / 1024 / 1024;
    }
}
