/*
 * Lists the teams the signed-in user follows, page by page, and lets the user open a team, follow
 * more teams or unfollow one. Sign-in is read from the login_azhiboid preference on every
 * onResume: without it a login prompt is shown, and with it the list is reloaded from page 1. The
 * page field is shared by upData, the refresh and load-more callbacks, and onSuccess. onSuccess
 * replaces the list on page 1, appends on later pages, then advances the counter. An unfollow goes
 * through removeTeam, and its success reloads the list from page 1.
 */
package com.misaro.zhibo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.apple.http.common.BaseHttpClient;
import com.apple.utils.MySharedPreferencesMgr;
import com.apple.utils.StringUtils;
import com.apple.view.listview.IXListViewListener;
import com.misaro.zhibo.R;
import com.misaro.zhibo.adapter.MyTeamAdapter;
import com.misaro.zhibo.common.MisaroRes;
import com.misaro.zhibo.data.MyTeamAddEntity;
import com.misaro.zhibo.data.MyTeamEntity;
import com.misaro.zhibo.view.XListView;

public class MyTeamActivity extends MisaroBaseActivity {

    private Context mContext;

    private Toolbar toolbar;
    private LinearLayout mLoginLayout;
    private LinearLayout mFollowLayout;
    private TextView mAddBtn;
    private XListView mList;
    private ProgressBar mProbar;

    private MyTeamAdapter mAdapter;

    /**
     * Next page to request, starting at 1; only onSuccess advances it, while refresh, resume and a
     * successful unfollow reset it.
     */
    private int page = 1;

    @Override
    protected void onSuccess(String tag, BaseHttpClient http, Object object) {
        if(http.getUrlIdentifier() == MisaroRes.REQ_URL_GET_TEAM_LIST){
            // The spinner and the refresh state end for every team-list response, whatever its
            // status code.
            mProbar.setVisibility(View.GONE);
            mList.stopRefresh();
            MyTeamEntity entity = (MyTeamEntity)object;
            if(entity.getStatus().getCode()==200){
                // Page 1 replaces the whole list; an empty first page hides the list and shows the
                // follow prompt instead.
                if (page == 1) {
                    mList.stopLoadMore();
                    if(entity.getData().size()>0){
                        mFollowLayout.setVisibility(View.GONE);
                        mList.setVisibility(View.VISIBLE);
                        mAdapter.setData(entity.getData());
                    }else{
                        mFollowLayout.setVisibility(View.VISIBLE);
                        mList.setVisibility(View.GONE);
                    }
                } else if (entity.getData().size() > 0) {
                    mList.stopLoadMore();
                    mAdapter.addData(entity.getData());
                } else {
                    mList.stopNoDataMore();
                }
                // Advanced after every 200 response, even an empty one. For example, page 1
                // returned moves the counter to 2, so load-more asks for page 2; if that page is
                // empty, the counter still moves to 3.
                page++;
            }
        }else if(http.getUrlIdentifier() == MisaroRes.REQ_URL_GET_ADD_TEAM){
            MyTeamAddEntity entity = (MyTeamAddEntity)object;
            if(entity.getStatus().getCode()==200){
                // Reloading from page 1 refreshes the list after an unfollow; the spinner shown by
                // removeTeam is hidden once that reload answers.
                page = 1;
                upData();
            }
        }



    }

    @Override
    protected void onError(Throwable tr, BaseHttpClient http) {
        // A failed list or unfollow request ends the spinners; refresh and load-more can be tried again.
        mProbar.setVisibility(View.GONE);
        mList.stopRefresh();
        mList.stopLoadMore();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_team);
        mContext = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.my_team_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAddBtn = (TextView)findViewById(R.id.my_team_add_btn);
        mLoginLayout = (LinearLayout)findViewById(R.id.my_team_login_layout);
        mFollowLayout = (LinearLayout)findViewById(R.id.my_team_follow_add_layout);
        mProbar = (ProgressBar)findViewById(R.id.probar);
        mList = (XListView)findViewById(R.id.my_team_list);
        mList.setPullRefreshEnable(true);
        mList.setPullLoadEnable(true,true);
    }

    @Override
    protected void initLisitener() {
        setOnClickListener(R.id.my_team_add_btn);
        setOnClickListener(R.id.my_team_login_btn);
        setOnClickListener(R.id.my_team_follow_btn);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appFinish();
            }
        });
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position includes the list header
                MyTeamEntity.DataBean bean = mAdapter.getItem(position - 1);
                // A null item opens nothing; a real row's DataBean goes to MyTeamDetailActivity
                // under the extra key bean, which that screen reads back.
                if(bean!=null){
                    Intent detail_intent = new Intent(mContext, MyTeamDetailActivity.class);
                    detail_intent.putExtra("bean",bean);
                    startActivity(detail_intent);
                }
            }
        });
        mList.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page 1, while load-more below requests whatever
                // page value onSuccess last left.
                page = 1;
                upData();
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
    public void treatClickEvent(View view) {
        super.treatClickEvent(view);
        switch (view.getId()) {
            case R.id.my_team_add_btn:
            // Both the header add button and the empty-list follow button open MyTeamAddActivity
            // in group mode.
            case R.id.my_team_follow_btn:
                Intent intent = new Intent(mContext, MyTeamAddActivity.class);
                intent.putExtra("isGroup",true);
                startActivity(intent);
                break;
            case R.id.my_team_login_btn:
                Intent login_intent = new Intent(mContext, LoginActivity.class);
                startActivity(login_intent);
                break;
            case R.id.ll_menu:
                // Views with id ll_menu must carry their MyTeamEntity.DataBean as tag; its numeric
                // id is turned into a string for removeTeam.
                MyTeamEntity.DataBean bean = (MyTeamEntity.DataBean) view.getTag();
                removeTeam(bean.getId()+"");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty stored user id counts as signed out, and no list request is sent then.
        if(StringUtils.isEmpty(MySharedPreferencesMgr.getString("login_azhiboid",""))){
            mLoginLayout.setVisibility(View.VISIBLE);
            mAddBtn.setVisibility(View.GONE);
            mFollowLayout.setVisibility(View.GONE);
            mProbar.setVisibility(View.GONE);
        }else{
            mLoginLayout.setVisibility(View.GONE);
            mAddBtn.setVisibility(View.VISIBLE);
            mFollowLayout.setVisibility(View.GONE);
            mProbar.setVisibility(View.VISIBLE);
            // Reloading on every resume makes teams followed in MyTeamAddActivity show up on
            // return.
            page = 1;
            upData();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // onSuccess writes into this adapter, so it must exist before any team-list response
        // arrives.
        mAdapter = new MyTeamAdapter(mContext,click);
        mList.setAdapter(mAdapter);

    }

    @Override
    protected void initStyle()
    {

    }

    private void upData(){
        initParameter();
        mParams.put("user_id",MySharedPreferencesMgr.getString("login_azhiboid",""));
        // The page is sent as text and not advanced here, so two calls made before a response ask
        // for the same page.
        mParams.put("page",page+"");
        sendGetRequest(MisaroRes.REQ_URL_GET_TEAM_LIST, mParams, MyTeamEntity.class);
    }

    // the add-team request toggles the follow state, so it also removes a followed team
    private void removeTeam(String id){
        mProbar.setVisibility(View.VISIBLE);
        initParameter();
        mParams.put("user_id",MySharedPreferencesMgr.getString("login_azhiboid",""));
        mParams.put("team_id",id);
        sendGetRequest(MisaroRes.REQ_URL_GET_ADD_TEAM, mParams, MyTeamAddEntity.class);
    }
}
