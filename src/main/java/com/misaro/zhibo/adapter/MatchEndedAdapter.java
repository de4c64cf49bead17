/*
 * Binds a list of finished matches, grouped by date, into a sectioned list. Each DataBean becomes
 * one section: its header shows the date and its rows are its matches. setData replaces the list
 * and redraws, after which the base adapter asks getSectionCount and getCountForSection for sizes
 * and then requests header and item views. Row views are recycled through a Holder kept in the
 * view tag, and every bind rewrites all fields. Tapping a row passes the match object, stored as
 * the row layout's tag, to the click listener given at construction.
 */
package com.misaro.zhibo.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apple.activity.BaseFragment;
import com.apple.adapter.SectionedBaseAdapter;
import com.apple.images.AppImageOptions;
import com.misaro.zhibo.R;
import com.misaro.zhibo.common.ImageLoadImpl;
import com.misaro.zhibo.data.MatchEndedEntity;
import com.misaro.zhibo.util.DefaultColor;

import java.util.List;

public class MatchEndedAdapter extends SectionedBaseAdapter {

    private Context mContext;
    private BaseFragment.FragmentClick mClick;
    List<MatchEndedEntity.DataBean> mData;
    private ImageLoadImpl imgLoad;
    /**
     * Shared by every logo request so that each image shows the DefaultColor placeholder colour
     * while it loads.
     */
    private AppImageOptions options;
    /**
     * Baseline pixel size of the score text, captured from a freshly inflated row so the shrink
     * applied to long scores never accumulates.
     */
    private float defaultSize;

    public MatchEndedAdapter(Context context ,BaseFragment.FragmentClick click){
        this.mContext = context;
        this.mClick = click;
        options = new AppImageOptions();
        options.showImageOnLoading(DefaultColor.getInstance().getColor());
        imgLoad = ImageLoadImpl.getInstance(context);
    }

    /**
     * Keeps the given list reference rather than a copy, so later changes to that list appear on
     * the next redraw.
     */
    public void setData (List<MatchEndedEntity.DataBean> data){
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int section, int position) {
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public int getSectionCount() {
        // Null data yields zero sections, which leaves the list empty.
        return mData == null ? 0:mData.size();
    }

    @Override
    public int getCountForSection(int section) {
        // A date whose match list is null gets an empty section instead of a null dereference.
        return (mData.get(section).getMatches() ==  null)?0 : mData.get(section).getMatches().size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null){
            holder = new Holder();
            // Views are inflated only when no recycled row is offered; otherwise the cached Holder
            // avoids repeated findViewById lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_match_ended,null);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_match_ended_layout);
            holder.homeTv = (TextView) convertView.findViewById(R.id.item_match_ended_home_txt);
            holder.awayTv = (TextView) convertView.findViewById(R.id.item_match_ended_away_txt);
            holder.scoreTv = (TextView)convertView.findViewById(R.id.item_match_ended_txt);
            holder.homeIcon = (ImageView) convertView.findViewById(R.id.item_match_ended_home_icon);
            holder.awayIcon = (ImageView) convertView.findViewById(R.id.item_match_ended_away_icon);
            holder.playBtn = (ImageView) convertView.findViewById(R.id.item_match_ended_play_btn);
            // Read here, before any setTextSize call on this view, so the value is the layout's
            // own size and not one already reduced by an earlier bind.
            defaultSize = holder.scoreTv.getTextSize();
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        holder.homeTv.setText(mData.get(section).getMatches().get(position).getHome_team());
        holder.awayTv.setText(mData.get(section).getMatches().get(position).getAway_team());
        holder.scoreTv.setText(mData.get(section).getMatches().get(position).getHome_score());
        imgLoad.displayImage(mData.get(section).getMatches().get(position).getHome_team_logo(),holder.homeIcon,options);
        imgLoad.displayImage(mData.get(section).getMatches().get(position).getAway_team_logo(),holder.awayIcon,options);
        // Two-digit scores get a smaller font so the combined text fits. For example, scores "10"
        // and "2" give home length 2 > 1, so the size becomes defaultSize - 10 px. Scores "3" and
        // "1" restore defaultSize, which a recycled row needs if it was shrunk before.
        if (mData.get(section).getMatches().get(position).getHome_score().length() > 1 || mData.get(section).getMatches().get(position).getAway_score().length() > 1){
            holder.scoreTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,defaultSize - 10);
        }else{
            holder.scoreTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,defaultSize);
        }
        holder.scoreTv.setText(mData.get(section).getMatches().get(position).getHome_score() +":" + mData.get(section).getMatches().get(position).getAway_score());
        // The play button shows when the match has at least one tape or highlight. INVISIBLE keeps
        // its space, so rows with and without the button stay aligned.
        if (mData.get(section).getMatches().get(position).getTapes().size() > 0 || mData.get(section).getMatches().get(position).getHighlights().size() > 0 ){
            holder.playBtn.setVisibility(View.VISIBLE);
        }else{
            holder.playBtn.setVisibility(View.INVISIBLE);
        }
        // The listener reads the clicked match from the view tag, so the tag must be reset on
        // every bind or a recycled row would report its old match.
        holder.itemLayout.setTag(mData.get(section).getMatches().get(position));
        holder.itemLayout.setOnClickListener(mClick);
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        Header header ;
        if (convertView == null){
            header = new Header();
            // Header views are recycled the same way as rows, through their own Header holder in
            // the tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_match_head,null);
            header.dateTv = (TextView) convertView.findViewById(R.id.item_match_head_date);
            convertView.setTag(header);
        }else{
            header = (Header) convertView.getTag();
        }
        header.dateTv.setText(mData.get(section).getDate());
        return convertView;
    }

    class Holder {
        LinearLayout itemLayout;
        TextView homeTv;
        TextView awayTv;
        TextView scoreTv;
        ImageView homeIcon;
        ImageView awayIcon;
        ImageView playBtn;
    }

    class Header{
        TextView dateTv;
    }
}
