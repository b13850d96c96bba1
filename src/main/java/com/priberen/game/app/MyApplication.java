/*
 * Runs once per process before any activity, so the static context and screenWidth are set before
 * screens read them.
 */
package com.priberen.game.app;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.priberen.game.utils.FileUtils;

import org.litepal.LitePal;

/**
 * Holds the application context for the helpers that take none, and stores the screen width and
 * density that the lists size their grids with.
 */
public class MyApplication extends Application {
    private static Context context;
    public static int screenWidth;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // LitePal must be set up before any DataSupport entity, such as SearchKey or
        // DownLoadRecord, is saved or queried.
        LitePal.initialize(this);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        // Density is stored under SharedPrefre.DENSITY in the private "config" file, and apply
        // writes it asynchronously.
        getSharedPreferences("config", MODE_PRIVATE).edit().putFloat(SharedPrefre.DENSITY, metrics.density).apply();
        FileUtils.createInstance(this);
    }
}
