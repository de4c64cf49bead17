/*
 * Shows one match passed in through the intent: team logos and names, then a score or a start time
 * chosen by status, then rows for channels, tapes and highlights. Tapping a row with no URL plays
 * it at once. Tapping a row with a URL opens a dialog to watch or download it. A download first
 * sends a link request and parks the bean in mChannels; onSuccess puts the returned link on that
 * bean and passes it to downloadFile, which stores a record in DownLoadDao and queues it on the
 * application. The share button toggles a popup whose four buttons share a match summary and web
 * URL.
 */
package com.misaro.zhibo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.apple.down.assit.DownLoadInfo;
import com.apple.down.listener.Download_State;
import com.apple.http.common.BaseHttpClient;
import com.apple.http.common.BaseParams;
import com.apple.images.AppImageOptions;
import com.apple.utils.MySharedPreferencesMgr;
import com.apple.utils.StringUtils;
import com.misaro.zhibo.R;
import com.misaro.zhibo.common.MisaroRes;
import com.misaro.zhibo.common.ImageLoadImpl;
import com.misaro.zhibo.common.ShareUtil;
import com.misaro.zhibo.data.DownLoadEntity;
import com.misaro.zhibo.data.DownloadUrlEntity;
import com.misaro.zhibo.data.MyTeamScheduleBean;
import com.misaro.zhibo.data.MyTeamScheduleEntity;
import com.misaro.zhibo.data.RemindEntity;
import com.misaro.zhibo.database.DownLoadDao;
import com.misaro.zhibo.util.DefaultColor;

/**
 * 比赛详情的界面
 */
public class MyTeamMatchActivity extends MisaroBaseActivity {
    private Toolbar toolbar;
    private LinearLayout mRightLayout;
    private LinearLayout mDetailLayout;
    private ImageView mRemindBtn;
    private ImageView mShareBtn;
    private ImageView mHomeIcon;
    private ImageView mAwayIcon;
    private TextView mHomeTv;
    private TextView mAwayTv;
    private TextView mVSTv;
    private TextView mScoreTv;
    private TextView mTimeTv;
    private TextView mLiveIcon;

    private ImageLoadImpl imgLoad;
    /**
     * The match being shown, taken from the "entity" extra in initView and read by nearly every
     * method; initView dereferences it at once, so the extra must be present.
     */
    private MyTeamScheduleEntity.DataBean.MatchesBean mEntity;
    private AppImageOptions options;
    private Context mContext;
    /**
     * Built once by creatPop at the end of initData; the share cases and changePopupWindowState
     * dereference it without a null check.
     */
    private PopupWindow pop;
    /**
     * Holds the bean from the most recent download request so that the asynchronous link reply in
     * onSuccess knows which entry to download.
     */
    private MyTeamScheduleBean mChannels;

    @Override
    protected void onSuccess(String result, BaseHttpClient client, Object parse) {
        // Only the download-link reply is handled here. An empty link shows a toast and creates no
        // download record.
        if (client.getUrlIdentifier() == MisaroRes.REQ_URL_GET_DOWNLOAD_LINK) {
            DownloadUrlEntity entity = (DownloadUrlEntity) parse;
            if (!StringUtils.isEmpty(entity.getData().getDownload_link())) {
                mChannels.setUrl(entity.getData().getDownload_link());
                downloadFile(mChannels);
            } else {
                showToast(mContext.getString(R.string.download_video_toast));
            }
        }
    }

