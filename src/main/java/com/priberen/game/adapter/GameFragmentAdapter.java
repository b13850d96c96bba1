/*
 * Lists game categories, each row showing the name, a game count, two background drawables picked
 * by position, and a nested grid of that category's recommended games. getView reuses recycled
 * rows through a ViewHolder tag, and on every bind gives the grid a new GameFragmentGridAdapter
 * over the category's recommend list. Tapping a grid cell starts GameDetailActivity with that
 * game's id and type. setCategrays swaps the whole list and redraws.
 */
package com.priberen.game.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priberen.game.R;
import com.priberen.game.activity.GameDetailActivity;
import com.priberen.game.entity.AppCategray;

import java.util.ArrayList;

public class GameFragmentAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AppCategray> categrays;
    /**
     * Both arrays hold six drawables and are indexed with position % 6, so rows cycle through six
     * background pairs; their length must stay at least six to match the modulus in getView.
     */
    private int bgListLeft[] = {R.drawable.corner_game_bg1, R.drawable.corner_game_bg2, R.drawable.corner_game_bg3, R.drawable.corner_game_bg4, R.drawable.corner_game_bg5, R.drawable.corner_game_bg6};
    private int bgListRight[] = {R.drawable.corner_game_bg1_big, R.drawable.corner_game_bg2_big, R.drawable.corner_game_bg3_big, R.drawable.corner_game_bg4_big, R.drawable.corner_game_bg5_big, R.drawable.corner_game_bg6_big};

    public GameFragmentAdapter(Context context, ArrayList<AppCategray> categrays) {
        this.context = context;
        this.categrays = categrays;
    }


    public void setCategrays(ArrayList<AppCategray> categrays) {
        this.categrays = categrays;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categrays.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.lv_game_item, null);
            viewHolder.tv_type = convertView.findViewById(R.id.tv_type);
            viewHolder.tv_total = convertView.findViewById(R.id.tv_total);
            viewHolder.ll_left = convertView.findViewById(R.id.ll_left);
            viewHolder.lv_right = convertView.findViewById(R.id.lv_right);
            viewHolder.gv_games = convertView.findViewById(R.id.gv_games);
            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) convertView.getTag();

        }

        // Position 7 gives index 1, so the row gets corner_game_bg2 on the left and
        // corner_game_bg2_big on the right, the same as position 1.
        viewHolder.ll_left.setBackground(context.getResources().getDrawable(bgListLeft[position % 6]));
        viewHolder.lv_right.setBackground(context.getResources().getDrawable(bgListRight[position % 6]));

        viewHolder.tv_type.setText(categrays.get(position).getName());
        // The count from getNum is wrapped in a fixed prefix and suffix label.
        viewHolder.tv_total.setText("共" + categrays.get(position).getNum() + "款");
        // A new grid adapter is built on every bind, so a recycled row never shows the previous
        // category's games.
        viewHolder.gv_games.setAdapter(new GameFragmentGridAdapter(context, categrays.get(position).getRecommend()));

        // The click handler reads categrays at tap time, so after setCategrays it uses the new
        // list; i is the cell index within this category's recommend list. id and type are sent as
        // string extras by appending an empty string.
        viewHolder.gv_games.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(context, GameDetailActivity.class);
                intent.putExtra("id", categrays.get(position).getRecommend().get(i).getId() + "");
                intent.putExtra("type", categrays.get(position).getRecommend().get(i).getType() + "");
                context.startActivity(intent);
            }
        });

        return convertView;

    }

    class ViewHolder {
        TextView tv_type;
        TextView tv_total;
        LinearLayout ll_left;
        LinearLayout lv_right;
        GridView gv_games;
    }
}
