/*
 * Shows a standings table with one row per DetailBean and highlights the row of the team named at
 * construction. setData replaces the list and redraws. getCount, getItem and getView all read that
 * list by position. The isBasket flag, fixed at construction, chooses between two column sets.
 * With it, the draw column is hidden and the last cell holds the gulf value. Without it, the draw
 * column is shown and the last cell holds the score.
 */
package com.misaro.zhibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apple.images.AppImageOptions;
import com.misaro.zhibo.R;
import com.misaro.zhibo.common.ImageLoadImpl;
import com.misaro.zhibo.data.MyTeamScoreEntity;
import com.misaro.zhibo.util.DefaultColor;

import java.util.List;

public class MyTeamScoreAdapter extends BaseAdapter {

    private Context mContext;
    private List<MyTeamScoreEntity.DataBean.BoardsBean.DetailBean> mData;
    /**
     * Compared with each row's team name using String.equals, so the match is exact and
     * case-sensitive.
     */
    private String mTeamName;
    /**
     * Fixed for the adapter's lifetime; getView reads it on every bind to pick the columns.
     */
    private boolean isBasket;

    private AppImageOptions options;
    private ImageLoadImpl imgLoad;

    public MyTeamScoreAdapter(Context context, String tName, boolean isBasket) {
        super();
        mContext = context;
        mTeamName = tName;
        this.isBasket = isBasket;
        options = new AppImageOptions();
        options.showImageOnLoading(DefaultColor.getInstance().getColor());
        imgLoad = ImageLoadImpl.getInstance(context);
    }

    public void setData(List<MyTeamScoreEntity.DataBean.BoardsBean.DetailBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Null data, or a position at or past the end, gives null instead of an element.
        return mData == null || position >= mData.size() ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot in the current list, not a
        // particular team.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // Views are inflated and looked up only for new rows. Recycled rows reuse the Holder
            // kept in their tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_data, null);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_data_layout);
            holder.rankTv = (TextView) convertView.findViewById(R.id.item_data_rank);
            holder.nameTv = (TextView) convertView.findViewById(R.id.item_data_name);
            holder.winTv = (TextView) convertView.findViewById(R.id.item_data_win);
            holder.drawTv = (TextView) convertView.findViewById(R.id.item_data_draw);
            holder.loseTv = (TextView) convertView.findViewById(R.id.item_data_lose);
            holder.infoTv = (TextView) convertView.findViewById(R.id.item_data_info);
            holder.gulfTv = (TextView) convertView.findViewById(R.id.item_data_gulf);
            holder.teamIcon = (ImageView) convertView.findViewById(R.id.item_data_logo);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Stripes the rows: even positions (0, 2, 4) get pale_grey and odd ones get white. The
        // color is set on every bind, so a recycled row takes the stripe of its new position.
        if (position % 2 == 0) {
            holder.itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.pale_grey));
        } else {
            holder.itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        holder.rankTv.setText(mData.get(position).getRank());
        holder.nameTv.setText(mData.get(position).getTeamName());
        holder.winTv.setText(mData.get(position).getWin());
        holder.loseTv.setText(mData.get(position).getLose());
        holder.infoTv.setText(mData.get(position).getInfo());
        imgLoad.displayImage(mData.get(position).getTeamLogo(), holder.teamIcon, options);
        // When isBasket is set, drawTv is hidden and its text left as it was, and gulfTv shows
        // getGulf. Otherwise drawTv is shown with getDraw, and gulfTv shows getScore.
        if (isBasket) {
            holder.drawTv.setVisibility(View.GONE);
            holder.gulfTv.setText(mData.get(position).getGulf());
        } else {
            holder.drawTv.setVisibility(View.VISIBLE);
            holder.drawTv.setText(mData.get(position).getDraw());
            holder.gulfTv.setText(mData.get(position).getScore());
        }

        // For example, with mTeamName "A", only rows whose team name is exactly "A" use
        // tab_select_line. Every other row is reset to text_black, which recycled rows need.
        boolean isTeam = mTeamName.equals(mData.get(position).getTeamName());

        holder.rankTv.setTextColor(
                mContext.getResources().getColor(isTeam ? R.color.tab_select_line : R.color.text_black));
        holder.nameTv.setTextColor(
                mContext.getResources().getColor(isTeam ? R.color.tab_select_line : R.color.text_black));
        holder.winTv
                .setTextColor(mContext.getResources().getColor(isTeam ? R.color.tab_select_line : R.color.text_black));
        holder.drawTv.setTextColor(
                mContext.getResources().getColor(isTeam ? R.color.tab_select_line : R.color.text_black));
        holder.loseTv
                .setTextColor(mContext.getResources().getColor(isTeam ? R.color.tab_select_line : R.color.text_black));
        holder.infoTv
                .setTextColor(mContext.getResources().getColor(isTeam ? R.color.tab_select_line : R.color.text_black));
        holder.gulfTv
                .setTextColor(mContext.getResources().getColor(isTeam ? R.color.tab_select_line : R.color.text_black));

        return convertView;
    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById calls.
     */
    class Holder {
        LinearLayout itemLayout;
        TextView rankTv;
        TextView nameTv;
        TextView winTv;
        TextView drawTv;
        TextView loseTv;
        TextView gulfTv;
        TextView infoTv;
        ImageView teamIcon;
    }
}
