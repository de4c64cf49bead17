/*
 * Shows match results grouped by date in a pinned-header list and pages backwards through them.
 * initData, the refresh button and a league change all request page -1. Each pull-down asks for
 * the page one below the lowest page loaded, so page numbers fall as older results arrive. Every
 * type 5 response reaches onSuccess, which either replaces the adapter's ResultAll or adds the
 * older page to its front. That ResultAll is the state that both the refresh listener and
 * onSuccess read.
 */
package com.misaro.zhibo.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apple.activity.BaseFragment;
import com.apple.view.listview.IXListViewListener;
import com.misaro.zhibo.R;
import com.misaro.zhibo.activity.MainActivity;
import com.misaro.zhibo.activity.ResDetailActivity;
import com.misaro.zhibo.adapter.MatchResAdapter;
import com.misaro.zhibo.common.MisaroHttpRes;
import com.misaro.zhibo.data.ResultAll;
import com.misaro.zhibo.data.ResultEntity;
import com.misaro.zhibo.dialog.MatchDialog;
import com.misaro.zhibo.view.PinnedXListView;

import java.util.LinkedList;

/**
 * 比赛结果Fragment
 * 
 */
public class MatchResFragment extends BaseFragment implements MatchDialog.onMenuListener{

	public PinnedXListView mMatchList;
	public MatchResAdapter mAdapter;
	TextView txt_title,txt_noteams;
	ProgressBar mProgressBar;
	RelativeLayout layout_head;
	MatchDialog dialog;
	/**
	 * League key sent with every request. It stays "all" until the title menu picks another, and
	 * it is compared with the menu's choice so that picking the same league again sends nothing.
	 */
	String league="all";
	@Override
	public void onSuccess(String content, Object object, int reqType) {
		// 请求成功
		switch (reqType) {
		case 5:
			ResultAll entity = (ResultAll)object;
			mProgressBar.setVisibility(View.GONE);
			if(entity!=null){
				ResultAll oldVideo = mAdapter.getData();
				// With no data loaded yet, the response is shown as it is.
				if(oldVideo==null)
					oldVideo=entity;
				else if(entity.page < oldVideo.page) {
					// A lower page number means older results, which are merged at the front.
					// Dates are walked from last to first so that addFirst leaves them in response
					// order, e.g. old keys [D3] plus new [D1,D2] gives [D1,D2,D3]. A date already
					// loaded gets its new entries added to the front of its existing list.
					for (int i = entity.mapKey.size()-1; i >-1; i--) {
						String date = entity.mapKey.get(i);
						
						if(oldVideo.mapVal.get(date)!=null){
							LinkedList<ResultEntity>  oldList = oldVideo.mapVal.get(date);
							if(oldList!=null){
								LinkedList<ResultEntity> newResultEntities = entity.mapVal.get(date);
								// Entries are walked from last to first, so addFirst keeps them in
								// response order. For example, old [C] plus new [A,B] gives
								// [A,B,C].
								for (int j = newResultEntities.size()-1; j >= 0; j--) {
									oldList.addFirst(newResultEntities.get(j));
								}
								entity.mapVal.put(date, oldList);
							}
						}else{
							oldVideo.mapKey.addFirst(date);
							oldVideo.mapVal.put(date, entity.mapVal.get(date));
						}
						
    				}
					// The page cursor moves down only when the page held dates, so an empty older
					// page makes the next refresh ask for the same number again.
					if(entity.mapKey.size()>0)
    					oldVideo.page=entity.page;
				}else if(entity.page==-1) {
					// A page -1 response replaces everything. Any other page that is not below the
					// current one is ignored, and the old data is set again.
					oldVideo=entity;
				}
				
				mAdapter.setData(oldVideo);
				// An empty result shows the no-results text and ends both list animations.
				if(oldVideo.mapKey.size()==0){
					txt_noteams.setVisibility(View.VISIBLE);
					mMatchList.stopRefresh();
					mMatchList.stopLoadMore();
				}else{
					mMatchList.stopRefresh();
					// After a full page -1 load the list selects row count plus the number of
					// dates, e.g. count 20 with 3 dates selects row 23.
					if(oldVideo.page==-1)
						mMatchList.setSelection(oldVideo.count+oldVideo.mapKey.size());
					txt_noteams.setVisibility(View.GONE);
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailure(Throwable error, String content, int reqType) {
		// A failed request only hides the spinner and ends the refresh animation; loaded data
		// stays.
		mProgressBar.setVisibility(View.GONE);
		mMatchList.stopRefresh();
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 初始化布局
		View v = inflater.inflate(R.layout.lay_video, container, false);
		mMatchList = (PinnedXListView) v.findViewById(R.id.list_match);
		// Pull-down is the only paging gesture here; load-more at the bottom is off.
		mMatchList.setPullRefreshEnable(true);
		mMatchList.setPullLoadEnable(false,false);
		txt_title = (TextView) v.findViewById(R.id.txt_title);
		txt_title.setText(getString(R.string.main_menu_result));
		txt_noteams=(TextView) v.findViewById(R.id.txt_noteams);
		layout_head=(RelativeLayout) v.findViewById(R.id.layout_head);
		mMatchList.setXListViewListener(listener);
		mProgressBar=(ProgressBar)v.findViewById(R.id.probar);
		// The adapter is created once and kept when the view is rebuilt, so loaded results and
		// their page survive; only the list is rebound.
		if (mAdapter == null)
			mAdapter = new MatchResAdapter(mAct);
		mMatchList.setAdapter(mAdapter);
		return v;
	}

	/**
	 * 回掉接口，用于下拉刷新，上滑到顶
	 */
	private IXListViewListener listener = new IXListViewListener() {
		@Override
		public void onRefresh() {
			ResultAll resultAll = mAdapter.getData();
			// The next page is derived from the loaded one, so nothing is sent before a first
			// response. For example, page -1 loaded asks for -2.
			if(resultAll!=null){
				int page=resultAll.page;
				initRequest(page-1);
			}
		}

		@Override
		public void onLoadMore() {
		}
		@Override
		public void onScroll() {
		}
	};
	
	@Override
	protected void initLisitener() {
		// 添加监听器
		setOnClickListener(R.id.lay_menu);
		setOnClickListener(R.id.btn_menu);
		setOnClickListener(R.id.btn_refresh);
		setOnClickListener(R.id.img_arrow);
		setOnClickListener(R.id.btn_refresh);
		setOnClickListener(R.id.lay_title);
		mMatchList.setOnItemClickListener(clickListener);
	}
	/**
	 * 列表项点击
	 */
	@SuppressLint("NewApi")
	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			// The list position is shifted down by one before the lookup. The whole ResultEntity
			// goes to the detail screen under the key "data".
			ResultEntity entity=(ResultEntity)mAdapter.getItem(pos-1);
			if(entity!=null){
				Intent intent = new Intent(mAct, ResDetailActivity.class);;
				intent.putExtra("data", entity);
				startActivity(intent);
				mAct.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	};

	@Override
	protected void initData(Bundle savedInstanceState) {
		// 初始化数据
		initRequest(-1);
		MainActivity activity=(MainActivity)getActivity();
		activity.menu.setTouchModeAbove(1);
	}
	/**
	 * 点击事件分发
	 * @param id 被点击的控件id
	 */
	@Override
	public void treatClickEvent(int id) {
		super.treatClickEvent(id);
		switch (id) {
		case R.id.lay_menu:
		case R.id.btn_menu:
			MainActivity activity=(MainActivity)getActivity();
			activity.menu.showMenu();
			break;
		case R.id.lay_title:// 弹出标题下拉菜单
			int[] titleLocation = new int[2];
			layout_head.getLocationOnScreen(titleLocation);
			int[] titleLocation1 = new int[2];
			mMatchList.getLocationOnScreen(titleLocation1);
			MainActivity act=(MainActivity)getActivity();
			// The dialog is built once, anchored at the list's on-screen top as measured on that
			// first click. Later clicks reuse it and only toggle it shown or hidden.
			if(dialog==null)
				dialog=new MatchDialog(act,titleLocation1[1]);
			dialog.setDialogLayoutParams(dialog, layout_head.getBottom(), Gravity.TOP, 1);
			dialog.setMenuListener(this);
			if(dialog.isShowing()){
				dialog.dismiss();
			}else{
				dialog.show();
			}
			break;
		case R.id.btn_refresh:
			mProgressBar.setVisibility(View.VISIBLE);
			initRequest(-1);
			break;
		default:
		}
	}
	@Override
	public void onMenuData(Bundle bundle) {
		// 菜单选择点击回调
		if(bundle.getString("league")!=null&&!bundle.getString("league").trim().equals(league)){
			// A reload happens only when the new key, after trimming, differs from the current
			// league. The title shows the menu's display name.
			mProgressBar.setVisibility(View.VISIBLE);
			txt_title.setText(bundle.getString("name"));
			league=bundle.getString("league");
			initRequest(-1);
		}
	}
	
	/**
	 * 请求比赛结果数据
	 * @param page
	 */
	public void initRequest(int page) {
		// Request type 5 ties this call to the case 5 branch of onSuccess. initParameter runs
		// first, and then league and page are added to mParams.
		initParameter();
		mParams.put("league", league);//联赛key
		mParams.put("page", page+"");//页码
		sendRequest(5, MisaroHttpRes.getInstance().getUrl(5), mParams, mAct.getAsyncClient(),false);
	}
}
