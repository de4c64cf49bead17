/*
 * Shows the user's followed teams: each row has the team's name and logo and the opponent's logo
 * for its game, and the rest of the row depends on that game's status. setData replaces the list
 * and addData appends a further page onto the same list, and each call triggers a redraw. Rows
 * recycle their views through a Holder kept in the view tag. Each row's delete menu carries the
 * team entry as its tag and reports taps to the activity's click listener.
 */
package com.misaro.zhibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apple.activity.BaseActivity;
import com.apple.adapter.BaseListAdapter;
import com.apple.images.AppImageOptions;
import com.misaro.zhibo.R;
import com.misaro.zhibo.common.ImageLoadImpl;
import com.misaro.zhibo.data.MyTeamEntity;
import com.misaro.zhibo.util.DefaultColor;

import java.util.List;

public class MyTeamAdapter extends BaseListAdapter<MyTeamEntity.DataBean> {

    private Context mContext;
    private BaseActivity.Click mClick;
    private List<MyTeamEntity.DataBean> mData;
    private ImageLoadImpl imgLoad;
    private AppImageOptions options;

    public MyTeamAdapter(Context context,BaseActivity.Click click) {
        super(context);
        this.mContext = context;
        this.mClick = click;
        options = new AppImageOptions();
        options.showImageOnLoading(DefaultColor.getInstance().getColor());
        imgLoad = ImageLoadImpl.getInstance(context);
    }

    public void setData(List<MyTeamEntity.DataBean> data){
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list last passed to setData, so setData must have been called with a
     * mutable list first, and the caller's own list grows too.
     */
    public void addData(List<MyTeamEntity.DataBean> data){
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public MyTeamEntity.DataBean getItem(int position) {
        // Returns null for positions past the end or when no data is set, rather than throwing.
        return (mData != null && position < mData.size() )? mData.get(position):null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder ;
        if (convertView == null){
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_team,null);
            holder.homeIcon = (ImageView) convertView.findViewById(R.id.item_my_team_home_icon);
            holder.awayIcon = (ImageView) convertView.findViewById(R.id.item_my_team_away_icon);
            holder.homeTv = (TextView) convertView.findViewById(R.id.item_my_team_home_text);
            holder.statusTv = (TextView) convertView.findViewById(R.id.item_my_team_status_text);
            holder.scoreTv = (TextView) convertView.findViewById(R.id.item_my_team_score_text);
            holder.timeTv = (TextView) convertView.findViewById(R.id.item_my_team_start_time_text);
            holder.liveIcon = (TextView) convertView.findViewById(R.id.item_my_team_live_icon);
            holder.mDelBtn = (LinearLayout) convertView.findViewById(R.id.ll_menu);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        holder.homeTv.setText(mData.get(position).getName());
        imgLoad.displayImage(mData.get(position).getLogo(),holder.homeIcon,options);
        imgLoad.displayImage(mData.get(position).getGame().getAdversary_logo(),holder.awayIcon,options);
        // Every branch sets all four status widgets, so a recycled row shows only the state of its
        // current game. Not started shows only the start time.
        if (mData.get(position).getGame().getStatus() == 0){  //0：未赛制  1直播中  2完场
            holder.statusTv.setVisibility(View.GONE);
            holder.scoreTv.setVisibility(View.GONE);
            holder.timeTv.setVisibility(View.VISIBLE);
            holder.liveIcon.setVisibility(View.GONE);
            holder.timeTv.setText(mData.get(position).getGame().getStart_time());
        }else if(mData.get(position).getGame().getStatus() == 1){
            holder.statusTv.setVisibility(View.GONE);
            holder.scoreTv.setVisibility(View.GONE);
            holder.timeTv.setVisibility(View.GONE);
            holder.liveIcon.setVisibility(View.VISIBLE);
        }else if(mData.get(position).getGame().getStatus() == 2){
            holder.statusTv.setVisibility(View.VISIBLE);
            holder.scoreTv.setVisibility(View.VISIBLE);
            holder.timeTv.setVisibility(View.GONE);
            holder.liveIcon.setVisibility(View.GONE);
            // Scores arrive as strings and are compared as integers, so they must be numeric;
            // Integer.parseInt throws NumberFormatException otherwise. For example, home "2"
            // against away "1" picks the win colour and text, "1" against "3" picks lose, and "1"
            // against "1" picks draw.
            if (Integer.parseInt(mData.get(position).getGame().getHome_score()) > Integer.parseInt(mData.get(position).getGame().getAway_score())){
                holder.statusTv.setTextColor(mContext.getResources().getColor(R.color.my_team_win));
                holder.scoreTv.setTextColor(mContext.getResources().getColor(R.color.my_team_win));
                holder.statusTv.setText(R.string.my_team_win);
            }else if (Integer.parseInt(mData.get(position).getGame().getHome_score()) < Integer.parseInt(mData.get(position).getGame().getAway_score())){
                holder.statusTv.setTextColor(mContext.getResources().getColor(R.color.my_team_lose));
                holder.scoreTv.setTextColor(mContext.getResources().getColor(R.color.my_team_lose));
                holder.statusTv.setText(R.string.my_team_lose);
            }else if (Integer.parseInt(mData.get(position).getGame().getHome_score()) == Integer.parseInt(mData.get(position).getGame().getAway_score())){
                holder.statusTv.setTextColor(mContext.getResources().getColor(R.color.my_team_draw));
                holder.scoreTv.setTextColor(mContext.getResources().getColor(R.color.my_team_draw));
                holder.statusTv.setText(R.string.my_team_draw);
            }

            // The score text is only set for finished games, since the score view is hidden in the
            // other states.
            holder.scoreTv.setText(mData.get(position).getGame().getHome_score() +":"+ mData.get(position).getGame().getAway_score());
        }
        // The listener finds which team to delete from the tag, which is reset on every bind so a
        // recycled row never points at its previous team.
        holder.mDelBtn.setOnClickListener(mClick);
        holder.mDelBtn.setTag(mData.get(position));
        return convertView;
    }

    class Holder{
        ImageView homeIcon;
        ImageView awayIcon;
        TextView homeTv;
        TextView statusTv;
        TextView scoreTv;
        TextView timeTv;
        TextView liveIcon;
        LinearLayout mDelBtn;
    }
}
