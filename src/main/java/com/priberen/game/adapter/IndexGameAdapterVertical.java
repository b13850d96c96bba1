/*
 * Shows AppBeen records as vertical list rows with an optional rank number, name, category, size,
 * rounded icon and a TextProgressBar download control. The count is either the whole list or a
 * caller-chosen cap, and rows are reused through a ViewHolder tag and rebound from the record on
 * each getView. Only the download bar reports taps, as OnItemClicked with the row position through
 * an optional OnItemClickListener.
 */
package com.priberen.game.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.priberen.game.R;
import com.priberen.game.entity.AppBeen;
import com.priberen.game.widget.Constant;
import com.priberen.game.widget.TextProgressBar;
import com.sunfusheng.glideimageview.GlideImageView;

import java.util.ArrayList;

public class IndexGameAdapterVertical extends BaseAdapter {
    private ArrayList<AppBeen> appBeens;
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * Fixed at construction; when true each row shows its 1-based position as a rank.
     */
    private boolean showNum;
    /**
     * -1 means no cap, so getCount returns the list's size; zero or more is returned as is.
     */
    private int size = -1;

    public IndexGameAdapterVertical(Context context, ArrayList<AppBeen> appBeens, boolean showNum) {
        this.context = context;
        this.showNum = showNum;
        this.appBeens = appBeens;
    }

    public IndexGameAdapterVertical(Context context, ArrayList<AppBeen> appBeens, boolean showNum, int size) {
        this.context = context;
        this.showNum = showNum;
        this.appBeens = appBeens;
        this.size = size;
    }


    @Override
    public int getCount() {
        // For a list of 10, size -1 gives 10 rows and size 3 gives the first 3. getView indexes
        // appBeens by position, so a cap must stay at or below the list's length.
        return size < 0 ? appBeens.size() : size;
    }

    /**
     * Changes the cap and redraws at once; pass -1 to show the whole list again.
     */
    public void setSize(int size) {
        this.size = size;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {

            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.lv_index_game_item, null);
            viewHolder.tv_num = convertView.findViewById(R.id.tv_num);
            viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
            viewHolder.tv_type = convertView.findViewById(R.id.tv_type);
            viewHolder.tv_total = convertView.findViewById(R.id.tv_total);
            viewHolder.tv_download = convertView.findViewById(R.id.tv_download);
            viewHolder.iv_image = convertView.findViewById(R.id.iv_image);

            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) convertView.getTag();

        }

        // Same status mapping as the other game lists: 2 gives PAUSE, 0 gives DEFAULT with progress
        // cleared, 1 gives DOWNLOAD, 3 gives FINISH, and 5 gives WATING.
        viewHolder.tv_download.setProgress(appBeens.get(position).getProgress());
        if (appBeens.get(position).getStatus() == 2) {
            viewHolder.tv_download.setStateType(Constant.PAUSE);
        } else if (appBeens.get(position).getStatus() == 0) {
            viewHolder.tv_download.setProgress(0);
            viewHolder.tv_download.setStateType(Constant.DEFAULT);
        } else if (appBeens.get(position).getStatus() == 1) {
            viewHolder.tv_download.setStateType(Constant.DOWNLOAD);
        } else if (appBeens.get(position).getStatus() == 3) {
            viewHolder.tv_download.setStateType(Constant.FINISH);
        } else if(appBeens.get(position).getStatus() == 5) {
            viewHolder.tv_download.setStateType(Constant.WATING);
        }

        // Position 0 shows "1". When showNum is false tv_num is never written, keeping the
        // layout's own text.
        if (showNum) {
            viewHolder.tv_num.setText((position + 1) + "");
        }
        viewHolder.tv_name.setText(appBeens.get(position).getName());
        viewHolder.tv_type.setText(appBeens.get(position).getCategory());
        viewHolder.tv_total.setText(appBeens.get(position).getSize());
        viewHolder.iv_image.setShapeType(1);
        viewHolder.iv_image.setRadius(8);
        // Turning off focus and clicks on the icon keeps it from taking the touch, so taps on it
        // fall through to the list row.
        viewHolder.iv_image.setFocusable(false);
        viewHolder.iv_image.setClickable(false);
        Glide.with(context).load(appBeens.get(position).getIcon()).into(viewHolder.iv_image);

        // Recreated each bind with this row's final position; taps are ignored until
        // setOnItemClickListener is called.
        viewHolder.tv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.OnItemClicked(position);
                }
            }
        });



        return convertView;

    }

    /**
     * Public holder of the row's views, stored as the row tag so findViewById runs once per
     * inflated row.
     */
    public class ViewHolder {
        public TextView tv_num;
        public TextView tv_name;
        public TextView tv_type;
        public TextView tv_total;
        public GlideImageView iv_image;
        public TextProgressBar tv_download;

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
