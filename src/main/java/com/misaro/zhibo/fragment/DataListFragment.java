/*
 * Shows standings boards in a list, picking one of three header layouts from how many boards it
 * gets and from its type string. Callers hand in the boards with setData and the type with
 * setType. initView then binds the views, and initLisitener reads the tabs bound there. initData
 * reads the boards and type that were handed in. With two or more boards, a tab is added per board
 * and the tab listener switches the adapter between the first and second board's items. A single
 * board is shown directly with no tabs.
 */
package com.misaro.zhibo.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.misaro.zhibo.R;
import com.misaro.zhibo.adapter.DataAdapter;
import com.misaro.zhibo.data.DataEntity;

import java.util.List;

@SuppressLint("ValidFragment")
public class DataListFragment extends MisaroFragment {

    private LinearLayout mTabLayout;
    private LinearLayout mListLayout;
    private ListView     mList;
    private LinearLayout mFootTitle;
    private LinearLayout mBasketTitle;
    private LinearLayout mAoyunTitle;


    private TabLayout tabLayout;

    /**
     * Must be set to a non-empty list before initData runs, since every branch there reads element
     * 0.
     */
    private List<DataEntity.DataBean.BoardBean> mData;
    private DataAdapter mAdapter;

    /**
     * Chooses the single-board layout and is appended to the event key, so a type of "x" gives
     * "data_x".
     */
    private String type;

    public void setData(List<DataEntity.DataBean.BoardBean> data){
        this.mData = data;
    }

    public void setType(String type){
        this.type = type;
    }

    @Override
    protected void initStyle() {
    }


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data_list, null);
        mTabLayout = (LinearLayout) view.findViewById(R.id.fragment_data_list_tab_layout);
        mListLayout = (LinearLayout) view.findViewById(R.id.fragment_data_list_layout);
        tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
        mFootTitle = (LinearLayout) view.findViewById(R.id.fragment_data_list_foot_tab);
        mBasketTitle = (LinearLayout) view.findViewById(R.id.fragment_data_list_basket_tab);
        mAoyunTitle = (LinearLayout) view.findViewById(R.id.fragment_data_list_aoyun_tab);
        mList = (ListView) view.findViewById(R.id.list_live);

        return view;
    }

    @Override
    protected void initLisitener() {
        // Needs tabLayout from initView and mAdapter from the multi-board branch of initData.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only the first board's region is matched; any other tab text falls through to
                // index 1. With three boards, the third tab shows the second board's items.
                if(tab.getText().toString().equals(mData.get(0).getRegion())){
                    sendUmeng("data_NBAeast");
                    mAdapter.setData(mData.get(0).getItems());
                }else{
                    sendUmeng("data_NBAwest");
                    mAdapter.setData(mData.get(1).getItems());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Two or more boards take the tabbed basket header; a single board takes one of two
        // tab-less headers.
        if(mData.size()>1){
            sendUmeng("data_"+type);
            mTabLayout.setVisibility(View.VISIBLE);
            mListLayout.setVisibility(View.VISIBLE);
            mFootTitle.setVisibility(View.GONE);
            mBasketTitle.setVisibility(View.VISIBLE);
            mAoyunTitle.setVisibility(View.GONE);
            // Adds one tab per board, labelled with its region, so the listener can match tab text
            // against the first region.
            for(int i=0;i<mData.size();i++){
                tabLayout.addTab(tabLayout.newTab().setText(mData.get(i).getRegion()));
            }
            mAdapter = new DataAdapter(mAct,true,false);
            mList.setAdapter(mAdapter);
            // The first board is shown at start, matching the first tab.
            mAdapter.setData(mData.get(0).getItems());
        }else{
            // A match on this fixed type string picks the third header and adapter flags (false,
            // true), and no event is sent on this path.
            if("\u5965\u8fd0".equals(type)){
                mTabLayout.setVisibility(View.GONE);
                mListLayout.setVisibility(View.VISIBLE);
                mFootTitle.setVisibility(View.GONE);
                mBasketTitle.setVisibility(View.GONE);
                mAoyunTitle.setVisibility(View.VISIBLE);
                mAdapter = new DataAdapter(mAct,false,true);
                mList.setAdapter(mAdapter);
                mAdapter.setData(mData.get(0).getItems());
            }else {
                sendUmeng("data_"+type);
                mTabLayout.setVisibility(View.GONE);
                mListLayout.setVisibility(View.VISIBLE);
                mFootTitle.setVisibility(View.VISIBLE);
                mBasketTitle.setVisibility(View.GONE);
                mAoyunTitle.setVisibility(View.GONE);
                mAdapter = new DataAdapter(mAct,false,false);
                mList.setAdapter(mAdapter);
                mAdapter.setData(mData.get(0).getItems());
            }
        }


    }



}
