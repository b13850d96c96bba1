/*
 * Backs the search history grid with one styled TextView per stored SearchKey. It reuses the cell
 * factory of SearchPageAdapter, so history and hot words look alike.
 */
package com.priberen.game.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priberen.game.entity.SearchKey;

import java.util.ArrayList;

/** Search history: one saved key per cell, in list order. */
public class SearchHistroyAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SearchKey> searchKeys;

    public SearchHistroyAdapter(Context context, ArrayList<SearchKey> searchKeys) {
        this.context = context;
        this.searchKeys = searchKeys;
    }

    @Override
    public int getCount() {
        return searchKeys.size();
    }

    @Override
    public Object getItem(int position) {
        return searchKeys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell comes from SearchPageAdapter.newKeyCell, which is package-private, so both
        // classes must stay in this package. A recycled cell is cast back, because the cell is the
        // TextView itself.
        TextView textView = convertView == null ? SearchPageAdapter.newKeyCell(context) : (TextView) convertView;
        textView.setText(searchKeys.get(position).getKey());
        return textView;
    }
}
