/*
 * Copies per-app status and progress from RecordHelper onto AppBeen objects. getIntance creates
 * one shared StateFilter on its first call and returns that same instance afterwards. filteList
 * then edits the caller's list in place.
 */
package com.priberen.game.filter;

import com.priberen.game.entity.AppBeen;
import com.priberen.game.utils.RecordHelper;

import java.io.File;
import java.util.ArrayList;

public class StateFilter {

    private static StateFilter stateFilter;
    File file;

    public static StateFilter getIntance() {

        if (stateFilter == null) {
            stateFilter = new StateFilter();
        }

        return stateFilter;
    }


    /**
     * Copies the recorded status and progress onto each app, or resets them when no record exists.
     */
    public void filteList(ArrayList<AppBeen> appBeens) {
        for (int i = 0; i < appBeens.size(); i++) {

            // Records are keyed by the id's string form, so an id of 42 is looked up as "42". An
            // empty list makes no lookups at all.
            if (RecordHelper.getInstance().hasRecord(appBeens.get(i).getId() + "")) {
                appBeens.get(i).setStatus(RecordHelper.getInstance().getRecord(appBeens.get(i).getId() + "").getStatus());
                appBeens.get(i).setProgress(RecordHelper.getInstance().getRecord(appBeens.get(i).getId() + "").getProgress());
            } else {
                appBeens.get(i).setStatus(0);
                appBeens.get(i).setProgress(0);
            }


        }
    }
}
