/*
 * Collects the package name and versionName of every installed app that is not flagged as a system
 * app, creating one AppInstalled per package.
 */
package com.priberen.game.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.priberen.game.entity.AppInstalled;

import java.util.ArrayList;

public class AppInfoUtils {

    /**
     * The installed non-system packages, each with its package name and versionName.
     */
    public static ArrayList<AppInstalled> getAllApk(Context context) {
        ArrayList<AppInstalled> apps = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        // Flags 0 asks for no extra package details; only packageName, versionName and
        // applicationInfo are read.
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            // Updated system apps keep FLAG_SYSTEM as well, so they are also left out.
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            AppInstalled app = new AppInstalled();
            app.setPackageName(info.packageName);
            app.setVersion(info.versionName);
            apps.add(app);
        }
        return apps;
    }
}
