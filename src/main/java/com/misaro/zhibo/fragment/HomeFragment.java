/*
 * Drives the home screen: a pull-to-refresh match list topped by an auto-advancing image carousel
 * and a finished-matches header. Data comes from the shared CacheData.mHomeEntity when present,
 * otherwise from an index request whose 200 reply rebuilds the carousel pages, fills the list
 * adapter and stores the entity in that cache. A single-thread scheduler advances currentItem off
 * the main thread and posts to a Handler that moves the pager, while touches, page selection and
 * lifecycle callbacks stop and restart that schedule. Tapping a video in the carousel opens a
 * download-or-watch dialog whose download path first requests a real link, then records and queues
 * the file.
 */
package com.misaro.zhibo.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.apple.down.assit.DownLoadInfo;
import com.apple.http.common.BaseHttpClient;
import com.apple.http.common.BaseParams;
import com.apple.images.AppImageOptions;
import com.apple.utils.StringUtils;
import com.apple.view.CustomViewPager;
import com.apple.view.listview.IXListViewListener;
import com.misaro.zhibo.R;
import com.misaro.zhibo.activity.MisaroApp;
import com.misaro.zhibo.activity.MatchDetailActivity;
import com.misaro.zhibo.activity.MatchEndedActivity;
import com.misaro.zhibo.adapter.HomeAdapter;
import com.misaro.zhibo.common.MisaroRes;
import com.misaro.zhibo.common.ImageLoadImpl;
import com.misaro.zhibo.data.DownLoadEntity;
import com.misaro.zhibo.data.DownloadUrlEntity;
import com.misaro.zhibo.data.HomeEntity;
import com.misaro.zhibo.data.MatchesBean;
import com.misaro.zhibo.data.RemindEntity;
import com.misaro.zhibo.database.DownLoadDao;
import com.misaro.zhibo.util.CacheData;
import com.misaro.zhibo.util.DefaultColor;
import com.misaro.zhibo.view.PinnedXListView;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HomeFragment extends MisaroFragment implements ViewPager.OnPageChangeListener {

	private PinnedXListView mList;
	private HomeAdapter mAdapter;
	private HomeEntity mEntity;
	private CirclePageIndicator mIndicator;
	private AppImageOptions options;
	private ImageLoadImpl imgLoad;
	private LayoutInflater inflater;
	/**
	 * Carousel pages in display order; SlideShowTask wraps currentItem at this size, so the list
	 * is swapped in whole each time the carousel is rebuilt.
	 */
	private ArrayList<View> imageViews = new ArrayList<View>();
	private boolean isPlay = true;
	private LinearLayout mIntentLayout;
	/**
	 * Carousel item picked in the download dialog, held until the download-link reply arrives in
	 * onSuccess, which writes the resolved link into it.
	 */
	private HomeEntity.CarouselBean mChannels;
	private View mHeadView;
	private LinearLayout mMatchedBtn;
	private TextView txt_title;
	private CustomViewPager page_head;
	private ScheduledExecutorService mScheduledExecutorService;
	private ProgressBar mProBar;

	private int currentItem;// 当前图片的索引号

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.fragment_home, null);
		mMatchedBtn = (LinearLayout) view
				.findViewById(R.id.home_match_ended_btn);
		mProBar = (ProgressBar) view.findViewById(R.id.probar);
		mIntentLayout = (LinearLayout) view
				.findViewById(R.id.intent_error_layout);
		mList = (PinnedXListView) view.findViewById(R.id.list_live);
		mList.setPullRefreshEnable(true);
		mList.setPullLoadEnable(false, false);
		return view;
	}

	@Override
	protected void initLisitener() {
		setOnClickListener(R.id.home_match_ended_btn);
		setOnClickListener(R.id.intent_error_layout);
		// Shows the floating finished-matches button only once the list has scrolled past position
		// 0, the carousel header, so it stands in for the copy inside the second header.
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem > 0) {
					mMatchedBtn.setVisibility(View.VISIBLE);
				} else {
					mMatchedBtn.setVisibility(View.GONE);
				}
			}
		});

		mList.setXListViewListener(new IXListViewListener() {

			@Override
			public void onScroll() {
			}

			@Override
			public void onRefresh() {
				upData();
			}

			@Override
			public void onLoadMore() {
			}
		});
	}

	@Override
	public void treatClickEvent(View view) {
		super.treatClickEvent(view);
		switch (view.getId()) {
		case R.id.intent_error_layout: {
			mIntentLayout.setVisibility(View.GONE);
			// Retrying refetches only when nothing has ever loaded; with a cached entity the list
			// already shows data and the error layout is just hidden.
			if (CacheData.mHomeEntity == null) {
				upData();
			}
		}
			break;

		case R.id.home_match_ended_btn: {
			sendUmeng("index_gameresult");
			Intent intent = new Intent(mAct, MatchEndedActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.home_head_img: {
			sendUmeng("foucemap");
			HomeEntity.CarouselBean bean = (HomeEntity.CarouselBean) view.getTag();
			if (bean != null) {
				// Type 1 carousel items go to the download-or-watch dialog and type 2 open match
				// details; any other type does nothing.
				if (bean.getType() == 1) {
					play(bean);
				} else if (bean.getType() == 2) {
					Intent intent = new Intent(mAct, MatchDetailActivity.class);
					intent.putExtra("bean", bean);
					startActivity(intent);
				}
			}
		}
			break;
		case R.id.item_match_layout: {
			MatchesBean entity = (MatchesBean) view.getTag();
			if (entity != null) {
				// Rows carrying an ad open its URL with ACTION_VIEW in whatever app handles it,
				// instead of the match detail screen.
				if (entity.getAd() == null) {
					Intent intent = new Intent(mAct, MatchDetailActivity.class);
					intent.putExtra("entity", entity);
					startActivity(intent);
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(entity.getAd().getAd_url()));
					startActivity(intent);
				}

			}
		}
			break;
		case R.id.item_match_call_icon:
			MatchesBean bean = (MatchesBean) view.getTag();
			RemindEntity entity = new RemindEntity();
			entity.id = bean.getId();
			entity.title = bean.getTitle();
			entity.full_time = bean.getFull_time();
			entity.home_team = bean.getHome_team();
			entity.away_team = bean.getAway_team();
			setRemind(entity, view);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Headers are added here, before setAdapter below, the order that older ListView versions
		// require for header views.
		addHeadView();
		options = new AppImageOptions();
		imgLoad = ImageLoadImpl.getInstance(mAct);
		mAdapter = new HomeAdapter(mAct, click);
		mList.setAdapter(mAdapter);
		// ViewPager raises a limit below 1 to its default of 1, so neighbouring pages are still
		// kept alive.
		page_head.setOffscreenPageLimit(0);
		// A cached entity is rendered straight away with no request and no spinner; this branch
		// builds the same pages as the success path in onSuccess.
		if (CacheData.mHomeEntity == null) {
			upData();
		} else {
			mProBar.setVisibility(View.GONE);
			mEntity = CacheData.mHomeEntity;
			ArrayList<View> fouceView = new ArrayList<View>();
			for (int i = 0; i < mEntity.getCarousel().size(); i++) {
				View view = inflater.inflate(R.layout.home_head_view, null);
				ImageView imgView = (ImageView) view
						.findViewById(R.id.home_head_img);
				try {
					options.showImageOnLoading(DefaultColor.getInstance()
							.getColor());
					imgLoad.displayImage(mEntity.getCarousel().get(i)
							.getCover(), imgView, options);
				} catch (Exception e) {
					e.printStackTrace();
				}
				imgView.setTag(mEntity.getCarousel().get(i));
				imgView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Returning false lets the click listener still fire.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							stopPlay();
						} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
							startPlay();
						} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
							isPlay = false;
						}
						return false;
					}
				});
				imgView.setOnClickListener(click);
				fouceView.add(view);
			}
			startPlay();
			if (mEntity.getCarousel().size() > 0) {
				txt_title.setText(mEntity.getCarousel().get(0).getName());
			}
			imageViews = fouceView;
			MyPagerAdapter adapter = new MyPagerAdapter(fouceView);
			page_head.setAdapter(adapter);
			mIndicator.setViewPager(page_head);
			mAdapter.setData(mEntity.getData());
		}
	}

	/**
	 * Builds two list headers: the carousel with its title and indicator, then a row whose
	 * finished-matches button is wired to the shared click listener.
	 */
	private void addHeadView() {
		mHeadView = LayoutInflater.from(mAct).inflate(
				R.layout.fragment_home_head, null);
		txt_title = (TextView) mHeadView.findViewById(R.id.txt_title);
		page_head = (CustomViewPager) mHeadView.findViewById(R.id.page_head);
		mIndicator = (CirclePageIndicator) mHeadView
				.findViewById(R.id.indicator);

		// Replace the ViewPager's private scroller to get a fixed page-switch duration
		try {
			// Swaps ViewPager's private mScroller by reflection so every page change, by timer or
			// by hand, takes FixedSpeedScroller's fixed duration; if the field cannot be found or
			// set, the exception is swallowed and the stock scroller stays.
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			FixedSpeedScroller mScroller = new FixedSpeedScroller(
					getActivity().getApplicationContext(),
					new AccelerateInterpolator());
			mField.set(page_head, mScroller);
		} catch (Exception e) {
		}

		page_head.addOnPageChangeListener(this);

		// Added first, so the carousel is list position 0, which the scroll listener in
		// initLisitener tests against.
		mList.addHeaderView(mHeadView);

		View view = LayoutInflater.from(mAct).inflate(
				R.layout.fragment_home_matched, null);
		LinearLayout matchBtn = (LinearLayout) view
				.findViewById(R.id.home_match_ended_btn);
		matchBtn.setOnClickListener(click);
		mList.addHeaderView(view);
	}

	@Override
	protected void onSuccess(String result, BaseHttpClient request, Object obj) {
		super.onSuccess(result, request, obj);
		if (request.getUrlIdentifier() == MisaroRes.REQ_URL_GET_INDEX) {
			// The spinner and refresh stop before the status check. A non-200 reply ends loading
			// but leaves the old entity, list and cache unchanged.
			mProBar.setVisibility(View.GONE);
			mList.stopRefresh();
			// A 200 reply replaces the entity, refreshes the static cache for later fragment
			// instances and rebuilds every carousel page from scratch.
			if (((HomeEntity) obj).getStatus().getCode() == 200) {
				mEntity = (HomeEntity) obj;
				CacheData.mHomeEntity = mEntity;
				ArrayList<View> fouceView = new ArrayList<View>();
				for (int i = 0; i < mEntity.getCarousel().size(); i++) {
					View view = inflater.inflate(R.layout.home_head_view, null);
					ImageView imgView = (ImageView) view
							.findViewById(R.id.home_head_img);
					try {

						options.showImageOnLoading(DefaultColor.getInstance()
								.getColor());
						imgLoad.displayImage(mEntity.getCarousel().get(i)
								.getCover(), imgView, options);
					} catch (Exception e) {
						e.printStackTrace();
					}
					imgView.setTag(mEntity.getCarousel().get(i));
					// Same touch handling as the cached path: a press pauses the slideshow,
					// release or cancel restarts it with a new one-second-then-six-second
					// schedule, and false keeps the click listener working.
					imgView.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								stopPlay();
							} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
								startPlay();
							} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
								isPlay = false;
							}
							return false;
						}
					});
					imgView.setOnClickListener(click);
					fouceView.add(view);
				}
				startPlay();
				if (mEntity.getCarousel().size() > 0) {
					txt_title.setText(mEntity.getCarousel().get(0).getName());
				}
				imageViews = fouceView;
				MyPagerAdapter adapter = new MyPagerAdapter(fouceView);
				page_head.setAdapter(adapter);
				mIndicator.setViewPager(page_head);
				mAdapter.setData(mEntity.getData());
			}
		} else if (request.getUrlIdentifier() == MisaroRes.REQ_URL_GET_DOWNLOAD_LINK) {
			// Reply to getDownloadUrl: a non-empty link is stored on the item chosen in the dialog
			// and handed to downloadFile; an empty link only shows a toast.
			DownloadUrlEntity urlEntity = (DownloadUrlEntity) obj;
			if (!StringUtils.isEmpty(urlEntity.getData().getDownload_link())) {
				mChannels.setLink(urlEntity.getData().getDownload_link());
				downloadFile(mChannels);
			} else {
				mAct.showToast(mAct.getString(R.string.download_video_toast));
			}
		}
	}

	@Override
	protected void showIntentIcon() {
		super.showIntentIcon();
		if (mEntity == null) {
			mIntentLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Pages are the prebuilt views themselves, so isViewFromObject compares by identity and
	 * instantiateItem returns the very view it attached.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		ArrayList<View> mViews;

		public MyPagerAdapter(ArrayList<View> views) {
			mViews = views;
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Detaches the page view but keeps it in mViews, so it can be attached again when the user
		 * scrolls back.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View view = mViews.get(position);
			((ViewPager) container).addView(view, 0);
			return mViews.get(position);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		startPlay();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		stopPlay();
	}

	/**
	 * Pause, stop and destroy all call stopPlay; shutting down an executor a second time has no
	 * further effect, so the repeats do nothing more.
	 */
	@Override
	public void onStop() {
		super.onStop();
		stopPlay();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopPlay();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Keeps currentItem on the page the user swiped to, so the next automatic advance continues
	 * from there; a missing entity or index leaves the title as is and only prints the exception.
	 */
	@Override
	public void onPageSelected(int position) {
		try {
			txt_title.setText(mEntity.getCarousel().get(position).getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		currentItem = position;
	}

	private class SlideShowTask implements Runnable {
		@Override
		public void run() {
			// With three pages, currentItem 2 becomes (2+1)%3 = 0, wrapping back to the first
			// image. The pager is moved through the handler rather than from this scheduler
			// thread.
			currentItem = (currentItem + 1) % imageViews.size();
			handler.obtainMessage().sendToTarget();
		}
	}

	/**
	 * Built with the no-argument constructor, so it handles messages on the looper of the thread
	 * that created the fragment.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			page_head.setCurrentItem(currentItem);
		}
	};

	/**
	 * Replaces any running schedule with a fresh one, so repeated calls from touch, data load and
	 * resume never stack timers. The first advance comes after 1 s, then every 6 s at a fixed
	 * rate.
	 */
	private void startPlay() {
		isPlay = true;
		if (mScheduledExecutorService != null) {
			mScheduledExecutorService.shutdown();
		}
		mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		mScheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 6,
				TimeUnit.SECONDS);
	}

	/**
	 * Only shuts down the scheduler; currentItem is kept, so a later startPlay resumes from the
	 * same page.
	 */
	private void stopPlay() {
		isPlay = false;
		try {
	        if (mScheduledExecutorService != null)
	        	mScheduledExecutorService.shutdown();
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	}

	@Override
	protected void initStyle() {
	}

	/**
	 * Schedules the base class's MyTimerTask for 10 seconds later, resets mParams via
	 * initParameter, then requests the index; the answer comes back through onSuccess.
	 */
	private void upData() {
		timerTask = new MyTimerTask();
		timer.schedule(timerTask, 1000 * 10);
		initParameter();
		sendGetRequest(MisaroRes.REQ_URL_GET_INDEX, mParams, HomeEntity.class);
	}

	private void play(final HomeEntity.CarouselBean entity) {
		Dialog dlg = new AlertDialog.Builder(mAct)
				.setTitle("我的下载")
				.setMessage("你需要下载此视频么？")
				.setPositiveButton("下载视频",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								DownLoadDao dao = new DownLoadDao(mAct);
								int id = dao.getDownloadId(entity.getTitle());
								// -1 from getDownloadId means no row has this title; otherwise a
								// toast reports it as already downloaded and nothing is requested.
								if (id != -1) {
									mAct.showToast("此视频已下载");
								} else {
									mChannels = entity;
									getDownloadUrl(entity.getLink());
									dialog.dismiss();
								}
							}
						})
				.setNegativeButton("观看视频",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								playVideo(entity.getAndroidSafari(),
										entity.getLink());
							}

						}).create();
		dlg.show();
	}

	/**
	 * Records the file in the download table, reads its row id back by title and, when found,
	 * registers a DownLoadInfo with the application's download list.
	 */
	void downloadFile(HomeEntity.CarouselBean channels) {
		DownLoadDao dao = new DownLoadDao(mAct);
		// This local mEntity shadows the field; the home entity is untouched.
		DownLoadEntity mEntity = new DownLoadEntity();
		mEntity.downtime = System.currentTimeMillis();
		mEntity.url = channels.getLink();
		mEntity.total = 0;
		mEntity.curtotal = 0;
		mEntity.statue = 2;
		mEntity.title = channels.getTitle();
		mEntity.cover = channels.getCover();
		dao.insertDownload(mEntity);
		// The id is read back by title after the insert; -1 means no row was found, and a failure
		// toast is shown instead of queuing.
		int id = dao.getDownloadId(channels.getTitle());
		if (id != -1) {
			DownLoadInfo mInfo = new DownLoadInfo();
			mInfo.url = channels.getLink();
			mInfo.title = channels.getTitle();
			mInfo.cover = channels.getCover();
			mInfo.id = id;
			MisaroApp application = (MisaroApp) mAct.getApplication();
			application.addDownloadList(mInfo);
			mAct.showToast("开始下载");
		} else {
			mAct.showToast("下载失败");
		}
	}

	/**
	 * Replaces mParams with a fresh set holding only the video link; the resolved address arrives
	 * in onSuccess under REQ_URL_GET_DOWNLOAD_LINK.
	 */
	private void getDownloadUrl(String url) {
		mParams = new BaseParams();
		mParams.put("url", url);
		sendGetRequest(MisaroRes.REQ_URL_GET_DOWNLOAD_LINK, mParams,
				DownloadUrlEntity.class);
	}

	/**
	 * Scroller that ignores any requested duration and always animates over mDuration, 300 ms
	 * unless setmDuration changes it.
	 */
	public class FixedSpeedScroller extends Scroller {

		private int mDuration = 300;

		public FixedSpeedScroller(Context context) {
			super(context);
		}

		public FixedSpeedScroller(Context context, AccelerateInterpolator accelerateInterpolator) {
             super(context, accelerateInterpolator);
        }

        /**
         * Both startScroll overloads pass mDuration, so ViewPager's distance-based durations are
         * discarded and every page change takes the same time.
         */
        @Override
        public void startScroll(int startX, int startY, int endX, int endY, int duration) {
             super.startScroll(startX, startY, endX, endY, mDuration);
        }

         @Override
         public void startScroll(int startX, int startY, int endX, int endY) {
              super.startScroll(startX, startY, endX, endY, mDuration);
         }

         public void setmDuration(int time) {
              mDuration = time;
         }

         public int getmDuration() {
              return mDuration;
         }

	}
}
