/*
 * Shows the match section: a title bar with a results button, and a ViewPager of MatchListFragment
 * pages paired with a TabLayout, one page per navigation entry. The navigation list is held by
 * MainActivity, so it is fetched only when the activity holds none yet. A successful fetch stores
 * the list there and builds the pages, and a later initData reuses it without a request.
 * showIntentIcon reveals an error layout; clicking it hides the layout and fetches again if the
 * list is still missing.
 */
package com.misaro.zhibo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apple.http.common.BaseHttpClient;
import com.misaro.zhibo.R;
import com.misaro.zhibo.activity.MainActivity;
import com.misaro.zhibo.activity.MatchEndedActivity;
import com.misaro.zhibo.adapter.MyPagerAdapter;
import com.misaro.zhibo.common.MisaroRes;
import com.misaro.zhibo.data.NavEntity;

public class MatchFragment extends MisaroFragment {
    private ViewPager mViewPager;
    private LinearLayout mIntentLayout, mRightLayout;
    private TextView mTitleTv, mRightBtn;
    private TabLayout tabLayout;
    /**
     * Created in initData with the child fragment manager, so the pages belong to this fragment;
     * onSuccess also fills it, so initData must have run before a reply arrives.
     */
    private MyPagerAdapter mAdapter;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_match, null);
        mTitleTv = (TextView) view.findViewById(R.id.activity_title);
        mRightLayout = (LinearLayout) view.findViewById(R.id.activity_right_layout);
        mRightBtn = (TextView) view.findViewById(R.id.activity_right_btn);
        tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
        mViewPager = (ViewPager) view.findViewById(R.id.match_viewpager);
        mIntentLayout = (LinearLayout) view.findViewById(R.id.intent_error_layout);
        return view;
    }

    @Override
    protected void initLisitener() {
        setOnClickListener(R.id.activity_right_btn);
        setOnClickListener(R.id.intent_error_layout);
    }

    @Override
    public void treatClickEvent(int id) {
        super.treatClickEvent(id);
        switch (id) {
            case R.id.activity_right_btn:
                sendUmeng("match_gameresult");
                Intent intent = new Intent(mAct, MatchEndedActivity.class);
                startActivity(intent);
                break;
            case R.id.intent_error_layout:
                mIntentLayout.setVisibility(View.GONE);
                // Retries only while MainActivity still holds no navigation list; otherwise the
                // tap just hides the error layout.
                if (((MainActivity) mAct).getNavs() == null) {
                    getNav();
                }
                break;
        }
    }

    @Override
    protected void onSuccess(String response, BaseHttpClient client, Object obj) {
        super.onSuccess(response, client, obj);
        if (client.getUrlIdentifier() == MisaroRes.REQ_URL_GET_NAV_LIST) {
            NavEntity entity = (NavEntity) obj;
            // A 200 status stores the list in MainActivity first, so later runs of initData reuse
            // it without a request; any other code builds nothing.
            if (entity.getStatus().getCode() == 200) {
                ((MainActivity) mAct).setNavs(entity.getData().getContent());
                // Each entry yields one page and one tab: its league string goes to the page, and
                // its item string labels both the tab and the page. For example, two entries give
                // two MatchListFragments and two tabs.
                for (int i = 0; i < ((MainActivity) mAct).getNavs().size(); i++) {
                    MatchListFragment fragment = new MatchListFragment();
                    fragment.setLeagues(((MainActivity) mAct).getNavs().get(i).getLeague());
                    mAdapter.addFragment(fragment, ((MainActivity) mAct).getNavs().get(i).getItem());
                    tabLayout.addTab(tabLayout.newTab().setText(((MainActivity) mAct).getNavs().get(i).getItem()));
                }
                mViewPager.setAdapter(mAdapter);
                tabLayout.setupWithViewPager(mViewPager);
            }
        }
    }

    @Override
    protected void initStyle() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mRightLayout.setVisibility(View.VISIBLE);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setText(R.string.match_result);
        mTitleTv.setText(R.string.main_match);
        mAdapter = new MyPagerAdapter(getChildFragmentManager());
        // The same page-building loop as in onSuccess, run at once when the activity already holds
        // the list.
        if (((MainActivity) mAct).getNavs() != null) {
            for (int i = 0; i < ((MainActivity) mAct).getNavs().size(); i++) {
                MatchListFragment fragment = new MatchListFragment();
                fragment.setLeagues(((MainActivity) mAct).getNavs().get(i).getLeague());
                mAdapter.addFragment(fragment, ((MainActivity) mAct).getNavs().get(i).getItem());
                tabLayout.addTab(tabLayout.newTab().setText(((MainActivity) mAct).getNavs().get(i).getItem()));
            }
            mViewPager.setAdapter(mAdapter);
            tabLayout.setupWithViewPager(mViewPager);
        } else {
            getNav();
        }
    }

    /**
     * Arms a 10-second MyTimerTask on the shared timer, resets the parameters and sends the
     * navigation request with no extra parameters; the reply comes back through onSuccess as a
     * NavEntity.
     */
    private void getNav() {
        timerTask = new MyTimerTask();
        timer.schedule(timerTask, 10000L);
        initParameter();
        sendGetRequest(MisaroRes.REQ_URL_GET_NAV_LIST, mParams, NavEntity.class);
    }


    @Override
    protected void showIntentIcon() {
        super.showIntentIcon();
        // The error layout appears only while no navigation list has been stored; once pages exist
        // it stays hidden.
        if (((MainActivity) mAct).getNavs() == null) {
            mIntentLayout.setVisibility(View.VISIBLE);
        }
    }
}
