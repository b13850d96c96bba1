/*
 * Lays out every item of a ListAdapter side by side in one LinearLayout inside a
 * HorizontalScrollView. setAdapter registers a DataSetObserver whose onChanged, like the first
 * call, runs fill. fill discards all children and rebuilds them from the adapter. Clicks go to the
 * listener last registered, looked up at tap time, with the item's position.
 */
package com.priberen.game.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling row holding one view per adapter item; it is rebuilt whenever the
 * adapter notifies a change.
 */
public class HorizontalListView extends HorizontalScrollView {
    /**
     * HorizontalScrollView allows a single child, so every item view goes into this one horizontal
     * container.
     */
    private final LinearLayout container;
    /**
     * Null until setAdapter, which must run before any fill.
     */
    private ListAdapter adapter;
    /**
     * Read at tap time, so a listener registered after setAdapter still receives clicks from views
     * that already exist.
     */
    private OnListItemClickListener onListItemClickListener;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // Only onChanged is handled, so notifyDataSetInvalidated does not trigger a rebuild.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                fill();
            }
        });
        fill();
    }

    public void registerListItemClickListener(OnListItemClickListener onListItemClickListener) {
        this.onListItemClickListener = onListItemClickListener;
    }

    private void fill() {
        // Removing all views first means a change from 5 to 3 items leaves exactly 3 children.
        container.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy per item: with 3 items, a tap on the second calls onClick(v, 1).
            final int position = i;
            // convertView is always null, so every rebuild creates new views and none are
            // recycled.
            View child = adapter.getView(i, null, container);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onListItemClickListener != null) {
                        onListItemClickListener.onClick(v, position);
                    }
                }
            });
            container.addView(child);
        }
    }

    public interface OnListItemClickListener {
        void onClick(View v, int position);
    }
}
