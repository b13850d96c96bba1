/*
 * LitePal table of search strings with a single key column. Identical searches are not merged
 * here, so each save adds a new row.
 */
package com.priberen.game.entity;

import org.litepal.crud.DataSupport;

/**
 * One stored search, a row per search; the history is read newest first by LitePal's id.
 */
public class SearchKey extends DataSupport {
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
