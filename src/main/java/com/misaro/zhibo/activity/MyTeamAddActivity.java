/*
 * Lets the user pick teams to follow, in two modes of one activity chosen by the isGroup extra,
 * which defaults to true. Group mode requests the list of groups for the stored user id. Tapping a
 * group starts a new instance in team mode, passing that group as a Serializable extra. Team mode
 * shows the passed group's teams without any request. The adapter calls addTeam for a row, and a
 * 200 reply to that follow request is reported back to the adapter for the same row.
 */
package com.misaro.zhibo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.apple.http.common.BaseHttpClient;
import com.apple.utils.MySharedPreferencesMgr;
import com.misaro.zhibo.R;
import com.misaro.zhibo.adapter.MyTeamAddAdapter;
import com.misaro.zhibo.common.MisaroRes;
import com.misaro.zhibo.data.MyTeamAddEntity;
import com.misaro.zhibo.data.MyTeamAddListEntity;

public class MyTeamAddActivity extends MisaroBaseActivity implements MyTeamAddAdapter.AddItemListener {

    private Context mContext;

    private Toolbar toolbar;
    private ListView mList;
    private ProgressBar mProbar;

    private MyTeamAddAdapter mAdapter;

    /**
     * True for the group list, false for one group's teams; set once in initData from the intent.
     */
    private boolean isGroup;

    /**
     * Row of the most recent addTeam call; onSuccess marks this row, so a newer call replaces it
     * before an earlier reply comes back.
     */
    private int index;

    @Override
    protected void onSuccess(String tag, BaseHttpClient http, Object object) {
        if(http.getUrlIdentifier() == MisaroRes.REQ_URL_GET_ADD_TEAM_LIST){
            mProbar.setVisibility(View.GONE);
            MyTeamAddListEntity entity = (MyTeamAddListEntity)object;
            if(entity.getStatus().getCode()==200){
                // A non-200 reply leaves the list empty; the spinner is hidden either way.
                mAdapter.setGroupData(entity.getData());
            }
        }else if(http.getUrlIdentifier() == MisaroRes.REQ_URL_GET_ADD_TEAM) {
            mProbar.setVisibility(View.GONE);
            MyTeamAddEntity entity = (MyTeamAddEntity)object;
            if(entity.getStatus().getCode()==200){
                mAdapter.addSuccess(index);
            }

        }
    }

    @Override
    protected void onError(Throwable tr, BaseHttpClient http) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_team_add);
        mContext = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.my_team_add_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mList = (ListView)findViewById(R.id.my_team_list);
        mProbar = (ProgressBar)findViewById(R.id.probar);
    }

    @Override
    protected void initLisitener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appFinish();
            }
        });
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // a group opens a second screen listing its teams
                if(isGroup) {
                    Intent intent = new Intent(mContext, MyTeamAddActivity.class);
                    intent.putExtra("isGroup", false);
                    // The chosen group travels under the key entity and is read back in initData
                    // of the new instance.
                    intent.putExtra("entity",mAdapter.getGroupData(position));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        isGroup = getIntent().getBooleanExtra("isGroup",true);
        mAdapter = new MyTeamAddAdapter(mContext,isGroup,this);
        mList.setAdapter(mAdapter);
        if(isGroup){
            upData();
        }else{
            mProbar.setVisibility(View.GONE);
            // Team mode needs entity in the intent; the only place that puts it there is the
            // group-mode item click.
            MyTeamAddListEntity.DataBean entity = (MyTeamAddListEntity.DataBean)getIntent().getSerializableExtra("entity");
            mAdapter.setTeamData(entity.getTeams());
        }

    }

    @Override
    protected void initStyle()
    {

    }

    private void upData(){
        initParameter();
        mParams.put("user_id",MySharedPreferencesMgr.getString("login_azhiboid",""));
        sendGetRequest(MisaroRes.REQ_URL_GET_ADD_TEAM_LIST, mParams, MyTeamAddListEntity.class);
    }

    @Override
    public void addTeam(int index) {
        mProbar.setVisibility(View.VISIBLE);
        this.index = index;
        initParameter();
        mParams.put("user_id",MySharedPreferencesMgr.getString("login_azhiboid",""));
        // The id comes from the adapter's team data at that row, which team mode fills from the
        // passed group.
        mParams.put("team_id",mAdapter.getTeamData(index).getId());
        sendGetRequest(MisaroRes.REQ_URL_GET_ADD_TEAM, mParams, MyTeamAddEntity.class);
    }
}
