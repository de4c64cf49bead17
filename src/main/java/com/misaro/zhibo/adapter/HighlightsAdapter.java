/*
 * Feeds a sectioned list of highlight games. Each element of the data list is one section, with
 * its date in a header row and its games as rows showing a cover image, two team logos and two
 * team names. setData swaps in the list and asks for a redraw, after which the base adapter reads
 * the section and row counts and builds each header and row view. Recycled views are reused
 * through a holder kept in the view's tag, and every row's layout carries its game object to the
 * fragment click listener passed in at construction.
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
import com.misaro.zhibo.R;
import com.misaro.zhibo.common.ImageLoadImpl;
import com.misaro.zhibo.data.HighlightsEntity;
import com.misaro.zhibo.util.DefaultColor;

import java.util.List;

public class HighlightsAdapter extends SectionedBaseAdapter {

    private Context mContext;
    private List<HighlightsEntity.DataBean> mData;

    private ImageLoadImpl imgLoad;
    private AppImageOptions options;

    private BaseFragment.FragmentClick mClick;

    public HighlightsAdapter(Context context, BaseFragment.FragmentClick click) {
        this.mContext = context;
        this.mClick = click;
        // One options object serves all three image loads per row and passes DefaultColor's colour
        // to showImageOnLoading.
        options = new AppImageOptions();
        options.showImageOnLoading(DefaultColor.getInstance().getColor());
        imgLoad = ImageLoadImpl.getInstance(mContext);
    }

    /**
     * Keeps the caller's list itself, not a copy, then redraws; passing null leaves the adapter
     * with zero sections.
     */
    public void setData(List<HighlightsEntity.DataBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int section, int position) {
        // Lookup by position is not offered here; getItemView reads mData directly by section and
        // position instead.
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public int getSectionCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getCountForSection(int section) {
        // A null data list or a section whose games list is null counts as empty, so sections [3
        // games, null] give row counts 3 and 0.
        return mData == null || mData.get(section).getGames() == null ? 0 : mData.get(section).getGames().size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row is inflated once and its child views are cached in a Holder stored as the
        // view's tag, so a recycled row skips the findViewById calls.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_highlights, null);
            holder.itemBtn = (LinearLayout) convertView.findViewById(R.id.item_layout);
            holder.coverIcon = (ImageView) convertView.findViewById(R.id.item_cover);
            holder.homeIcon = (ImageView) convertView.findViewById(R.id.item_home_team_icon);
            holder.awayIcon = (ImageView) convertView.findViewById(R.id.item_away_team_icon);
            holder.homeTv = (TextView) convertView.findViewById(R.id.item_home_team_text);
            holder.awayTv = (TextView) convertView.findViewById(R.id.item_away_team_text);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        imgLoad.displayImage(mData.get(section).getGames().get(position).getCover(), holder.coverIcon, options);
        imgLoad.displayImage(mData.get(section).getGames().get(position).getHome_team_logo(), holder.homeIcon, options);
        imgLoad.displayImage(mData.get(section).getGames().get(position).getAway_team_logo(), holder.awayIcon, options);
        holder.homeTv.setText(mData.get(section).getGames().get(position).getHome_team());
        holder.awayTv.setText(mData.get(section).getGames().get(position).getAway_team());
        // The tapped row's game object reaches the shared listener through the clickable layout's
        // tag, which is set again on every bind so a recycled row points at its current game.
        holder.itemBtn.setTag(mData.get(section).getGames().get(position));
        holder.itemBtn.setOnClickListener(mClick);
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
        // The header shows the section element's date; the same Header tag pattern as the rows
        // lets recycled headers skip the lookup.
        header.dateTv.setText(mData.get(section).getDate());
        return convertView;
    }

    class Holder {
        LinearLayout itemBtn;
        ImageView coverIcon;
        ImageView homeIcon;
        TextView homeTv;
        ImageView awayIcon;
        TextView awayTv;
    }

    class Header {
        TextView dateTv;
    }
}
