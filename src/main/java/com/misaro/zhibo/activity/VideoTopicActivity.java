/*
 * Shows a paged list of videos for one topic, whose id comes from the launching intent, with a
 * header image and title taken from the first page. Pages are requested through upData and
 * answered in onSuccess. The first page and the next page number are stored per id in the static
 * CacheData maps, so reopening the same topic rebuilds the screen from the cache without a
 * request. Tapping an item offers download or watch. Download first requests a link, keeps the
 * chosen item in mChannels, and onSuccess passes the returned link to downloadFile, which records
 * the entry and queues it on the application.
 */
package com.misaro.zhibo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.apple.down.assit.DownLoadInfo;
import com.apple.down.listener.Download_State;
import com.apple.http.common.BaseHttpClient;
import com.apple.http.common.BaseParams;
import com.apple.images.AppImageOptions;
import com.apple.utils.StringUtils;
import com.apple.view.listview.IXListViewListener;
import com.misaro.zhibo.R;
import com.misaro.zhibo.adapter.VideoTopicAdapter;
import com.misaro.zhibo.common.MisaroRes;
import com.misaro.zhibo.common.ImageLoadImpl;
import com.misaro.zhibo.data.DownLoadEntity;
import com.misaro.zhibo.data.DownloadUrlEntity;
import com.misaro.zhibo.data.VideoTopicEntity;
import com.misaro.zhibo.database.DownLoadDao;
import com.misaro.zhibo.util.CacheData;
import com.misaro.zhibo.util.DefaultColor;
import com.misaro.zhibo.view.XListView;

import java.util.HashMap;

/**
 * 视频专题
 */

public class VideoTopicActivity extends MisaroBaseActivity {

    private XListView mList;
    private ProgressBar mProbar;
    private Context mContext;
    private VideoTopicAdapter mAdapter;
    /**
     * Next page number to request. It starts at 1, is reset to 1 by pull to refresh, and goes up
     * by one after each column response whose status code is 200.
     */
    private int page = 1;
    /**
     * Topic id from the intent's "id" extra. It keys both CacheData maps and is sent as the
     * request's "id" parameter.
     */
    private String id;
    private LinearLayout mIntentLayout;
    private Toolbar mToolbar;
    private AppBarLayout mAppBarLayout;
    private View mHeadView;
    /**
     * The toolbar inside the list header, separate from mToolbar in the app bar. The navigation
     * button of either one finishes the activity.
     */
    private Toolbar toolbar;
    private ImageView mHeadBg;
    private TextView mHeadTitle;
    @Override
    protected void onSuccess(String content, BaseHttpClient client, Object parse) {
        mProbar.setVisibility(View.GONE);
        mList.stopRefresh();
        if (client.getUrlIdentifier() == MisaroRes.REQ_URL_GET_COLUMN_INDEX) {
            VideoTopicEntity entity = (VideoTopicEntity) parse;
            // Only code 200 changes the list or advances page. Any other code leaves page
            // unchanged, so the next load asks for the same page again.
            if (entity.getStatus().getCode() == 200) {
                // Page 1, from the first load or a refresh, replaces the adapter data and caches
                // the whole entity under id, overwriting any older entry.
                if (page == 1) {
                    mList.stopLoadMore();
                    CacheData.videoTopicEntityMap.put(id, entity);
                    AppImageOptions options = new AppImageOptions();
                    options.showImageOnLoading(DefaultColor.getInstance().getColor());
                    ImageLoadImpl imgLoad = ImageLoadImpl.getInstance(mContext);
                    imgLoad.displayImage(entity.getData().getTop().getCover(),mHeadBg,options);
                    mToolbar.setTitle(entity.getData().getTop().getName());
                    mHeadTitle.setText(entity.getData().getTop().getName());
                    mAdapter.setData(entity.getData().getList());
                } else {
                    // An empty or missing list on a later page marks the end, so stopNoDataMore is
                    // called instead of stopLoadMore. Page is still advanced below.
                    if (entity.getData() != null && entity.getData().getList() != null && entity.getData().getList().size() > 0) {
                        mList.stopLoadMore();
                        // The adapter's list is the cached entity's list, so the append below also
                        // keeps every loaded page for a reopened topic.
                        mAdapter.addData(entity.getData().getList());
                    } else {
                        mList.stopNoDataMore();
                    }
                }
                // Example: once page 1 arrives, page becomes 2 and videoTopicPage maps id to 2.
                // initData restores that value when the topic is reopened.
                page++;
                CacheData.videoTopicPage.put(id, page);
            }
        }else if (client.getUrlIdentifier()==MisaroRes.REQ_URL_GET_DOWNLOAD_LINK){
            DownloadUrlEntity entity = (DownloadUrlEntity) parse;
            // A non-empty link is written onto mChannels, the item chosen in the download dialog,
            // and that item is handed to downloadFile. An empty link shows a toast instead.
            if(!StringUtils.isEmpty(entity.getData().getDownload_link())){
                mChannels.setLink(entity.getData().getDownload_link());
                downloadFile(mChannels);
            } else {
                showToast(getString(R.string.download_video_toast));
            }
        }
    }

