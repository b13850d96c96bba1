/*
 * Each method returns one android.os.Build field unchanged, read once per call.
 */
package com.priberen.game.utils;

import android.os.Build;

/**
 * Device facts from android.os.Build.
 */
public class SystemUtil {

    public static String getDeviceBoard() {
        return Build.BOARD;
    }

    public static String getHardWARE() {
        return Build.HARDWARE;
    }

    public static String getDeviceSeri() {
        return Build.SERIAL;
    }

    public static String getCpu() {
        // CPU_ABI holds only the primary ABI, not the full list the device supports.
        return Build.CPU_ABI;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
