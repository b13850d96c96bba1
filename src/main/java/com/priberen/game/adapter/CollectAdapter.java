/*
 * Binds a list of AppBeen records to rows showing name, category, size, icon, a TextProgressBar
 * download control and a collapsible delete panel. getView inflates lv_collect_item only when no
 * recycled row is passed in, caches its views in a ViewHolder stored as the row's tag, and on each
 * call rewrites the fields from the record at that position. Taps are not handled here: the
 * download bar reports to an OnItemClickListener, while the expand arrow and the delete panel
 * report to an OnDelImageClickListener, each with the row position. Both listeners are optional
 * and set after construction.
 */
package com.priberen.game.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.priberen.game.R;
import com.priberen.game.entity.AppBeen;
import com.priberen.game.widget.Constant;
import com.priberen.game.widget.TextProgressBar;

import java.util.ArrayList;

public class CollectAdapter extends BaseAdapter {
    /**
     * The caller's list itself is kept, so getCount reads its current size and later additions or
     * removals show after notifyDataSetChanged.
     */
    private ArrayList<AppBeen> appBeens;
    private Context context;
    private OnItemClickListener onItemClickListener;
    private OnDelImageClickListener onDelImageClickListener;

    public CollectAdapter(Context context, ArrayList<AppBeen> appBeens) {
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;

        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views looked up once; otherwise the holder from an earlier bind is reused, which is why
        // every view below must be set on each call or it keeps the previous row's values.
        if (convertView == null) {

            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.lv_collect_item, null);
            viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
            viewHolder.tv_type = convertView.findViewById(R.id.tv_type);
            viewHolder.tv_total = convertView.findViewById(R.id.tv_total);
            viewHolder.tv_download = convertView.findViewById(R.id.tv_download);
            viewHolder.iv_image = convertView.findViewById(R.id.iv_image);
            viewHolder.iv_status = convertView.findViewById(R.id.iv_status);
            viewHolder.ll_del = convertView.findViewById(R.id.ll_del);
            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) convertView.getTag();

        }

        // Item status picks the bar state: 2 gives PAUSE, 0 gives DEFAULT with progress cleared,
        // 1 gives DOWNLOAD and 3 gives FINISH. Any other value keeps the state the bar already has.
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
        }
        viewHolder.tv_name.setText(appBeens.get(position).getName());
        viewHolder.tv_type.setText(appBeens.get(position).getCategory());
        viewHolder.tv_total.setText(appBeens.get(position).getSize());
        Glide.with(context).load(appBeens.get(position).getIcon()).into(viewHolder.iv_image);

        // Listeners are replaced on each bind and capture the final position, so a recycled row
        // reports its current index; with no listener set, the tap is ignored.
        viewHolder.tv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.OnItemClicked(position);
                }
            }
        });

        // The expanded flag lives on the record, not in the adapter: the arrow and panel only
        // change when the record's isDelStatus value changes and getView runs again.
        if (appBeens.get(position).isDelStatus()) {
            viewHolder.iv_status.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_shangla));
            viewHolder.ll_del.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_status.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_xiala));
            viewHolder.ll_del.setVisibility(View.GONE);
        }

        // The arrow reports onClicked and the revealed panel reports onDelClicked, letting the
        // caller tell a toggle from a delete request for the same position.
        viewHolder.iv_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDelImageClickListener != null) {
                    onDelImageClickListener.onClicked(position);
                }
            }
        });

        viewHolder.ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDelImageClickListener != null) {
                    onDelImageClickListener.onDelClicked(position);
                }
            }
        });

        // This registration replaces the one set above, so the download bar ends with this
        // listener; both forward OnItemClicked with the same position.
        viewHolder.tv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.OnItemClicked(position);
                }
            }
        });

        return convertView;

    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        TextView tv_name;
        TextView tv_type;
        TextView tv_total;
        LinearLayout ll_del;
        ImageView iv_image;
        TextProgressBar tv_download;
        ImageView iv_status;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnDelImageClickListener(OnDelImageClickListener onDelImageClickListener) {
        this.onDelImageClickListener = onDelImageClickListener;
    }

    /**
     * Callback for the per-row expand arrow and delete panel; position is the adapter index of the
     * row tapped.
     */
    public interface OnDelImageClickListener {
        void onClicked(int position);

        void onDelClicked(int position);
    }
}