    @Override
    protected void onError(Throwable error, BaseHttpClient client) {

    }

    @Override
    protected void initStyle() {

    }

    @Override
    protected void initView(Bundle bundle) {
        setContentView(R.layout.activity_video_topic);
        mContext = this;
        mList = (XListView) findViewById(R.id.list_live);
        mProbar = (ProgressBar) findViewById(R.id.probar);
        mIntentLayout = (LinearLayout) findViewById(R.id.intent_error_layout);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The intent's "title" extra is shown until the first page supplies the topic name.
        mToolbar.setTitle(getIntent().getStringExtra("title"));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //添加HeadView
        mHeadView = LayoutInflater.from(mContext).inflate(R.layout.activity_video_topic_head,null);
        toolbar = (Toolbar) mHeadView.findViewById(R.id.toolbar);
        mHeadBg = (ImageView) mHeadView.findViewById(R.id.video_topic_head_bg);
        mHeadTitle = (TextView) mHeadView.findViewById(R.id.video_topic_head_title);

        // This second call makes the header's toolbar the action bar, in place of mToolbar set
        // above. mToolbar still gets its own navigation listener in initLisitener.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mList.setPullRefreshEnable(true);
        mList.setPullLoadEnable(true, true);

    }

    @Override
    protected void initLisitener() {
        setOnClickListener(R.id.intent_error_layout);
        // This runs on every layout pass. It caps the toolbar's first child, when it is the title
        // TextView, at 8 ems with an end ellipsis; only once, as each setMaxEms asks for another pass.
        mToolbar.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        View view = mToolbar.getChildAt(0);

                        if (view != null && view instanceof TextView && ((TextView) view).getMaxEms() != 8) {
                            // if it is TextView, limit it to 8 ems and
                            // ellipsize the end
                            TextView text = (TextView) view;
                            text.setMaxEms(8);
                            text.setEllipsize(TextUtils.TruncateAt.END);
                        }

                    }
                });

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appFinish();
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appFinish();
            }
        });

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The offset of 2 skips the list rows that sit ahead of the adapter's items, so
                // position 2 maps to adapter item 0. A null item is ignored.
                VideoTopicEntity.DataBean.ListBean bean = mAdapter.getItem(position-2);
                if(null != bean) {
                    Log.e("HX", "name=======>" + bean.getTitle());
                    play(bean);
                }
            }
        });

        mList.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes onSuccess replace the list and the cache instead of
                // appending.
                page = 1;
                upData();
            }

            @Override
            public void onLoadMore() {
                upData();
            }

            @Override
            public void onScroll() {

            }
        });

        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The app bar is shown only once the top row, the header, has scrolled out of
                // view. While the header is visible, its own toolbar serves instead.
                if (firstVisibleItem > 0) {
                    mAppBarLayout.setVisibility(View.VISIBLE);
                } else {
                    mAppBarLayout.setVisibility(View.GONE);
                }
            }
        });


    }



    @Override
    public void treatClickEvent(View v) {
        super.treatClickEvent(v);
        switch (v.getId()) {
            case R.id.intent_error_layout:
                mIntentLayout.setVisibility(View.GONE);
                // The retry tap requests data only when nothing is cached for this topic.
                if(CacheData.videoTopicEntityMap.get(id)==null) {
                    upData();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData(Bundle bundle) {
        id = getIntent().getStringExtra("id");

        // The adapter and header are attached before any data arrives, so both the cached path and
        // the network path below fill the same views.
        mAdapter = new VideoTopicAdapter(mContext);
        mList.setAdapter(mAdapter);
        addHeadView();
        // A null map means no topic has been opened in this process yet. Both maps are created
        // together, so videoTopicPage is non-null whenever videoTopicEntityMap is.
        if (CacheData.videoTopicEntityMap == null) {
            CacheData.videoTopicEntityMap = new HashMap<String, VideoTopicEntity>();
            CacheData.videoTopicPage = new HashMap<String, Integer>();
            upData();
        } else {
            if (CacheData.videoTopicEntityMap.get(id) == null) {
                upData();
            } else {
                // Cached path with no request: the header, title and list come from the stored
                // entity, and page resumes at the stored next page.
                mProbar.setVisibility(View.GONE);
                AppImageOptions options = new AppImageOptions();
                options.showImageOnLoading(DefaultColor.getInstance().getColor());
                ImageLoadImpl imgLoad = ImageLoadImpl.getInstance(mContext);
                imgLoad.displayImage(CacheData.videoTopicEntityMap.get(id).getData().getTop().getCover(),mHeadBg,options);
                mHeadTitle.setText(CacheData.videoTopicEntityMap.get(id).getData().getTop().getName());
                mToolbar.setTitle(CacheData.videoTopicEntityMap.get(id).getData().getTop().getName());
                mAdapter.setData(CacheData.videoTopicEntityMap.get(id).getData().getList());
                page = CacheData.videoTopicPage.get(id);
            }
        }
    }

    private void addHeadView() {
        mList.addHeaderView(mHeadView);
    }

    @Override
    protected void showIntentIcon() {
        super.showIntentIcon();
        // The error view is shown only when nothing is cached, so a topic that was already loaded
        // keeps its list on screen.
        if(CacheData.videoTopicEntityMap.get(id)==null) {
            mIntentLayout.setVisibility(View.VISIBLE);
        }
    }

    private void upData() {
        // Each call schedules a fresh MyTimerTask 10 000 ms ahead, then sends the topic id and the
        // current page under REQ_URL_GET_COLUMN_INDEX.
        timerTask = new MyTimerTask();
        timer.schedule(timerTask, 10 * 1000);
        initParameter();
        mParams.put("id", id);
        mParams.put("page", "" + page);
        sendGetRequest(MisaroRes.REQ_URL_GET_COLUMN_INDEX, mParams, VideoTopicEntity.class);
    }

    /**
     * The item picked for download, kept until the link response arrives. onSuccess writes the
     * returned link into it before downloadFile reads it.
     */
    private VideoTopicEntity.DataBean.ListBean mChannels;
    private void play(final VideoTopicEntity.DataBean.ListBean entity){
        Dialog dialog = new AlertDialog.Builder(mContext).setTitle(R.string.download_video_dialog_title).setMessage(R.string.download_video_dialog_content)
                .setPositiveButton(R.string.download_video_dialog_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownLoadDao dao= new DownLoadDao(mContext);
                        // The code treats -1 as "no record with this title". Any other id shows
                        // the already-downloaded toast and leaves the dialog open.
                        int downloadId = dao.getDownloadId(entity.getTitle());
                        if(downloadId != -1){
                            showToast(getString(R.string.download_video_dialog_downloaded));
                            return;
                        }
                        mChannels = entity;
                        getDownloadUrl(entity.getLink());
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.download_video_dialog_watch, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Watching skips the link request and passes the item's two fields
                        // straight to playVideo.
                        playVideo(entity.getAndroidSafari(), entity.getLink());
                    }
                }).create();
        dialog.show();
    }

    /**
     * Inserts a waiting record with zero sizes, then reads its id back by title. A found id queues
     * a DownLoadInfo carrying that id on MisaroApp. If the record can't be found by title, only a
     * failure toast is shown.
     */
    void downloadFile(VideoTopicEntity.DataBean.ListBean channels){
        DownLoadDao dao= new DownLoadDao(mContext);
        DownLoadEntity entity = new DownLoadEntity();
        entity.downtime = System.currentTimeMillis();
        entity.url = channels.getLink();
        entity.total = 0;
        entity.curtotal = 0;
        entity.statue = Download_State.DOWNLOAD_WATING;
        entity.title = channels.getTitle();
        entity.cover = channels.getCover();
        dao.insertDownload(entity);
        int downloadId = dao.getDownloadId(channels.getTitle());
        if (downloadId != -1) {
            DownLoadInfo info = new DownLoadInfo();
            info.url = channels.getLink();
            info.title = channels.getTitle();
            info.cover = channels.getCover();
            info.id = downloadId;
            MisaroApp app = (MisaroApp) getApplication();
            app.addDownloadList(info);
            showToast("开始下载");
        } else {
            showToast("下载失败");
        }
    }
    private void getDownloadUrl(String url){
        mProbar.setVisibility(View.VISIBLE);
        // mParams is replaced with a new BaseParams holding just "url". The spinner shown above
        // stays until onSuccess hides it.
        mParams = new BaseParams();
        mParams.put("url",url);
        sendGetRequest(MisaroRes.REQ_URL_GET_DOWNLOAD_LINK,mParams, DownloadUrlEntity.class);
    }
}
