/*
 * Builds the fixed home menu from two parallel static arrays, where name and colour share an
 * index. No data list is held, and the count is the array length.
 */
package com.priberen.game.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The five home menu entries, in the order IndexFragment's click switch expects: 新游, 榜单, 合集,
 * 单机, 网游. Each shows a coloured round icon above its label.
 */
public class IndexMenuAdapter extends BaseAdapter {
    /**
     * The index here is the menu position, so reordering these names changes what each click
     * opens.
     */
    private static final String[] NAMES = {"新游", "榜单", "合集", "单机", "网游"};
    /**
     * There is one colour per entry of NAMES, and a shorter array would throw for the last
     * positions.
     */
    private static final int[] COLORS = {0xFF2FA3F5, 0xFFFF9800, 0xFF4CAF50, 0xFF9C27B0, 0xFFF44336};
    private Context context;

    public IndexMenuAdapter(Context context) {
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
        if (convertView == null) {
            // The icon is a 44 dp square. At density 2 that is 88 px, with 22 px of padding above
            // and below from size / 4.
            int size = (int) (44 * context.getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            layout.setPadding(0, size / 4, 0, size / 4);
            // This is a plain View rather than an ImageView, because the icon is only its oval
            // background.
            layout.addView(new View(context), new LinearLayout.LayoutParams(size, size));
            TextView textView = new TextView(context);
            textView.setTextSize(13);
            textView.setTextColor(0xFF333333);
            layout.addView(textView);
            convertView = layout;
        }
        LinearLayout layout = (LinearLayout) convertView;
        // A new drawable is made on every bind, so a recycled cell never keeps the colour of its
        // old position and no two cells share one drawable's state.
        GradientDrawable icon = new GradientDrawable();
        icon.setShape(GradientDrawable.OVAL);
        icon.setColor(COLORS[position]);
        layout.getChildAt(0).setBackground(icon);
        ((TextView) layout.getChildAt(1)).setText(NAMES[position]);
        return convertView;
    }
}
