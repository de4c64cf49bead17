/*
 * Shows one category's video list: a pull-to-refresh list of clips under a grid header of topic
 * columns, paged from the server and cached in CacheData so a recreated fragment restores rows and
 * page without a request. initView builds the list, initData adds the header and either fetches or
 * restores, and initLisitener wires clicks and paging. Each fetch goes through upData and lands in
 * onSuccess, which fills or extends the adapters and advances page. Tapping a clip opens a
 * watch-or-download dialog; download first asks the server for a link, then records and queues the
 * file.
 */
package com.misaro.zhibo.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.apple.down.assit.DownLoadInfo;
import com.apple.http.common.BaseHttpClient;
import com.apple.http.common.BaseParams;
import com.apple.utils.StringUtils;
import com.apple.view.listview.IXListViewListener;
import com.misaro.zhibo.R;
import com.misaro.zhibo.activity.MisaroApp;
import com.misaro.zhibo.activity.HighlightsActivity;
import com.misaro.zhibo.activity.TopTenActivity;
import com.misaro.zhibo.activity.VideoTopicActivity;
import com.misaro.zhibo.adapter.VideoGridAdapter;
import com.misaro.zhibo.adapter.VideoListAdapter;
import com.misaro.zhibo.common.MisaroRes;
import com.misaro.zhibo.data.DownLoadEntity;
import com.misaro.zhibo.data.DownloadUrlEntity;
import com.misaro.zhibo.data.VideoListEntity;
import com.misaro.zhibo.data.VideoListEntity.DataBean.ListBean;
import com.misaro.zhibo.database.DownLoadDao;
import com.misaro.zhibo.util.CacheData;
import com.misaro.zhibo.view.MyGridView;
import com.misaro.zhibo.view.XListView;

import java.util.HashMap;

@SuppressLint("ValidFragment")
public class VideoListFragment extends MisaroFragment {
	/**
	 * Key into the CacheData maps and the value sent as the category parameter; it also picks the
	 * analytics prefix and is passed to the opened activities. It must be set before initData
	 * runs, or every lookup uses a null key.
	 */
	private String category;
	/**
	 * Next page to request, not the last one loaded: it starts at 1, is reset to 1 on refresh, is
	 * incremented after each 200 response and is mirrored into CacheData.videoListPage. For
	 * example, after the first page loads it is 2, so load-more asks for page 2.
	 */
	private int page = 1;
	private XListView mList;
	private LinearLayout mIntentLayout;
	private ProgressBar mProbar;

	private VideoListAdapter mListAdapter;
	/**
	 * Grid of topic columns inside the list header; it is assigned only in addHead, so
	 * initLisitener needs initData to have run first.
	 */
	private MyGridView mGrid;
	private VideoGridAdapter mGridAdapter;

	public void setCategory(String category) {
		this.category = category;
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_video_list, null);

		mList = (XListView) view.findViewById(R.id.list_live);

		mIntentLayout = (LinearLayout) view
				.findViewById(R.id.intent_error_layout);
		mProbar = (ProgressBar) view.findViewById(R.id.probar);

		// The list gets pull-to-refresh and load-more here; its header rows are added later, in
		// initData.
		mList.setPullRefreshEnable(true);
		mList.setPullLoadEnable(true, true);

