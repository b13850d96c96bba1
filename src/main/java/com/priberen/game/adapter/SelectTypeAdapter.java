/*
 * Category picker whose one piece of state is curPosition. setCurPosition stores the new index and
 * calls notifyDataSetChanged, which redraws every visible cell with the new highlight.
 */
package com.priberen.game.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** Category picker: one category per cell; the cell at curPosition is highlighted. */
public class SelectTypeAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> types;
    /**
     * This is an index into types. A value outside 0..size-1, such as -1, leaves every cell
     * unhighlighted.
     */
    private int curPosition;

    public SelectTypeAdapter(Context context, ArrayList<String> types, int curPosition) {
        this.context = context;
        this.types = types;
        this.curPosition = curPosition;
    }

    public int getCurPosition() {
        return curPosition;
    }

    /**
     * Change the selection only through here, because setting the field alone would not redraw the
     * grid.
     */
    public void setCurPosition(int curPosition) {
        this.curPosition = curPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Density is read on every call because the background below is rebuilt on every bind, not
        // only when a cell is made.
        float density = context.getResources().getDisplayMetrics().density;
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            textView.setTextSize(13);
            textView.setPadding(0, (int) (6 * density), 0, (int) (6 * density));
        }
        // Background and text colour are set on every bind, for both states, because a recycled
        // cell may have been the highlighted one.
        boolean selected = position == curPosition;
        // Each bind gets its own drawable, so changing one cell's colour never affects another.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(4 * density);
        background.setColor(selected ? 0xFF2FA3F5 : 0xFFF2F2F2);
        textView.setBackground(background);
        textView.setTextColor(selected ? 0xFFFFFFFF : 0xFF333333);
        textView.setText(types.get(position));
        return textView;
    }
}
