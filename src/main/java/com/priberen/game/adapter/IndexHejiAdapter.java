/*
 * Shows collection entries as fixed-width cards built in code. Each card is a padded vertical
 * LinearLayout holding a cropped cover image and a one-line title of the same width. A card is
 * built only when convertView is null, and it is rebound by child index on every call.
 */
package com.priberen.game.adapter;

import android.content.Context;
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
 * Collection (合集) cell: its cover image above its name. The list is held by reference, so
 * callers change it and call notifyDataSetChanged.
 */
public class IndexHejiAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AppBeen> hejiList;

    public IndexHejiAdapter(Context context, ArrayList<AppBeen> hejiList) {
        this.context = context;
        this.hejiList = hejiList;
    }

    @Override
    public int getCount() {
        return hejiList.size();
    }

    @Override
    public Object getItem(int position) {
        return hejiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Sizes are dp times density. At density 2 the cover is 240 by 136 px, the padding is
            // 8 px on each side, and the title is 240 px wide.
            float density = context.getResources().getDisplayMetrics().density;
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding((int) (4 * density), (int) (4 * density), (int) (4 * density), (int) (4 * density));
            ImageView imageView = new ImageView(context);
            // CENTER_CROP fills the fixed cover box and trims whatever overflows, so covers of any
            // aspect ratio keep the cards aligned.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            layout.addView(imageView, new LinearLayout.LayoutParams((int) (120 * density), (int) (68 * density)));
            TextView textView = new TextView(context);
            textView.setTextSize(13);
            textView.setSingleLine(true);
            // The title gets the cover's width, so a long name stays within the card instead of
            // widening it.
            layout.addView(textView, new LinearLayout.LayoutParams((int) (120 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
            convertView = layout;
        }
        LinearLayout layout = (LinearLayout) convertView;
        // Child 0 is the cover and child 1 the title, matching the order they were added above.
        // Reordering the addView calls breaks these casts.
        Glide.with(context).load(hejiList.get(position).getIcon()).into((ImageView) layout.getChildAt(0));
        ((TextView) layout.getChildAt(1)).setText(hejiList.get(position).getName());
        return convertView;
    }
}
