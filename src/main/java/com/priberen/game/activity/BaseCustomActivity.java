/*
 * Base for activities that split startup into content, view and presenter steps, with no view
 * binding of its own.
 */
package com.priberen.game.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

/**
 * onCreate runs initContentView, initView and initPresenter in that order.
 */
public abstract class BaseCustomActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initView(savedInstanceState);
        initPresenter();
    }

    public abstract void initContentView();

    public abstract void initView(Bundle savedInstanceState);

    public abstract void initPresenter();

    /**
     * Gives callers holding a BaseCustomActivity the support-library FragmentManager, which
     * manages android.support.v4 fragments such as BaseFragment.
     */
    public FragmentManager getBaseFragmentManager() {
        return getSupportFragmentManager();
    }
}
