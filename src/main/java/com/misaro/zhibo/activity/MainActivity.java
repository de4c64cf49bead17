/*
 * Runs the app's main screen: a bottom bar of five tabs, each a text label and an icon, and one
 * content area that holds the page for the chosen tab. initView looks up the tab views,
 * initLisitener registers the five tab layouts, and treatClickEvent maps each layout id to a tab
 * number for onUpdataTab. onUpdataTab sends an analytics event, marks exactly one label and one
 * icon as selected, and puts a new fragment in the content area. The navigation and video lists
 * are kept in fields of mApp, and cached page data in CacheData is dropped when this activity is
 * destroyed.
 */
package com.misaro.zhibo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.apple.http.common.BaseHttpClient;
import com.misaro.zhibo.R;
import com.misaro.zhibo.data.NavEntity;
import com.misaro.zhibo.fragment.DataFragment;
import com.misaro.zhibo.fragment.HomeFragment;
import com.misaro.zhibo.fragment.MatchFragment;
import com.misaro.zhibo.fragment.UserFragment;
import com.misaro.zhibo.fragment.VideoFragment;
import com.misaro.zhibo.util.CacheData;

import java.util.List;

public class MainActivity extends MisaroBaseActivity {
    /**
     * Tab numbers 0 to 4, in bar order; onUpdataTab switches on these exact values.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_MATCH = 1;
    private static final int TAB_VIDEO = 2;
    private static final int TAB_DATA = 3;
    private static final int TAB_USER = 4;

    private TextView mHomeTv;
    private TextView mMatchTv;
    private TextView mVideoTv;
    private TextView mDataTv;
    private TextView mUserTv;
    private ImageView mHomeIcon;
    private ImageView mMatchIcon;
    private ImageView mVideoIcon;
    private ImageView mDataIcon;
    private ImageView mUserIcon;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means no press has
     * been made yet.
     */
    private long lastQuit = 0;
    /**
     * Responses are ignored here, and so is the error callback below.
     */
    @Override
    protected void onSuccess(String url, BaseHttpClient client, Object result) {
    }

