/*
 * Binds a list of channels to list rows. setData swaps the list and asks for a redraw, getCount
 * and getItem read it with null and range guards, and getView writes each channel's name into a
 * recycled or newly inflated row.
 */
package com.misaro.zhibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apple.adapter.BaseListAdapter;
import com.misaro.zhibo.R;
import com.misaro.zhibo.data.ChannelEntity;

import java.util.List;

/**
 * Rows of one channel group, each showing the channel's name.
 */
public class ChannelAdapter extends BaseListAdapter<ChannelEntity.DataBean.AndroidChannelsBean> {

    private Context mContext;
    /**
     * Stays null until the first setData; the guarded readers treat that as an empty list.
     */
    private List<ChannelEntity.DataBean.AndroidChannelsBean> mData;

    public ChannelAdapter(Context context) {
        super(context);
        mContext = context;
    }

    public void setData(List<ChannelEntity.DataBean.AndroidChannelsBean> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public ChannelEntity.DataBean.AndroidChannelsBean getItem(int position) {
        // Returns null for a position outside 0 to size-1 instead of throwing.
        return mData == null || position < 0 || position >= mData.size() ? null : mData.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. Since no holder is cached, the text view is looked up
        // again on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_channel_list, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.item_channel_list_txt);
        // Reads the list without a guard, because the list view only asks for positions below
        // getCount.
        name.setText(mData.get(position).getName());
        return convertView;
    }
}
