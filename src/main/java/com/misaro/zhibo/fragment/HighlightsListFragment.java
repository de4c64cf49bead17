/*
 * Shows highlight games for one league in a pull-to-refresh list, caching each league's parsed
 * result in the shared CacheData.highlightsEntityMap. initData shows cached data if the league has
 * an entry and otherwise requests it. onSuccess stores and shows a result only when the status
 * code is 200. The error layout appears only while the league has no cached entry, and tapping it
 * retries the fetch. Tapping a game opens the detail screen only when the game has tapes or
 * highlights.
 */
package com.misaro.zhibo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.apple.http.common.BaseHttpClient;
import com.apple.view.listview.IXListViewListener;
import com.misaro.zhibo.R;
import com.misaro.zhibo.activity.HighlightsDetailActivity;
import com.misaro.zhibo.adapter.HighlightsAdapter;
import com.misaro.zhibo.common.MisaroRes;
import com.misaro.zhibo.data.HighlightsEntity;
import com.misaro.zhibo.util.CacheData;
import com.misaro.zhibo.view.PinnedXListView;

import java.util.HashMap;

/**
 * 集锦
 */
public class HighlightsListFragment extends MisaroFragment {

    private PinnedXListView mList;

    private HighlightsAdapter mAdapter;

    /**
     * Used as the cache key and request parameter, so it must be set before initData runs; a null
     * league is still a valid HashMap key.
     */
    private String league;

    private LinearLayout mIntentLayout;
    private ProgressBar   mProbar;

    public void setLeague(String league){
        this.league = league;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_match_ended_list, null);
        mIntentLayout = (LinearLayout) view.findViewById(R.id.intent_error_layout);
        mList = (PinnedXListView) view.findViewById(R.id.list_live);
        mList.setPullRefreshEnable(true);
        // Only pull-to-refresh is enabled; onLoadMore is left empty.
        mList.setPullLoadEnable(false, false);
        mProbar = (ProgressBar) view.findViewById(R.id.probar);
        return view;
    }

    @Override
    protected void initLisitener() {
        setOnClickListener(R.id.intent_error_layout);
        mList.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                // A pull always refetches, even when the league is already cached.
                upData();
            }

            @Override
            public void onLoadMore() {
            }

            @Override
            public void onScroll() {
            }
        });
    }

    @Override
    public void treatClickEvent(View v) {
        super.treatClickEvent(v);
        switch (v.getId()) {
            case R.id.intent_error_layout:
                mIntentLayout.setVisibility(View.GONE);
                // Retries only when nothing is cached, because a cached league is already on
                // screen.
                if(CacheData.highlightsEntityMap.get(league)==null){
                    upData();
                }
                break;
            case R.id.item_layout:
                HighlightsEntity.DataBean.GamesBean bean = (HighlightsEntity.DataBean.GamesBean) v.getTag();
                // The tag is set elsewhere; a game with empty tapes and highlights lists opens
                // nothing.
                if(bean!=null&&(bean.getTapes().size()>0||bean.getHighlights().size()>0)){
                    Intent intent = new Intent(mAct, HighlightsDetailActivity.class);
                    intent.putExtra("bean", bean);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void initStyle() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mAdapter = new HighlightsAdapter(mAct,click);
        mList.setAdapter(mAdapter);
        // The map is shared across fragments, so the first fragment to find it null creates it
        // before any later put.
        if(CacheData.highlightsEntityMap==null) {
            CacheData.highlightsEntityMap = new HashMap<>();
            upData();
        }else if(CacheData.highlightsEntityMap.get(league)==null){
            upData();
        }else{
            mProbar.setVisibility(View.GONE);
            mAdapter.setData(CacheData.highlightsEntityMap.get(league).getData());
        }

    }


    /**
     * 请求成功时回调
     */
    @Override
    protected void onSuccess(String content, BaseHttpClient client, Object parse) {
        super.onSuccess(content, client, parse);
        // The identifier check keeps responses to other requests from being cast to
        // HighlightsEntity.
        if (client.getUrlIdentifier() == MisaroRes.REQ_URL_GET_HIGHLIGHTS) {
            HighlightsEntity entity = (HighlightsEntity) parse;
            if (entity.getStatus().getCode() == 200) {
                mList.stopRefresh();
                mProbar.setVisibility(View.GONE);
                // The league is cached only on a 200 code, so showIntentIcon and the retry click
                // keep treating it as missing after a failed status.
                CacheData.highlightsEntityMap.put(league, entity);
                mAdapter.setData(entity.getData());
            }
        }
    }

    @Override
    protected void showIntentIcon() {
        super.showIntentIcon();
        // If the league is already cached, old data stays visible and no error overlay covers it.
        if (CacheData.highlightsEntityMap.get(league)==null) {
            mIntentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 请求集锦数据
     */
    private void upData() {
        // A timer task is scheduled 10 seconds out alongside every request; its behaviour lives in
        // the base class.
        timerTask = new MyTimerTask();
        timer.schedule(timerTask, 10*1000);
        initParameter();
        // The league is added to mParams after initParameter has run.
        mParams.put("league", league);
        sendGetRequest(MisaroRes.REQ_URL_GET_HIGHLIGHTS, mParams, HighlightsEntity.class);
    }

}
