/*
 * Plain holder that Gson fills by field name, so each field name must match its JSON key. The
 * adapters read getName and getIcon for each cell's text and image URL.
 */
package com.priberen.game.entity;

/**
 * One app or game of a list (also a collection entry), filled by Gson from the list JSON. status,
 * progress and delStatus are local state that the server does not send.
 */
public class AppBeen {
    /**
     * This id is numeric, while GameDetail carries its id as a String of digits, so the two
     * compare only after conversion.
     */
    private int id;
    /**
     * type, category and region have getters only, so Gson alone sets them.
     */
    private String type;
    private String name;
    private String icon;
    private String category;
    /**
     * Size is kept as a String, so it can't be used in arithmetic without parsing.
     */
    private String size;
    private String downLoadUrl;
    private String region;
    /**
     * status and progress are 0 until set, and nothing here checks their range.
     */
    private int status;
    private int progress;
    /**
     * This is false until setDelStatus is called.
     */
    private boolean delStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCategory() {
        return category;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public String getRegion() {
        return region;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isDelStatus() {
        return delStatus;
    }

    public void setDelStatus(boolean delStatus) {
        this.delStatus = delStatus;
    }
}
