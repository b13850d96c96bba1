/*
 * Reads this app's own versionName from the package manager, returning an empty string if the
 * lookup fails.
 */
package com.priberen.game.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PhoneStateUtil {

    /**
     * The app's versionName from its PackageInfo.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Callers get "" instead of null or an exception when the lookup fails.
            return "";
        }
    }
}