    @Override
    protected void onError(Throwable e, BaseHttpClient client) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragments are not restored: their pages get their data only through setters, and
        // initData shows the home tab anew.
        super.onCreate(null);
    }

    @Override
    protected void onDestroy() {
        // Any reader of these CacheData fields after this point sees null until some page fills
        // them again.
        super.onDestroy();
        // 当主界面被销毁的时候清除多数据，以便于gc机制回收
        CacheData.mHomeEntity = null;
        CacheData.matchEndedEntityMap = null;
        CacheData.gameListEntityMap = null;
        CacheData.videoListEntityMap = null;
        CacheData.videoTopicEntityMap = null;
        CacheData.mDataEntity = null;

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // onUpdataTab calls setSelected on every one of these fields, so they must be set before
        // initData shows the first tab.
        setContentView(R.layout.activity_main);
        mHomeTv = (TextView) findViewById(R.id.txt_foot_home);
        mMatchTv = (TextView) findViewById(R.id.txt_foot_match);
        mVideoTv = (TextView) findViewById(R.id.txt_foot_video);
        mDataTv = (TextView) findViewById(R.id.txt_foot_data);
        mUserTv = (TextView) findViewById(R.id.txt_foot_user);

        mHomeIcon = (ImageView) findViewById(R.id.image_home);
        mMatchIcon = (ImageView) findViewById(R.id.image_match);
        mVideoIcon = (ImageView) findViewById(R.id.image_video);
        mDataIcon = (ImageView) findViewById(R.id.image_data);
        mUserIcon = (ImageView) findViewById(R.id.image_user);
    }

    @Override
    protected void initLisitener() {
        setOnClickListener(R.id.layout_home);
        setOnClickListener(R.id.layout_match);
        setOnClickListener(R.id.layout_video);
        setOnClickListener(R.id.layout_data);
        setOnClickListener(R.id.layout_user);
    }

    @Override
    public void treatClickEvent(int id) {
        super.treatClickEvent(id);
        // Ids with no case, such as ones handled by the base class, fall through and leave the tab
        // unchanged.
        switch (id) {
            case R.id.layout_home:
                onUpdataTab(TAB_HOME);
                break;
            case R.id.layout_match:
                onUpdataTab(TAB_MATCH);
                break;
            case R.id.layout_video:
                onUpdataTab(TAB_VIDEO);
                break;
            case R.id.layout_data:
                onUpdataTab(TAB_DATA);
                break;
            case R.id.layout_user:
                onUpdataTab(TAB_USER);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initStyle() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The home tab is selected and its fragment shown whenever data is
        // initialised.
        onUpdataTab(TAB_HOME);
    }

    /**
     * Each call builds a new fragment, even for the tab already shown, so tapping the current tab
     * rebuilds its page. A position outside 0 to 4 changes nothing.
     */
    private void onUpdataTab(int position) {
        switch (position) {
            case TAB_HOME:
                // The analytics event is sent before the bar and the content change, once for
                // every tab selection.
                sendUmeng("Tagnav_index");
                mHomeTv.setSelected(true);
                mMatchTv.setSelected(false);
                mVideoTv.setSelected(false);
                mDataTv.setSelected(false);
                mUserTv.setSelected(false);

                mHomeIcon.setSelected(true);
                mMatchIcon.setSelected(false);
                mVideoIcon.setSelected(false);
                mDataIcon.setSelected(false);
                mUserIcon.setSelected(false);
                replaceContent(new HomeFragment());
                break;
            case TAB_MATCH:
                sendUmeng("Tagnav_match");
                mHomeTv.setSelected(false);
                mMatchTv.setSelected(true);
                mVideoTv.setSelected(false);
                mDataTv.setSelected(false);
                mUserTv.setSelected(false);

                mHomeIcon.setSelected(false);
                mMatchIcon.setSelected(true);
                mVideoIcon.setSelected(false);
                mDataIcon.setSelected(false);
                mUserIcon.setSelected(false);
                replaceContent(new MatchFragment());
                break;
            case TAB_VIDEO:
                sendUmeng("Tagnav_video");
                mHomeTv.setSelected(false);
                mMatchTv.setSelected(false);
                mVideoTv.setSelected(true);
                mDataTv.setSelected(false);
                mUserTv.setSelected(false);

                mHomeIcon.setSelected(false);
                mMatchIcon.setSelected(false);
                mVideoIcon.setSelected(true);
                mDataIcon.setSelected(false);
                mUserIcon.setSelected(false);
                replaceContent(new VideoFragment());
                break;
            case TAB_DATA:
                sendUmeng("Tagnav_data");
                mHomeTv.setSelected(false);
                mMatchTv.setSelected(false);
                mVideoTv.setSelected(false);
                mDataTv.setSelected(true);
                mUserTv.setSelected(false);

                mHomeIcon.setSelected(false);
                mMatchIcon.setSelected(false);
                mVideoIcon.setSelected(false);
                mDataIcon.setSelected(true);
                mUserIcon.setSelected(false);
                replaceContent(new DataFragment());
                break;
            case TAB_USER:
                sendUmeng("Tagnav_me");
                mHomeTv.setSelected(false);
                mMatchTv.setSelected(false);
                mVideoTv.setSelected(false);
                mDataTv.setSelected(false);
                mUserTv.setSelected(true);

                mHomeIcon.setSelected(false);
                mMatchIcon.setSelected(false);
                mVideoIcon.setSelected(false);
                mDataIcon.setSelected(false);
                mUserIcon.setSelected(true);
                replaceContent(new UserFragment());
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Exit needs two back presses within 2000 ms. For example, a press at 0 ms shows the toast
        // and a press at 1500 ms finishes. A second press at 2500 ms instead shows the toast again
        // and starts a new 2000 ms window from that press.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The first press only records the time, because no earlier press exists to compare
            // against.
            if (lastQuit == 0) {
                lastQuit = System.currentTimeMillis();
                showToast(getString(R.string.exit_msg));
            } else {
                // Uses elapsed time, for example 3200 - 1000 = 2200 ms, which is over 2000, so the
                // window restarts rather than closing the screen.
                if (System.currentTimeMillis() - lastQuit > 2000) {
                    showToast(getString(R.string.exit_msg));
                    lastQuit = System.currentTimeMillis();
                } else {
                    finish();
                }
            }
        }
        return false;
    }

    /**
     * The tab shown before is replaced and let go; no back stack entry keeps it.
     */
    private void replaceContent(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // The fragment goes into the container with id lay_head, which is the tab content area.
        transaction.replace(R.id.lay_head, fragment);
        transaction.commit();
    }

    /**
     * The lists live in mApp rather than in this activity, so every holder of mApp reads and
     * writes the same list.
     */
    public List<NavEntity.DataBean.ContentBean> getNavs() {
        return mApp.mNavs;
    }

    public void setNavs(List<NavEntity.DataBean.ContentBean> navigationsBeen) {
        mApp.mNavs = navigationsBeen;
    }

    public List<NavEntity.DataBean.VideoNavBean> getVideos() {
        return mApp.mVideos;
    }

    public void setVideos(List<NavEntity.DataBean.VideoNavBean> videos) {
        mApp.mVideos = videos;
    }
}
