/*
 * Looks up DownLoadRecord rows stored through LitePal by game id, using a lazily created shared
 * instance.
 */
package com.priberen.game.utils;

import com.priberen.game.entity.DownLoadRecord;

import java.util.List;

import org.litepal.crud.DataSupport;

public class RecordHelper {
    private static RecordHelper recordHelper;

    public static RecordHelper getInstance() {
        if (recordHelper == null) {
            recordHelper = new RecordHelper();
        }
        return recordHelper;
    }

    public DownLoadRecord getRecord(String gameId) {
        // gameId is bound through the ? placeholder; when several rows match the first one
        // returned is used, and no match gives null.
        List<DownLoadRecord> downLoadRecords = DataSupport.where("gameId = ?", gameId).find(DownLoadRecord.class);
        return downLoadRecords.size() > 0 ? downLoadRecords.get(0) : null;
    }

    public boolean hasRecord(String gameId) {
        List<DownLoadRecord> downLoadRecords = DataSupport.where("gameId = ?", gameId).find(DownLoadRecord.class);
        return downLoadRecords.size() > 0;
    }

    /**
     * Loads every stored record at once, with no filter or paging.
     */
    public List<DownLoadRecord> getAllRecord() {
        List<DownLoadRecord> downLoadRecords = DataSupport.findAll(DownLoadRecord.class);
        return downLoadRecords;
    }
}