    /**
     * Failed requests are ignored, so a failed link request leaves no message and starts no
     * download.
     */
    @Override
    protected void onError(Throwable e, BaseHttpClient client) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_match_detail);
        mContext = this;

        // The cast assumes the sender put a MatchesBean under "entity"; a missing extra makes the
        // next line throw.
        mEntity = (MyTeamScheduleEntity.DataBean.MatchesBean) getIntent().getSerializableExtra("entity");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(mEntity.getLeague());
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mRightLayout = (LinearLayout) findViewById(R.id.activity_right_layout);
        mDetailLayout = (LinearLayout) findViewById(R.id.match_detail_layout);
        mRemindBtn = (ImageView) findViewById(R.id.activity_remind_btn);
        mShareBtn = (ImageView) findViewById(R.id.activity_share_btn);

        mHomeIcon = (ImageView) findViewById(R.id.match_detail_home_icon);
        mAwayIcon = (ImageView) findViewById(R.id.match_detail_away_icon);
        mHomeTv = (TextView) findViewById(R.id.match_detail_home_text);
        mAwayTv = (TextView) findViewById(R.id.match_detail_away_text);
        mVSTv = (TextView) findViewById(R.id.match_detail_vs);
        mScoreTv = (TextView) findViewById(R.id.match_detail_score);
        mTimeTv = (TextView) findViewById(R.id.match_detail_time);
        mLiveIcon = (TextView) findViewById(R.id.match_detail_live_icon);
    }

    @Override
    protected void initLisitener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appFinish();
            }
        });

        // Only the remind and share buttons go through the base listener; channel rows and popup
        // buttons are wired to click directly where they are built.
        setOnClickListener(R.id.activity_remind_btn);
        setOnClickListener(R.id.activity_share_btn);
    }

    @Override
    public void treatClickEvent(View v) {
        super.treatClickEvent(v);
        // Created on every click, including ids that never share.
        ShareUtil share = new ShareUtil(mContext);
        switch (v.getId()) {
            case R.id.activity_remind_btn:
                // Copies the five match fields that setRemind receives, together with the clock
                // icon it may update.
                RemindEntity entity = new RemindEntity();
                entity.id = mEntity.getId();
                entity.title = mEntity.getTitle();
                entity.full_time = mEntity.getFull_time();
                entity.home_team = mEntity.getHome_team();
                entity.away_team = mEntity.getAway_team();
                setRemind(entity, mRemindBtn);
                break;

            case R.id.activity_share_btn:
                changePopupWindowState();
                break;

            case R.id.share_wechat_btn:
                // The placeholder in share_match_summary gets "home - away", for example "Lions -
                // Tigers", and the match web URL goes along as the link; the popup is closed
                // afterwards.
                share.shareWechat(String.format(getString(R.string.share_match_summary), mEntity.getHome_team() + " - " + mEntity.getAway_team()), mEntity.getWebUrl());
                pop.dismiss();
                break;

            case R.id.share_qq_btn:
                share.shareQQ(String.format(getString(R.string.share_match_summary), mEntity.getHome_team() + " - " + mEntity.getAway_team()), mEntity.getWebUrl());
                pop.dismiss();
                break;

            case R.id.share_qzone_btn:
                share.shareQzone(String.format(getString(R.string.share_match_summary), mEntity.getHome_team() + " - " +
                        mEntity.getAway_team()), mEntity.getWebUrl());
                pop.dismiss();
                break;

            case R.id.share_weibo_btn:
                share.shareWeibo(String.format(getString(R.string.share_match_summary), mEntity.getHome_team() + " - " + mEntity.getAway_team()), mEntity.getWebUrl());
                pop.dismiss();
                break;

            case R.id.item_channel_layout:
                // The tag is the list element that addChannelsView, addTapesView or
                // addHighlightsView set on the row; it is cast to MyTeamScheduleBean whichever
                // list it came from.
                MyTeamScheduleBean bean = (MyTeamScheduleBean) v.getTag();
                if (bean != null) {
                    // A bean without a URL is handed to the player as it is. Otherwise the
                    // download-or-watch dialog is shown.
                    if (bean.getUrl() == null) {
                        playVideo(bean.getSafari(), bean.getUrl());
                    } else {
                        play(bean);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds up to three groups in the order live channels, tapes, highlights, each from the
     * item_match_detail_head layout with its own title string; a null or empty list adds no group.
     */
    private void addDetail() {
        if (mEntity.getAndroid_channels() != null && mEntity.getAndroid_channels().size() > 0) {
            View detailView = LayoutInflater.from(mContext).inflate(R.layout.item_match_detail_head, null);
            TextView groupTv = (TextView) detailView.findViewById(R.id.item_match_detail_head_txt);
            LinearLayout layout = (LinearLayout) detailView.findViewById(R.id.match_detail_layout);
            addChannelsView(layout);
            mDetailLayout.addView(detailView);
            groupTv.setText(R.string.live_detail_group);
        }

        if (mEntity.getTapes() != null && mEntity.getTapes().size() > 0) {
            View tapesView = LayoutInflater.from(mContext).inflate(R.layout.item_match_detail_head, null);
            TextView groupTv = (TextView) tapesView.findViewById(R.id.item_match_detail_head_txt);
            LinearLayout layout = (LinearLayout) tapesView.findViewById(R.id.match_detail_layout);
            addTapesView(layout);
            mDetailLayout.addView(tapesView);
            groupTv.setText(R.string.video_detail_group);
        }

        if (mEntity.getHighlights() != null && mEntity.getHighlights().size() > 0) {
            View highView = LayoutInflater.from(mContext).inflate(R.layout.item_match_detail_head, null);
            TextView groupTv = (TextView) highView.findViewById(R.id.item_match_detail_head_txt);
            LinearLayout layout = (LinearLayout) highView.findViewById(R.id.match_detail_layout);
            addHighlightsView(layout);
            mDetailLayout.addView(highView);
            groupTv.setText(R.string.sets_detail_group);
        }

        // The null icon is shown only when all three lists are null or empty, so a single
        // non-empty list hides it.
        if ((mEntity.getAndroid_channels() == null || mEntity.getAndroid_channels().size() == 0) &&
                (mEntity.getTapes() == null || mEntity.getTapes().size() == 0) &&
                (mEntity.getHighlights() == null || mEntity.getHighlights().size() == 0)) {
            findViewById(R.id.null_icon).setVisibility(View.VISIBLE);
        }
    }

    private void addChannelsView(LinearLayout layout) {
        // Clearing first means a repeated call rebuilds the rows instead of adding duplicates;
        // each row shows the channel name and carries its element as the tag.
        layout.removeAllViews();
        for (int i = 0; i < mEntity.getAndroid_channels().size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_channel, null);
            LinearLayout item = (LinearLayout) view.findViewById(R.id.item_channel_layout);
            TextView text = (TextView) view.findViewById(R.id.item_channel_txt);
            text.setText(mEntity.getAndroid_channels().get(i).getChannel());
            item.setTag(mEntity.getAndroid_channels().get(i));
            item.setOnClickListener(click);
            layout.addView(view);
        }
    }

    /**
     * Same row-building as addChannelsView, but labelled with each tape's title.
     */
    private void addTapesView(LinearLayout layout) {
        layout.removeAllViews();
        for (int i = 0; i < mEntity.getTapes().size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_channel, null);
            LinearLayout item = (LinearLayout) view.findViewById(R.id.item_channel_layout);
            TextView text = (TextView) view.findViewById(R.id.item_channel_txt);
            text.setText(mEntity.getTapes().get(i).getTitle());
            item.setTag(mEntity.getTapes().get(i));
            item.setOnClickListener(click);
            layout.addView(view);
        }
    }

    /**
     * Same row-building as addChannelsView, but labelled with each highlight's title.
     */
    private void addHighlightsView(LinearLayout layout) {
        layout.removeAllViews();
        for (int i = 0; i < mEntity.getHighlights().size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_channel, null);
            LinearLayout item = (LinearLayout) view.findViewById(R.id.item_channel_layout);
            TextView text = (TextView) view.findViewById(R.id.item_channel_txt);
            text.setText(mEntity.getHighlights().get(i).getTitle());
            item.setTag(mEntity.getHighlights().get(i));
            item.setOnClickListener(click);
            layout.addView(view);
        }
    }

    /**
     * Relies on mEntity and the views set in initView. Logos load with a placeholder colour from
     * DefaultColor while the images fetch.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        options = new AppImageOptions();
        options.showImageOnLoading(DefaultColor.getInstance().getColor());
        imgLoad = ImageLoadImpl.getInstance(mContext);
        imgLoad.displayImage(mEntity.getHome_team_logo(), mHomeIcon, options);
        imgLoad.displayImage(mEntity.getAway_team_logo(), mAwayIcon, options);
        mHomeTv.setText(mEntity.getHome_team());
        mAwayTv.setText(mEntity.getAway_team());

        // Status 2 swaps the VS text for "home:away", for example 3:1, and puts the result text in
        // the time view. Status 0 or 1 shows the remind and share area, and any other status
        // leaves the layout as inflated.
        if (mEntity.getStatus() == 2) {
            mVSTv.setVisibility(View.GONE);
            mScoreTv.setVisibility(View.VISIBLE);
            mScoreTv.setText(mEntity.getHome_score() + ":" + mEntity.getAway_score());
            mTimeTv.setText(mEntity.getResult());
        } else if (mEntity.getStatus() == 0 || mEntity.getStatus() == 1) {
            mRightLayout.setVisibility(View.VISIBLE);
            // Once started, the live marker replaces the time and the remind button is hidden;
            // before that, the start time and the remind button are shown.
            if (mEntity.isHas_started()) {
                mTimeTv.setVisibility(View.GONE);
                mLiveIcon.setVisibility(View.VISIBLE);
                mRemindBtn.setVisibility(View.GONE);
            } else {
                mTimeTv.setVisibility(View.VISIBLE);
                mLiveIcon.setVisibility(View.GONE);
                mTimeTv.setText(mEntity.getStart_time());
                mRemindBtn.setVisibility(View.VISIBLE);
            }
        }

        // The icon is green when the stored "match_notifi" string holds the match's entry,
        // and white otherwise.
        if (!MySharedPreferencesMgr.getString("match_notifi", "").contains("\"id\":" + mEntity.getId() + ",")) {
            // For id 57 the search text is "id":57, with the trailing comma, so an entry for id
            // 570 does not turn this icon green.
            mRemindBtn.setImageResource(R.mipmap.icon_clock_white);
        } else {
            mRemindBtn.setImageResource(R.mipmap.icon_clock_green);
        }

        // The detail rows are built first and the share popup last, so pop is only ready after
        // initData finishes.
        addDetail();

        creatPop();

    }

    @Override
    protected void initStyle() {

    }

    /**
     * The four share buttons are wired to the shared click listener, which treatClickEvent then
     * routes by view id.
     */
    private void creatPop() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_share_layout, null);
        view.findViewById(R.id.share_qq_btn).setOnClickListener(click);
        view.findViewById(R.id.share_qzone_btn).setOnClickListener(click);
        view.findViewById(R.id.share_weibo_btn).setOnClickListener(click);
        view.findViewById(R.id.share_wechat_btn).setOnClickListener(click);
        view.setFocusableInTouchMode(true);

        // Full width, content height, and focusable so that it takes key events such as Back.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setAnimationStyle(R.style.MenuAnimationFade);
        // A non-null background is needed on older Android versions for the popup to close on
        // outside touches and on Back.
        pop.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * A single button both opens and closes the popup.
     */
    private void changePopupWindowState() {
        if (pop.isShowing()) {
            pop.dismiss();
        } else {
            // Shown at the bottom edge of the activity's root layout, with no offset.
            pop.showAtLocation((View) findViewById(R.id.activity_layout), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Positive button starts the download path; negative button plays the video straight away.
     */
    private void play(final MyTeamScheduleBean entity) {
        Dialog dialog = new AlertDialog.Builder(mContext).setTitle("我的下载")
                .setMessage("你需要下载此视频么？")
                .setPositiveButton("下载视频", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        DownLoadDao dao = new DownLoadDao(mContext);
                        // Downloads are looked up by title, so any stored record with the same
                        // title counts as already downloaded, and -1 means none was found.
                        int downloadId = dao.getDownloadId(entity.getTitle());
                        if (downloadId != -1) {
                            showToast("此视频已下载");
                        } else {
                            // Saved before sending the request because the reply arrives later in
                            // onSuccess, which reads this field.
                            mChannels = entity;
                            getDownloadUrl(entity.getUrl());
                            dialog.dismiss();
                        }
                    }
                }
                ).setNegativeButton("观看视频", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Passes the same safari value and URL that the no-URL path in
                        // treatClickEvent uses.
                        playVideo(entity.getSafari(), entity.getUrl());
                    }
                }
                ).create();
        dialog.show();
    }

    /**
     * Called from onSuccess after the bean's URL has been replaced by the resolved download link.
     */
    void downloadFile(MyTeamScheduleBean channels) {
        DownLoadDao dao = new DownLoadDao(mApp);
        DownLoadEntity entity = new DownLoadEntity();
        // A new record starts with zero sizes and the waiting state, stamped with the current time
        // in milliseconds.
        entity.downtime = System.currentTimeMillis();
        entity.url = channels.getUrl();
        entity.total = 0;
        entity.curtotal = 0;
        entity.statue = Download_State.DOWNLOAD_WATING;
        entity.title = channels.getTitle();
        entity.cover = channels.getCover();
        dao.insertDownload(entity);

        // The id is read back by title after the insert; -1 means the record cannot be found, and
        // then nothing is queued.
        int downloadId = dao.getDownloadId(channels.getTitle());
        if (downloadId != -1) {
            DownLoadInfo info = new DownLoadInfo();
            info.url = channels.getUrl();
            info.title = channels.getTitle();
            info.cover = channels.getCover();
            info.id = downloadId;
            // The DownLoadInfo carries the database id so that the queued download matches its
            // stored record.
            MisaroApp app = (MisaroApp) getApplication();
            app.addDownloadList(info);
            showToast("开始下载");
        } else {
            showToast("下载失败");
        }
    }

    //获取url
    private void getDownloadUrl(String url) {
        // Fresh parameters holding only the original URL; the reply is parsed as DownloadUrlEntity
        // under REQ_URL_GET_DOWNLOAD_LINK.
        mParams = new BaseParams();
        mParams.put("url", url);
        sendGetRequest(MisaroRes.REQ_URL_GET_DOWNLOAD_LINK, mParams, DownloadUrlEntity.class);
    }
}
