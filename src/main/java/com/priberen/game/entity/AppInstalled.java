/*
 * Mutable holder with a setter for each field. Both fields stay null until set, and version is
 * kept as a String rather than a number.
 */
package com.priberen.game.entity;

/**
 * An installed package and its version name, sent to the upgrade check.
 */
public class AppInstalled {
    private String packageName;
    private String version;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
