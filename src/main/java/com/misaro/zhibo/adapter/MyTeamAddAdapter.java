/*
 * Serves one of two lists, chosen by the isGroup flag fixed at construction: leagues in group
 * mode, or the teams of one league in team mode. Group rows show the league name and logo. Team
 * rows also show a star whose image reflects the favourite flag. Tapping the star reports the row
 * position through AddItemListener; the caller then calls addSuccess with that position to flip
 * the flag and redraw. getGroupData and getTeamData give callers the entry at a position, because
 * getItem returns null.
 */
package com.misaro.zhibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apple.images.AppImageOptions;
import com.misaro.zhibo.R;
import com.misaro.zhibo.common.ImageLoadImpl;
import com.misaro.zhibo.data.MyTeamAddListEntity;
import com.misaro.zhibo.util.DefaultColor;

import java.util.List;

public class MyTeamAddAdapter extends BaseAdapter {

    private Context mContext;
    private List<MyTeamAddListEntity.DataBean> mGroupData;
    private List<MyTeamAddListEntity.DataBean.TeamsBean> mTeamData;
    private boolean isGroup;
    private AppImageOptions options;
    private ImageLoadImpl imgLoad;
    private AddItemListener mListener;

    public MyTeamAddAdapter(Context context,boolean isGroup,AddItemListener listener){
        this.mContext = context;
        this.isGroup = isGroup;
        this.mListener = listener;
        options = new AppImageOptions();
        options.showImageOnLoading(DefaultColor.getInstance().getColor());
        imgLoad = ImageLoadImpl.getInstance(context);
    }

    public void setGroupData (List<MyTeamAddListEntity.DataBean> data){
        mGroupData = data;
        notifyDataSetChanged();
    }

    public MyTeamAddListEntity.DataBean getGroupData(int position){
        return mGroupData.get(position);
    }

    public void setTeamData (List<MyTeamAddListEntity.DataBean.TeamsBean> teamData){
        mTeamData = teamData;
        notifyDataSetChanged();
    }

    public MyTeamAddListEntity.DataBean.TeamsBean getTeamData(int position){
        return mTeamData.get(position);
    }

    @Override
    public int getCount() {
        // Counts only the list for the current mode, and treats a list that is not yet set as
        // empty.
        return (isGroup ) ? (mGroupData == null? 0 : mGroupData.size()) : (mTeamData == null? 0 : mTeamData.size()) ;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder ;
        if (convertView == null){
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_team_add,null);
            holder.teamIcon = (ImageView) convertView.findViewById(R.id.item_my_team_add_icon);
            holder.startIcon = (ImageView) convertView.findViewById(R.id.item_my_team_add_start_icon);
            holder.teamTv = (TextView) convertView.findViewById(R.id.item_my_team_add_name);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        if (isGroup){
            // The star is GONE in group mode, so it takes no space, because leagues cannot be
            // followed from here.
            holder.startIcon.setVisibility(View.GONE);
            holder.teamTv.setText(mGroupData.get(position).getLeague().getName());
            imgLoad.displayImage(mGroupData.get(position).getLeague().getLogo(),holder.teamIcon,options);
        }else{
            holder.startIcon.setVisibility(View.VISIBLE);
            holder.teamTv.setText(mTeamData.get(position).getName());
            imgLoad.displayImage(mTeamData.get(position).getLogo(),holder.teamIcon,options);
            // Green marks a team already followed and grey one that is not followed.
            holder.startIcon.setImageResource(mTeamData.get(position).isIs_favourite() ? R.mipmap.icon_star_green : R.mipmap.icon_star_grey);
            // A new listener is attached on each bind with the current position, so a recycled
            // view always reports the row it now shows.
            holder.startIcon.setOnClickListener(new AddTeamClick(position));
        }
        return convertView;
    }

    class Holder{
        ImageView teamIcon;
        ImageView startIcon;
        TextView teamTv;
    }

    class AddTeamClick implements View.OnClickListener{
        int position;
        public AddTeamClick(int position){
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Only the position is passed on; the receiver resolves it to a team through
            // getTeamData.
            mListener.addTeam(position);
        }
    }

    /**
     * Flips the flag rather than setting it, so each call reverses the star. For example, false
     * becomes true and the star turns green on redraw. Calling it twice restores the original
     * state.
     */
    public void addSuccess(int position){
        mTeamData.get(position).setIs_favourite(!mTeamData.get(position).isIs_favourite());
        notifyDataSetChanged();
    }

    public interface AddItemListener{
        void addTeam(int position);
    }
}
