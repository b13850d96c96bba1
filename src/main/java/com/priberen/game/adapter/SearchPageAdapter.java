/*
 * Backs the hot search grid with plain strings and owns newKeyCell, the single place that styles a
 * search-word cell. SearchHistroyAdapter calls it too, so a change there alters both grids.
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

/** Hot search words: one word per cell, in list order. */
public class SearchPageAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is held by reference and not copied here, so callers refresh it and then call
     * notifyDataSetChanged.
     */
    private ArrayList<String> keys;

    public SearchPageAdapter(Context context, ArrayList<String> keys) {
        this.context = context;
        this.keys = keys;
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public Object getItem(int position) {
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Styling happens only in newKeyCell, so recycled cells keep it and only their text is
        // rewritten.
        TextView textView = convertView == null ? newKeyCell(context) : (TextView) convertView;
        textView.setText(keys.get(position));
        return textView;
    }

    /** The grey cell of a search word, shared with the search history. */
    static TextView newKeyCell(Context context) {
        // At density 2 the corner radius is 8 px and the vertical padding is 12 px. Horizontal
        // padding is 0, so the text is centred in whatever width the grid gives the cell.
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(4 * density);
        background.setColor(0xFFF2F2F2);
        TextView textView = new TextView(context);
        textView.setBackground(background);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setTextSize(13);
        textView.setTextColor(0xFF333333);
        textView.setPadding(0, (int) (6 * density), 0, (int) (6 * density));
        return textView;
    }
}
