/*
 * Base for activities that set their own layout and use ButterKnife field binding; onCreate wraps
 * the bind between the subclass's view step and its data step.
 */
package com.priberen.game.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * initView sets the layout, then the @Bind fields are bound, then initData may use them.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
        // Binding must come after initView, because before the layout is set there are no views to
        // find and the @Bind fields would stay unbound.
        ButterKnife.bind(this);
        initData();
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();
}
