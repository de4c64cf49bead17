/*
 * Shows a paged news list for one team id, fetching further pages through the list's load-more
 * footer; pull-to-refresh is turned off. The page counter is shared by two methods: upData sends
 * it, and onSuccess uses it to decide whether to replace or append, then advances it. Each row
 * click opens the article URL in WebActivity.
 */
package com.misaro.zhibo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.apple.http.common.BaseHttpClient;
import com.apple.view.listview.IXListViewListener;
import com.misaro.zhibo.R;
import com.misaro.zhibo.activity.WebActivity;
import com.misaro.zhibo.adapter.MyTeamNewsAdapter;
import com.misaro.zhibo.common.MisaroRes;
import com.misaro.zhibo.data.MyTeamNewsEntity;
import com.misaro.zhibo.view.XListView;

public class MyTeamNewsFragment extends MisaroFragment {
    private XListView mList;
    private ProgressBar mProbar;
    private MyTeamNewsAdapter mAdapter;
    private String id;
    /**
     * Next page to request; it starts at 1, and only onSuccess advances it.
     */
    private int page = 1;

    public void setId(String str) {
        id = str;
    }

    @Override
    protected void onSuccess(String response, BaseHttpClient client, Object obj) {
        super.onSuccess(response, client, obj);
        if (client.getUrlIdentifier() == MisaroRes.REQ_URL_GET_TEAM_NEWS) {
            mProbar.setVisibility(View.GONE);
            MyTeamNewsEntity entity = (MyTeamNewsEntity) obj;
            if (entity.getStatus().getCode() == 200) {
                // Page 1 replaces the list; later pages append, and an empty later page marks the
                // end with stopNoDataMore.
                if (page == 1) {
                    mList.stopLoadMore();
                    mAdapter.setData(entity.getData());
                } else {
                    if (entity.getData().size() > 0) {
                        mList.stopLoadMore();
                        mAdapter.addData(entity.getData());
                    } else {
                        mList.stopNoDataMore();
                    }
                }
                // Advances after every 200 reply, empty pages included. After page 1 loads, page
                // becomes 2; if page 2 comes back empty, the list shows no more data and page
                // becomes 3. A non-200 reply leaves page as it was, so the next load-more asks for
                // the same page again.
                page++;
            }
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_team_news, null);
        mProbar = (ProgressBar) view.findViewById(R.id.probar);
        mList = (XListView) view.findViewById(R.id.list_live);
        mList.setPullRefreshEnable(false);
        mList.setPullLoadEnable(true, true);
        return view;
    }

    @Override
    protected void initLisitener() {
        mList.setXListViewListener(new IXListViewListener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                upData();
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
            case R.id.item_news_layout:
                MyTeamNewsEntity.DataBean entity = (MyTeamNewsEntity.DataBean) v.getTag();
                if (entity != null) {
                    Intent intent = new Intent(mAct, WebActivity.class);
                    intent.putExtra("title", getString(R.string.my_team_news_title));
                    intent.putExtra("path", entity.getUrl());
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
        mAdapter = new MyTeamNewsAdapter(mAct, click);
        mList.setAdapter(mAdapter);
        upData();
    }

    private void upData() {
        initParameter();
        // The id set through setId goes out as team_id, with the current page number as a string.
        mParams.put("team_id", id);
        mParams.put("page", "" + page);
        sendGetRequest(MisaroRes.REQ_URL_GET_TEAM_NEWS, mParams, MyTeamNewsEntity.class);
    }
}
