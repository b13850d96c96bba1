/*
 * Wraps Dialog with a title-less window, a content setter and a gravity setter for the window's
 * position.
 */
package com.priberen.game.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * A title-less dialog. Callers reuse one instance and pass a new layout on every call, so
 * addContentView replaces the previous layout instead of stacking it.
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context) {
        super(context);
        // requestWindowFeature must come before any content is set or it throws, so it runs in the
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void addContentView(View view) {
        // setContentView replaces the window's content, so the previous layout is dropped instead
        // of kept.
        setContentView(view);
    }

    public void setDialogGravity(int gravity) {
        // Valid after construction; Gravity.BOTTOM, for example, places the dialog at the screen's
        // bottom edge.
        getWindow().setGravity(gravity);
    }
}
