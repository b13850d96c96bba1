/*
 * Declares two parameterless requests, one for banner data and one for the screen's other data.
 */
package com.priberen.game.presenter;

public interface IndexPresenter {
    void getBanner();

    void getDate();
}
