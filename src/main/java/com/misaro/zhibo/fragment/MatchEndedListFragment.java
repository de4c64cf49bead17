/*
 * Lists finished matches for one league, set through setLeagues before the fragment loads data.
 * 200 replies are kept in the static CacheData.matchEndedEntityMap keyed by that league, so a new
 * instance for the same league shows them without a request, while pull-to-refresh always
 * refetches. Tapping a match opens its highlights detail only when it has tapes or highlights.
 */
package com.misaro.zhibo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.apple.http.common.BaseHttpClient;
import com.apple.view.listview.IXListViewListener;
import com.misaro.zhibo.R;
import com.misaro.zhibo.activity.HighlightsDetailActivity;
import com.misaro.zhibo.adapter.MatchEndedAdapter;
import com.misaro.zhibo.common.MisaroRes;
import com.misaro.zhibo.data.MatchEndedEntity;
import com.misaro.zhibo.util.CacheData;
import com.misaro.zhibo.view.PinnedXListView;

import java.util.HashMap;

public class MatchEndedListFragment extends MisaroFragment {

	private LinearLayout mIntentLayout;
	private PinnedXListView mList;
	private MatchEndedAdapter mAdapter;
	private ProgressBar mProbar;
	/**
	 * Serves as both the request's league parameter and the cache key.
	 */
	private String leagues;

	public void setLeagues(String leagues) {
		this.leagues = leagues;
	}

	@Override
	protected void onSuccess(String result, BaseHttpClient request, Object obj) {
		super.onSuccess(result, request, obj);
		if (request.getUrlIdentifier() == MisaroRes.REQ_URL_GET_GAME_RESULT_LIST) {
			MatchEndedEntity entity = (MatchEndedEntity) obj;
			// Refresh and spinner stop on any status; a 200 result is cached per league so a
			// re-created fragment can show it without fetching.
			mList.stopRefresh();
			mProbar.setVisibility(View.GONE);
			if (entity.getStatus().getCode() == 200) {
				CacheData.matchEndedEntityMap.put(leagues, entity);
				mAdapter.setData(entity.getData());
			}
		}
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_match_ended_list, null);
		mIntentLayout = (LinearLayout) view
				.findViewById(R.id.intent_error_layout);
		mList = (PinnedXListView) view.findViewById(R.id.list_live);
		mList.setPullRefreshEnable(true);
		mList.setPullLoadEnable(false, false);
		mProbar = (ProgressBar) view.findViewById(R.id.probar);
		return view;
	}

	@Override
	protected void initLisitener() {
		setOnClickListener(R.id.intent_error_layout);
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
	public void treatClickEvent(View v) {
		super.treatClickEvent(v);
		switch (v.getId()) {
		case R.id.intent_error_layout: {
			mIntentLayout.setVisibility(View.GONE);
			// Retry refetches only when this league has no cached result; otherwise the list
			// already shows data.
			if (CacheData.matchEndedEntityMap.get(leagues) == null) {
				upData();
			}
		}
			break;
		case R.id.item_match_ended_layout:
			MatchEndedEntity.DataBean.MatchesBean entity = (MatchEndedEntity.DataBean.MatchesBean) v.getTag();
			if (entity != null) {
				// Matches with neither tapes nor highlights ignore the tap.
				if (entity.getTapes().size() > 0
						|| entity.getHighlights().size() > 0) {
					Intent intent = new Intent(mAct, HighlightsDetailActivity.class);
					intent.putExtra("bean", entity);
					startActivity(intent);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		mAdapter = new MatchEndedAdapter(mAct, click);
		mList.setAdapter(mAdapter);
		// Whichever instance loads first creates the shared map; showIntentIcon reads it, so it
		// relies on initData having run.
		if (CacheData.matchEndedEntityMap == null) {
			CacheData.matchEndedEntityMap = new HashMap<String, MatchEndedEntity>();
			upData();
		} else {
			if (CacheData.matchEndedEntityMap.get(leagues) == null) {
				upData();
			} else {
				mProbar.setVisibility(View.GONE);
				mAdapter.setData(CacheData.matchEndedEntityMap.get(leagues).getData());
			}
		}
	}

	@Override
	protected void initStyle() {
	}

	@Override
	protected void showIntentIcon() {
		super.showIntentIcon();
		// The error layout appears only while this league has nothing cached, so a failed refresh
		// keeps the old rows.
		if (CacheData.matchEndedEntityMap.get(leagues) == null) {
			mIntentLayout.setVisibility(View.VISIBLE);
		}
	}

	private void upData() {
		timerTask = new MyTimerTask();
		timer.schedule(timerTask, 1000 * 10);
		initParameter();
		// Only the first page is requested, since load-more is disabled in initView.
		mParams.put("page", "1");
		mParams.put("league", leagues);
		sendGetRequest(MisaroRes.REQ_URL_GET_GAME_RESULT_LIST, mParams,
				MatchEndedEntity.class);
	}
}
