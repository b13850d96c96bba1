/*
 * A single call that loads one page of an app list for a given category, type and block.
 */
package com.priberen.game.presenter;

public interface AppListPresenter {
    void getDate(String category, String type, int block, int page);
}
