/*
 * Fills a list with one row per AppBeen, showing its name, a rounded icon and a progress button
 * whose fill and state come from the item's progress and status. getView reuses inflated rows
 * through a ViewHolder kept in the view's tag, then rebinds every field for the current position.
 * Taps on the button and on the icon are passed, with the row position, to the single
 * OnItemClickListener given through setOnItemClickListener, which stays null until set.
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

public class IndexRecommendAdapter  extends BaseAdapter {
    private Context context;
    /**
     * The constructor stores the caller's list itself, so later changes to it show once
     * notifyDataSetChanged is called.
     */
    private ArrayList<AppBeen> appBeens;
    private OnItemClickListener onItemClickListener;
    public IndexRecommendAdapter(Context context, ArrayList<AppBeen> appBeens) {
        this.context = context;
        this.appBeens = appBeens;
    }

    @Override
    public int getCount() {
        return appBeens.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null view means no recycled row is available, so the layout is inflated once and its
        // child views are looked up and stored in the tag; later binds of that view skip
        // findViewById.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.lv_index_games_white_border, null);
            viewHolder.tv_text = (TextView) view.findViewById(R.id.tv_text);
            viewHolder.tv_download = (TextProgressBar) view.findViewById(R.id.tv_download);
            viewHolder.iv_image = (GlideImageView) view.findViewById(R.id.iv_image);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Progress is set before the state so that status 0 can override it with 0; a status other
        // than 0, 1, 2, 3 or 5 sets no state, so a recycled row keeps its previous one.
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

        viewHolder.tv_text.setText(appBeens.get(position).getName());
        viewHolder.iv_image.setShapeType(1);
        viewHolder.iv_image.setRadius(8);
        Glide.with(context).load(appBeens.get(position).getIcon()).into(viewHolder.iv_image);
        // Listeners are rebuilt on every bind so the captured position matches the row now shown,
        // not the one the recycled view last displayed.
        viewHolder.tv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a listener is set are ignored.
                if(onItemClickListener!=null){
                    onItemClickListener.OnItemClicked(position);
                }
            }
        });
        viewHolder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener!=null){
                    onItemClickListener.OnImageClicked(position);
                }
            }
        });
        return view;
    }

    public class ViewHolder{
        public TextView tv_text;
        public TextProgressBar tv_download;
        public GlideImageView iv_image;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
}
