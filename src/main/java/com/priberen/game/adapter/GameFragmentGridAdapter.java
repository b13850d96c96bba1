/*
 * Fills a category row's grid with cells built in code: a vertical LinearLayout holding an
 * ImageView that Glide loads the icon into, then a one-line name. Cells are reused through
 * convertView, and getView reaches the two children by index rather than by id or a view holder.
 */
package com.priberen.game.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.priberen.game.entity.AppBeen;

import java.util.ArrayList;

/**
 * Grid cell of a category row: the game's icon above its name. Position i is element i of the
 * list, which is held by reference.
 */
public class GameFragmentGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AppBeen> appBeens;

    public GameFragmentGridAdapter(Context context, ArrayList<AppBeen> appBeens) {
        this.context = context;
        this.appBeens = appBeens;
    }

    @Override
    public int getCount() {
        return appBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return appBeens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The icon edge is 48 dp. At density 1.5 that is 72 px, and the top and bottom padding
            // are size / 8 = 9 px.
            int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            layout.setPadding(0, size / 8, 0, size / 8);
            // Child order matters, because getView below reads index 0 as the ImageView and index
            // 1 as the TextView.
            layout.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
            TextView textView = new TextView(context);
            textView.setTextSize(12);
            textView.setSingleLine(true);
            // Long names are cut with an ellipsis at the end instead of wrapping, which keeps
            // every cell the same height.
            textView.setEllipsize(TextUtils.TruncateAt.END);
            layout.addView(textView);
            convertView = layout;
        }
        LinearLayout layout = (LinearLayout) convertView;
        // Glide is called on every bind, recycled or not, so a reused ImageView gets the new icon
        // request in place of the old position's.
        Glide.with(context).load(appBeens.get(position).getIcon()).into((ImageView) layout.getChildAt(0));
        ((TextView) layout.getChildAt(1)).setText(appBeens.get(position).getName());
        return convertView;
    }
}
