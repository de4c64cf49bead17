/*
 * Builds a tabbed video pager with one VideoListFragment per category. initData gets the
 * categories from MainActivity and tries three sources in order: its video nav list, two fixed
 * tabs when only the general nav is cached, or a nav request whose reply onSuccess turns into tabs
 * and caches back in MainActivity. Pages and titles sit in two static lists that MyPagerAdapter
 * reads by position, so the lists must stay the same length and in the same order.
 */
package com.misaro.zhibo.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apple.http.common.BaseHttpClient;
import com.misaro.zhibo.R;
import com.misaro.zhibo.activity.MainActivity;
import com.misaro.zhibo.common.MisaroRes;
import com.misaro.zhibo.data.NavEntity;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends MisaroFragment {
    private TabLayout tabLayout;
    private ViewPager mViewPager;
    private MyPagerAdapter mAdapter;
    /**
     * Static, so every VideoFragment instance and the static MyPagerAdapter share these lists;
     * initData replaces them each time it runs.
     */
    private static List<Fragment> mFragments;
    private static List<String> mFragmentTitles;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container.
        View view = inflater.inflate(R.layout.fragment_video, null);
        tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        return view;
    }

    @Override
    protected void initLisitener() {

    }

    @Override
    protected void initStyle() {

    }

    @Override
    public void treatClickEvent(int id) {
        super.treatClickEvent(id);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Fresh lists on every initData, so pages from an earlier view are not carried into the
        // new adapter.
        mFragments = new ArrayList<>();
        mFragmentTitles = new ArrayList<>();
        // The cast requires the host activity to be a MainActivity.
        if (((MainActivity) mAct).getVideos() != null) {
            List<NavEntity.DataBean.VideoNavBean> tabs = ((MainActivity) mAct).getVideos();
            for (int i = 0; i < tabs.size(); i++) {
                VideoListFragment fragment = new VideoListFragment();
                // The category key comes from e_name and the title from name, added at the same
                // index i in both lists.
                fragment.setCategory(tabs.get(i).getE_name());
                mFragments.add(fragment);
                mFragmentTitles.add(tabs.get(i).getName());
                // setupWithViewPager below rebuilds the tab strip from the adapter's getPageTitle,
                // so the visible titles are the ones in mFragmentTitles.
                tabLayout.addTab(tabLayout.newTab().setText(tabs.get(i).getName()));
            }
            // The child fragment manager holds the pages, so they are nested inside this fragment.
            mAdapter = new MyPagerAdapter(getChildFragmentManager());
            mViewPager.setAdapter(mAdapter);
            tabLayout.setupWithViewPager(mViewPager);
        }else if (((MainActivity) mAct).getNavs() != null){
            VideoListFragment fragment = new VideoListFragment();
            fragment.setCategory("lanqiu");
            mFragments.add(fragment);
            VideoListFragment fragment1 = new VideoListFragment();
            fragment1.setCategory("zuqiu");
            mFragments.add(fragment1);
            mFragmentTitles.add("篮球");
            mFragmentTitles.add("足球");
            mAdapter = new MyPagerAdapter(getChildFragmentManager());
            mViewPager.setAdapter(mAdapter);
            tabLayout.addTab(tabLayout.newTab().setText("篮球"));
            tabLayout.addTab(tabLayout.newTab().setText("足球"));
            tabLayout.setupWithViewPager(mViewPager);
        }else {
            // Nothing is cached, so the pager stays empty until the request's reply reaches
            // onSuccess.
            getNav();
        }

    }

    @Override
    protected void onSuccess(String content, BaseHttpClient client, Object parse) {
        super.onSuccess(content, client, parse);
        // Only the nav-list reply is handled; other request identifiers are ignored here.
        if (client.getUrlIdentifier() == MisaroRes.REQ_URL_GET_NAV_LIST) {
            NavEntity entity = (NavEntity) parse;
            // Any status code other than 200 leaves the pager with no pages.
            if (entity.getStatus().getCode() == 200) {
                ((MainActivity) mAct).setNavs(entity.getData().getContent());
                // Nav content is cached before this check, so when videoNav is null a later
                // initData takes the fixed two-tab branch without another request.
                if (entity.getData().getVideoNav() != null) {
                    ((MainActivity) mAct).setVideos(entity.getData().getVideoNav());
                    List<NavEntity.DataBean.VideoNavBean> tabs = ((MainActivity) mAct).getVideos();
                    for (int i = 0; i < tabs.size(); i++) {
                        VideoListFragment fragment = new VideoListFragment();
                        fragment.setCategory(tabs.get(i).getE_name());
                        mFragments.add(fragment);
                        mFragmentTitles.add(tabs.get(i).getName());
                        tabLayout.addTab(tabLayout.newTab().setText(tabs.get(i).getName()));
                    }
                    mAdapter = new MyPagerAdapter(getChildFragmentManager());
                    mViewPager.setAdapter(mAdapter);
                    tabLayout.setupWithViewPager(mViewPager);
                }else {
                    VideoListFragment fragment = new VideoListFragment();
                    fragment.setCategory("lanqiu");
                    mFragments.add(fragment);
                    VideoListFragment fragment1 = new VideoListFragment();
                    fragment1.setCategory("zuqiu");
                    mFragments.add(fragment1);
                    mFragmentTitles.add("篮球");
                    mFragmentTitles.add("足球");
                    mAdapter = new MyPagerAdapter(getChildFragmentManager());
                    mViewPager.setAdapter(mAdapter);
                    tabLayout.addTab(tabLayout.newTab().setText("篮球"));
                    tabLayout.addTab(tabLayout.newTab().setText("足球"));
                    tabLayout.setupWithViewPager(mViewPager);
                }
            }
        }
    }

    /**
     * Static nested class with no reference to the fragment, so it reaches the pages only through
     * the static lists.
     */
    static class MyPagerAdapter extends FragmentStatePagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getCount uses mFragments, so for every position both lists need an entry at that
            // index.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }

    /**
     * initParameter prepares mParams before the request is sent; NavEntity.class is the type that
     * onSuccess casts parse to.
     */
    private void getNav() {
        initParameter();
        sendGetRequest(MisaroRes.REQ_URL_GET_NAV_LIST, mParams, NavEntity.class);
    }
}
