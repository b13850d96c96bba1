/*
 * Declares view operations: Context access, closing, toasts by text or resource id, and showing or
 * hiding progress with an optional mask and message.
 */
package com.priberen.game.fragment;

import android.content.Context;

public interface IBaseView {

    Context getContext();

    void close();

    void showToast(String message);

    void showToast(int msgId);

    void showProgress();

    void showProgress(String msg);

    void showProgress(boolean isMask);

    void showProgress(boolean isMask, String msg);

    void hideProgress();
}
