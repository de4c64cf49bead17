/*
 * Shows one match's detail page, built from one of two intent extras: a MatchesBean under "entity"
 * or a HomeEntity.CarouselBean under "bean", with "entity" winning when both are present. initView
 * reads the extras and sets the toolbar title, initData fills the team header, start time or live
 * mark, remind icon and channel list, then builds the share popup. treatClickEvent then handles
 * the remind button, the share toggle, a channel row that plays its stream, and the four share
 * targets that post the match and close the popup. The popup is created once in initData and
 * reused by every share click.
 */
package com.misaro.zhibo.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.apple.http.common.BaseHttpClient;
import com.apple.images.AppImageOptions;
import com.apple.utils.MySharedPreferencesMgr;
import com.misaro.zhibo.R;
import com.misaro.zhibo.common.ImageLoadImpl;
import com.misaro.zhibo.common.ShareUtil;
import com.misaro.zhibo.data.HomeEntity;
import com.misaro.zhibo.data.MatchesBean;
import com.misaro.zhibo.data.RemindEntity;
import com.misaro.zhibo.util.DefaultColor;

public class MatchDetailActivity extends MisaroBaseActivity {

    private Toolbar toolbar;
    private LinearLayout mRightLayout;
    private LinearLayout mDetailLayout;
    private ImageView mRemindBtn, mShareBtn, mHomeIcon, mAwayIcon;
    private TextView mHomeTv, mAwayTv, mTimeTv, mLiveIcon, mVsTv;
    /**
     * Only one of mEntity and mBean drives the page; every method checks mEntity first and uses
     * mBean only when mEntity is null.
     */
    private MatchesBean mEntity;
    private HomeEntity.CarouselBean mBean;
    private Context mContext;
    private ImageLoadImpl imgLoad;
    private LinearLayout mHomeLayout,mAwayLayout;
    /**
     * Created in creatPop and reused; changePopupWindowState and the share cases need it to be
     * non-null.
     */
    private PopupWindow pop;
    private AppImageOptions options;

    @Override
    protected void onSuccess(String url, BaseHttpClient client, Object result) {

    }

