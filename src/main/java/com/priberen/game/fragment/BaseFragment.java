/*
 * Base for support fragments that keep their inflated view in a field and reuse it, so whatever
 * initView set up on it is kept when the fragment's view is requested again.
 */
package com.priberen.game.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Makes its view once per fragment: inflates getLayoutRes, binds the @Bind fields to it, then calls
 * managerArguments and initView. Later onCreateView calls (a tab shown again) hand back that same view.
 */
public abstract class BaseFragment extends Fragment {

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            view = inflater.inflate(getLayoutRes(), container, false);
            ButterKnife.bind(this, view);
            managerArguments();
            // managerArguments runs before initView, so arguments are read before the views are
            // filled.
            initView();
        } else if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // The returned view is the cached one. It must have no parent when returned, which the
        // removal above ensures.
        return view;
    }

    protected abstract void managerArguments();

    public abstract int getLayoutRes();

    public abstract void initView();

    public abstract String getUmengFragmentName();
}
