/*
 * Lists the share targets as centred TextViews, one per entry of a fixed name array. Position is
 * the only link to a platform, so callers map a clicked position to their own array.
 */
package com.priberen.game.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The share targets, in the order of GameDetailActivity's platforms array: Wechat,
 * WechatMoments, QQ, QZone, SinaWeibo.
 */
public class ShareAdater extends BaseAdapter {
    /**
     * These labels are positional. Adding or reordering one must be matched in the caller's
     * platform array, or a click shares to the wrong target.
     */
    private static final String[] NAMES = {"微信", "朋友圈", "QQ", "QQ空间", "新浪微博"};
    private Context context;

    public ShareAdater(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return NAMES.length;
    }

    @Override
    public Object getItem(int position) {
        return NAMES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            // This gives 12 dp of vertical padding, which at density 3 is 36 px above and below.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(13);
            textView.setTextColor(0xFF333333);
            textView.setPadding(0, padding, 0, padding);
        }
        textView.setText(NAMES[position]);
        return textView;
    }
}
