/*
 * Shows video topics as a cover image with a title, one row per ListBean, and supports paged
 * loading. setData replaces the list and addData appends a further page into it, each followed by
 * a redraw. getView binds rows from that same list by position, reusing inflated rows through the
 * Holder tag.
 */
package com.misaro.zhibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.apple.adapter.BaseListAdapter;
import com.apple.images.AppImageOptions;
import com.misaro.zhibo.R;
import com.misaro.zhibo.common.ImageLoadImpl;
import com.misaro.zhibo.data.VideoTopicEntity;
import com.misaro.zhibo.util.DefaultColor;

import java.util.List;

public class VideoTopicAdapter extends BaseListAdapter<VideoTopicEntity.DataBean.ListBean> {

    private Context mContext;
    private List<VideoTopicEntity.DataBean.ListBean> mData;
    private AppImageOptions options;
    private ImageLoadImpl imgLoad;

    public VideoTopicAdapter(Context context) {
        super(context);
        mContext = context;
        options = new AppImageOptions();
        imgLoad = ImageLoadImpl.getInstance(context);
    }

    /**
     * Keeps the given list object itself, not a copy, so addData later grows the caller's list as
     * well.
     */
    public void setData(List<VideoTopicEntity.DataBean.ListBean> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    /**
     * Requires setData to have supplied a non-null list first; the new page is appended in place.
     */
    public void addData(List<VideoTopicEntity.DataBean.ListBean> data) {
        this.mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public VideoTopicEntity.DataBean.ListBean getItem(int position) {
        // Positions before the start (header rows) or past the end return null instead of throwing.
        return mData == null || position < 0 || position >= mData.size() ? null : mData.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // Uses the same item_video_topic layout and view ids as TopTenAdapter.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video_topic, null);
            holder.itemImg = (ImageView) convertView.findViewById(R.id.item_video_topic_img);
            holder.itemTv = (TextView) convertView.findViewById(R.id.item_video_topic_txt);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The placeholder on the shared options object is set again before each load, taking
        // whatever getColor returns when the row is bound.
        options.showImageOnLoading(DefaultColor.getInstance().getColor());
        imgLoad.displayImage(mData.get(position).getCover(), holder.itemImg, options);
        holder.itemTv.setText(mData.get(position).getTitle());
        return convertView;
    }

    /**
     * Caches the cover and title views, so a recycled row is rebound without new lookups.
     */
    class Holder {
        ImageView itemImg;
        TextView itemTv;
    }
}
