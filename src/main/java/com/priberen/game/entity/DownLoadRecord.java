/*
 * LitePal persists each non-static field as a column of the record's table. A record is written by
 * DataSupport's save or update calls and read back through its queries.
 */
package com.priberen.game.entity;

import org.litepal.crud.DataSupport;

/**
 * A stored download, one row per game id. status 5: waiting, 1: 下载中, 2: 暂停, 3: 已完成.
 */
public class DownLoadRecord extends DataSupport {
    /**
     * gameId is a String, so it matches GameDetail's String id without conversion.
     */
    private String gameId;
    private String imageUrl;
    private String name;
    private String type;
    private String downloadUrl;
    private String operation;
    private String operatingFrom;
    private String version;
    /**
     * currentSize and total are Strings, so any percentage needs them parsed, while progress
     * already holds the number as an int.
     */
    private String currentSize;
    private String total;
    /**
     * status starts at 0, which is none of the codes listed above, until setStatus runs.
     */
    private int status;
    private int progress;
    /**
     * This is a separate field from gameId and from LitePal's own row id.
     */
    private int downloadId;
    /**
     * delStatus defaults to false. Like every field here, a change reaches the table only when the
     * record is saved again.
     */
    private boolean delStatus;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getOperatingFrom() {
        return operatingFrom;
    }

    public void setOperatingFrom(String operatingFrom) {
        this.operatingFrom = operatingFrom;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(String currentSize) {
        this.currentSize = currentSize;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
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

    public int getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public boolean isDelStatus() {
        return delStatus;
    }

    public void setDelStatus(boolean delStatus) {
        this.delStatus = delStatus;
    }
}
