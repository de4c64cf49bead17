/*
 * Backs a sectioned list of a team's matches in which each section is one DataBean, shown as a
 * date header followed by that DataBean's matches. setData swaps in the whole list and triggers a
 * redraw. getSectionCount and getCountForSection size the sections from that list, and getItemView
 * and getSectionHeaderView read the same list by section and position. Each row shows either a
 * live/upcoming layout or a finished-match layout, chosen from the match status. Every row passes
 * clicks to the FragmentClick given at construction, with its match attached as the row's tag.
 */
package com.misaro.zhibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apple.activity.BaseFragment;
import com.apple.adapter.SectionedBaseAdapter;
import com.apple.images.AppImageOptions;
import com.apple.utils.MySharedPreferencesMgr;
import com.misaro.zhibo.R;
import com.misaro.zhibo.common.ImageLoadImpl;
import com.misaro.zhibo.data.MyTeamScheduleEntity;
import com.misaro.zhibo.util.DefaultColor;

import java.util.List;

public class MyTeamScheduleAdapter extends SectionedBaseAdapter {

    private Context mContext;
    private List<MyTeamScheduleEntity.DataBean> mData;
    /**
     * Shared by every row. The clicked view is itemLayout, whose tag holds that row's match.
     */
    private BaseFragment.FragmentClick mClick;
    private AppImageOptions options;
    private ImageLoadImpl imgLoad;

    public MyTeamScheduleAdapter(Context context, BaseFragment.FragmentClick click) {
        super();
        mContext = context;
        mClick = click;
        // One options object serves every image load in this adapter, and its loading placeholder
        // is set only once, here.
        options = new AppImageOptions();
        options.showImageOnLoading(DefaultColor.getInstance().getColor());
        imgLoad = ImageLoadImpl.getInstance(context);
    }

