/*
 * Two calls: one loads a game's detail, either locally or not, and the other collects it.
 */
package com.priberen.game.presenter;

public interface GameDetailPresenter {
    void getDate(String id, String type, boolean isLocal);

    void collect(String id, String type, String operatingFrom);
}
