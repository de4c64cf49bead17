/*
 * Shows finished-match results as one swipeable tab per league from the navigation list, leaving
 * out the olympic league. The navigation list is kept in mApp.mNavs, which is shared application
 * state. If that list is already set, initData builds the tabs straight from it. Otherwise it
 * calls getNav, and the response reaches onSuccess, which stores the list there and builds the
 * same tabs. While no list is held, showIntentIcon reveals a retry layout, and tapping that layout
 * hides it and requests the list again.
 */
package com.misaro.zhibo.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.apple.http.common.BaseHttpClient;
import com.misaro.zhibo.R;
import com.misaro.zhibo.adapter.MyPagerAdapter;
import com.misaro.zhibo.common.MisaroRes;
import com.misaro.zhibo.data.NavEntity;
import com.misaro.zhibo.fragment.MatchEndedListFragment;

public class MatchEndedActivity extends MisaroBaseActivity {

    private Context mContext;

    private Toolbar toolbar;

    /**
     * Retry layout; showIntentIcon makes it visible only while mApp.mNavs is still null.
     */
    private LinearLayout mIntentLayout;
    private TabLayout tabLayout;
    private ViewPager mViewPager;

    @Override
    protected void onSuccess(String tag, BaseHttpClient http, Object object) {
        // Only the navigation-list response is handled here; the URL identifier decides the cast
        // of object to NavEntity, and any status code other than 200 leaves the screen without
        // tabs.
        if(http.getUrlIdentifier() == MisaroRes.REQ_URL_GET_NAV_LIST) {
            NavEntity entity = (NavEntity)object;
            if(entity.getStatus().getCode()==200){
                // Storing the list on mApp lets later openings of this screen build their tabs in
                // initData without sending a request.
                mApp.mNavs = entity.getData().getContent();
                MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
                for(int i=0;i<mApp.mNavs.size();i++){
                    // the olympic league gets no results tab
                    if(!"olympic".equals(mApp.mNavs.get(i).getLeague())){
                        MatchEndedListFragment match = new MatchEndedListFragment();
                        match.setLeagues(mApp.mNavs.get(i).getLeague());
                        adapter.addFragment(match, mApp.mNavs.get(i).getItem());
                        tabLayout.addTab(tabLayout.newTab().setText(mApp.mNavs.get(i).getItem()));
                    }
                }
                mViewPager.setAdapter(adapter);
                // Index 1 counts only the pages actually added, after filtering: for example navs
                // [a, olympic, b] give pages [a, b], so b is opened first.
                mViewPager.setCurrentItem(1);
                // setupWithViewPager rebuilds the tab row from the pager's adapter, so it has to
                // follow setAdapter.
                tabLayout.setupWithViewPager(mViewPager);

            }
        }
    }

    @Override
    protected void onError(Throwable tr, BaseHttpClient http) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_match_ended);
        mContext = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.home_result);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mIntentLayout = (LinearLayout)findViewById(R.id.intent_error_layout);
    }

    @Override
    protected void initLisitener() {
        setOnClickListener(R.id.intent_error_layout);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appFinish();
            }
        });
    }

    @Override
    public void treatClickEvent(int id)
    {
        super.treatClickEvent(id);
        switch (id)
        {
            case R.id.intent_error_layout:
                mIntentLayout.setVisibility(View.GONE);
                // Checked again so that a tap after the list has already arrived sends no second
                // request.
                if(mApp.mNavs==null) {
                    getNav();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Mirrors the tab building in onSuccess, and needs tabLayout and mViewPager already found
        // by initView.
        if(mApp.mNavs!=null) {
            MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
            for(int i=0;i<mApp.mNavs.size();i++){
                if(!"olympic".equals(mApp.mNavs.get(i).getLeague())){
                MatchEndedListFragment match = new MatchEndedListFragment();
                match.setLeagues(mApp.mNavs.get(i).getLeague());
                adapter.addFragment(match, mApp.mNavs.get(i).getItem());
                tabLayout.addTab(tabLayout.newTab().setText(mApp.mNavs.get(i).getItem()));
                }
            }
            mViewPager.setAdapter(adapter);
            mViewPager.setCurrentItem(1);
            tabLayout.setupWithViewPager(mViewPager);
        }else{
            getNav();
        }
    }

    @Override
    protected void showIntentIcon()
    {
        super.showIntentIcon();
        if(mApp.mNavs==null) {
            mIntentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initStyle()
    {

    }

    private void getNav(){
        // request timeout watchdog: 10 seconds
        timerTask = new MyTimerTask();
        // The watchdog is armed before the request goes out, so it is pending even if no response
        // ever arrives.
        timer.schedule(timerTask, 10000);
        // initParameter prepares mParams; the navigation list request adds no parameters of its
        // own.
        initParameter();
        sendGetRequest(MisaroRes.REQ_URL_GET_NAV_LIST, mParams, NavEntity.class);
    }
}
