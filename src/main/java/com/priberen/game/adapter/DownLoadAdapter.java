/*
 * Shows DownLoadRecord entries as rows with name, icon, downloaded and total sizes, a status
 * label, a TextProgressBar and a collapsible delete panel. getView inflates lv_download_item only
 * when no recycled row is passed in, keeps the looked-up views in a ViewHolder tagged on the row,
 * and then rebinds from the record at that position. The record's status number is applied in two
 * passes, and the second pass decides the final texts for the waiting case. Taps go out through an
 * optional OnItemClickListener for the bar and an OnDelImageClickListener for the arrow and delete
 * panel.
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
import com.priberen.game.entity.DownLoadRecord;
import com.priberen.game.widget.Constant;
import com.priberen.game.widget.TextProgressBar;

import java.util.ArrayList;

public class DownLoadAdapter extends BaseAdapter {
    /**
     * Held by reference, so size and contents are read from the caller's list on every getCount
     * and getView.
     */
    private ArrayList<DownLoadRecord> downLoadRecords;
    private Context context;
    private OnItemClickListener onItemClickListener;
    private OnDelImageClickListener onDelImageClickListener;


    public DownLoadAdapter(Context context, ArrayList<DownLoadRecord> downLoadRecords) {
        this.context = context;
        this.downLoadRecords = downLoadRecords;
    }

    @Override
    public int getCount() {
        return downLoadRecords.size();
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

        // Recycled rows reuse the holder stored in the tag; anything not rewritten below keeps the
        // text or state of the row that last used this view.
        if (convertView == null) {

            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.lv_download_item, null);
            viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
            viewHolder.tv_total = convertView.findViewById(R.id.tv_total);
            viewHolder.tv_status = convertView.findViewById(R.id.tv_status);
            viewHolder.tv_sofar = convertView.findViewById(R.id.tv_sofar);
            viewHolder.tv_download = convertView.findViewById(R.id.tv_download);
            viewHolder.iv_image = convertView.findViewById(R.id.iv_image);
            viewHolder.iv_status = convertView.findViewById(R.id.iv_status);
            viewHolder.ll_del = convertView.findViewById(R.id.ll_del);

            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) convertView.getTag();

        }

        // Sizes come straight from the record first; for status 5 the second pass below replaces
        // them.
        viewHolder.tv_total.setText(downLoadRecords.get(position).getTotal());
        viewHolder.tv_sofar.setText(downLoadRecords.get(position).getCurrentSize());
        viewHolder.tv_download.setProgress(downLoadRecords.get(position).getProgress());
        // Status maps to bar state: 2 gives PAUSE, 0 gives DEFAULT with progress cleared, 1 gives
        // DOWNLOAD, 3 gives FINISH, and 5 gives WATING. Statuses 2, 1 and 3 also set the status
        // text, and 0 clears it.
        if (downLoadRecords.get(position).getStatus() == 2) {
            viewHolder.tv_download.setStateType(Constant.PAUSE);
            viewHolder.tv_status.setText("已暂停");
        } else if (downLoadRecords.get(position).getStatus() == 0) {
            viewHolder.tv_download.setProgress(0);
            viewHolder.tv_download.setStateType(Constant.DEFAULT);
            viewHolder.tv_status.setText("");
        } else if (downLoadRecords.get(position).getStatus() == 1) {
            viewHolder.tv_download.setStateType(Constant.DOWNLOAD);
            viewHolder.tv_status.setText("下载中");
        } else if (downLoadRecords.get(position).getStatus() == 3) {
            viewHolder.tv_download.setStateType(Constant.FINISH);
            viewHolder.tv_status.setText("已下载");
        } else if (downLoadRecords.get(position).getStatus() == 5) {
            viewHolder.tv_download.setStateType(Constant.WATING);
        }
        // Second pass over the same status: 2, 1 and 3 reapply the state and label already set, 5
        // sets the waiting label and shows a zero so-far size and an unknown-total label in place
        // of the record's values, and 0 clears progress again. So a status-5 record's own sizes
        // are never shown. A status other than 0, 1, 2, 3 or 5 sets neither label nor bar state,
        // so both keep whatever the recycled row held.
        viewHolder.tv_download.setProgress(downLoadRecords.get(position).getProgress());
        if (downLoadRecords.get(position).getStatus() == 2) {
            viewHolder.tv_download.setStateType(Constant.PAUSE);
            viewHolder.tv_status.setText("已暂停");
        } else if (downLoadRecords.get(position).getStatus() == 1) {
            viewHolder.tv_download.setStateType(Constant.DOWNLOAD);
            viewHolder.tv_status.setText("下载中");
        } else if (downLoadRecords.get(position).getStatus() == 3) {
            viewHolder.tv_download.setStateType(Constant.FINISH);
            viewHolder.tv_status.setText("已下载");
        } else if (downLoadRecords.get(position).getStatus() == 5) {
            viewHolder.tv_status.setText("等待中");
            viewHolder.tv_sofar.setText("0");
            viewHolder.tv_total.setText("未知");
            viewHolder.tv_download.setStateType(Constant.WATING);
        } else if (downLoadRecords.get(position).getStatus() == 0) {
            viewHolder.tv_download.setProgress(0);
        }
        viewHolder.tv_name.setText(downLoadRecords.get(position).getName());
        Glide.with(context).load(downLoadRecords.get(position).getImageUrl()).into(viewHolder.iv_image);

        // A fresh listener per bind captures this row's final position; taps before
        // setOnItemClickListener is called do nothing.
        viewHolder.tv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.OnItemClicked(position);
                }
            }
        });

        // Panel visibility and arrow image follow the record's isDelStatus, so toggling them means
        // changing the record and having the list redraw.
        if (downLoadRecords.get(position).isDelStatus()) {
            viewHolder.iv_status.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_shangla));
            viewHolder.ll_del.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_status.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_xiala));
            viewHolder.ll_del.setVisibility(View.GONE);
        }

        viewHolder.iv_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDelImageClickListener != null) {
                    onDelImageClickListener.onClicked(position);
                }
            }
        });

        // A GONE view takes no touches, so the delete panel can only be tapped while isDelStatus
        // is true; it reports onDelClicked rather than onClicked.
        viewHolder.ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDelImageClickListener != null) {
                    onDelImageClickListener.onDelClicked(position);
                }
            }
        });


        return convertView;

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnDelImageClickListener(OnDelImageClickListener onDelImageClickListener) {
        this.onDelImageClickListener = onDelImageClickListener;
    }

    /**
     * Callback for the row's arrow (onClicked) and delete panel (onDelClicked), both given the
     * adapter position.
     */
    public interface OnDelImageClickListener {
        void onClicked(int position);


        void onDelClicked(int position);
    }

    /**
     * Public holder of the row's child views, stored as the row tag so lookups happen once per
     * inflated row.
     */
    public class ViewHolder {
        public TextView tv_name;
        public TextView tv_total;
        public TextView tv_status;
        public TextView tv_sofar;
        public LinearLayout ll_del;
        public ImageView iv_image;
        public ImageView iv_status;
        public TextProgressBar tv_download;

    }
}