    @Override
    protected void onError(Throwable e, BaseHttpClient client) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_match_detail);

        mContext = this;
        // Either extra may be absent; if both are, the title, header and channel list are left
        // unset.
        mEntity = (MatchesBean) getIntent().getSerializableExtra("entity");
        mBean = (HomeEntity.CarouselBean) getIntent().getSerializableExtra("bean");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mEntity != null) {
            toolbar.setTitle(mEntity.getLeague());
        } else if (mBean != null) {
            toolbar.setTitle(mBean.getLeague());
        }
        // getSupportActionBar returns the toolbar only after this call, so the two settings below
        // must follow it.
        setSupportActionBar(toolbar);
        // 设置返回键的相关属性
        getSupportActionBar().setHomeButtonEnabled(true);
        //添加默认的返回图标
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mRightLayout = (LinearLayout) findViewById(R.id.activity_right_layout);//右侧功能layout
        mDetailLayout = (LinearLayout) findViewById(R.id.match_detail_layout);//直播源详情layout
        mRemindBtn = (ImageView) findViewById(R.id.activity_remind_btn);//提醒按钮
        mShareBtn = (ImageView) findViewById(R.id.activity_share_btn);//分享按钮
        mHomeIcon = (ImageView) findViewById(R.id.match_detail_home_icon);//主队图标
        mAwayIcon = (ImageView) findViewById(R.id.match_detail_away_icon);//客队图标
        mHomeTv = (TextView) findViewById(R.id.match_detail_home_text);//主队名
        mAwayTv = (TextView) findViewById(R.id.match_detail_away_text);//客队名
        mTimeTv = (TextView) findViewById(R.id.match_detail_time);//比赛时间
        mLiveIcon = (TextView) findViewById(R.id.match_detail_live_icon);//直播图标
        mHomeLayout = (LinearLayout) findViewById(R.id.match_detail_home_layout);//主队布局
        mAwayLayout = (LinearLayout) findViewById(R.id.match_detail_away_layout);//客队布局
        mVsTv = (TextView) findViewById(R.id.match_detail_vs);//对阵
    }

    @Override
    protected void initLisitener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appFinish();
            }
        });
        // Only the two toolbar buttons are registered here; channel rows and share targets receive
        // the click listener when addListView and creatPop build them.
        setOnClickListener(R.id.activity_remind_btn);
        setOnClickListener(R.id.activity_share_btn);
    }

    @Override
    public void treatClickEvent(View v) {
        super.treatClickEvent(v);
        // The share helper is created on every click, including clicks that do not share.
        ShareUtil share = new ShareUtil(mContext);
        // The match shared: the list's bean, or the carousel's when the screen came from there.
        MatchesBean match = mEntity != null ? mEntity : mBean;
        switch (v.getId()) {
            case R.id.activity_remind_btn:
                // Copies id, title, full time and both team names from whichever bean is present;
                // with neither bean the entity is passed on empty.
                RemindEntity entity = new RemindEntity();
                if (mEntity != null) {
                    entity.id = mEntity.getId();
                    entity.title = mEntity.getTitle();
                    entity.full_time = mEntity.getFull_time();
                    entity.home_team = mEntity.getHome_team();
                    entity.away_team = mEntity.getAway_team();
                } else if (mBean != null) {
                    entity.id = mBean.getId();
                    entity.title = mBean.getTitle();
                    entity.full_time = mBean.getFull_time();
                    entity.home_team = mBean.getHome_team();
                    entity.away_team = mBean.getAway_team();
                }
                setRemind(entity, mRemindBtn);
                break;
            case R.id.activity_share_btn:
                changePopupWindowState();
                break;
            case R.id.item_channel_layout:
                if (mEntity != null) {
                    // The tag is the channel object that addListView set on the row, so the cast
                    // has to match the source it came from: MatchesBean channels for mEntity and
                    // carousel channels for mBean.
                    MatchesBean.AndroidChannelsBean bean = (MatchesBean.AndroidChannelsBean) v.getTag();
                    if (bean != null) {
                        playVideo(bean.getSafari(), bean.getUrl());
                    }
                } else if (mBean != null) {
                    HomeEntity.CarouselBean.AndroidChannelsBean bean = (HomeEntity.CarouselBean.AndroidChannelsBean) v.getTag();
                    if (bean != null) {
                        playVideo(bean.getSafari(), bean.getUrl());
                    }
                }
                break;
            case R.id.share_wechat_btn:
                // The summary format string gets "home - away", for example "Lakers - Celtics".
                // The match page's web URL is shared, and the popup is then closed. The three
                // cases below do the same for other targets.
                share.shareWechat(String.format(getString(R.string.share_match_summary), match.getHome_team() + " - " + match.getAway_team()), match.getWebUrl());
                pop.dismiss();
                break;
            case R.id.share_qq_btn:
                share.shareQQ(String.format(getString(R.string.share_match_summary), match.getHome_team() + " - " + match.getAway_team()), match.getWebUrl());
                pop.dismiss();
                break;
            case R.id.share_qzone_btn:
                share.shareQzone(String.format(getString(R.string.share_match_summary), match.getHome_team() + " - " + match.getAway_team()), match.getWebUrl());
                pop.dismiss();
                break;
            case R.id.share_weibo_btn:
                share.shareWeibo(String.format(getString(R.string.share_match_summary), match.getHome_team() + " - " + match.getAway_team()), match.getWebUrl());
                pop.dismiss();
                break;
        }
    }


    /**
     * Adds at most one group, a header titled with live_detail_group that holds a channel list.
     * With no Android channels nothing is added, and the detail area stays empty.
     */
    private void addDetail() {
        if (mEntity != null) {
            // 当存在安卓免费视频源时才展示
            if (mEntity.getAndroid_channels().size() > 0) {
                View detailView = LayoutInflater.from(mContext).inflate(R.layout.item_match_detail_head, null);
                TextView groupTv = (TextView) detailView.findViewById(R.id.item_match_detail_head_txt);
                LinearLayout layout = (LinearLayout) detailView.findViewById(R.id.match_detail_layout);
                // The inner list is filled before the group is attached to mDetailLayout.
                addListView(layout);
                mDetailLayout.addView(detailView);
                groupTv.setText(R.string.live_detail_group);
            }
        } else if (mBean != null) {
            // 当存在安卓免费视频源时才展示
            if (mBean.getAndroid_channels().size() > 0) {
                View detailView = LayoutInflater.from(mContext).inflate(R.layout.item_match_detail_head, null);
                TextView groupTv = (TextView) detailView.findViewById(R.id.item_match_detail_head_txt);
                LinearLayout layout = (LinearLayout) detailView.findViewById(R.id.match_detail_layout);
                addListView(layout);
                mDetailLayout.addView(detailView);
                groupTv.setText(R.string.live_detail_group);
            }
        }
    }

    /**
     * Clearing first means a second call replaces the rows instead of adding duplicates. Each
     * channel gets one row showing its name and tagged with its channel object, in list order.
     */
    private void addListView(LinearLayout layout) {
        layout.removeAllViews();
        if (mEntity != null) {
            for (int i = 0; i < mEntity.getAndroid_channels().size(); i++) {
                // 线路Title
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_channel, null);
                LinearLayout item = (LinearLayout) view.findViewById(R.id.item_channel_layout);
                TextView text = (TextView) view.findViewById(R.id.item_channel_txt);
                text.setText(mEntity.getAndroid_channels().get(i).getChannel());
                item.setTag(mEntity.getAndroid_channels().get(i));
                item.setOnClickListener(click);
                layout.addView(view);
            }
        } else if (mBean != null) {
            for (int i = 0; i < mBean.getAndroid_channels().size(); i++) {
                // 线路Title
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_channel, null);
                LinearLayout item = (LinearLayout) view.findViewById(R.id.item_channel_layout);
                TextView text = (TextView) view.findViewById(R.id.item_channel_txt);
                text.setText(mBean.getAndroid_channels().get(i).getChannel());
                item.setTag(mBean.getAndroid_channels().get(i));
                item.setOnClickListener(click);
                layout.addView(view);
            }
        }

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        options = new AppImageOptions();
        // Every team logo shows the shared default color while its image loads.
        options.showImageOnLoading(DefaultColor.getInstance().getColor());
        imgLoad = ImageLoadImpl.getInstance(mContext);
        mRightLayout.setVisibility(View.VISIBLE);
        // 根据是否有球队及是否开赛展示不同信息
        if (mEntity != null) {
            // Without teams, both team blocks are hidden and the match title takes the place of
            // the vs text.
            if (mEntity.isHas_team()) {
                imgLoad.displayImage(mEntity.getHome_team_logo(), mHomeIcon, options);
                imgLoad.displayImage(mEntity.getAway_team_logo(), mAwayIcon, options);
                mHomeTv.setText(mEntity.getHome_team());
                mAwayTv.setText(mEntity.getAway_team());
            } else {
                mHomeLayout.setVisibility(View.GONE);
                mAwayLayout.setVisibility(View.GONE);
                mVsTv.setText(mEntity.getTitle());
            }
            // A match that has started shows the live mark and hides the start time and the remind
            // button, because a reminder no longer applies. Otherwise the start time and the
            // remind button are shown.
            if (mEntity.isHas_started()) {
                mTimeTv.setVisibility(View.GONE);
                mLiveIcon.setVisibility(View.VISIBLE);
                mRemindBtn.setVisibility(View.GONE);
            } else {
                mTimeTv.setVisibility(View.VISIBLE);
                mLiveIcon.setVisibility(View.GONE);
                mRemindBtn.setVisibility(View.VISIBLE);
                mTimeTv.setText(mEntity.getStart_time());
            }
            // 是否有提醒
            String remindStr = MySharedPreferencesMgr.getString("match_notifi", "");
            // The green clock marks a match whose entry is in the stored "match_notifi"
            // string; otherwise the clock is white.
            if (!remindStr.contains("\"id\":" + mEntity.getId() + ",")) {
                mRemindBtn.setImageResource(R.mipmap.icon_clock_white);
            } else {
                mRemindBtn.setImageResource(R.mipmap.icon_clock_green);
            }
        } else if (mBean != null) {
            if (mBean.isHas_team()) {
                imgLoad.displayImage(mBean.getHome_team_logo(), mHomeIcon, options);
                imgLoad.displayImage(mBean.getAway_team_logo(), mAwayIcon, options);
                mHomeTv.setText(mBean.getHome_team());
                mAwayTv.setText(mBean.getAway_team());
            } else {
                mHomeLayout.setVisibility(View.GONE);
                mAwayLayout.setVisibility(View.GONE);
                mVsTv.setText(mBean.getTitle());
            }
            if (mBean.isHas_started()) {
                mTimeTv.setVisibility(View.GONE);
                mLiveIcon.setVisibility(View.VISIBLE);
                mRemindBtn.setVisibility(View.GONE);
            } else {
                mTimeTv.setVisibility(View.VISIBLE);
                mLiveIcon.setVisibility(View.GONE);
                mRemindBtn.setVisibility(View.VISIBLE);
                mTimeTv.setText(mBean.getStart_time());
            }
            // 是否有提醒
            String remindStr = MySharedPreferencesMgr.getString("match_notifi", "");
            // The search key ends in a comma, so id 42 looks for "id":42, and a stored id 421 does
            // not match it.
            if (!remindStr.contains("\"id\":" + mBean.getId() + ",")) {
                mRemindBtn.setImageResource(R.mipmap.icon_clock_white);
            } else {
                mRemindBtn.setImageResource(R.mipmap.icon_clock_green);
            }
        }
        // Runs last, so the popup exists before the share button can be tapped.
        addDetail();
        creatPop();
    }

    @Override
    protected void initStyle() {
    }

    private void creatPop() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_share_layout, null);
        view.findViewById(R.id.share_qq_btn).setOnClickListener(click);
        view.findViewById(R.id.share_qzone_btn).setOnClickListener(click);
        view.findViewById(R.id.share_weibo_btn).setOnClickListener(click);
        view.findViewById(R.id.share_wechat_btn).setOnClickListener(click);
        // 设置Popwindow的焦点
        view.setFocusableInTouchMode(true);
        // The final true makes the popup focusable, so it takes key and touch focus while it is
        // open.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 去除默认Menu菜单动画效果
        pop.setAnimationStyle(R.style.MenuAnimationFade);
        // 控制popupwindow点击屏幕其他地方消失
        pop.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * A share tap closes the popup if it is open; otherwise it opens it full width at the bottom
     * of the activity_layout view.
     */
    private void changePopupWindowState() {
        if (pop.isShowing()) {
            pop.dismiss();
        } else {
            pop.showAtLocation((View) findViewById(R.id.activity_layout), Gravity.BOTTOM, 0, 0);
        }
    }
}
