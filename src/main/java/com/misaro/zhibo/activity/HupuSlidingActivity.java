/*
 * Hosts the main screen: a sliding league menu over a content frame whose fragment is chosen by
 * four bottom tabs (live matches, highlights, videos and channels). Tab clicks and menu picks go
 * through clickBottomBar, which swaps in a new fragment and sends a request tagged with an id.
 * Those same ids appear in the switch in onReqResponse, which fills the matching fragment or
 * adapter. The shared fields leagueName, tagNum and cnTag tie these steps together: picking a
 * league rewrites leagueName and resets tagNum to 0, so the current tab is rebuilt for that
 * league. The league menu is cached in shared preferences along with a version number sent at
 * start. Channel categories are kept in chList so a header click can redraw its grid through a
 * Handler message.
 */
package com.misaro.zhibo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apple.down.DownloadInterface;
import com.misaro.zhibo.R;
import com.misaro.zhibo.adapter.MenuListAdapter;
import com.misaro.zhibo.common.SharedPreferencesMgr;
import com.misaro.zhibo.data.ChannelEntity;
import com.misaro.zhibo.data.ItemChannelEntity;
import com.misaro.zhibo.data.JsonPaserFactory;
import com.misaro.zhibo.data.LeaguesRes;
import com.misaro.zhibo.data.MatchRes;
import com.misaro.zhibo.data.VideoEntity;
import com.misaro.zhibo.data.VideoParser;
import com.misaro.zhibo.fragment.ChannelFragment;
import com.misaro.zhibo.fragment.MatchFragment;
import com.misaro.zhibo.fragment.RecordFragment;
import com.misaro.zhibo.fragment.VideoFragment;
import com.misaro.zhibo.handler.HupuHttpHandler;
import com.misaro.zhibo.view.VideoViewActivity;
import com.pyj.common.DeviceInfo;
import com.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class HupuSlidingActivity extends HupuBaseActivity {

	private boolean bShowQuit;
	private SlidingMenu menu;
	private ListView menuList;
	/**
	 * Current league filter. The value "all" means no league, so the video requests send a
	 * category parameter instead of a league parameter.
	 */
	public String leagueName = "all";
	/**
	 * Holds the league menu entries. init gives it an empty list so it is not null before the
	 * first response, and treatItemClick indexes it by menu position.
	 */
	private LeaguesRes leaguesRes;
	MenuListAdapter menuAdapter;
	long quit_time;
	RecordFragment recordFragment;
	ChannelFragment channelFragment;
	private int curMode;
	private int initIndicator;
	ChannelEntity centity;
	TextView mTitle;
	ImageButton btnGame, btnLoad, btnHighlights, btnVideo, btnChannel;
	/**
	 * Title prefix: either the app name or the chosen league's name. The highlights and video tabs
	 * append a suffix to it.
	 */
	String cnTag = "";
	/**
	 * Selected bottom tab, 1 to 4. The value 0 marks no tab, which lets clickBottomBar rebuild any
	 * tab. The refresh button reloads in place only when this is 1.
	 */
	int tagNum = 0;
	View mEmptyView;
	MatchFragment matchFragment;
	VideoFragment videoFragment;
	ImageView noGames;
	/**
	 * Channel category header buttons in display order. Each button's tag is its index in this
	 * list, which updateHeadView and the Handler rely on.
	 */
	public List<Button> btnList = new ArrayList<Button>();
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
			Locale.CHINESE);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Clearing the bundle before super.onCreate means the superclass sees no saved state, so
		// init always builds the screen afresh.
		if (savedInstanceState != null)
			savedInstanceState.clear();
		super.onCreate(savedInstanceState);
		// Paired with stopDownService in onDestroy, so the download service is set up for as long
		// as this activity lives.
		DownloadInterface.initDownService(this);
		Log.d("HupuSlidingActivity", "onCreate");
		init();

		// When the app starts offline it shows the network dialog, whose positive button opens the
		// download list.
		if (!DeviceInfo.isNetWorkEnable(this)) {
			CreateDialog().show();
		}

		UmengUpdateAgent.update(this);
	}

	/**
	 * Builds the sliding league menu and fills it from the cached JSON, if there is any. It then
	 * requests a newer menu by sending the cached version, and finally opens the live tab. It runs
	 * from init after the views are looked up, because clickBottomBar needs mTitle and the tab
	 * buttons.
	 */
	private void initMenu() {

		menu = new SlidingMenu(this);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setFadeEnabled(true);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		// Attaching in content mode wraps the layout already set by setContentView, so this call
		// must come after setContentView in init.
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.menu_frame_left);
		menu.showContent();
		setOnClickListener(R.id.btn_setup);

		menuList = (ListView) findViewById(R.id.list_menu);
		menuAdapter = new MenuListAdapter(this);

		// A cached menu is parsed with parser type 1 and shown at once, so the list is not empty
		// while the request is in flight. With no cache, the adapter is only attached after a
		// successful response.
		if (!SharedPreferencesMgr.getString("menu_list", "").equals("")) {
			leaguesRes = (LeaguesRes) JsonPaserFactory.paserObj(
					SharedPreferencesMgr.getString("menu_list", ""),
					1);
			menuAdapter.setData(leaguesRes.leagueList);
			menuList.setAdapter(menuAdapter);
			menuAdapter.notifyDataSetChanged();
		}

		setOnItemClick(menuList);
		initParameter();

		// 获取版本号，作为是否刷新的判断依据
		mParams.put("version",
				new StringBuilder().append(
						SharedPreferencesMgr.getInt("menu_version", 0))
						.toString()); // 请求的版本号
		// Request id 1. Case 1 of onReqResponse replaces the menu only when the code is 200 and
		// the league list is non-empty.
		sendRequest(1, mParams, new HupuHttpHandler(this));
		// 刚进来默认是正在比赛页面
		clickBottomBar(1);
		cnTag = getString(R.string.app_name);
		mTitle.setText(cnTag);
	}

	/**
	 * Dispatches each finished request by its id: 1 is the league menu, 2 the match list, and 3
	 * the channels. Ids 101 and 103 are the two lists of the highlights tab, and 102 and 104 the
	 * two lists of the video tab. Each branch writes into the fragment created by the last
	 * clickBottomBar call, so that fragment field must already be set.
	 */
	@Override
	public void onReqResponse(Object response, int methodId) {
		super.onReqResponse(response, methodId);
		switch (methodId) {
		case 1:
			if (((LeaguesRes) response).code == 200) {
				if (((LeaguesRes) response).leagueList != null
						&& ((LeaguesRes) response).leagueList.size() > 0) {
					leaguesRes = (LeaguesRes) response;
					// Saves the new version so the next start sends it. The text stored under
					// "menu_temp" is copied into "menu_list", which initMenu parses on the next
					// start.
					SharedPreferencesMgr.setInt("menu_version",
							leaguesRes.version);
					Log.e("papa", "menu_list==="
							+ SharedPreferencesMgr.getString("menu_list", ""));
					SharedPreferencesMgr.setString("menu_list",
							SharedPreferencesMgr.getString("menu_temp", ""));
					menuAdapter.setData(leaguesRes.leagueList);
					menuList.setAdapter(menuAdapter);
					menuAdapter.notifyDataSetChanged();

				}
			}

			break;

		case 2:
			matchFragment.setProBar();
			if ((MatchRes) response != null
					&& ((MatchRes) response).matchDateList != null) {
				if (((MatchRes) response).matchDateList.size() != 0) {
					// Page 1 replaces the list and later pages append to it. For example, a
					// response for page 3 adds to what pages 1 and 2 already show.
					if (matchFragment.page > 1) {
						matchFragment.addData(((MatchRes) response).matchDateList);
					} else {
						matchFragment.setData(((MatchRes) response).matchDateList);
					}
				} else {
					// An empty page shows the fragment's toast. The no-games image appears only
					// when page 1 itself comes back empty, not when paging past the end.
					matchFragment.setToast();
					if (matchFragment.page == 1) {
						noGames.setVisibility(View.VISIBLE);
					}
					
				}
				// loadDone receives the number of date groups returned, which is 0 for an empty
				// page.
				matchFragment.loadDone(((MatchRes) response).matchDateList
						.size());
			}

			break;
		case 3:
			centity = (ChannelEntity) response;
			// A channel response rebuilds both the category header and the grid for the first
			// category. It also stores the categories in chList for later header clicks.
			if (centity != null && centity.code == 200) {
				if (centity.myList.size() != 0) {
					channelFragment.head_lay.removeAllViews();
					channelFragment.head_lay.setVisibility(View.VISIBLE);
					chList=centity.myList;
					btnList.clear();
					for (int i = 0; i < centity.myList.size(); i++) {
						Button pview = (Button) LayoutInflater.from(this)
								.inflate(R.layout.item_channel_header, null);
						
						// The first button gets the pressed style because category 0 is the one
						// drawn below. The last button uses the right-end shape and the others the
						// middle shape.
						if (i == 0) {
							pview.setShadowLayer(1f, 0, 1f,
									getResources().getColor(R.color.txt_shadow_down));
							pview.setTextColor(getResources().getColor(
									R.color.head_text_down));
							pview.setBackgroundResource(R.drawable.nav_four_lbtn_down);
						} else if (i == centity.myList.size() - 1) {
							pview.setShadowLayer(1f, 0, 1f,
									getResources().getColor(R.color.txt_shadow_up));
							pview.setTextColor(getResources().getColor(
									R.color.head_text_up));
							pview.setBackgroundResource(R.drawable.nav_four_rbtn_bc);
						} else {
							pview.setShadowLayer(1f, 0, 1f,
									getResources().getColor(R.color.txt_shadow_up));
							pview.setTextColor(getResources().getColor(
									R.color.head_text_up));
							pview.setBackgroundResource(R.drawable.nav_four_mbtn_bc);
						}
						pview.setText(centity.myList.get(i).category);
						// A width of 0 with weight 1 shares the header width equally among all
						// categories.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
								LinearLayout.LayoutParams.WRAP_CONTENT,1);
						channelFragment.head_lay.addView(pview, lp);
				       
						// The index tag is read back on click to restyle the header and to choose
						// which category the Handler draws.
						pview.setTag(i);
						btnList.add(pview);
						pview.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								updateHeadView(
										Integer.parseInt(v.getTag()
												.toString()), btnList);
								// Sent through mHandler with what 0 and the index as text, so the
								// grid is redrawn when the handler processes the message rather
								// than inside the click itself.
								Message msg = new Message();
								msg.obj = v.getTag().toString();
								msg.what = 0;
								mHandler.sendMessage(msg);
							}
						});
					}
					channelFragment.lay_channel.removeAllViews();
					// Lays out channels two per row. With 5 channels, 5 / 2 = 2 rows hold indices
					// 0-1 and 2-3, and addChanelView then adds index 4 alone.
					for (int n = 0; n < centity.myList.get(0).hList.size() / 2; n++) {
						View view = LayoutInflater.from(this).inflate(
								R.layout.item_list_channel, null);
						Button btn_left = (Button) view
								.findViewById(R.id.btn_left);
						Button btn_right = (Button) view
								.findViewById(R.id.btn_right);
						// Each button's tag is a two-item list of name then url, which
						// ChannelItemViewListener reads back.
						ArrayList<String> list = new ArrayList<String>();
						list.add(centity.myList.get(0).hList.get(n * 2 + 1).name);
						list.add(centity.myList.get(0).hList.get(n * 2 + 1).url);
						btn_right.setTag(list);
						ArrayList<String> list1 = new ArrayList<String>();
						list1.add(centity.myList.get(0).hList.get(n * 2).name);
						list1.add(centity.myList.get(0).hList.get(n * 2).url);
						btn_left.setTag(list1);
						btn_left.setText(centity.myList.get(0).hList.get(n * 2)
								.name);
						btn_left.setOnClickListener(new ChannelItemViewListener());
						btn_right
								.setOnClickListener(new ChannelItemViewListener());
						btn_right
								.setText(centity.myList.get(0).hList
										.get(n * 2 + 1).name);
						channelFragment.lay_channel.addView(view);

					}

					addChanelView(centity.myList, 0, channelFragment.lay_channel);

					channelFragment.proba.setVisibility(View.INVISIBLE);

				}

			}
			break;
		case 103:
			VideoParser entity = (VideoParser) response;
			// All four video lists follow the same rule. If the adapter already holds items for
			// the same league, new items are appended as the next page. If the adapter's league
			// differs, the list is replaced. If the adapter is empty, it is filled and tagged with
			// the league.
			if (entity.code == 200) {
				videoFragment.proba.setVisibility(View.INVISIBLE);
				if (entity.list.size() == 0) {
					Toast.makeText(HupuSlidingActivity.this, R.string.data_error,
							Toast.LENGTH_SHORT).show();
				} else {
					if (videoFragment.recomAdatper != null
							&& videoFragment.recomAdatper.getCount() != 0) {
						videoFragment.recomAdatper.getData().size();
						String name = videoFragment.recomAdatper.getLeagueName();
						videoFragment.updateHeadView(leagueName, name);
						// Example: the adapter holds "all" items and leagueName is now a specific
						// league. The names differ, so the list is replaced rather than appended
						// to.
						if (!name.equals(leagueName)) {
							videoFragment.recomAdatper.setData(entity.list);
							videoFragment.recomAdatper.setLeagueName(leagueName);
						} else {
							for (VideoEntity video : entity.list) {

								videoFragment.recomAdatper.getData().add(video);
								videoFragment.recomAdatper.notifyDataSetChanged();

							}
						}
					} else {
						videoFragment.recomAdatper.setLeagueName(leagueName);
						videoFragment.updateHeadView(leagueName, leagueName);
						videoFragment.recomAdatper.setData(entity.list);
					}
				}

			}
			break;
	
		case 101:
			VideoParser entity2 = (VideoParser) response;
			if (entity2.code == 200) {
				videoFragment.proba.setVisibility(View.INVISIBLE);
				// An empty list here shows data_empty, whereas case 103 shows data_error.
				if (entity2.list.size() == 0) {
					Toast.makeText(HupuSlidingActivity.this,
							getString(R.string.data_empty), Toast.LENGTH_SHORT)
							.show();
				} else {
					if (videoFragment.matchAdatper != null
							&& videoFragment.matchAdatper.getCount() != 0) {
						videoFragment.matchAdatper.getData().size();
						String name = videoFragment.matchAdatper.getLeagueName();
						videoFragment.updateHeadView(leagueName, name);
						Log.i("ZYN", new StringBuilder().append("name")
								.append(name).toString());
						Log.i("ZYN", "leagueName" + leagueName);
						
						if (!name.equals(leagueName)) {
							videoFragment.matchAdatper.setData(entity2.list);
							videoFragment.matchAdatper.setLeagueName(leagueName);
						} else {
							for (VideoEntity video : entity2.list) {

								videoFragment.matchAdatper.getData().add(video);
								videoFragment.matchAdatper
										.notifyDataSetChanged();

							}
						}
					} else {
						videoFragment.matchAdatper.setLeagueName(leagueName);
						videoFragment.updateHeadView(leagueName, leagueName);
						videoFragment.matchAdatper.setData(entity2.list);
					}

				}

			}
			break;
		case 102:
			VideoParser entity3 = (VideoParser) response;
			if (entity3.code == 200) {
				recordFragment.proba.setVisibility(View.INVISIBLE);
				// Unlike the other video cases, this one sets the header to leagueName before the
				// list contents are checked.
				recordFragment.updateHeadView(leagueName, leagueName);
				if (entity3.list.size() == 0) {
					Toast.makeText(HupuSlidingActivity.this,
							getString(R.string.data_empty), Toast.LENGTH_SHORT)
							.show();
				} else {
					if (recordFragment.matchAdatper != null
							&& recordFragment.matchAdatper.getCount() != 0) {
						recordFragment.matchAdatper.getData().size();
						String name = recordFragment.matchAdatper.getLeagueName();
						if (!name.equals(leagueName)) {
							recordFragment.matchAdatper.setData(entity3.list);
							recordFragment.matchAdatper.setLeagueName(leagueName);
						} else {
							for (VideoEntity video : entity3.list) {

								recordFragment.matchAdatper.getData().add(video);
								recordFragment.matchAdatper
										.notifyDataSetChanged();

							}
						}
					} else {
						recordFragment.matchAdatper.setLeagueName(leagueName);
						recordFragment.matchAdatper.setData(entity3.list);
					}

				}

			}
			break;
		case 104:
			VideoParser entity4 = (VideoParser) response;
			if (entity4.code == 200) {
				recordFragment.proba.setVisibility(View.INVISIBLE);
				if (entity4.list.size() == 0) {
					Toast.makeText(HupuSlidingActivity.this,
							getString(R.string.data_empty), Toast.LENGTH_SHORT)
							.show();
				} else {
					if (recordFragment.recomAdatper != null
							&& recordFragment.recomAdatper.getCount() != 0) {
						recordFragment.recomAdatper.getData()
								.size();
						String name = recordFragment.recomAdatper.getLeagueName();
						recordFragment.updateHeadView(leagueName, name);
						Log.i("ZYN", new StringBuilder().append("name")
								.append(name).toString());
						Log.i("ZYN", "leagueName" + leagueName);
						if (!name.equals(leagueName)) {
							recordFragment.recomAdatper.setData(entity4.list);
							recordFragment.recomAdatper.setLeagueName(leagueName);
						} else {
							for (VideoEntity video : entity4.list) {

								recordFragment.recomAdatper.getData()
										.add(video);
								recordFragment.recomAdatper
										.notifyDataSetChanged();

							}
						}
					} else {
						recordFragment.recomAdatper.setLeagueName(leagueName);
						recordFragment.updateHeadView(leagueName, leagueName);
						recordFragment.recomAdatper.setData(entity4.list);
					}

				}

			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches initDownService in onCreate.
		DownloadInterface.stopDownService(this);
	}

	/**
	 * Sets the layout and looks up the title and tab views before initMenu, because initMenu ends
	 * by opening the live tab, which uses those views. The click listeners for the tab and menu
	 * buttons are registered afterwards.
	 */
	private void init() {

		setContentView(R.layout.layout_content_frame);
		// The empty list keeps leaguesRes usable before any menu data exists.
		leaguesRes = new LeaguesRes();
		leaguesRes.leagueList = new LinkedList<>();
		mTitle = (TextView) findViewById(R.id.txt_title);

		btnGame = (ImageButton) findViewById(R.id.btn_game);
		btnHighlights = (ImageButton) findViewById(R.id.btn_highlights);
		btnVideo = (ImageButton) findViewById(R.id.btn_video);
		btnLoad = (ImageButton) findViewById(R.id.btn_refresh);
		noGames = (ImageView) findViewById(R.id.no_games);
		btnChannel = (ImageButton) findViewById(R.id.btn_channel);
		initMenu();

		setOnClickListener(R.id.btn_game);
		setOnClickListener(R.id.btn_menu);

		setOnClickListener(R.id.btn_highlights);
		setOnClickListener(R.id.btn_video);
		setOnClickListener(R.id.btn_refresh);
		setOnClickListener(R.id.btn_channel);

	}

	/**
	 * Each tab switch replaces the content frame with a new fragment and records the swap on the
	 * back stack.
	 */
	private void replaceContent(Fragment fragment) {
		// 开启一个Fragment事务
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// 切换内容界面
		transaction.replace(R.id.content_frame, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the analytics session here; onPause ends it.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Handles clicks for the ids registered in init and initMenu. On the live tab the refresh
	 * button reloads matches; on any other tab it opens the download list.
	 */
	@SuppressLint("NewApi")
	@Override
	public void treatClickEvent(int id) {
		super.treatClickEvent(id);
		switch (id) {
		case R.id.btn_menu: {
			setMobclick(this, "indextap1");
			menu.showMenu(true);
			break;
		}
		case R.id.btn_refresh:
			setMobclick(this, "indextap2");
			// Only the live tab refreshes in place. The highlights and video tabs show a download
			// icon on this button, so there it opens the download list.
			if (tagNum == 1) {
				if (DeviceInfo.isNetWorkEnable(this)) {
					matchFragment.reqData();
					noGames.setVisibility(View.GONE);
				} else {

					CreateDialog().show();
				}
			} else {
				Intent myIntent = new Intent(this, DownLoadListActivity.class);
				startActivity(myIntent);
			}

			break;
		case R.id.btn_game:
			clickBottomBar(1);
			break;
		case R.id.btn_highlights:
			clickBottomBar(2);
			break;
		case R.id.btn_video:
			clickBottomBar(3);
			break;
		case R.id.btn_channel:
			clickBottomBar(4);
			break;
		case R.id.btn_setup: {
			setMobclick(this, "navtap2");
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Switches to tab 1 (live), 2 (highlights), 3 (videos) or 4 (channels). It does nothing when
	 * that tab is already selected, so callers that need a reload set tagNum to 0 first, as
	 * treatItemClick does. Each switch resets all tab icons, hides the no-games image and creates
	 * a fresh fragment. Every tab except live also sends its first page request.
	 */
	private void clickBottomBar(int tag) {
		if (tag != tagNum) {
			btnGame.setImageResource(R.drawable.live_btn);
			btnGame.setBackgroundResource(R.drawable.bg_tab_selector);

			btnHighlights.setImageResource(R.drawable.highlights_btn);
			btnHighlights.setBackgroundResource(R.drawable.bg_tab_selector);
			btnVideo.setImageResource(R.drawable.video_btn);
			btnVideo.setBackgroundResource(R.drawable.bg_tab_selector);
			btnChannel.setImageResource(R.drawable.chanel_btn);
			btnChannel.setBackgroundResource(R.drawable.bg_tab_selector);
			noGames.setVisibility(View.GONE);
			switch (tag) {
			case 1:
				setMobclick(this, "indextap3");
				btnLoad.setImageResource(R.drawable.btn_refresh_selector);
				btnGame.setImageResource(R.drawable.live_btn_down);
				btnGame.setBackgroundResource(R.drawable.tab_bg_down);
				matchFragment = new MatchFragment();
				replaceContent(matchFragment);

				mTitle.setText(cnTag);
				tagNum = 1;
				btnLoad.setVisibility(View.VISIBLE);
				break;

			case 2:
				setMobclick(this, "indextap4");
				btnLoad.setVisibility(View.VISIBLE);
				btnLoad.setImageResource(R.drawable.btn_down_selector);
				btnHighlights.setImageResource(R.drawable.highlights_btn_down);
				btnHighlights.setBackgroundResource(R.drawable.tab_bg_down);
				mTitle.setText(new StringBuilder().append(cnTag)
						.append(getString(R.string.highlights_tag)).toString());
				tagNum = 2;
				mParams.clear();
				if (videoFragment != null) {
					videoFragment.resetViewLyaout();
				}

				// With no league filter, the first highlights page asks for category 2 and type 1;
				// for a chosen league it asks for type 2. The reply arrives as id 101.
				if (leagueName.equals("all")) {
					mParams.put("category", "2");
					mParams.put("type", "1");
					mParams.put("page", "1");
				} else {
					mParams.put("league", leagueName);
					mParams.put("type", "2");
					mParams.put("page", "1");
				}
				videoFragment = new VideoFragment();
				replaceContent(videoFragment);
				sendRequest(false, "http://api.sample-live.example/v1/videos", mParams,
						new HupuHttpHandler(this), true,
						101);

				break;
			case 3:
				setMobclick(this, "indextap5");
				btnLoad.setVisibility(View.VISIBLE);
				btnLoad.setImageResource(R.drawable.btn_down_selector);
				btnVideo.setImageResource(R.drawable.video_btn_down);
				btnVideo.setBackgroundResource(R.drawable.tab_bg_down);
				mTitle.setText(new StringBuilder().append(cnTag)
						.append(getString(R.string.video_tag)).toString());
				tagNum = 3;
				mParams.clear();
				if (recordFragment != null) {
					recordFragment.resetViewLyaout();
				}
				// Both branches use type 4; only the league filter differs. The reply arrives as
				// id 102.
				if (leagueName.equals("all")) {
					mParams.put("category", "2");
					mParams.put("type", "4");
					mParams.put("page", "1");
				} else {
					mParams.put("league", leagueName);
					mParams.put("type", "4");
					mParams.put("page", "1");

				}
				recordFragment = new RecordFragment();
				replaceContent(recordFragment);
				sendRequest(false, "http://api.sample-live.example/v1/videos", mParams,
						new HupuHttpHandler(this), true,
						102);

				break;
			case 4:
				setMobclick(this, "indextap6");
				mTitle.setText(getString(R.string.channel_title));
				tagNum = 4;
				// The channels tab hides the refresh button. Its reply arrives as id 3.
				btnLoad.setVisibility(View.GONE);
				mParams.clear();
				btnChannel.setImageResource(R.drawable.chanel_btn_up);
				btnChannel.setBackgroundResource(R.drawable.tab_bg_down);

				channelFragment = new ChannelFragment();
				replaceContent(channelFragment);
				sendRequest(false, "http://api.sample-live.example/v1/channels", mParams,
						new HupuHttpHandler(this), true,
						3);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Sends the next-page request for the list named by the id. The page number comes from how
	 * many items the adapter holds, at 8 per page. For example, 16 items give 16 / 8 + 1 = 3, and
	 * 12 items give 12 / 8 + 1 = 2, so a partly filled page is requested again. An empty or
	 * missing adapter asks for page 1.
	 */
	public void sendRequest(int methodId) {
		mParams.clear();
		switch (methodId) {
		case 2:
			initParameter();
			mParams.put("league", leagueName);
			// The live list pages by the fragment's own page counter rather than by adapter size.
			mParams.put("page", matchFragment.page + "");
			sendRequest(2, mParams,
					new HupuHttpHandler(this));
			break;
		case 103:
			if (leagueName.equals("all")) {
				mParams.put("category", "1");
				mParams.put("type", "1");
			} else {
				mParams.put("league", leagueName);
				mParams.put("type", "3");
	
			}
			if (videoFragment != null && videoFragment.recomAdatper != null
					&& videoFragment.recomAdatper.getCount() > 0) {
				String page = Integer.toString(videoFragment.recomAdatper
						.getCount() / 8 + 1);
				mParams.put("page", page);

			} else
				mParams.put("page", "1");
			sendRequest(false, "http://api.sample-live.example/v1/videos", mParams,
					new HupuHttpHandler(this), true,
					103);
			break;
		case 101:
			if (leagueName.equals("all")) {
				mParams.put("category", "2");
				mParams.put("type", "1");
			} else {
				mParams.put("league", leagueName);
				mParams.put("type", "2");
			}
			if (videoFragment != null && videoFragment.matchAdatper != null
					&& videoFragment.matchAdatper.getCount() > 0) {
				String page = Integer.toString(videoFragment.matchAdatper
						.getCount() / 8 + 1);
				mParams.put("page", page);
			} else
				mParams.put("page", "1");
			sendRequest(false, "http://api.sample-live.example/v1/videos", mParams,
					new HupuHttpHandler(this), true,
					101);
			break;
		case 102:
			if (leagueName.equals("all")) {
				mParams.put("category", "2");
				mParams.put("type", "4");
			} else {
				mParams.put("league", leagueName);
				mParams.put("type", "4");
			}

			if (recordFragment != null && recordFragment.matchAdatper != null
					&& recordFragment.matchAdatper.getCount() > 0) {
				String page = Integer.toString(recordFragment.matchAdatper
						.getCount() / 8 + 1);
				mParams.put("page", page);
			} else
				mParams.put("page", "1");
			sendRequest(false, "http://api.sample-live.example/v1/videos", mParams,
					new HupuHttpHandler(this), true,
					102);
			break;
		case 104:
			// Id 104 always asks for category 1 with no league filter, whatever leagueName is.
			mParams.put("category", "1");
			mParams.put("type", "4");
			if (recordFragment != null && recordFragment.recomAdatper != null
					&& recordFragment.recomAdatper.getCount() > 0) {
				String page = Integer.toString(recordFragment.recomAdatper
						.getCount() / 8 + 1);
				mParams.put("page", page);
			} else
				mParams.put("page", "1");

			sendRequest(false, "http://api.sample-live.example/v1/videos", mParams,
					new HupuHttpHandler(this), true,
					104);
			break;

		default:
			break;
		}
	}

	public String getLeagueName() {
		return leagueName;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity at once instead of popping the fragment back stack. Any other
		// key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return false;
	}

	@Override
	public void onCancelDialog(int dialogId) {
		super.onCancelDialog(dialogId);
		// Dialog id 3 clears bShowQuit when that dialog is cancelled or its negative button is
		// pressed.
		if (3 == dialogId) {
			bShowQuit = false;
		}

	}

	@Override
	public void clickNegativeButton(int dialogId) {
		super.clickNegativeButton(dialogId);
		if (3 == dialogId) {
			bShowQuit = false;
		} else if (dialogId == DIALOG_NOTIFY && mDialog != null) {
			mDialog.cancel();
		}
	}

	/**
	 * Handles a league pick from the menu. Position 0 resets the title to the app name, while
	 * other positions use the league's name. A new league rebuilds the current tab and marks the
	 * row as selected. Picking the same league only updates the title and closes the menu.
	 */
	@Override
	public void treatItemClick(AdapterView<?> parent, View v, int pos, long id) {
		if (pos == 0) {
			cnTag = getString(R.string.app_name);
		} else {
			cnTag = leaguesRes.leagueList.get(pos).name;
		}

		// Event names count leagues per tab. On tab 1, pos 2 gives "indextap5". On tab 2 with 5
		// leagues, pos 1 gives 5 * 1 + 3 + 1 = 9, so "indextap9".
		if (tagNum == 1) {
			setMobclick(this, "indextap" + (pos + 3));
		} else {
			setMobclick(this, "indextap"
					+ (leaguesRes.leagueList.size() * (tagNum - 1) + 3 + pos));
		}

		if (!leagueName.equals(leaguesRes.leagueList.get(pos).leagueName)) {
			leagueName = leaguesRes.leagueList.get(pos).leagueName;
			int temp = tagNum;
			// Resetting tagNum gets past the same-tab guard in clickBottomBar, so the saved tab is
			// rebuilt for the new league.
			tagNum = 0;
			clickBottomBar(temp);
			menuAdapter.setSelectNum(pos);
			menuAdapter.notifyDataSetChanged();
		}
		mTitle.setText(cnTag);
		menu.showContent(true);
	}
	 // 频道数为奇数时，最后一个频道单独占一行
	 private void addChanelView(LinkedList<ItemChannelEntity> myList,int i,LinearLayout lay_channel){
		 // Adds a row only for an odd count. With 3 channels, the pair loop drew indices 0-1, and
		 // this row shows index 2 on the left. The right button is hidden but still takes its
		 // space. Even or empty lists add nothing.
		 if (myList.get(i).hList.size() > 0&&myList.get(i).hList.size()%2==1) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.item_list_channel, null);
				Button btn_left = (Button) view
						.findViewById(R.id.btn_left);
				Button btn_right = (Button) view
						.findViewById(R.id.btn_right);
				btn_left.setText(myList.get(i).hList.get(
						myList.get(i).hList.size()-1).name);
				btn_right.setVisibility(View.INVISIBLE);
				btn_left.setOnClickListener(new ChannelItemViewListener());
				ArrayList<String> list = new ArrayList<String>();
				list.add(myList.get(i).hList.get(
						myList.get(i).hList.size()-1).name);
				list.add(myList.get(i).hList.get(
						myList.get(i).hList.size()-1).url);
				btn_left.setTag(list);
				lay_channel.addView(view);
			}
		 
	 }
	/**
	 * Restyles the header so only the button at curTag looks pressed. The end buttons keep their
	 * left or right shapes and the rest keep the middle shape. With a single button, index 0 takes
	 * the left shape because that check comes first.
	 */
	private void updateHeadView(int curTag, List<Button> list) {
		for (int i = 0; i < list.size(); i++) {
			Button pview = list.get(i);
			if (i == curTag) {
				pview.setShadowLayer(1f, 0, 1f, getResources().getColor(R.color.txt_shadow_down));
				pview.setTextColor(getResources().getColor(R.color.head_text_down));
				if (i == 0) {
					pview.setBackgroundResource(R.drawable.nav_four_lbtn_down);
				}else if(i ==list.size()- 1){
					pview.setBackgroundResource(R.drawable.nav_four_rbtn_down);
				} else {
					pview.setBackgroundResource(R.drawable.nav_four_mbtn_down);
				}
			} else {
				pview.setShadowLayer(1f, 0, 1f, getResources().getColor(R.color.txt_shadow_up));
				pview.setTextColor(getResources().getColor(R.color.head_text_up));
				if (i == 0) {
					pview.setBackgroundResource(R.drawable.nav_four_lbtn_bc);
				}else if(i == list.size()-1){
					pview.setBackgroundResource(R.drawable.nav_four_rbtn_bc);
				} else {
					pview.setBackgroundResource(R.drawable.nav_four_mbtn_bc);
				}
			}

		}
	}
	/**
	 * Opens the video player for a channel button, reading the name and url from the button's
	 * two-item tag. An empty tag shows a no-data toast instead.
	 */
	private class ChannelItemViewListener implements View.OnClickListener {
		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v) {
			ArrayList<String> list = (ArrayList<String>) v.getTag();
			if(list.size()==0){
				Toast.makeText(HupuSlidingActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
			}else{
				String title=list.get(0);
				String url=list.get(1);
			 Log.v("devuser*HupuSlidingActivity*频道播放地址",title+":"+url);
			 Uri.parse(url);
			 Intent myIntent=new Intent(HupuSlidingActivity.this, VideoViewActivity.class);
			 myIntent.putExtra("url", url);
			 myIntent.putExtra("title",title);
			 startActivity(myIntent);
			}
			
		}

	}
	/**
	 * Set from each channel response at the same time btnList is built from the same list, so
	 * header indices line up with its entries.
	 */
	LinkedList<ItemChannelEntity> chList;//缓存每个大标题下面小标题的数据，之后不用重新填充数据
	/**
	 * Created during activity construction, so it handles messages on that thread's looper.
	 * Message what 1 shows msg.obj as a toast, and what 0 redraws the grid for the category index
	 * carried in msg.obj.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(HupuSlidingActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			// 当点击某个大标题时，显示其下面的小标题
			case 0:

				if (null != chList&&chList.size()>0) {
					// A missing or empty index is ignored, so the old grid stays.
					if (msg.obj == null || msg.obj.toString().equals(""))
						return;
					channelFragment.lay_channel.removeAllViews();
					Log.v("devuser*HupuSlidingActivity*不知道的数据：","msg.obj.toString()"+msg.obj.toString()+"chList"+chList.size()+" "+chList.get(Integer.parseInt(msg.obj.toString())).hList);
					
					if (null != chList.get(
							Integer.parseInt(msg.obj.toString())).hList
							&& chList.get(
									Integer.parseInt(msg.obj.toString())).hList
									.size() > 0) {
						// Uses the same two-per-row layout as in onReqResponse. It reads names and
						// urls from centity, whose myList is the same list assigned to chList.
						for (int n = 0; n < chList
								.get(Integer.parseInt(msg.obj.toString())).hList
								.size() / 2; n++) {
							View view = LayoutInflater.from(HupuSlidingActivity.this)
									.inflate(R.layout.item_list_channel, null);
							Button btn_left = (Button) view.findViewById(R.id.btn_left);
							Button btn_right = (Button) view.findViewById(R.id.btn_right);

							ArrayList<String> list = new ArrayList<String>();
							list.add(centity.myList.get(Integer.parseInt(msg.obj.toString())).hList.get(n * 2+ 1).name);
							list.add(centity.myList.get(Integer.parseInt(msg.obj.toString())).hList.get(n * 2+ 1).url);
							btn_right.setTag(list);
							ArrayList<String> list1 = new ArrayList<String>();
							list1.add(centity.myList.get(Integer.parseInt(msg.obj.toString())).hList.get(n * 2).name);
							list1.add(centity.myList.get(Integer.parseInt(msg.obj.toString())).hList.get(n * 2).url);
							btn_left.setTag(list1);
							
							btn_left.setText(centity.myList.get(Integer.parseInt(msg.obj.toString())).hList.get(n * 2).name);
							btn_right.setText(centity.myList.get(Integer.parseInt(msg.obj.toString())).hList.get(n * 2+ 1).name);
							btn_left.setOnClickListener(new ChannelItemViewListener());
							btn_right.setOnClickListener(new ChannelItemViewListener());
							Log.v("devuser*HUpuSlidingActivity*两个按钮**",centity.myList.get(Integer.parseInt(msg.obj.toString())).hList.get(n * 2).name+"///"+centity.myList.get(Integer.parseInt(msg.obj.toString())).hList.get(n*2+1).name);
							channelFragment.lay_channel.addView(view);

						}
						addChanelView(chList,Integer.parseInt(msg.obj.toString()), channelFragment.lay_channel);
					}	
				}
				break;
			}
		}
	};
	/**
	 * Dialog id checked in clickNegativeButton before cancelling mDialog.
	 */
	private final int DIALOG_NOTIFY=1311;
	private Dialog dialog = null;
	/**
	 * Returns a fresh network-error dialog on each call, first dismissing any dialog still showing
	 * so the field holds only the newest one. The positive button opens the download list, and the
	 * negative button only logs.
	 */
	private Dialog CreateDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		} else if (dialog != null && !dialog.isShowing()) {
			dialog = null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(
				HupuSlidingActivity.this);

		builder.setTitle(getResources().getString(R.string.hint));

		builder.setMessage(getResources().getString(
				R.string.network_error));
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent myIntent = new Intent(HupuSlidingActivity.this,
								DownLoadListActivity.class);
						startActivity(myIntent);

					}
				});
		builder.setNegativeButton(R.string.cancle,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.v("devuser**SplashActivity*" + "CreateDialog",
								"setNegativeButton");
					}
				});
		dialog = builder.create();
		return dialog;

	}

}
