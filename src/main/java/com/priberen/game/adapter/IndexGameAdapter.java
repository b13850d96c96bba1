/*
 * Binds AppBeen records to lv_index_games_blue_border cells holding a name, a rounded
 * GlideImageView icon and a TextProgressBar download control. Rows are inflated once and reused
 * through a ViewHolder tag, with the shown fields rebound from the record on each getView. The bar
 * forwards taps as OnItemClicked and the icon as OnImageClicked, both through one optional
 * OnItemClickListener with the row position.
 */
package com.priberen.game.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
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

public class IndexGameAdapter extends BaseAdapter {
    /**
     * The caller's list is held directly; its size is read on each getCount.
     */
    private ArrayList<AppBeen> appBeens;
    private Context context;
    private OnItemClickListener onItemClickListener;


    public IndexGameAdapter(Context context, ArrayList<AppBeen> appBeens) {
        this.context = context;
        this.appBeens = appBeens;
    }

    @Override
    public int getCount() {
        return appBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The annotation marks getView for lint as needing Android O (API 26), so calls checked
     * against lower levels are flagged.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // Without a recycled view the layout is inflated and its views cached in the tag; a reused
        // view keeps the last row's values for anything not set below.
        if (convertView == null) {

            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.lv_index_games_blue_border, null);
            viewHolder.tv_text = convertView.findViewById(R.id.tv_text);
            viewHolder.tv_tip = convertView.findViewById(R.id.tv_tip);
            viewHolder.tv_download = convertView.findViewById(R.id.tv_download);
            viewHolder.iv_image = convertView.findViewById(R.id.iv_image);

            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) convertView.getTag();

        }
        // Status picks the bar state: 2 gives PAUSE, 0 gives DEFAULT with progress cleared, 1
        // gives DOWNLOAD, 3 gives FINISH, and 5 gives WATING. Any other value keeps the bar's current state.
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
        } else if (appBeens.get(position).getStatus() == 5) {
            viewHolder.tv_download.setStateType(Constant.WATING);
        }
        viewHolder.tv_text.setText(appBeens.get(position).getName());
        // Shape type and radius are set again on every bind, before Glide is asked to load, so
        // each reused view carries the same settings.
        viewHolder.iv_image.setShapeType(1);
        viewHolder.iv_image.setRadius(8);
        Glide.with(context).load(appBeens.get(position).getIcon()).into(viewHolder.iv_image);

        // Both listeners are recreated per bind with this row's final position, and each checks
        // for null so taps before setOnItemClickListener are ignored.
        viewHolder.tv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.OnItemClicked(position);
                }
            }
        });

        // The icon has its own callback, letting the caller tell an icon tap from a download-bar
        // tap on the same row.
        viewHolder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.OnImageClicked(position);
                }
            }
        });

        return convertView;

    }

    /**
     * Public holder of the cell's views, stored as the row tag so lookups run once per inflated
     * row.
     */
    public class ViewHolder {
        public TextView tv_text;
        public TextView tv_tip;
        public GlideImageView iv_image;
        public TextProgressBar tv_download;

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
