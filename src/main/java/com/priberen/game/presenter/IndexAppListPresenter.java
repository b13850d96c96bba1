/*
 * Declares a single request that takes an interface name, a category number, a screening string
 * and a page number.
 */
package com.priberen.game.presenter;

public interface IndexAppListPresenter {
    void getDate(String interfaceName, int categray, String screening, int page);
}
