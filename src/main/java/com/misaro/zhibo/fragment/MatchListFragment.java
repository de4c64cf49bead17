/*
 * Lists the matches of one league key in a pinned list with pull-to-refresh, as one page of the
 * match pager. Replies are kept in the static CacheData.gameListEntityMap, keyed by that league. A
 * page recreated by the pager therefore shows cached data at once, and requests only when its key
 * is missing or the user pulls to refresh. Row clicks open match details or an ad link, the call
 * icon sets a reminder, and a click on the error layout retries only when nothing is cached.
 */
package com.misaro.zhibo.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.apple.http.common.BaseHttpClient;
import com.apple.view.listview.IXListViewListener;
import com.misaro.zhibo.R;
import com.misaro.zhibo.activity.MatchDetailActivity;
import com.misaro.zhibo.adapter.MatchAdapter;
import com.misaro.zhibo.common.MisaroRes;
import com.misaro.zhibo.data.GameListEntity;
import com.misaro.zhibo.data.MatchesBean;
import com.misaro.zhibo.data.RemindEntity;
import com.misaro.zhibo.util.CacheData;
import com.misaro.zhibo.view.PinnedXListView;

import java.util.HashMap;

public class MatchListFragment extends MisaroFragment {
    private PinnedXListView mList;
    private ProgressBar mProBar;
    private MatchAdapter mAdapter;
    /**
     * League key, sent as the request parameter and used as the cache key; setLeagues must be
     * called before initData, which switches on it.
     */
    private String leagues;
    private LinearLayout mIntentLayout;

    public void setLeagues(String str) {
        leagues = str;
    }

    @Override
    protected void onSuccess(String response, BaseHttpClient client, Object obj) {
        super.onSuccess(response, client, obj);
        if (client.getUrlIdentifier() == MisaroRes.REQ_URL_GET_GAME_LIST) {
            mProBar.setVisibility(View.GONE);
            // Ends the pull-to-refresh animation whether or not the status code is 200.
            mList.stopRefresh();
            GameListEntity entity = (GameListEntity) obj;
            if (entity.getStatus().getCode() == 200) {
                // Overwrites any earlier entry for this league, so a refresh replaces the cached
                // list as well as the shown one.
                CacheData.gameListEntityMap.put(leagues, entity);
                mAdapter.setData(entity.getData());
            }
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_match_list, null);
        mProBar = (ProgressBar) view.findViewById(R.id.probar);
        mIntentLayout = (LinearLayout) view.findViewById(R.id.intent_error_layout);
        mList = (PinnedXListView) view.findViewById(R.id.list_live);
        mList.setPullRefreshEnable(true);
        // Only pull-down refresh is turned on; load-more stays off.
        mList.setPullLoadEnable(false, false);
        return view;
    }

    @Override
    protected void initLisitener() {
        setOnClickListener(R.id.intent_error_layout);
        mList.setXListViewListener(new IXListViewListener() {

            @Override
            public void onRefresh() {
                // A pull refreshes even when the league is cached, unlike the error-layout retry.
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
                if (CacheData.gameListEntityMap.get(leagues) == null) {
                    upData();
                }
                break;
            case R.id.item_match_layout:
                MatchesBean entity = (MatchesBean) v.getTag();
                if (entity != null) {
                    // A row carrying an ad opens its URL with ACTION_VIEW in whatever app handles
                    // it; a plain match opens MatchDetailActivity with the bean as the "entity"
                    // extra.
                    if (entity.getAd() == null) {
                        Intent intent = new Intent(mAct, MatchDetailActivity.class);
                        intent.putExtra("entity", entity);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                .parse(entity.getAd().getAd_url()));
                        startActivity(intent);
                    }
                }
                break;
            case R.id.item_match_call_icon:
                MatchesBean matchEntity = (MatchesBean) v.getTag();
                // Copies only the id, title, full time and both team names from the row's bean
                // into the reminder; the clicked view is passed on to setRemind as well.
                RemindEntity remindEntity = new RemindEntity();
                remindEntity.id = matchEntity.getId();
                remindEntity.title = matchEntity.getTitle();
                remindEntity.full_time = matchEntity.getFull_time();
                remindEntity.home_team = matchEntity.getHome_team();
                remindEntity.away_team = matchEntity.getAway_team();
                setRemind(remindEntity, v);
                break;
        }
    }

    @Override
    protected void initStyle() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows from the adapter's current data each time the fragment resumes.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Switching on a null String throws NullPointerException, so leagues must already be set;
        // a key not listed here sends no event.
        switch (leagues) {
            case "all":
                sendUmeng("matchtab_all");
                break;
            case "important":
                sendUmeng("matchtab_key");
                break;
            case "lanqiu":
                sendUmeng("matchtab_basketball");
                break;
            case "zuqiu":
                sendUmeng("matchtab_football");
                break;
            case "yingchaozhibo":
                sendUmeng("matchtab_yingchao");
                break;
            case "xijiazhibo":
                sendUmeng("matchtab_xijia");
                break;
            case "dejiazhibo":
                sendUmeng("matchtab_dejia");
                break;
            case "yijiazhibo":
                sendUmeng("matchtab_yijia");
                break;
        }
        mAdapter = new MatchAdapter(mAct, click);
        mList.setAdapter(mAdapter);
        // Three cases: with no map yet, it creates the map and fetches; with a map lacking this
        // league, it fetches; with a cached entry, it shows that entry at once and hides the
        // progress bar.
        if (CacheData.gameListEntityMap == null) {
            CacheData.gameListEntityMap = new HashMap<String, GameListEntity>();
            upData();
        } else if (CacheData.gameListEntityMap.get(leagues) == null) {
            upData();
        } else {
            mProBar.setVisibility(View.GONE);
            mAdapter.setData(CacheData.gameListEntityMap.get(leagues).getData());
        }
    }

    @Override
    protected void showIntentIcon() {
        super.showIntentIcon();
        // The error layout shows only while nothing is cached for this league. The timer also
        // fires after MainActivity.onDestroy has dropped the cache (exit, rotation); then nothing shows.
        if (CacheData.gameListEntityMap != null && CacheData.gameListEntityMap.get(leagues) == null) {
            mIntentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Arms the 10-second timer task, then requests the game list with league set to this page's
     * key.
     */
    private void upData() {
        timerTask = new MyTimerTask();
        timer.schedule(timerTask, 10000L);
        initParameter();
        mParams.put("league", leagues);
        sendGetRequest(MisaroRes.REQ_URL_GET_GAME_LIST, mParams, GameListEntity.class);
    }
}
