/*
 * Screen that lists live channels by category. initData requests the channel list, and when the
 * matching response arrives onSuccess builds one ChannelListFragment and one tab per category in
 * the pager. The progress bar stays visible until that response arrives. The toolbar's up button
 * closes the screen through appFinish, with the base class's slide-out animation.
 */
package com.misaro.zhibo.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import com.apple.http.common.BaseHttpClient;
import com.misaro.zhibo.R;
import com.misaro.zhibo.adapter.MyPagerAdapter;
import com.misaro.zhibo.common.MisaroRes;
import com.misaro.zhibo.data.ChannelEntity;
import com.misaro.zhibo.fragment.ChannelListFragment;

public class ChannelActivity extends MisaroBaseActivity {
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager mViewPager;
    private ProgressBar mProbar;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_channel);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mProbar = (ProgressBar) findViewById(R.id.probar);
        toolbar.setTitle(R.string.user_channel);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void initLisitener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes through the base class so the slide-out animation plays, as it does for
                // the back key.
                appFinish();
            }
        });
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        upData();
    }

    @Override
    protected void initStyle() {

    }

    private void upData() {
        // Fills mParams with the shared OS, device, version and platform fields before they are
        // sent with the request.
        initParameter();
        sendGetRequest(MisaroRes.REQ_URL_GET_CHANNEL_LIST, mParams, ChannelEntity.class);
    }

    @Override
    protected void onSuccess(String tag, BaseHttpClient client, Object object) {
        // Responses are told apart by the key passed to sendGetRequest, which the client keeps as
        // its url identifier.
        if (client.getUrlIdentifier() == MisaroRes.REQ_URL_GET_CHANNEL_LIST) {
            mProbar.setVisibility(View.GONE);
            ChannelEntity mEntity = (ChannelEntity) object;
            // Only status code 200 fills the pager; any other code hides the progress bar and
            // leaves the pager empty.
            if (mEntity.getStatus().getCode() == 200) {
                MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
                // For example, three categories give three fragments, each holding that category's
                // Android channel list, and three tabs titled with the category names, in the
                // order the server sent them.
                for (int i = 0; i < mEntity.getData().size(); i++) {
                    ChannelListFragment fragment = new ChannelListFragment();
                    fragment.setData(mEntity.getData().get(i).getAndroid_channels());
                    adapter.addFragment(fragment, mEntity.getData().get(i).getCategory());
                    tabLayout.addTab(tabLayout.newTab().setText(mEntity.getData().get(i).getCategory()));
                }
                mViewPager.setAdapter(adapter);
                // Links the tabs to the pager so that selecting a tab and swiping between pages
                // stay in step.
                tabLayout.setupWithViewPager(mViewPager);
            }

        }
    }

    @Override
    protected void onError(Throwable throwable, BaseHttpClient client) {

    }
}
