/*
 * Loads a channel catalogue with request type 9 and shows each category as a page in a ViewPager
 * with a tab strip. onSuccess builds one page per category, each holding its own list and
 * ChannelAdapter, then hides the progress bar. onPageSelected keeps pageSel on the visible page,
 * and the shared row click handler uses pageSel and the row position to find the channel in
 * entityAll. The channel's browser flag decides whether it opens in WebViewActivity or
 * VideoViewActivity.
 */
package com.misaro.zhibo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.apple.activity.BaseFragment;
import com.apple.adapter.ViewPagerAdapter;
import com.misaro.zhibo.R;
import com.misaro.zhibo.activity.MainActivity;
import com.misaro.zhibo.activity.VideoViewActivity;
import com.misaro.zhibo.activity.WebViewActivity;
import com.misaro.zhibo.adapter.ChannelAdapter;
import com.misaro.zhibo.common.MisaroHttpRes;
import com.misaro.zhibo.data.ChannelAll;
import com.misaro.zhibo.data.ChannelEntity;
import com.misaro.zhibo.view.XListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CategoryFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
	PagerTabStrip pagertab;
	Context mContext;
	private ViewPager pager;
	LayoutInflater mInflater;
	private ViewPagerAdapter mAdapter;
	private List<View> list;

	ProgressBar probar;

	/**
	 * Index into entityAll.myList of the visible page; it starts at 0 to match the first page.
	 */
	int pageSel = 0;
	/**
	 * The last parsed response, kept so the click handler can look up channels.
	 */
	ChannelAll entityAll;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.lay_category, container, false);
		mInflater = inflater;
		mContext = mAct.getApplicationContext();
		probar = (ProgressBar) v.findViewById(R.id.probar);

		inflater.inflate(R.layout.item_category, null);
		inflater.inflate(R.layout.item_category, null);
		pagertab = (PagerTabStrip) v.findViewById(R.id.pagertab);
		pagertab.setDrawFullUnderline(false);
		pagertab.setTextSpacing(-100);
		pagertab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
		pagertab.setTextColor(getResources().getColor(R.color.category_tab_title));
		pagertab.setTabIndicatorColorResource(R.color.category_tab_title);
		MainActivity mAct = (MainActivity) this.mAct;
		pager = (ViewPager) v.findViewById(R.id.viewpager);
		// Registering here is what keeps pageSel in step through onPageSelected.
		pager.setOnPageChangeListener(this);
		return v;
	}

	@Override
	protected void initLisitener() {
		setOnClickListener(R.id.lay_menu);
		setOnClickListener(R.id.btn_menu);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Sends the catalogue request; the progress bar stays visible until onSuccess builds the
		// pages.
		initData();
		MainActivity activity = (MainActivity) getActivity();
		// The host must be a MainActivity, since its menu is reached through a cast.
		activity.menu.setTouchModeAbove(2);
	}

	@Override
	public void treatClickEvent(int id) {
		super.treatClickEvent(id);
		switch (id) {
		case R.id.btn_menu:
		case R.id.lay_menu:
			MainActivity activity = (MainActivity) getActivity();
			activity.menu.showMenu();
			break;
		}
	}

	@Override
	public void onSuccess(String content, Object object, int reqType) {
		// Only request type 9, the one sent by initData, is handled.
		if (reqType == 9) {
			entityAll = (ChannelAll) object;
			if (entityAll != null) {
				ArrayList<String> titalArray = new ArrayList<String>();
				list = new ArrayList<View>();

				try {
					if (entityAll != null) {

						// Titles and pages are added at the same index, so the adapter pairs them
						// by position: three categories give three pages whose tabs read myList 0
						// to 2.
						for (int index = 0; index < entityAll.myList.size(); index++) {
							titalArray.add(entityAll.myList.get(index).category);
							View view = mInflater.inflate(R.layout.item_category, null);
							list.add(view);

							final XListView list_category = (XListView) view.findViewById(R.id.list_category);
							list_category.setPullRefreshEnable(false);
							list_category.setPullLoadEnable(false, false);
							// One listener serves every page and finds the category through
							// pageSel, not through the parent view.
							list_category.setOnItemClickListener(listener);
							ChannelAdapter adatper = new ChannelAdapter(mAct);
							list_category.setAdapter(adatper);
							adatper.setData(entityAll.myList.get(index).hList);

						}
					}
				} catch (Exception e) {
				}

				// If an exception ends the loop, the pager is still set up with whatever was added
				// before it.
				mAdapter = new ViewPagerAdapter(list, titalArray);
				pager.setAdapter(mAdapter);
				probar.setVisibility(View.GONE);
			}
		}

	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// For example, with page 1 selected and row 2 tapped, the channel is
				// myList.get(1).hList.get(2); an exception from the lookup or launch is caught and
				// the tap does nothing.
				ChannelEntity entity = entityAll.myList.get(pageSel).hList.get(position);
				if (entity != null) {
					// A trimmed browser value of "1" opens the web screen with a slide transition;
					// any other value opens the video screen.
					if (entity.browser.trim().equals("1")) {
						Uri.parse(entity.url);
						Intent myIntent = new Intent(mContext, WebViewActivity.class);
						myIntent.putExtra("url", entity.url);
						// The web screen gets the name as "content", while the video screen below
						// gets it as "title".
						myIntent.putExtra("content", entity.name);
						startActivity(myIntent);
						mAct.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					} else {
						Uri.parse(entity.url);
						Intent myIntent = new Intent(mContext, VideoViewActivity.class);
						myIntent.putExtra("url", entity.url);
						myIntent.putExtra("title", entity.name);
						startActivity(myIntent);
					}
				}
			} catch (Exception e) {
			}

		}
	};

	@Override
	public void onFailure(Throwable error, String content, int reqType) {

	}

	@Override
	public void onPageScrollStateChanged(int number) {
		Log.i("HU", "onPageScrollStateChanged==number==" + number);

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int page) {
		// The selected page index is stored for the click handler.
		this.pageSel = page;
		Log.i("HU", "onPageSelected==number==" + page);

	}

	public void initData() {
		initParameter();
		// Parameters come from initParameter; the same type 9 is what onSuccess checks for.
		sendRequest(9, MisaroHttpRes.getInstance().getUrl(9),
				mParams, mAct.getAsyncClient(), false);
	}
}
