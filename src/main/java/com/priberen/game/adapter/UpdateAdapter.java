/*
 * Lists AppBeen rows for updates, each with an optional 1-based number, name, category, size text,
 * rounded icon and a progress button driven by the item's progress and status. The row count is
 * either the whole list or a fixed limit given in the constructor or through setSize, which also
 * refreshes the list. Rows are recycled through a ViewHolder stored in the view's tag and fully
 * rebound on each getView; only the button reports taps, as OnItemClicked with the row position.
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
import com.priberen.game.widget.UpdateProgressBar;
import com.sunfusheng.glideimageview.GlideImageView;

import java.util.ArrayList;

public class UpdateAdapter extends BaseAdapter {
    private Context context;
    private boolean showNum;
    private ArrayList<AppBeen> appBeens;
    private OnItemClickListener onItemClickListener;
    /**
     * -1 means no limit, so getCount returns the list's size. A non-negative value is returned as
     * is, so it must not exceed the list's size, because getView reads appBeens.get(position) for
     * every counted row.
     */
    private int size = -1;
    public UpdateAdapter(Context context, ArrayList<AppBeen> appBeens,boolean showNum) {
        this.context = context;
        this.showNum = showNum;
        this.appBeens = appBeens;
    }

    public UpdateAdapter(Context context, ArrayList<AppBeen> appBeens,boolean showNum,int size) {
        this.context = context;
        this.showNum = showNum;
        this.appBeens = appBeens;
        this.size = size;
    }

    @Override
    public int getCount() {
        if(size<0){
            return appBeens.size();
        }else {
            return size;
        }
    }

    /**
     * Changing the limit calls notifyDataSetChanged so the list redraws with the new count;
     * setSize(-1) goes back to showing all items.
     */
    public void setSize(int size){
        this.size = size;
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;

        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.update_item, null);
            viewHolder.tv_num = (TextView) view.findViewById(R.id.tv_num);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tv_type = (TextView) view.findViewById(R.id.tv_type);
            viewHolder.tv_total = (TextView) view.findViewById(R.id.tv_total);
            viewHolder.tv_download = (UpdateProgressBar) view.findViewById(R.id.tv_download);
            viewHolder.iv_image = (GlideImageView) view.findViewById(R.id.iv_image);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Same mapping as the home list: status 0 resets progress to 0 after it was set, and
        // statuses not listed leave the recycled bar's state untouched.
        viewHolder.tv_download.setProgress(appBeens.get(position).getProgress());
        // map the item's download status to the progress bar state
        if (appBeens.get(position).getStatus() == 2) {
            viewHolder.tv_download.setStateType(Constant.PAUSE);
        }else if(appBeens.get(position).getStatus() == 0){
            viewHolder.tv_download.setProgress(0);
            viewHolder.tv_download.setStateType(Constant.DEFAULT);
        }else if (appBeens.get(position).getStatus() == 1) {
            viewHolder.tv_download.setStateType(Constant.DOWNLOAD);
        }else if(appBeens.get(position).getStatus() == 3){
            viewHolder.tv_download.setStateType(Constant.FINISH);
        }else if(appBeens.get(position).getStatus() == 5){
            viewHolder.tv_download.setStateType(Constant.WATING);
        }
        // position is 0-based, so the first row shows 1. When showNum is false tv_num is never
        // written and keeps the layout's text.
        if(showNum){
            viewHolder.tv_num.setText(""+(position+1));
        }

        viewHolder.tv_name.setText(appBeens.get(position).getName());
        viewHolder.tv_type.setText(appBeens.get(position).getCategory());
        viewHolder.tv_total.setText(appBeens.get(position).getSize());
        viewHolder.iv_image.setShapeType(1);
        viewHolder.iv_image.setRadius(8);
        // Keeps the icon from taking focus or taps, so touches on it go to the row.
        viewHolder.iv_image.setFocusable(false);
        viewHolder.iv_image.setClickable(false);
        Glide.with(context).load(appBeens.get(position).getIcon()).into(viewHolder.iv_image);
        // Rebuilt on each bind so the captured position follows the recycled view; a null listener
        // drops the tap.
        viewHolder.tv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener!=null){
                    onItemClickListener.OnItemClicked(position);
                }
            }
        });
        return view;
    }

    public class ViewHolder{
        public TextView tv_num;
        public TextView tv_name;
        public TextView tv_type;
        public TextView tv_total;
        public UpdateProgressBar tv_download;
        public GlideImageView iv_image;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
}
