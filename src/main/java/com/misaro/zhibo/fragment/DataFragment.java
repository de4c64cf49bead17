/*
 * Shows league standings as swipeable tabs, one DataListFragment per league. On first display it
 * requests the score board list unless a response is already cached in CacheData.mDataEntity. A
 * successful response with status code 200 builds the pages and tabs and is cached, so later
 * instances rebuild from the cache without a request. Each request also starts a 10-second timer
 * that makes the base class call showIntentIcon, which reveals a retry layout only while nothing
 * is cached; tapping that layout hides it and retries.
 */
package com.misaro.zhibo.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.apple.http.common.BaseHttpClient;
import com.misaro.zhibo.R;
import com.misaro.zhibo.adapter.MyPagerAdapter;
import com.misaro.zhibo.common.MisaroRes;
import com.misaro.zhibo.data.DataEntity;
import com.misaro.zhibo.util.CacheData;

public class DataFragment extends MisaroFragment {

    private TextView mTitltTv;
    private ProgressBar mProbar;

    private TabLayout tabLayout;
    private ViewPager mViewPager;
    private MyPagerAdapter mAdapter;

    private LinearLayout mIntentLayout;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup parentView, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data, null);
        mTitltTv = view.findViewById(R.id.activity_title);
        tabLayout = view.findViewById(R.id.sliding_tabs);
        mIntentLayout = view.findViewById(R.id.intent_error_layout);
        mViewPager = view.findViewById(R.id.viewpager);
        mProbar = view.findViewById(R.id.probar);
        return view;
    }

    @Override
    protected void onSuccess(String content, BaseHttpClient httpClient, Object parseData) {
        super.onSuccess(content, httpClient, parseData);
        // Responses for other request identifiers are ignored.
        if (httpClient.getUrlIdentifier() == MisaroRes.REQ_URL_GET_SCORE_BOARD_LIST) {
            mProbar.setVisibility(View.GONE);
            // The cast holds because upData requested this identifier with DataEntity.class as the
            // parse type.
            DataEntity res = (DataEntity) parseData;
            // Any other code leaves the tabs empty and the cache unset, so when the 10-second
            // timer fires the retry layout appears.
            if (res.getStatus().getCode() == 200) {
                for (int i = 0; i < res.getData().size(); i++) {
                    // Known league names map to a short key for setType, for example 英超 becomes
                    // yingchao. NBA and any unlisted name keep the league name itself.
                    String type = res.getData().get(i).getLeague();
                    switch (res.getData().get(i).getLeague()) {
                        case "西甲":
                            type = "xijia";
                            break;
                        case "意甲":
                            type = "yijia";
                            break;
                        case "英超":
                            type = "yingchao";
                            break;
                        case "德甲":
                            type = "dejia";
                            break;
                        case "法甲":
                            type = "fajia";
                            break;
                        case "NBA":
                            type = "NBA";
                            break;
                    }
                    DataListFragment fragment = new DataListFragment();
                    fragment.setData(res.getData().get(i).getBoard());
                    fragment.setType(type);
                    // The page title and tab text keep the original league name; only the
                    // fragment's type uses the key.
                    mAdapter.addFragment(fragment, res.getData().get(i).getLeague());
                    tabLayout.addTab(tabLayout.newTab().setText(res.getData().get(i).getLeague()));
                }
                mViewPager.setAdapter(mAdapter);
                // setupWithViewPager rebuilds the tab list from the adapter now that every page
                // has been added.
                tabLayout.setupWithViewPager(mViewPager);
                // The static cache lets a recreated fragment skip the request in initData, and it
                // stops showIntentIcon from showing the retry layout.
                CacheData.mDataEntity = res;
            }
        }
    }

    @Override
    protected void initLisitener() {
        setOnClickListener(R.id.intent_error_layout);
    }

    @Override
    public void treatClickEvent(int id) {
        super.treatClickEvent(id);
        switch (id) {
            case R.id.intent_error_layout:
                mIntentLayout.setVisibility(View.GONE);
                // Sends a new request only if no response is cached; otherwise tapping just hides
                // the layout.
                if (CacheData.mDataEntity == null) {
                    upData();
                }
                break;
        }
    }

    @Override
    protected void initStyle() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mTitltTv.setText(R.string.main_data);

        // Pages are managed by this fragment's child manager, so they go with it when the bottom
        // tab changes. This branch repeats the onSuccess tab building for cached data.
        mAdapter = new MyPagerAdapter(getChildFragmentManager());
        if (CacheData.mDataEntity == null) {
            upData();
        } else {
            // No request and no timer start on this path, so the timeout never shows the retry
            // layout here.
            mProbar.setVisibility(View.GONE);
            DataEntity res = CacheData.mDataEntity;
            if (res.getStatus().getCode() == 200) {
                for (int i = 0; i < res.getData().size(); i++) {
                    String type = res.getData().get(i).getLeague();
                    switch (res.getData().get(i).getLeague()) {
                        case "西甲":
                            type = "xijia";
                            break;
                        case "意甲":
                            type = "yijia";
                            break;
                        case "英超":
                            type = "yingchao";
                            break;
                        case "德甲":
                            type = "dejia";
                            break;
                        case "法甲":
                            type = "fajia";
                            break;
                        case "NBA":
                            type = "NBA";
                            break;
                    }
                    DataListFragment fragment = new DataListFragment();
                    fragment.setData(res.getData().get(i).getBoard());
                    fragment.setType(type);
                    mAdapter.addFragment(fragment, res.getData().get(i).getLeague());
                    tabLayout.addTab(tabLayout.newTab().setText(res.getData().get(i).getLeague()));
                }
                mViewPager.setAdapter(mAdapter);
                tabLayout.setupWithViewPager(mViewPager);
            }
        }
    }

    /**
     * Reached through the base class handler when the request timer fires; the layout stays hidden
     * once a response has been cached.
     */
    @Override
    protected void showIntentIcon() {
        super.showIntentIcon();
        if (CacheData.mDataEntity == null) {
            mIntentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A new MyTimerTask is needed for each call because a TimerTask cannot be scheduled twice.
     * After 10000 ms it triggers showIntentIcon whether or not the response has arrived.
     * initParameter refills mParams with the shared device fields before the GET is sent.
     */
    private void upData() {
        timerTask = new MyTimerTask();
        timer.schedule(timerTask,10000);
        initParameter();
        sendGetRequest(MisaroRes.REQ_URL_GET_SCORE_BOARD_LIST, mParams, DataEntity.class);
    }
}
