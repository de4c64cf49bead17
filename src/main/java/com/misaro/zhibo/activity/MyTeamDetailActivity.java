/*
 * Shows one followed team: its logo and name at the top, and three tabs for schedule, news and
 * score. All data comes from the MyTeamEntity.DataBean that MyTeamActivity passes under the extra
 * key bean. The screen sends no request of its own, and its onSuccess and onError do nothing. Each
 * tab fragment gets the team id as a string, and the score tab also gets the team name.
 */
package com.misaro.zhibo.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apple.http.common.BaseHttpClient;
import com.apple.images.AppImageOptions;
import com.misaro.zhibo.R;
import com.misaro.zhibo.adapter.MyPagerAdapter;
import com.misaro.zhibo.common.ImageLoadImpl;
import com.misaro.zhibo.data.MyTeamEntity;
import com.misaro.zhibo.fragment.MyTeamNewsFragment;
import com.misaro.zhibo.fragment.MyTeamScheduleFragment;
import com.misaro.zhibo.fragment.MyTeamScoreFragment;
import com.misaro.zhibo.util.DefaultColor;

public class MyTeamDetailActivity extends MisaroBaseActivity {

    private Context mContext;

    private Toolbar toolbar;

    private ImageView mTeamIcon;
    private TextView mTeamName;
    private ViewPager mViewPager;
    private TabLayout tabLayout;

    @Override
    protected void onSuccess(String tag, BaseHttpClient http, Object object) {

    }

    @Override
    protected void onError(Throwable tr, BaseHttpClient http) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_team_detail);
        mContext = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title stays empty because the team name is shown in mTeamName instead.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mTeamIcon = (ImageView)findViewById(R.id.my_team_icon);
        mTeamName = (TextView)findViewById(R.id.my_team_name);
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void initLisitener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appFinish();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Precondition: the intent carries bean; without it, bean.getLogo() throws a
        // NullPointerException.
        MyTeamEntity.DataBean bean = (MyTeamEntity.DataBean)getIntent().getSerializableExtra("bean");
        AppImageOptions options = new AppImageOptions();
        // The color from DefaultColor is shown in place of the logo while the image loads.
        options.showImageOnLoading(DefaultColor.getInstance().getColor());
        ImageLoadImpl imgLoad = ImageLoadImpl.getInstance(mContext);
        imgLoad.displayImage(bean.getLogo(),mTeamIcon,options);

        mTeamName.setText(bean.getName());

        // Fragments are added in the same order as the tab titles below (schedule, news, score),
        // so page positions and titles line up.
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        MyTeamScheduleFragment schedule = new MyTeamScheduleFragment();
        schedule.setId(bean.getId()+"");
        adapter.addFragment(schedule, getResources().getString(R.string.my_team_schedule));
        MyTeamNewsFragment news = new MyTeamNewsFragment();
        news.setId(bean.getId()+"");
        adapter.addFragment(news, getResources().getString(R.string.my_team_news));
        MyTeamScoreFragment score = new MyTeamScoreFragment();
        score.setId(bean.getId()+"");
        score.setTeamName(bean.getName());
        adapter.addFragment(score, getResources().getString(R.string.my_team_score));

        tabLayout.addTab(tabLayout.newTab().setText(R.string.my_team_schedule));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.my_team_news));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.my_team_score));

        mViewPager.setAdapter(adapter);
        // setupWithViewPager takes the tab row from the adapter, so it must come after setAdapter.
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void initStyle()
    {

    }


}
