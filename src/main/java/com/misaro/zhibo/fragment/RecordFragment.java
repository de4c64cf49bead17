/*
 * Shows recorded videos grouped by date and pages forward through them. The first load, pull-down
 * and the refresh button ask for page 1, and load-more asks for one past the adapter's current
 * page. Each type 6 response reaches onSuccess, which either replaces the adapter's RecordAll or
 * appends the later page's dates and entries to it. Tapping a row, or a play view handled by
 * onClick, opens the entry in a web view or in a video player depending on its safari flag. A
 * league picked from the title dialog becomes the league parameter and restarts paging at page 1.
 */
package com.misaro.zhibo.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.misaro.zhibo.activity.VideoViewActivity;
import com.misaro.zhibo.activity.WebViewActivity;
import com.misaro.zhibo.adapter.RecordAdapter;
import com.misaro.zhibo.common.MisaroHttpRes;
import com.misaro.zhibo.data.RecordAll;
import com.misaro.zhibo.data.RecordEntity;
import com.misaro.zhibo.dialog.MatchDialog;
import com.misaro.zhibo.view.PinnedXListView;

import java.util.ArrayList;

/**
 * 录像Fragment
 * 
 */
public class RecordFragment extends BaseFragment implements MatchDialog.onMenuListener,View.OnClickListener{

