/*
 * Changes only the DEFAULT-state word; every other state, the drawing and the sizing come from
 * TextProgressBar.
 */
package com.priberen.game.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The update list's button: a TextProgressBar whose DEFAULT state reads "更新". */
public class UpdateProgressBar extends TextProgressBar {

    public UpdateProgressBar(Context context) {
        super(context);
    }

    public UpdateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getDefaultText() {
        return "更新";
    }
}