    /**
     * Keeps the caller's list reference rather than copying it. Passing null gives zero sections.
     */
    public void setData(List<MyTeamScheduleEntity.DataBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int section, int position) {
        // Always null here, and getItemId is always 0. A row's match can be reached only through
        // the tag that getItemView sets on itemLayout.
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public int getSectionCount() {
        // Null data yields zero sections; otherwise there is one section per DataBean.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getCountForSection(int section) {
        // A section whose matches list is null counts as having zero rows.
        return mData.get(section).getMatches() == null ? 0 : mData.get(section).getMatches().size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Child views are looked up only when a new row is inflated. A recycled row brings its
        // Holder back through the view tag, so the findViewById calls are skipped.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_team_schedule, null);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_my_team_schedule_layout);
            holder.matchLayout = (RelativeLayout) convertView.findViewById(R.id.item_match_layout);
            holder.matchHomeTv = (TextView) convertView.findViewById(R.id.item_match_home_text);
            holder.matchAwayTv = (TextView) convertView.findViewById(R.id.item_match_away_text);
            holder.matchScoreTv = (TextView) convertView.findViewById(R.id.item_match_score);
            holder.matchResultTv = (TextView) convertView.findViewById(R.id.item_match_result);
            holder.matchHomeIcon = (ImageView) convertView.findViewById(R.id.item_match_home_icon);
            holder.matchAwayIcon = (ImageView) convertView.findViewById(R.id.item_match_away_icon);
            holder.liveLayout = (LinearLayout) convertView.findViewById(R.id.item_live_layout);
            holder.liveHomeTv = (TextView) convertView.findViewById(R.id.item_live_home_text);
            holder.liveAwayTv = (TextView) convertView.findViewById(R.id.item_live_away_text);
            holder.liveIcon = (TextView) convertView.findViewById(R.id.item_live_icon);
            holder.liveTimeTv = (TextView) convertView.findViewById(R.id.item_live_time_text);
            holder.liveNameTv = (TextView) convertView.findViewById(R.id.item_live_name_text);
            holder.liveTv = (TextView) convertView.findViewById(R.id.item_live_text);
            holder.liveHomeIcon = (ImageView) convertView.findViewById(R.id.item_live_home_icon);
            holder.liveAwayIcon = (ImageView) convertView.findViewById(R.id.item_live_away_icon);
            holder.liveCallIcon = (ImageView) convertView.findViewById(R.id.item_live_call_icon);
            holder.liveFollowIcon = (ImageView) convertView.findViewById(R.id.item_live_follow_icon);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Status 0 or 1 uses the live layout and status 2 the finished layout. Each branch hides
        // the other layout because the row may be recycled. Any other status changes neither
        // visibility nor text, so the row keeps whatever it showed before.
        if (mData.get(section).getMatches().get(position).getStatus() == 0
                || mData.get(section).getMatches().get(position).getStatus() == 1) {
            holder.matchLayout.setVisibility(View.GONE);
            holder.liveLayout.setVisibility(View.VISIBLE);
            holder.liveHomeTv.setText(mData.get(section).getMatches().get(position).getHome_team());
            holder.liveAwayTv.setText(mData.get(section).getMatches().get(position).getAway_team());
            imgLoad.displayImage(mData.get(section).getMatches().get(position).getHome_team_logo(), holder.liveHomeIcon,
                    options);
            imgLoad.displayImage(mData.get(section).getMatches().get(position).getAway_team_logo(), holder.liveAwayIcon,
                    options);
            // A started match shows liveIcon and hides the start time and the reminder icon. An
            // unstarted match shows its start time and the reminder icon instead. INVISIBLE keeps
            // the reminder icon's space in the layout while it is hidden.
            if (mData.get(section).getMatches().get(position).isHas_started()) {
                holder.liveIcon.setVisibility(View.VISIBLE);
                holder.liveTimeTv.setVisibility(View.GONE);
                holder.liveCallIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.liveIcon.setVisibility(View.GONE);
                holder.liveCallIcon.setVisibility(View.VISIBLE);
                holder.liveTimeTv.setVisibility(View.VISIBLE);
                holder.liveTimeTv.setText(mData.get(section).getMatches().get(position).getStart_time());
            }
            holder.liveNameTv.setText(mData.get(section).getMatches().get(position).getLeague());
            // Shows the name of the first Android channel only, so a match with two channels shows
            // just the first. When the channel list is null or empty, a fixed placeholder text is
            // shown instead.
            holder.liveTv.setText(mData.get(section).getMatches().get(position).getAndroid_channels() == null
                    || mData.get(section).getMatches().get(position).getAndroid_channels().size() == 0
                            ? "暂无直播"
                            : mData.get(section).getMatches().get(position).getAndroid_channels().get(0).getChannel());
            // The follow icon is hidden, though it keeps its space, for every live or upcoming
            // row.
            holder.liveFollowIcon.setVisibility(View.INVISIBLE);
            // The reminder icon is drawn selected when the saved "match_notifi" string holds
            // this match's entry. It is set on both paths so a recycled row never keeps
            // another match's state.
            if (!MySharedPreferencesMgr.getString("match_notifi", "").contains("\"id\":" + mData.get(section).getMatches()
                    .get(position).getId() + ",")) {
                // For id 57 the search text is "id":57, and the trailing comma stops an entry with
                // id 570 from matching.
                holder.liveCallIcon.setSelected(false);
            } else {
                holder.liveCallIcon.setSelected(true);
            }
        } else if (mData.get(section).getMatches().get(position).getStatus() == 2) {
            holder.matchLayout.setVisibility(View.VISIBLE);
            holder.liveLayout.setVisibility(View.GONE);
            holder.matchHomeTv.setText(mData.get(section).getMatches().get(position).getHome_team());
            holder.matchAwayTv.setText(mData.get(section).getMatches().get(position).getAway_team());
            // The score is written home first, then away; for example, 2 and 1 give "2 : 1".
            holder.matchScoreTv.setText(
                    mData.get(section).getMatches().get(position).getHome_score() + " : " + mData.get(section)
                            .getMatches().get(position).getAway_score());
            holder.matchResultTv.setText(mData.get(section).getMatches().get(position).getResult());
            imgLoad.displayImage(mData.get(section).getMatches().get(position).getHome_team_logo(), holder.matchHomeIcon,
                    options);
            imgLoad.displayImage(mData.get(section).getMatches().get(position).getAway_team_logo(), holder.matchAwayIcon,
                    options);
            // The result text gets the win, draw or lose color only when it exactly equals one of
            // three fixed strings. Any other value leaves the text color the recycled row already
            // had.
            if ("胜".equals(mData.get(section).getMatches().get(position).getResult())) {
                holder.matchResultTv.setTextColor(mContext.getResources().getColor(R.color.my_team_win));
            } else if ("平".equals(mData.get(section).getMatches().get(position).getResult())) {
                holder.matchResultTv.setTextColor(mContext.getResources().getColor(R.color.my_team_draw));
            } else if ("负".equals(mData.get(section).getMatches().get(position).getResult())) {
                holder.matchResultTv.setTextColor(mContext.getResources().getColor(R.color.my_team_lose));
            }
        }
        // This runs for every status, so the listener always finds the current match in the tag,
        // even when neither layout branch ran.
        holder.itemLayout.setTag(mData.get(section).getMatches().get(position));
        holder.itemLayout.setOnClickListener(mClick);
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        Header header;
        if (convertView == null) {
            header = new Header();
            // Header rows use their own Header holder and layout, separate from the match rows,
            // and the same inflate-once, reuse-by-tag pattern.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_match_head, null);
            header.dateTv = (TextView) convertView.findViewById(R.id.item_match_head_date);
            convertView.setTag(header);
        } else {
            header = (Header) convertView.getTag();
        }

        // Each header shows only its DataBean's date text.
        header.dateTv.setText(mData.get(section).getDate());
        return convertView;
    }

    /**
     * Holds the views of both layouts, so one inflated row can switch between the live and
     * finished displays when it is recycled.
     */
    class Holder {
        LinearLayout itemLayout;
        RelativeLayout matchLayout;
        TextView matchHomeTv;
        TextView matchAwayTv;
        TextView matchScoreTv;
        TextView matchResultTv;
        ImageView matchHomeIcon;
        ImageView matchAwayIcon;
        LinearLayout liveLayout;
        TextView liveHomeTv;
        TextView liveAwayTv;
        TextView liveIcon;
        ImageView liveHomeIcon;
        ImageView liveAwayIcon;
        TextView liveTimeTv;
        TextView liveNameTv;
        TextView liveTv;
        ImageView liveCallIcon;
        ImageView liveFollowIcon;
    }

    class Header {
        TextView dateTv;
    }
}
