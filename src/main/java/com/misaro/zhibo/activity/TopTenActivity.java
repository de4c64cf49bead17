/*
 * Shows one category's top-ten video list, with a header image and title, and lets the user play
 * an item or queue it for download. initView builds the views and initData fills them, so initData
 * relies on mList, mProbar and mContext already being set. Loaded pages are kept per category in
 * CacheData, as the entity plus the next page number, so reopening a category restores its list
 * without a request. onSuccess handles two requests, the paged list fetch from upData and the
 * download-link lookup from getDownloadUrl; mChannels carries the chosen item from the dialog to
 * the link reply.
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
import com.misaro.zhibo.adapter.TopTenAdapter;
import com.misaro.zhibo.common.MisaroRes;
import com.misaro.zhibo.common.ImageLoadImpl;
import com.misaro.zhibo.data.DownLoadEntity;
import com.misaro.zhibo.data.DownloadUrlEntity;
import com.misaro.zhibo.data.TopTenEntity;
import com.misaro.zhibo.database.DownLoadDao;
import com.misaro.zhibo.util.CacheData;
import com.misaro.zhibo.util.DefaultColor;
import com.misaro.zhibo.view.XListView;

import java.util.HashMap;

public class TopTenActivity extends MisaroBaseActivity {
    private AppBarLayout mAppBarLayout;
    private Toolbar mToolbar;
    private XListView mList;
    private ProgressBar mProbar;
    private TopTenAdapter mAdapter;
    private LinearLayout mIntentLayout;
    private Context mContext;
    private View mHeadView;
    private ImageView mHeadBg;
    private TextView mHeadTitle;
    private Toolbar toolbar;
    /**
     * Item picked in the download dialog, kept until the download-link reply arrives so onSuccess
     * knows which item to queue.
     */
    private TopTenEntity.DataBean.ListBean mChannels;

    private String category;
    /**
     * Next page number to request; it starts at 1, is reset to 1 by pull-to-refresh and is
     * restored from CacheData.topTenPage for a cached category.
     */
    private int page = 1;


    @Override
    protected void onSuccess(String content, BaseHttpClient client, Object parse) {
        // Two requests share this callback, told apart by their url identifier. Both hide the
        // progress bar.
        if (client.getUrlIdentifier() == MisaroRes.REQ_URL_GET_DOWNLOAD_LINK) {
            mProbar.setVisibility(View.GONE);
            DownloadUrlEntity entity = (DownloadUrlEntity) parse;
            // An empty link queues nothing and only shows a toast; the chosen item keeps its
            // previous android_url.
            if (!StringUtils.isEmpty(entity.getData().getDownload_link())) {
                mChannels.setAndroid_url(entity.getData().getDownload_link());
                downloadFile(mChannels);
            } else {
                showToast(getString(R.string.download_video_toast));
            }
        } else if (client.getUrlIdentifier() == MisaroRes.REQ_URL_GET_TOP_TEN) {
            mProbar.setVisibility(View.GONE);
            mList.stopRefresh();
            TopTenEntity entity = (TopTenEntity) parse;
            if (entity.getStatus().getCode() == 200) {
                // Page 1 replaces everything: the cached entity for the category, the header image
                // and title, and the adapter's data.
                if (page == 1) {
                    mList.stopLoadMore();
                    CacheData.topTenEntityMap.put(category, entity);
                    AppImageOptions options = new AppImageOptions();
                    options.showImageOnLoading(DefaultColor.getInstance().getColor());
                    ImageLoadImpl imgLoad = ImageLoadImpl.getInstance(mContext);
                    imgLoad.displayImage(entity.getData().getTop().getCover(), mHeadBg, options);
                    mToolbar.setTitle(entity.getData().getTop().getName());
                    mHeadTitle.setText(entity.getData().getTop().getName());
                    mAdapter.setData(entity.getData().getList());
                } else {
                    // A later page that is missing or empty ends paging with stopNoDataMore and
                    // appends nothing, but page still advances below.
                    if (entity.getData() != null && entity.getData().getList() != null && entity.getData().getList().size() > 0) {
                        mList.stopLoadMore();
                        // The adapter's list is the cached entity's list, so this one append also
                        // keeps every loaded page for a reopened screen.
                        mAdapter.addData(entity.getData().getList());
                    } else {
                        mList.stopNoDataMore();
                    }
                }
                // Runs only for status 200, so a failed reply leaves page unchanged and retries
                // the same page. Example: the first load requests page 1 and stores 2, and the
                // next load-more asks for page 2.
                page++;
                // The entity and the page are stored in the same success branch, so a cached
                // category always has a stored page too.
                CacheData.topTenPage.put(category, page);
            }
        }
    }

    @Override
    protected void onError(Throwable error, BaseHttpClient client) {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_topic);
        mContext = TopTenActivity.this;
        mList = (XListView) findViewById(R.id.list_live);
        mProbar = (ProgressBar) findViewById(R.id.probar);
        mIntentLayout = (LinearLayout) findViewById(R.id.intent_error_layout);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // This first title comes from the intent and is replaced by the list's top name once data
        // is shown.
        mToolbar.setTitle(getIntent().getStringExtra("title"));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mHeadView = LayoutInflater.from(mContext).inflate(R.layout.activity_video_topic_head, null);
        toolbar = (Toolbar) mHeadView.findViewById(R.id.toolbar);
        mHeadBg = (ImageView) mHeadView.findViewById(R.id.video_topic_head_bg);
        mHeadTitle = (TextView) mHeadView.findViewById(R.id.video_topic_head_title);
        // The header's toolbar is set last, so it, not mToolbar, is the support action bar from
        // here on; both get a navigation listener that finishes the screen.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mList.setPullRefreshEnable(true);
        mList.setPullLoadEnable(true, true);
    }

    @Override
    protected void initLisitener() {
        setOnClickListener(R.id.intent_error_layout);
        // Runs on every layout pass. It caps the toolbar's first child, if it is a TextView, at 8
        // ems with a trailing ellipsis; only once, as each setMaxEms asks for another layout pass.
        mToolbar.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        View view = mToolbar.getChildAt(0);
                        if (null != view && view instanceof TextView && ((TextView) view).getMaxEms() != 8) {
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
                // The offset of 2 skips the rows placed ahead of the adapter's items, mHeadView
                // among them, so list position 2 maps to adapter item 0.
                TopTenEntity.DataBean.ListBean bean = mAdapter.getItem(position - 2);
                if (bean != null) {
                    Log.e("HX", "name=======>" + bean.getTitle());
                    play(bean);
                }
            }
        });

        mList.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the reply replace the list and the cached entity rather
                // than append to them.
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
                // The app bar appears only once the first row, the header, has scrolled out of
                // view, and hides again when it returns.
                if (firstVisibleItem > 0) {
                    mAppBarLayout.setVisibility(View.VISIBLE);
                } else {
                    mAppBarLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void treatClickEvent(View view) {
        super.treatClickEvent(view);
        switch (view.getId()) {
            case R.id.intent_error_layout:
                mIntentLayout.setVisibility(View.GONE);
                // Tapping the error view refetches only when nothing is cached for this category;
                // cached data is already on screen.
                if (null == CacheData.topTenEntityMap.get(category)) {
                    upData();
                }
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        category = getIntent().getStringExtra("category");
        mAdapter = new TopTenAdapter(mContext);
        mList.setAdapter(mAdapter);
        addHeadView();
        // Both maps are created together on first use, so later lookups in this class can assume
        // neither is null.
        if (CacheData.topTenEntityMap == null) {
            CacheData.topTenEntityMap = new HashMap<>();
            CacheData.topTenPage = new HashMap<>();
            upData();
        } else {
            if (null == CacheData.topTenEntityMap.get(category)) {
                upData();
            } else {
                mProbar.setVisibility(View.GONE);
                AppImageOptions options = new AppImageOptions();
                options.showImageOnLoading(DefaultColor.getInstance().getColor());
                ImageLoadImpl imgLoad = ImageLoadImpl.getInstance(mContext);
                imgLoad.displayImage(CacheData.topTenEntityMap.get(category).getData().getTop().getCover(), mHeadBg, options);
                mHeadTitle.setText(CacheData.topTenEntityMap.get(category).getData().getTop().getName());
                mToolbar.setTitle(CacheData.topTenEntityMap.get(category).getData().getTop().getName());
                mAdapter.setData(CacheData.topTenEntityMap.get(category).getData().getList());
                // Safe to unbox here because a cached entity always comes with a stored page;
                // restoring it makes load-more continue after the last fetched page.
                page = CacheData.topTenPage.get(category);
            }
        }
    }

    private void addHeadView() {
        mList.addHeaderView(mHeadView);
    }

    @Override
    protected void initStyle() {
    }

    protected void showIntentIcon() {
        super.showIntentIcon();
        // The error view is shown only when this category has nothing cached; cached content stays
        // visible instead.
        if (null == CacheData.topTenEntityMap.get(category)) {
            mIntentLayout.setVisibility(View.VISIBLE);
        }
    }


    private void upData() {
        // Arms the base class's timer task to fire 10 seconds (10 * 1000 ms) after the request is
        // sent.
        timerTask = new MyTimerTask();
        timer.schedule(timerTask, 10 * 1000);
        initParameter();
        // Only page and category are sent; the reply is parsed into TopTenEntity and routed to
        // onSuccess by REQ_URL_GET_TOP_TEN.
        mParams.put("page", "" + page);
        mParams.put("category", category);
        sendGetRequest(MisaroRes.REQ_URL_GET_TOP_TEN, mParams, TopTenEntity.class);
    }

    private void play(final TopTenEntity.DataBean.ListBean entity) {
        Dialog dialog = new AlertDialog.Builder(mContext)
                .setTitle(R.string.download_video_dialog_title)//设置对话框标题
                .setMessage(R.string.download_video_dialog_content)//设置显示的内容
                .setPositiveButton(R.string.download_video_dialog_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownLoadDao dao = new DownLoadDao(mContext);
                        // Downloads are matched by title, and -1 means no stored row, so a second
                        // item with the same title counts as already downloaded and the dialog
                        // stays open.
                        if (dao.getDownloadId(entity.getTitle()) != -1) {
                            showToast(getString(R.string.download_video_dialog_downloaded));
                        } else {
                            // Saved before the request so the link reply in onSuccess can update
                            // this item's url and queue it.
                            mChannels = entity;
                            getDownloadUrl(entity.getAndroid_url());
                            dialog.dismiss();
                        }
                    }
                }).setNegativeButton(R.string.download_video_dialog_watch, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        playVideo(entity.getAndroid_safari(), entity.getAndroid_url());
                    }
                }).create();
        dialog.show();
    }

    /**
     * Records the item as a waiting download with zero sizes, then looks its row up again by title
     * to get the id the app's download list uses.
     */
    void downloadFile(TopTenEntity.DataBean.ListBean channels) {
        DownLoadDao dao = new DownLoadDao(mContext);
        DownLoadEntity entity = new DownLoadEntity();
        entity.downtime = System.currentTimeMillis();
        entity.url = channels.getAndroid_url();
        entity.total = 0;
        entity.curtotal = 0;
        entity.statue = Download_State.DOWNLOAD_WATING;
        entity.title = channels.getTitle();
        entity.cover = channels.getCover();
        dao.insertDownload(entity);
        int id = dao.getDownloadId(channels.getTitle());
        // An id of -1 means no row could be found after the insert; nothing is queued and a
        // failure toast is shown.
        if (-1 != id) {
            DownLoadInfo info = new DownLoadInfo();
            info.url = channels.getAndroid_url();
            info.title = channels.getTitle();
            info.cover = channels.getCover();
            info.id = id;
            MisaroApp app = (MisaroApp) getApplication();
            app.addDownloadList(info);
            showToast("开始下载");
        } else {
            showToast("下载失败");
        }
    }

    private void getDownloadUrl(String url) {
        // The progress bar stays visible until onSuccess handles the REQ_URL_GET_DOWNLOAD_LINK
        // reply; this request uses a fresh BaseParams holding only the url.
        mProbar.setVisibility(View.VISIBLE);
        mParams = new BaseParams();
        mParams.put("url", url);
        sendGetRequest(MisaroRes.REQ_URL_GET_DOWNLOAD_LINK, mParams, DownloadUrlEntity.class);
    }
}
