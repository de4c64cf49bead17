/*
 * Feeds a sectioned game list grouped by date: each data element is one section, with a date
 * header and a list of match rows. Each row shows either an ad's text alone or a match, and a
 * match shows either two teams with logos or a title, plus league, channel, a start time or a live
 * marker, and a hot marker. The call icon's selected state follows the "match_notifi" preference
 * string. The row layout and the call icon both carry the match object as tag and send clicks to
 * the single fragment listener given at construction.
 */
package com.misaro.zhibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apple.activity.BaseFragment;
import com.apple.adapter.SectionedBaseAdapter;
import com.apple.images.AppImageOptions;
import com.apple.utils.MySharedPreferencesMgr;
import com.misaro.zhibo.R;
import com.misaro.zhibo.common.ImageLoadImpl;
import com.misaro.zhibo.data.GameListEntity;
import com.misaro.zhibo.util.DefaultColor;

import java.util.List;

public class MatchAdapter extends SectionedBaseAdapter {

    private Context mContext;
    private List<GameListEntity.DataBean> mData;

    private BaseFragment.FragmentClick mClick;

    private AppImageOptions options;
    private ImageLoadImpl imgLoad;

    public MatchAdapter(Context context, BaseFragment.FragmentClick click) {
        mContext = context;
        mClick = click;
        // These options, created once, pass DefaultColor's colour to showImageOnLoading for both
        // team logo loads.
        options = new AppImageOptions();
        options.showImageOnLoading(DefaultColor.getInstance().getColor());
        imgLoad = ImageLoadImpl.getInstance(mContext);
    }

