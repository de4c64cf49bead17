/*
 * Shows one team's schedule in a pinned list with both pull-to-refresh and load-more turned off,
 * so the single request made in initData is its only load. A tapped row's match bean is passed as
 * the "entity" extra to MyTeamMatchActivity.
 */
package com.misaro.zhibo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.apple.http.common.BaseHttpClient;
import com.misaro.zhibo.R;
import com.misaro.zhibo.activity.MyTeamMatchActivity;
import com.misaro.zhibo.adapter.MyTeamScheduleAdapter;
import com.misaro.zhibo.common.MisaroRes;
import com.misaro.zhibo.data.MyTeamScheduleEntity;
import com.misaro.zhibo.view.PinnedXListView;

public class MyTeamScheduleFragment extends MisaroFragment {
    private PinnedXListView mList;
    private ProgressBar mProbar;
    private MyTeamScheduleAdapter mAdapter;
    private String id;

    public void setId(String str) {
        id = str;
    }

    @Override
    protected void onSuccess(String response, BaseHttpClient client, Object obj) {
        super.onSuccess(response, client, obj);
        if (client.getUrlIdentifier() == MisaroRes.REQ_URL_GET_TEAM_LIVE) {
            mProbar.setVisibility(View.GONE);
            MyTeamScheduleEntity entity = (MyTeamScheduleEntity) obj;
            if (entity.getStatus().getCode() == 200) {
                // Only a 200 reply fills the adapter; otherwise the progress bar still hides and
                // the list stays empty.
                mAdapter.setData(entity.getData());
            }
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_team_schedule, null);
        mProbar = (ProgressBar) view.findViewById(R.id.probar);
        mList = (PinnedXListView) view.findViewById(R.id.list_live);
        mList.setPullRefreshEnable(false);
        mList.setPullLoadEnable(false, false);
        return view;
    }

    @Override
    protected void initLisitener() {

    }

    @Override
    public void treatClickEvent(View v) {
        super.treatClickEvent(v);
        switch (v.getId()) {
            case R.id.item_my_team_schedule_layout:
                // Rows carry their match bean as the view tag; a row without one does nothing.
                MyTeamScheduleEntity.DataBean.MatchesBean entity = (MyTeamScheduleEntity.DataBean.MatchesBean) v.getTag();
                if (entity != null) {
                    Intent intent = new Intent(mAct, MyTeamMatchActivity.class);
                    intent.putExtra("entity", entity);
                    startActivity(intent);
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
        // Redraws the rows from the adapter's current data each time the fragment resumes.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The adapter has to exist before upData, because the reply is written into mAdapter.
        mAdapter = new MyTeamScheduleAdapter(mAct, click);
        mList.setAdapter(mAdapter);
        upData();
    }

    private void upData() {
        initParameter();
        mParams.put("team_id", id);
        // Always asks for page 1, with the team id from setId; no further pages are requested.
        mParams.put("page", "1");
        sendGetRequest(MisaroRes.REQ_URL_GET_TEAM_LIVE, mParams, MyTeamScheduleEntity.class);
    }
}
