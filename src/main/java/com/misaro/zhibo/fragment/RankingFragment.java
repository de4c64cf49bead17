/*
 * Shows league standings fetched in one type 8 request whose RankAll holds a map from a table name
 * to its data. onSuccess keeps the whole response in a field and picks the table for the current
 * league. The east and west tab buttons later read that same field without a new request. An empty
 * league or "NBA" shows two conference tabs; any other league shows a single table with the tab
 * header hidden. Picking a league in the title dialog stores its display name as the league and
 * fetches again.
 */
package com.misaro.zhibo.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apple.activity.BaseFragment;
import com.misaro.zhibo.R;
import com.misaro.zhibo.activity.MainActivity;
import com.misaro.zhibo.adapter.RankingAdapter;
import com.misaro.zhibo.common.MisaroHttpRes;
import com.misaro.zhibo.data.RankAll;
import com.misaro.zhibo.dialog.RankingDialog;
import com.misaro.zhibo.view.XListView;

/**
 * 排行榜
 * 
 * 
 */
public class RankingFragment extends BaseFragment implements RankingDialog.onMenuListener{

	Button btn_tableft,btn_tabright;
	public ProgressBar progressBar;
	RankingDialog dialog;
	XListView mMatchList;
	RankingAdapter mAdapter;
	ImageView img_arrow;
	TextView txt_title,txt_noteams;
	RelativeLayout layout_head;
	LinearLayout lay_ranking_top,lay_content,lay_head_top;
	/**
	 * Last response. The tab handlers switch tables from it without a new request.
	 */
	RankAll entity;
	/**
	 * Empty until the menu picks a league, so the first load shows the NBA tabbed view.
	 */
	String league="";
	@Override
	public void onSuccess(String content, Object object, int reqType) {
		switch (reqType) {
		case 8:
			entity = (RankAll) object;
			// A null response leaves the spinner showing.
			if(entity!=null){
				progressBar.setVisibility(View.GONE);
				lay_ranking_top.setVisibility(View.VISIBLE);
				// Any exception thrown while choosing or styling the table is swallowed; the
				// spinner was already hidden above.
				try {
					// An empty league or "NBA" shows the conference tabs, starting on the east
					// tab and list keyed "NBA" plus the east string. Any other league uses the
					// entry keyed by its name and hides the tab header.
					if(!league.trim().equals("")&&!league.trim().equals("NBA")){
						lay_head_top.setVisibility(View.GONE);
						mAdapter.setType(0);
						mAdapter.setData(entity.map.get(league));
					}else{
						mAdapter.setType(1);
						mAdapter.setData(entity.map.get("NBA"+getResources().getString(R.string.ranking_tab_east)));
						btn_tableft.setBackgroundResource(R.drawable.tab_left_selected);
						btn_tableft.setTextColor(getResources().getColor(R.color.ranking_tab_select));
						btn_tabright.setBackgroundResource(R.drawable.ranking_tabright_selector);
						btn_tabright.setTextColor(getResources().getColor(R.color.ranking_tab_unselect));
						lay_head_top.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Failures are ignored, so a spinner shown by a menu choice stays visible.
	 */
	@Override
	public void onFailure(Throwable error, String content, int reqType) {
		// 请求失败

	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 初始化布局
		View v = inflater.inflate(R.layout.lay_ranking, container, false);
		mMatchList = (XListView) v.findViewById(R.id.list_match);
		layout_head=(RelativeLayout) v.findViewById(R.id.layout_head);
		lay_head_top=(LinearLayout) v.findViewById(R.id.lay_head_top);
		lay_content=(LinearLayout) v.findViewById(R.id.lay_content);
		txt_title = (TextView) v.findViewById(R.id.txt_title);
		lay_ranking_top=(LinearLayout) v.findViewById(R.id.lay_ranking_top);
		btn_tableft=(Button) v.findViewById(R.id.btn_tableft);
		btn_tabright=(Button) v.findViewById(R.id.btn_tabright);
		// Both pull gestures are off; the whole table arrives in one response.
		mMatchList.setPullRefreshEnable(false);
		mMatchList.setPullLoadEnable(false,false);
		img_arrow=(ImageView) v.findViewById(R.id.img_arrow);
		txt_noteams=(TextView) v.findViewById(R.id.txt_noteams);
		progressBar=(ProgressBar) v.findViewById(R.id.probar);
		
		// The adapter is created once and reused when the view is rebuilt.
		if (mAdapter == null)
			mAdapter = new RankingAdapter(mAct);
		mMatchList.setAdapter(mAdapter);
		return v;
	}

	@Override
	protected void initLisitener() {
		// 添加监听器
		setOnClickListener(R.id.lay_menu);
		setOnClickListener(R.id.btn_menu);
		setOnClickListener(R.id.img_arrow);
		setOnClickListener(R.id.lay_title);
		setOnClickListener(R.id.btn_tableft);
		setOnClickListener(R.id.btn_tabright);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// 初始化数据
		onReqMatch(1);
		MainActivity activity=(MainActivity)getActivity();
		activity.menu.setTouchModeAbove(1);
	}

	/**
	 * 请求排行榜数据
	 * 
	 * @param page
	 */
	private void onReqMatch(int page) {
		// Only the base parameters from initParameter go with request type 8, so the league choice
		// is applied locally by onSuccess through its map key.
		initParameter();
		sendRequest(8, MisaroHttpRes.getInstance().getUrl(8), mParams,
				mAct.getAsyncClient(), false);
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
			lay_content.getLocationOnScreen(titleLocation1);
			MainActivity act=(MainActivity)getActivity();
			if(dialog==null)
				dialog=new RankingDialog(act,titleLocation1[1]);
			dialog.setDialogLayoutParams(dialog, layout_head.getBottom(), Gravity.TOP, 1);
			dialog.setMenuListener(this);
			if(dialog.isShowing()){
				dialog.dismiss();
			}else{
				dialog.show();
			}
			break;
		case R.id.btn_refresh:
			progressBar.setVisibility(View.VISIBLE);
			onReqMatch(1);
			break;
		case R.id.btn_tableft:
			// The left tab shows the table keyed "NBA" plus the east string and marks itself
			// selected. The right tab does the same with the west string, swapping the two
			// backgrounds and text colours.
			mAdapter.setData(entity.map.get("NBA"+getResources().getString(R.string.ranking_tab_east)));
			btn_tableft.setBackgroundResource(R.drawable.tab_left_selected);
			btn_tableft.setTextColor(getResources().getColor(R.color.ranking_tab_select));
			btn_tabright.setBackgroundResource(R.drawable.ranking_tabright_selector);
			btn_tabright.setTextColor(getResources().getColor(R.color.ranking_tab_unselect));
			break;
		case R.id.btn_tabright:
			mAdapter.setData(entity.map.get("NBA"+getResources().getString(R.string.ranking_tab_west)));
			btn_tabright.setBackgroundResource(R.drawable.tab_right_selected);
			btn_tabright.setTextColor(getResources().getColor(R.color.ranking_tab_select));
			btn_tableft.setBackgroundResource(R.drawable.ranking_tableft_selector);
			btn_tableft.setTextColor(getResources().getColor(R.color.ranking_tab_unselect));
			break;
		default:
		}
	}

	@Override
	public void onMenuData(Bundle bundle) {
		// 菜单选择点击回调
		if(bundle.getString("league")!=null&&!bundle.getString("name").trim().equals(league)){
			// The menu's league value must be present, but the comparison and the stored league
			// use its name value, because onSuccess looks up the map by that name. Picking the
			// current name again does nothing.
			progressBar.setVisibility(View.VISIBLE);
			league=bundle.getString("name");
			txt_title.setText(String.format(getResources().getString(R.string.ranking_title_head), bundle.getString("name")));
			onReqMatch(1);
		}
	}
}