    /**
     * Keeps the given list itself, not a copy, then asks the list to redraw.
     */
    public void setData(List<GameListEntity.DataBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int section, int position) {
        // No item lookup is offered; rows read their match straight from mData by section and
        // position.
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public int getSectionCount() {
        // Null data gives zero sections, so no other method is asked for rows before setData
        // supplies a list.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getCountForSection(int section) {
        // Indexes mData directly, so it relies on a non-null list from setData; a null matches
        // list counts as zero rows, e.g. sections [2 matches, null] give 2 and 0.
        return mData.get(section).getMatches() == null ? 0 : mData.get(section).getMatches().size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        Holder holder;
        // The first use of a row inflates the match layout and caches its child views in a Holder
        // kept as the view's tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_match, null);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_match_layout);
            holder.teamLayout = (LinearLayout) convertView.findViewById(R.id.item_match_team_layout);
            holder.matchLayout = (LinearLayout) convertView.findViewById(R.id.item_match_match_layout);
            holder.homeTv = (TextView) convertView.findViewById(R.id.item_match_home_text);
            holder.awayTv = (TextView) convertView.findViewById(R.id.item_match_away_text);
            holder.matchTv = (TextView) convertView.findViewById(R.id.item_match_match_text);
            holder.liveIcon = (TextView) convertView.findViewById(R.id.item_match_live_icon);
            holder.timeTv = (TextView) convertView.findViewById(R.id.item_match_time_text);
            holder.nameTv = (TextView) convertView.findViewById(R.id.item_match_name_text);
            holder.liveTv = (TextView) convertView.findViewById(R.id.item_match_live_text);
            holder.homeIcon = (ImageView) convertView.findViewById(R.id.item_match_home_icon);
            holder.awayIcon = (ImageView) convertView.findViewById(R.id.item_match_away_icon);
            holder.callIcon = (ImageView) convertView.findViewById(R.id.item_match_call_icon);
            holder.followIcon = (ImageView) convertView.findViewById(R.id.item_match_follow_icon);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // An entry with an ad shows only the ad content in the single-text layout and hides every
        // match detail and both icons.
        if (mData.get(section).getMatches().get(position).getAd() != null) {
            holder.teamLayout.setVisibility(View.GONE);
            holder.matchLayout.setVisibility(View.VISIBLE);
            holder.liveIcon.setVisibility(View.GONE);
            holder.timeTv.setVisibility(View.GONE);
            holder.nameTv.setVisibility(View.GONE);
            holder.liveTv.setVisibility(View.GONE);
            holder.followIcon.setVisibility(View.INVISIBLE);
            holder.callIcon.setVisibility(View.INVISIBLE);
            holder.matchTv.setText(mData.get(section).getMatches().get(position).getAd().getAd_content());
        } else {
            // Both the team and non-team paths below set each toggled view, because a recycled row
            // may still carry the layout of an ad or of another match.
            holder.nameTv.setVisibility(View.VISIBLE);
            holder.liveTv.setVisibility(View.VISIBLE);
            // With teams, the two-team layout shows names and logos; without teams, the title goes
            // into the single-text layout.
            if (mData.get(section).getMatches().get(position).isHas_team()) {
                holder.teamLayout.setVisibility(View.VISIBLE);
                holder.matchLayout.setVisibility(View.GONE);
                holder.callIcon.setVisibility(View.VISIBLE);
                holder.homeTv.setText(mData.get(section).getMatches().get(position).getHome_team());
                holder.awayTv.setText(mData.get(section).getMatches().get(position).getAway_team());

                imgLoad.displayImage(mData.get(section).getMatches().get(position).getHome_team_logo(), holder.homeIcon, options);
                imgLoad.displayImage(mData.get(section).getMatches().get(position).getAway_team_logo(), holder.awayIcon, options);
            } else {
                holder.teamLayout.setVisibility(View.GONE);
                holder.matchLayout.setVisibility(View.VISIBLE);
                holder.callIcon.setVisibility(View.INVISIBLE);
                holder.matchTv.setText(mData.get(section).getMatches().get(position).getTitle());
            }

            // The started check comes last, so it decides the call icon. A started match shows the
            // live marker with no call icon or time, while a match not yet started shows the call
            // icon and start time even without teams.
            if (mData.get(section).getMatches().get(position).isHas_started()) {
                holder.liveIcon.setVisibility(View.VISIBLE);
                holder.callIcon.setVisibility(View.INVISIBLE);
                holder.timeTv.setVisibility(View.GONE);
            } else {
                holder.liveIcon.setVisibility(View.GONE);
                holder.callIcon.setVisibility(View.VISIBLE);
                holder.timeTv.setVisibility(View.VISIBLE);
                holder.timeTv.setText(mData.get(section).getMatches().get(position).getStart_time());
            }
            holder.nameTv.setText(mData.get(section).getMatches().get(position).getLeague());
            holder.liveTv.setText(mData.get(section).getMatches().get(position).getChannel_info());

            // Only a value equal to "hot" shows the follow icon as selected; null or any other
            // value hides it.
            if ("hot".equals(mData.get(section).getMatches().get(position).getHot())) {
                holder.followIcon.setVisibility(View.VISIBLE);
                holder.followIcon.setSelected(true);
            } else {
                holder.followIcon.setVisibility(View.INVISIBLE);
            }
        }

        // Selects the call icon when the "match_notifi" preference string holds this match's entry.
        // For example, id 42 looks for "id":42, in it.
        if (MySharedPreferencesMgr.getString("match_notifi", "").contains("\"id\":" + mData.get(section).getMatches().get(position).getId() + ",")) {
            holder.callIcon.setSelected(true);
        } else {
            // Cleared on every bind so a recycled icon drops the selection left over from the
            // match it showed before.
            holder.callIcon.setSelected(false);
        }
        // The same match object and listener go on both clickable views on every bind, so a
        // recycled row reports its current match.
        holder.itemLayout.setTag(mData.get(section).getMatches().get(position));
        holder.itemLayout.setOnClickListener(mClick);
        holder.callIcon.setTag(mData.get(section).getMatches().get(position));
        holder.callIcon.setOnClickListener(mClick);
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        Header header;
        if (convertView == null) {
            header = new Header();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_match_head, null);
            header.dateTv = (TextView) convertView.findViewById(R.id.item_match_head_date);
            convertView.setTag(header);
        } else {
            header = (Header) convertView.getTag();
        }
        // The header text is the section element's date, and recycled headers are reused through
        // the Header tag.
        header.dateTv.setText(mData.get(section).getDate());
        return convertView;
    }

    class Holder {
        LinearLayout itemLayout;
        LinearLayout teamLayout;
        LinearLayout matchLayout;
        TextView matchTv;
        TextView homeTv;
        TextView awayTv;
        TextView liveIcon;
        TextView timeTv;
        TextView nameTv;
        TextView liveTv;
        ImageView homeIcon;
        ImageView awayIcon;
        ImageView callIcon;
        ImageView followIcon;
    }

    class Header {
        TextView dateTv;
    }
}