		return view;
	}

	@Override
	protected void initStyle() {

	}

	@Override
	protected void initLisitener() {
		setOnClickListener(R.id.intent_error_layout);

		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Event names are 1-based, e.g. the third cell (position 2) under lanqiu sends
				// basket_topic3; other categories send nothing.
				if ("lanqiu".equals(category)) {
					sendUmeng("basket_topic" + (position + 1));
				} else if ("zuqiu".equals(category)) {
					sendUmeng("football_topic" + (position + 1));
				}
				// Negative item ids mark special cells: -1 opens highlights and -2 the top ten for
				// this category. Any other id is a topic id, passed as a string with the item's
				// name as the title.
				if (mGridAdapter.getItemId(position) == -1) {
					Intent intent = new Intent(mAct, HighlightsActivity.class);
					intent.putExtra("category", category);
					startActivity(intent);
				} else if (mGridAdapter.getItemId(position) == -2) {
					Intent intent = new Intent(mAct, TopTenActivity.class);
					intent.putExtra("category", category);
					startActivity(intent);
				} else {
					Intent intent = new Intent(mAct, VideoTopicActivity.class);
					intent.putExtra("id", "" + mGridAdapter.getItemId(position));
					intent.putExtra("title", mGridAdapter.getItem(position).getName());
					startActivity(intent);
				}
			}
		});

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Skip the list's two header rows
				ListBean bean = mListAdapter.getItem(position - 2);
				if (bean != null) {
					play(bean);
				}
			}
		});

		mList.setXListViewListener(new IXListViewListener() {
			@Override
			public void onScroll() {

			}

			@Override
			public void onRefresh() {
				// Refresh restarts from page 1 so onSuccess replaces rows rather than appending;
				// load-more keeps the current page.
				page = 1;
				upData();
			}

			@Override
			public void onLoadMore() {
				upData();
			}
		});

	}

	@Override
	public void treatClickEvent(int id) {
		super.treatClickEvent(id);
		switch (id) {

		case R.id.intent_error_layout:
			mIntentLayout.setVisibility(View.GONE);
			// Retry only when nothing is cached for this category; with cached rows, hiding the
			// layout is enough.
			if (CacheData.videoListEntityMap.get(category) == null) {
				upData();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The header is added before initData calls setAdapter, and mGrid lives inside it.
	 */
	private void addHead() {
		View headView = LayoutInflater.from(mAct).inflate(
				R.layout.fragment_video_head, null);
		mGrid = (MyGridView) headView.findViewById(R.id.vide_grid_view);
		mList.addHeaderView(headView);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		addHead();
		mGridAdapter = new VideoGridAdapter(mAct);
		mGrid.setAdapter(mGridAdapter);

		mListAdapter = new VideoListAdapter(mAct);
		mList.setAdapter(mListAdapter);
		// Three cases: the first fragment in the process creates both shared maps and fetches; an
		// uncached category fetches; a cached one restores grid, rows and page with no request.
		if (CacheData.videoListEntityMap == null) {
			CacheData.videoListEntityMap = new HashMap<String, VideoListEntity>();
			CacheData.videoListPage = new HashMap<String, Integer>();
			upData();
		} else if (CacheData.videoListEntityMap.get(category) == null) {
			upData();
		} else {
			mProbar.setVisibility(View.GONE);
			if (CacheData.videoListEntityMap.get(category).getData()
					.getColumns() == null) {
				mGrid.setVisibility(View.GONE);
			} else {
				mGrid.setVisibility(View.VISIBLE);
				mGridAdapter.setData(CacheData.videoListEntityMap
						.get(category).getData().getColumns());
			}
			mListAdapter.setData(CacheData.videoListEntityMap.get(category)
					.getData().getList());
			// videoListPage gets an entry on every 200 response, including the one that cached the
			// entity, so this unboxing finds a value for a cached category.
			page = CacheData.videoListPage.get(category);
		}
	}

	private void upData() {

		// Each request starts a 10-second MyTimerTask before it is sent.
		timerTask = new MyTimerTask();
		timer.schedule(timerTask, 10000);
		initParameter();
		mParams.put("category", category);
		// Sends the current page, e.g. "2" after one successful load.
		mParams.put("page", "" + page);
		sendGetRequest(MisaroRes.REQ_URL_GET_VIDEO_LIST, mParams,
				VideoListEntity.class);

	}

	@Override
	protected void onSuccess(String content, BaseHttpClient client, Object parse) {
		super.onSuccess(content, client, parse);
		// The progress bar and refresh header are reset on every success, whichever request it
		// answers.
		mProbar.setVisibility(View.GONE);
		mList.stopRefresh();
		if (client.getUrlIdentifier() == MisaroRes.REQ_URL_GET_VIDEO_LIST) {

			VideoListEntity entity = (VideoListEntity) parse;
			if (entity.getStatus().getCode() == 200) {
				// Page 1 replaces the cached entity and both adapters. Later pages only append
				// rows, or, when the list comes back empty, mark the end of the data.
				if (page == 1) {
					mList.stopLoadMore();
					CacheData.videoListEntityMap.put(category, entity);
					if (entity.getData().getColumns() == null) {
						mGrid.setVisibility(View.GONE);
					} else {
						mGrid.setVisibility(View.VISIBLE);
						mGridAdapter.setData(entity.getData().getColumns());
					}
					mListAdapter.setData(entity.getData().getList());
				} else {
					if (entity.getData().getList().size() > 0) {
						mList.stopLoadMore();
						// The adapter's list is the cached entity's list, so this one append
						// also keeps every loaded row for a restored list.
						mListAdapter.addData(entity.getData().getList());
					} else {
						mList.stopNoDataMore();
					}
				}
				// Advances even when the page came back empty, so the next load-more asks for the
				// following page.
				page++;
				CacheData.videoListPage.put(category, page);
			}
		} else if (client.getUrlIdentifier() == MisaroRes.REQ_URL_GET_DOWNLOAD_LINK) {
			DownloadUrlEntity entity = (DownloadUrlEntity) parse;
			if (!StringUtils.isEmpty(entity.getData().getDownload_link())) {
				// mChannels is the item chosen in the dialog; its link is replaced by the resolved
				// download link before the download is recorded.
				mChannels.setLink(entity.getData().getDownload_link());
				downloadFile(mChannels);
			} else {
				mAct.showToast(mAct.getString(R.string.download_video_toast));
			}
		}

	}

	@Override
	protected void showIntentIcon() {
		super.showIntentIcon();
		// The error layout appears only when there is no cached data for this category. The timer also
		// fires after MainActivity.onDestroy has dropped the cache (exit, rotation); then nothing shows.
		if (CacheData.videoListEntityMap != null && CacheData.videoListEntityMap.get(category) == null)
			mIntentLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Watch plays through playVideo. Download is refused with a toast when a record with this
	 * title already exists; otherwise the item is kept in mChannels and its link resolved, and
	 * downloadFile follows in onSuccess.
	 */
	private void play(final ListBean entity) {

		Dialog dialog = new AlertDialog.Builder(mAct)
				.setTitle(R.string.download_video_dialog_title)
				.setMessage(R.string.download_video_dialog_content)
				.setPositiveButton(R.string.download_video_dialog_download,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								DownLoadDao dao = new DownLoadDao(mAct);
								if (dao.getDownloadId(entity.getTitle()) != -1) {
									mAct.showToast(getString(R.string.download_video_dialog_downloaded));
								} else {
									mChannels = entity;
									getDownloadUrl(entity.getLink());
									dialog.dismiss();
								}

							}
						})
				.setNegativeButton(R.string.download_video_dialog_watch,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								playVideo(entity.getAndroidSafari(), entity.getLink());
							}
						}).create();

		dialog.show();
	}

	/**
	 * Item waiting for its download link; only the most recently chosen item is kept, so a
	 * response is applied to whichever item was chosen last.
	 */
	private ListBean mChannels;

	/**
	 * Inserts a download row with zeroed sizes and statue 2, then reads its id back by title. If
	 * the id is found, it hands a DownLoadInfo with that id to the application's download list.
	 */
	void downloadFile(ListBean channels) {
		DownLoadDao dao = new DownLoadDao(mAct);
		DownLoadEntity entity = new DownLoadEntity();
		entity.downtime = System.currentTimeMillis();
		entity.url = channels.getLink();
		entity.total = 0;
		entity.curtotal = 0;
		entity.statue = 2;
		entity.title = channels.getTitle();
		entity.cover = channels.getCover();
		// The id is the last path segment minus its extension, e.g. ".../v/clip01.mp4" gives
		// "clip01"; a segment without a '.' is taken whole.
		String name = channels.getLink().substring(channels.getLink().lastIndexOf("/") + 1);
		entity.thridId = name.contains(".") ? name.substring(0, name.lastIndexOf(".")) : name;
		dao.insertDownload(entity);

		// The id is looked up by title, the same key play uses to detect an existing download.
		int id = dao.getDownloadId(channels.getTitle());
		if (id != -1) {
			DownLoadInfo info = new DownLoadInfo();
			info.url = channels.getLink();
			info.title = channels.getTitle();
			info.cover = channels.getCover();
			info.id = id;
			MisaroApp app = (MisaroApp) mAct.getApplication();
			app.addDownloadList(info);
			mAct.showToast("开始下载");

		} else if (id == 4) {
			mAct.showToast("已下载");
		} else if (id == 1) {
			mAct.showToast("下载中");
		}
	}

	private void getDownloadUrl(String url) {
		// Shows the progress bar that onSuccess hides, and uses a fresh BaseParams holding only
		// the url.
		mProbar.setVisibility(View.VISIBLE);
		mParams = new BaseParams();
		mParams.put("url", url);
		sendGetRequest(MisaroRes.REQ_URL_GET_DOWNLOAD_LINK, mParams,
				DownloadUrlEntity.class);
	}
}
