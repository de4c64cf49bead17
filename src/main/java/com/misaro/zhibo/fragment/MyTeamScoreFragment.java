/*
 * Shows a team's standings board, choosing a basketball or a football layout from the reply. For
 * basketball, the reply's boards become tabs named by region. mEntity keeps the whole reply so the
 * tab listener can switch the list between the first and second board. For football, the tab strip
 * is hidden and only the first board is shown; in both cases the adapter gets the team name and
 * the layout flag.
 */
package com.misaro.zhibo.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.apple.http.common.BaseHttpClient;
import com.misaro.zhibo.R;
import com.misaro.zhibo.adapter.MyTeamScoreAdapter;
import com.misaro.zhibo.common.MisaroRes;
import com.misaro.zhibo.data.MyTeamScoreEntity;

public class MyTeamScoreFragment extends MisaroFragment {
    private LinearLayout mTabLayout;
    private LinearLayout mListLayout;
    private ListView mList;
    private ProgressBar mProbar;
    private MyTeamScoreAdapter mAdapter;
    private TabLayout tabLayout;
    private LinearLayout mFootTitle, mBasketTitle;
    /**
     * The last reply, read again by the tab listener; it stays null until the first response.
     */
    private MyTeamScoreEntity mEntity;
    private String mTeamName;
    private String id;

    public void setId(String str) {
        id = str;
    }

    public void setTeamName(String str) {
        mTeamName = str;
    }

    @Override
    protected void onSuccess(String response, BaseHttpClient client, Object obj) {
        super.onSuccess(response, client, obj);
        if (client.getUrlIdentifier() == MisaroRes.REQ_URL_GET_TEAM_BOARD) {
            mProbar.setVisibility(View.GONE);
            mEntity = (MyTeamScoreEntity) obj;
            if (mEntity.getStatus().getCode() == 200) {
                // An isNBA value of 1 selects the basketball layout with tabs; any other value
                // selects the football layout.
                if (mEntity.getData().getIsNBA() == 1) {
                    mTabLayout.setVisibility(View.VISIBLE);
                    mListLayout.setVisibility(View.VISIBLE);
                    mFootTitle.setVisibility(View.GONE);
                    mBasketTitle.setVisibility(View.VISIBLE);
                    // One tab per board, labelled with its region.
                    for (int i = 0; i < mEntity.getData().getBoards().size(); i++) {
                        tabLayout.addTab(tabLayout.newTab().setText(mEntity.getData().getBoards().get(i).getRegion()));
                    }
                    // If the first addTab above fires onTabSelected, mAdapter is still null on the
                    // first reply, so the listener skips it and board 0 is loaded explicitly
                    // below.
                    mAdapter = new MyTeamScoreAdapter(mAct, mTeamName, true);
                    mList.setAdapter(mAdapter);
                    mAdapter.setData(mEntity.getData().getBoards().get(0).getData());
                } else {
                    mTabLayout.setVisibility(View.GONE);
                    mListLayout.setVisibility(View.VISIBLE);
                    mFootTitle.setVisibility(View.VISIBLE);
                    mBasketTitle.setVisibility(View.GONE);
                    mAdapter = new MyTeamScoreAdapter(mAct, mTeamName, false);
                    mList.setAdapter(mAdapter);
                    mAdapter.setData(mEntity.getData().getBoards().get(0).getData());
                }
            }
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_team_score, null);
        mTabLayout = (LinearLayout) view.findViewById(R.id.fragment_data_list_tab_layout);
        mListLayout = (LinearLayout) view.findViewById(R.id.fragment_data_list_layout);
        tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
        mFootTitle = (LinearLayout) view.findViewById(R.id.fragment_data_list_foot_tab);
        mBasketTitle = (LinearLayout) view.findViewById(R.id.fragment_data_list_basket_tab);
        mList = (ListView) view.findViewById(R.id.list_live);
        mProbar = (ProgressBar) view.findViewById(R.id.probar);
        return view;
    }

    @Override
    protected void initLisitener() {
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Both guards skip selections made before a reply has set the adapter and the
                // entity.
                if (mAdapter != null) {
                    if (mEntity != null) {
                        // Tabs are matched by region text: the tab whose text equals board 0's
                        // region shows board 0, and every other tab shows board 1. For example,
                        // with tabs East and West and board 0 being East, picking West loads board
                        // 1.
                        if (tab.getText().toString().equals(mEntity.getData().getBoards().get(0).getRegion())) {
                            mAdapter.setData(mEntity.getData().getBoards().get(0).getData());
                        } else {
                            mAdapter.setData(mEntity.getData().getBoards().get(1).getData());
                        }
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void initStyle() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        upData();
    }

    private void upData() {
        initParameter();
        // Sends the team id from setId as team_id; no page parameter is used.
        mParams.put("team_id", id);
        sendGetRequest(MisaroRes.REQ_URL_GET_TEAM_BOARD, mParams, MyTeamScoreEntity.class);
    }
}
