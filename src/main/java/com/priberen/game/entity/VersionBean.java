/*
 * Has getters only, so Gson sets both fields by name, and each stays null if its key is missing.
 */
package com.priberen.game.entity;

/**
 * The app's latest version and the URL of its APK, filled by Gson.
 */
public class VersionBean {
    private String version;
    private String downloadUrl;

    public String getVersion() {
        return version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
