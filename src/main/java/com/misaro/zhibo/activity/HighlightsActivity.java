/*
 * Shows highlight videos as one tab and list fragment per league from the navigation list,
 * skipping the olympic league. The navigation list is shared through mApp.mNavs: when it is
 * already set the tabs are built at once in initData, otherwise getNav requests it and onSuccess
 * builds the same tabs from the reply. A category extra chooses the first tab shown, and when
 * loading fails a retry layout lets the user ask again. The share button opens DownloadActivity.
 */
package com.misaro.zhibo.activity;

import android.content.Context;
import android.content.Intent;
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
import com.misaro.zhibo.fragment.HighlightsListFragment;

public class HighlightsActivity extends MisaroBaseActivity {
    private Toolbar toolbar;
    private Context mContext;
    private TabLayout tabLayout;
    private ViewPager mViewPager;
    private MyPagerAdapter mAdapter;
    private LinearLayout mIntentLayout;
    private String category;
    @Override
    protected void onSuccess(String requestUrl, BaseHttpClient httpClient, Object result) {
        // Stores the reply in mApp.mNavs before building the tabs, so later opens of this screen
        // and the retry check see a loaded list; a non-200 code leaves the pager empty.
        if(httpClient.getUrlIdentifier()==MisaroRes.REQ_URL_GET_NAV_LIST){
            NavEntity entity=(NavEntity)result;
            if(entity.getStatus().getCode()==200){
                mApp.mNavs=entity.getData().getContent();
                for(int i=0;i<mApp.mNavs.size();i++){
                    // Each non-olympic entry gets its own HighlightsListFragment for that league,
                    // with the entry's item text as both page title and tab text.
                    if(!"olympic".equals(mApp.mNavs.get(i).getLeague())){
                        HighlightsListFragment mEndedFragment=new HighlightsListFragment();
                        mEndedFragment.setLeague(mApp.mNavs.get(i).getLeague());
                        mAdapter.addFragment(mEndedFragment,mApp.mNavs.get(i).getItem());
                        tabLayout.addTab(tabLayout.newTab().setText(mApp.mNavs.get(i).getItem()));
                    }

                }
                int j=0;
                // Picks the starting tab: category lanqiu selects the tab titled 篮球 and zuqiu the
                // one titled 足球; with no match j stays 0, so tabs [足球, 篮球] with category lanqiu
                // start on index 1.
                for(int s=0;s<tabLayout.getTabCount();s++){
                    String item=(String)tabLayout.getTabAt(s).getText();
                    if("lanqiu".equals(category)&&"篮球".equals(item)){
                        j=s;
                    }else  if("zuqiu".equals(category)&&"足球".equals(item)){
                        j=s;
                    }
                }
                mViewPager.setAdapter(mAdapter);
                mViewPager.setCurrentItem(j);
                // setupWithViewPager comes after the adapter and current item are set; it rebuilds
                // the tabs from the pager adapter, so the tabs added by hand serve the title
                // lookup above.
                tabLayout.setupWithViewPager(mViewPager);
            }

        }
    }

    @Override
    protected void onError(Throwable error, BaseHttpClient httpClient) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_highlights);
        mContext=this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.highlights_video_title));
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        mViewPager = (ViewPager) findViewById(R.id.match_viewpager);
        mIntentLayout=(LinearLayout)findViewById(R.id.intent_error_layout);

    }

    @Override
    protected void initLisitener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appFinish();
            }
        });
        setOnClickListener(R.id.intent_error_layout);
        setOnClickListener(R.id.activity_share_btn);
    }

    @Override
    public void treatClickEvent(int id) {
        super.treatClickEvent(id);
        switch (id){
            case R.id.intent_error_layout:
                mIntentLayout.setVisibility(View.GONE);
                // Retries only while no navigation list is cached; if one arrived meanwhile,
                // hiding the layout is enough.
                if(mApp.mNavs==null){
                    getNav();
                }
                break;
            case R.id.activity_share_btn:
                Intent intent=new Intent(mContext,DownloadActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        category=getIntent().getStringExtra("category");
        mAdapter=new MyPagerAdapter(getSupportFragmentManager());
        // Same building steps as onSuccess, run at once when the list is already cached.
        if(mApp.mNavs!=null){
            int j=0;
            for(int i=0;i<mApp.mNavs.size();i++){
                if(!"olympic".equals(mApp.mNavs.get(i).getLeague())){
                    HighlightsListFragment mEndedFragment=new HighlightsListFragment();
                    mEndedFragment.setLeague(mApp.mNavs.get(i).getLeague());
                    mAdapter.addFragment(mEndedFragment,mApp.mNavs.get(i).getItem());
                    tabLayout.addTab(tabLayout.newTab().setText(mApp.mNavs.get(i).getItem()));
                }

            }
            for(int s=0;s<tabLayout.getTabCount();s++){
                String item=(String)tabLayout.getTabAt(s).getText();
                if("lanqiu".equals(category)&&"篮球".equals(item)){
                    j=s;
                }else  if("zuqiu".equals(category)&&"足球".equals(item)){
                    j=s;
                }
            }
            mViewPager.setAdapter(mAdapter);
            mViewPager.setCurrentItem(j);
            tabLayout.setupWithViewPager(mViewPager);
        }else{
            getNav();
        }

    }
    @Override
    protected void showIntentIcon() {
        super.showIntentIcon();
        // The retry layout appears only if there is still no navigation list, so a failure after
        // the tabs exist leaves them on screen.
        if(mApp.mNavs==null){
            mIntentLayout.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void initStyle() {

    }
    private void getNav(){
        // A MyTimerTask is scheduled on the shared timer for 10000 ms later, then the navigation
        // list is requested.
        timerTask=new MyTimerTask();
        timer.schedule(timerTask,10000);
        initParameter();
        sendGetRequest(MisaroRes.REQ_URL_GET_NAV_LIST, mParams, NavEntity.class);
    }
}
