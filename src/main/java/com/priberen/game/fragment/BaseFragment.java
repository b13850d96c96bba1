package com.priberen.game.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Inflates getLayoutRes, binds the @Bind fields to it, then calls managerArguments and initView.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        ButterKnife.bind(this, view);
        managerArguments();
        initView();
        return view;
    }

    protected abstract void managerArguments();

    public abstract int getLayoutRes();

    public abstract void initView();

    public abstract String getUmengFragmentName();
}
