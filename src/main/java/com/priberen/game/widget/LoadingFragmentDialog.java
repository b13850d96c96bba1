/*
 * Builds a progress spinner and text in code, with no layout file. The shown flag ties show and
 * dismiss together: a second show while shown does nothing, and dismiss does nothing unless shown.
 * onDismiss clears the flag when the user cancels with back or an outside tap.
 */
package com.priberen.game.widget;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small "加载中…" dialog. Callers dismiss instances they never showed and show instances that are
 * already showing, so both are ignored here.
 */
public class LoadingFragmentDialog extends DialogFragment {
    /**
     * True from show until dismiss or onDismiss; reused instances depend on this being reset.
     */
    private boolean shown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme of 0 keeps the default dialog theme and only removes the title.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Converts 16 dp to pixels; at density 2 that is 32 px of padding.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(getActivity()));
        TextView textView = new TextView(getActivity());
        textView.setText("加载中…");
        textView.setPadding(padding, 0, 0, 0);
        layout.addView(textView);
        return layout;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (shown) {
            return;
        }
        // Set before super.show because the fragment transaction commits asynchronously; a second
        // show before the commit would otherwise add the fragment twice.
        shown = true;
        super.show(manager, tag);
    }

    @Override
    public void dismiss() {
        if (!shown) {
            return;
        }
        shown = false;
        // The state-loss variant avoids IllegalStateException when dismiss comes after the
        // Activity has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Covers dismissals that bypass dismiss(), such as back press, so the next show is not
        // ignored.
        shown = false;
        super.onDismiss(dialog);
    }
}