	public PinnedXListView mMatchList;
	public RecordAdapter mAdapter;
	TextView txt_title,txt_noteams;
	ProgressBar mProgressBar;
	RelativeLayout layout_head;
	MatchDialog dialog;
	/**
	 * Used only for the first request in initData; later pages come from the adapter's data.
	 */
	public int page=1;
	String league="all";
	@Override
	public void onSuccess(String content, Object object, int reqType) {
		// 请求成功
		switch (reqType) {
		case 6:
			RecordAll entity = (RecordAll)object;
			mProgressBar.setVisibility(View.GONE);
			if(entity!=null){
				RecordAll oldVideo = mAdapter.getData();
				if(oldVideo==null)
					oldVideo=entity;
				else if(entity.page > oldVideo.page) {
					// A later page is appended. The page cursor moves forward first, and then each
					// date is either added to its existing list or added as a new last section.
					// For example, old [D1,D2] on page 1 plus page 2 with [D2,D3] gives
					// [D1,D2,D3], with D2's entries extended.
					oldVideo.page=entity.page;
					for (int i = 0; i < entity.mapKey.size(); i++) {
						String date = entity.mapKey.get(i);
						
						if(oldVideo.mapVal.get(date)!=null){
							ArrayList<RecordEntity>  oldList = oldVideo.mapVal.get(date);
							if(oldList!=null){
								ArrayList<RecordEntity> newResultEntities = entity.mapVal.get(date);
								oldList.addAll(newResultEntities);
							}
							oldVideo.mapVal.put(date, oldList);
						}else{
							oldVideo.mapKey.addLast(date);
							oldVideo.mapVal.put(date, entity.mapVal.get(date));
						}
						
    				}
				}else if(entity.page==1) {
					// Page 1 from a refresh, the button or a league change replaces the data. Any
					// other page not above the current one, such as a repeated load-more, is
					// dropped and the old data is set again.
					oldVideo=entity;
				}
				
				mAdapter.setData(oldVideo);
				if(oldVideo.mapKey.size()==0){
					txt_noteams.setVisibility(View.VISIBLE);
					mMatchList.stopLoadMore();
				}else{
					// Reaching the last page, e.g. page 4 of total 4, tells the list there is no
					// more data; otherwise only the load-more animation ends.
					if(oldVideo.page==oldVideo.total)
						mMatchList.stopNoDataMore();
					else
						mMatchList.stopLoadMore();
					// Only page-1 results scroll to the top and end the pull-down animation, since
					// refresh always asks for page 1.
					if(oldVideo.page==1){
						mMatchList.setSelection(0);
						mMatchList.stopRefresh();
					}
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
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 初始化布局
		View v = inflater.inflate(R.layout.lay_video, container, false);
		mMatchList = (PinnedXListView) v.findViewById(R.id.list_match);
		mMatchList.setPullRefreshEnable(true);
		// Both gestures are on: pull down for page 1, pull up for the next page.
		mMatchList.setPullLoadEnable(true,false);
		txt_title = (TextView) v.findViewById(R.id.txt_title);
		txt_title.setText(R.string.main_menu_collection);
		txt_noteams=(TextView) v.findViewById(R.id.txt_noteams);
		layout_head=(RelativeLayout) v.findViewById(R.id.layout_head);
		mMatchList.setXListViewListener(listener);
		mProgressBar=(ProgressBar)v.findViewById(R.id.probar);
		if (mAdapter == null)
			mAdapter = new RecordAdapter(mAct,this);
		mMatchList.setAdapter(mAdapter);
		mMatchList.setOnItemClickListener(clickListener);
		return v;
	}

	/**
	 * 回掉接口，用于下拉刷新，上滑加载更多
	 */
	private IXListViewListener listener = new IXListViewListener() {
		@Override
		public void onRefresh() {
			initRequest(1);
		}

		@Override
		public void onLoadMore() {
			RecordAll resultRes=mAdapter.getData();
			if(resultRes!=null){
				// The next page is one past the last merged page, e.g. page 2 loaded asks for 3.
				// Nothing is sent before the first response.
				int page = resultRes.page + 1;
				initRequest(page);
			}
		}
		@Override
		public void onScroll() {
		}
	};

	/**
	 * 列表项点击，按safari选择网页或视频播放
	 */
	@SuppressLint("NewApi")
	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			try {
				// The position is shifted down by one before the lookup. Exceptions from the
				// lookup or from starting the screen are only printed.
				RecordEntity matchDetailDate = (RecordEntity)mAdapter.getItem(pos-1);
				if(matchDetailDate!=null){
					// A safari value of 0 opens the URL in WebViewActivity with the title as
					// "content" and a slide transition. Any other value plays it in
					// VideoViewActivity with the title as "title".
					if(matchDetailDate.safari==0){
						Intent myIntent = new Intent(mAct, WebViewActivity.class);
						myIntent.putExtra("url", matchDetailDate.url);
						myIntent.putExtra("content", matchDetailDate.title);
						startActivity(myIntent);
						mAct.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}else{
						Intent myIntent = new Intent(mAct, VideoViewActivity.class);
						myIntent.putExtra("url", matchDetailDate.url);
						myIntent.putExtra("title", matchDetailDate.title);
						startActivity(myIntent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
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
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		// 初始化数据
		initRequest(page);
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
			initRequest(1);
			break;
		default:
		}
	}
	@Override
	public void onMenuData(Bundle bundle) {
		// 菜单选择点击回调
		if(bundle.getString("league")!=null&&! bundle.getString("league").trim().equals(league)){
			// The data reloads from page 1 only when the trimmed new key differs from the current
			// league; the title shows the menu's display name.
			mProgressBar.setVisibility(View.VISIBLE);
			txt_title.setText(bundle.getString("name"));
			league=bundle.getString("league");
			initRequest(1);
		}
	}
	
	public void initRequest(int page) {
		// 请求数据
		initParameter();
		// Request type 6 matches the case 6 branch of onSuccess. League and page are added after
		// initParameter.
		mParams.put("league", league);//联赛key
		mParams.put("page", page+"");//页码
		sendRequest(6, MisaroHttpRes.getInstance().getUrl(6), mParams, mAct.getAsyncClient(),false);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_play:
		case R.id.img_play:
		case R.id.txt_play:
			try {
				// tag格式为 "section-position"
				int section = Integer.valueOf(v.getTag().toString().split("-")[0]);
				// A tag of "2-5" gives section 2 and position 5 for the adapter's two-level
				// lookup. A missing tag or a non-numeric part throws, and the exception is caught
				// and logged below.
				int postion =Integer.valueOf(v.getTag().toString().split("-")[1]);
				RecordEntity matchDetailDate  = mAdapter.getItem(section, postion);
				if(matchDetailDate!=null){
					// This uses the same routing as a row tap, but the web branch has no slide
					// transition.
					if(matchDetailDate.safari==0){
						Intent myIntent = new Intent(mAct, WebViewActivity.class);
						myIntent.putExtra("url", matchDetailDate.url);
						myIntent.putExtra("content", matchDetailDate.title);
						startActivity(myIntent);
					}else{
						Intent myIntent = new Intent(mAct, VideoViewActivity.class);
						myIntent.putExtra("url", matchDetailDate.url);
						myIntent.putExtra("title", matchDetailDate.title);
						startActivity(myIntent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("HU", "lay_play===error");
			}
			
			break;
		default:
			break;
		}
	}
}
