/*
 * Backs a grid of the game's labels with outlined TextViews built in code, with no layout XML. The
 * list is held by reference, so changes show only after notifyDataSetChanged.
 */
package com.priberen.game.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priberen.game.entity.GameDetail;

import java.util.List;

/** The detail screen's label tags, one name per cell, in list order. */
public class DetailStarAdapter extends BaseAdapter {
    private Context context;
    /**
     * Must not be null, because getCount calls size() on it directly.
     */
    private List<GameDetail.Label> labels;

    public DetailStarAdapter(Context context, List<GameDetail.Label> labels) {
        this.context = context;
        this.labels = labels;
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cell is the TextView itself, so a recycled convertView is cast straight back, and
        // styling runs only when a new one is made.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            // Dimensions are dp times density. On a density 2 screen the corner radius is 24 px,
            // the stroke 2 px and the vertical padding 8 px.
            float density = context.getResources().getDisplayMetrics().density;
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(12 * density);
            // The outline uses the same ARGB colour as the text set below.
            background.setStroke((int) density, 0xFF2FA3F5);
            textView = new TextView(context);
            textView.setBackground(background);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            textView.setTextSize(12);
            textView.setTextColor(0xFF2FA3F5);
            textView.setPadding(0, (int) (4 * density), 0, (int) (4 * density));
        }
        // Text is reset on every call because a recycled cell still shows the label of its old
        // position.
        textView.setText(labels.get(position).getLableName());
        return textView;
    }
}
