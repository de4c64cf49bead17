/*
 * Shows a list of live channels passed in through setData and plays the one tapped. setData only
 * stores the list; initData hands it once to a new ChannelAdapter, so the data must be set before
 * initData runs. A tapped channel with a non-empty URL goes to playVideo with its safari mode; one
 * without a URL shows a no-live-stream toast.
 */
package com.misaro.zhibo.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.apple.utils.StringUtils;
import com.misaro.zhibo.R;
import com.misaro.zhibo.adapter.ChannelAdapter;
import com.misaro.zhibo.data.ChannelEntity;

import java.util.List;

@SuppressLint("ValidFragment")
public class ChannelListFragment extends MisaroFragment {
    private ChannelAdapter mAdapter;
    private ListView mList;
    private List<ChannelEntity.DataBean.AndroidChannelsBean> mData;

    public void setData(List<ChannelEntity.DataBean.AndroidChannelsBean> data) {
        mData = data;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup parentView, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel_list, null);
        mList = view.findViewById(R.id.list_live);
        return view;
    }

    @Override
    protected void initLisitener() {
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ChannelEntity.DataBean.AndroidChannelsBean channel = mAdapter.getItem(i);
                if (channel != null) {
                    if (!StringUtils.isEmpty(channel.getUrl())) {
                        // getSafari chooses the player in playVideo: 0 opens a native view, 1 a
                        // web view, and 2 a system VIEW intent.
                        playVideo(channel.getSafari(), channel.getUrl());
                    } else {
                        mAct.showToast("暂无直播");
                    }
                }
            }
        });
    }

    @Override
    protected void initStyle() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mAdapter = new ChannelAdapter(mAct);
        mList.setAdapter(mAdapter);
        mAdapter.setData(mData);
    }
}
