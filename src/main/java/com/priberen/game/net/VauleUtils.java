/*
 * Maps the build's application id to a short site name by exact string comparison.
 */
package com.priberen.game.net;

import com.priberen.game.BuildConfig;

public class VauleUtils {

    /**
     * The site this build belongs to, told from the application id as AboutActivity does; "" for
     * any other id.
     */
    public static String GetWebSourceByPackage() {
        if (BuildConfig.APPLICATION_ID.equals("com.gmz88.game")) {
            return "gmz88";
        } else if (BuildConfig.APPLICATION_ID.equals("com.ruan8.game")) {
            return "ruan8";
        } else if (BuildConfig.APPLICATION_ID.equals("com.anruan.game")) {
            return "anruan";
        } else if (BuildConfig.APPLICATION_ID.equals("com.threedm.game")) {
            return "threedm";
        }
        // Every other id falls through to here, so callers get "" rather than null for an unknown
        // id.
        return "";
    }
}
