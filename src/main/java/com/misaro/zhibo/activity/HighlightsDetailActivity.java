/*
 * Shows one game's teams, logos and score from a GamesBean passed in the launching intent, then
 * lists its tapes and highlights as tappable rows. Tapping a row opens a dialog that either plays
 * the video or downloads it. A download first checks the local download table by title. It then
 * records the chosen entry in mChannels or mHighlights and requests a resolved link. onSuccess
 * writes that link back into the entry and calls downloadFile, which inserts a waiting database
 * row and queues it on the application. initData reads views found in initView, so initView must
 * run first.
 */
package com.misaro.zhibo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apple.down.assit.DownLoadInfo;
import com.apple.down.listener.Download_State;
import com.apple.http.common.BaseHttpClient;
import com.apple.http.common.BaseParams;
import com.apple.images.AppImageOptions;
import com.apple.utils.StringUtils;
import com.misaro.zhibo.R;
import com.misaro.zhibo.common.MisaroRes;
import com.misaro.zhibo.common.ImageLoadImpl;
import com.misaro.zhibo.data.DownLoadEntity;
import com.misaro.zhibo.data.DownloadUrlEntity;
import com.misaro.zhibo.data.HighlightsEntity;
import com.misaro.zhibo.database.DownLoadDao;
import com.misaro.zhibo.util.DefaultColor;

public class HighlightsDetailActivity extends MisaroBaseActivity {
	private Context mContext;
	private Toolbar toolbar;
	/**
	 * Game shown by this screen, read once in initView; every later method reads it.
	 */
	private HighlightsEntity.DataBean.GamesBean mBean;
	private LinearLayout mDetailLayout;
	private ImageView mHomeIcon;
	private ImageView mAwayIcon;
	private TextView mHomeTv;
	private TextView mAwayTv;
	private TextView mVSTv;
	private TextView mScoreTv;
	private TextView mTimeTv;
	private TextView mLiveIcon;
	private AppImageOptions options;
	private ImageLoadImpl imgLoad;
	/**
	 * Tape waiting for its resolved download link; when non-null, onSuccess applies the link to
	 * this tape rather than to mHighlights.
	 */
	private HighlightsEntity.DataBean.GamesBean.TapesBean mChannels;
	/**
	 * Highlight waiting for its resolved link; used by onSuccess only while mChannels is null.
	 */
	private HighlightsEntity.DataBean.GamesBean.HighlightsBean mHighlights;
	
	@Override
	protected void initStyle() {
	}

	@Override
	protected void onSuccess(String urlIdentifier, BaseHttpClient client,
			Object result) {
		 // Handles only the download-link reply, the one request this activity sends.
		 if(client.getUrlIdentifier() == MisaroRes.REQ_URL_GET_DOWNLOAD_LINK){
			DownloadUrlEntity bean = (DownloadUrlEntity)result;
			
			// An empty link shows a toast and creates no database row or queue entry.
			if(!StringUtils.isEmpty(bean.getData().getDownload_link())){
				// The tape branch wins whenever mChannels is set, which is why the highlight
				// dialog clears it before requesting.
				if(mChannels != null){
					mChannels.setAndroid_url(bean.getData().getDownload_link());
					downloadFile(mChannels);
				}
				else {
					mHighlights.setAndroid_url(bean.getData().getDownload_link());
					downloadFile(mHighlights);
				}
			}
			else {
				showToast(mContext.getString(R.string.download_video_toast));
			}
			
		}
	}

	@Override
	protected void onError(Throwable ex, BaseHttpClient client) {
		// Any failed request, including the link lookup, ends with the same fixed toast and no
		// database row.
		showToast("下载失败");
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_match_detail);
		mContext = this;
		// The launching intent must carry a GamesBean under "bean"; the toolbar title on the next
		// lines already depends on it.
		mBean = (HighlightsEntity.DataBean.GamesBean) getIntent().getSerializableExtra("bean");
		toolbar = (Toolbar)findViewById(R.id.toolbar);
		toolbar.setTitle(mBean.getLeague());
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true); 
		
		mDetailLayout = (LinearLayout)findViewById(R.id.match_detail_layout);
		mHomeIcon = (ImageView)findViewById(R.id.match_detail_home_icon);
		mAwayIcon = (ImageView)findViewById(R.id.match_detail_away_icon);
		mHomeTv = (TextView)findViewById(R.id.match_detail_home_text);
		mAwayTv = (TextView)findViewById(R.id.match_detail_away_text);
		mVSTv = (TextView)findViewById(R.id.match_detail_vs);
		mScoreTv = (TextView)findViewById(R.id.match_detail_score);
		mTimeTv = (TextView)findViewById(R.id.match_detail_time);
		mLiveIcon = (TextView)findViewById(R.id.match_detail_live_icon);

	}

	@Override
	protected void initLisitener() {
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				appFinish();
			}
		});
	}

	/**
	 * Each row's tag holds its bean (set in addTapesView and addHighlightsView), so the handler
	 * needs no list index; a row without a tag is ignored.
	 */
	@Override
	public void treatClickEvent(View view) {
		super.treatClickEvent(view);
		switch (view.getId()) {
		case R.id.item_channel_layout:
			final HighlightsEntity.DataBean.GamesBean.TapesBean bean = (HighlightsEntity.DataBean.GamesBean.TapesBean) view.getTag();
			if(bean != null){
				play(bean);
			}
			break;
		case R.id.item_channel_high_layout:
			final HighlightsEntity.DataBean.GamesBean.HighlightsBean highBean = (HighlightsEntity.DataBean.GamesBean.HighlightsBean) view.getTag();
			if(highBean != null){
				play(highBean);
			}
			break;
		}
	}
	
	/**
	 * Each non-empty list gets its own header section, tapes before highlights; an empty list adds
	 * nothing. The inner layout is looked up on the inflated section, not on the activity, so each
	 * section fills its own container.
	 */
	private void addDetail(){
		if(mBean.getTapes().size() >0){
			View tapesView = LayoutInflater.from(mContext).inflate(R.layout.item_match_detail_head, null);
			TextView groupTv = (TextView)tapesView.findViewById(R.id.item_match_detail_head_txt);
			LinearLayout layout = (LinearLayout)tapesView.findViewById(R.id.match_detail_layout);
			addTapesView(layout);
			mDetailLayout.addView(tapesView);
			groupTv.setText(R.string.video_detail_group);
		}
		if(mBean.getHighlights().size() >0){
			View highView = LayoutInflater.from(mContext).inflate(R.layout.item_match_detail_head, null);
			TextView groupTv = (TextView)highView.findViewById(R.id.item_match_detail_head_txt);
			LinearLayout layout = (LinearLayout)highView.findViewById(R.id.match_detail_layout);
			addHighlightsView(layout);
			mDetailLayout.addView(highView);
			groupTv.setText(R.string.sets_detail_group);
		}
		
	}
	
	/**
	 * Clearing first means that calling this again rebuilds the rows instead of appending
	 * duplicates.
	 */
	private void addTapesView(LinearLayout layout){
		layout.removeAllViews();
		for (int i=0;i<mBean.getTapes().size();i++) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.item_channel, null);
			LinearLayout item = (LinearLayout)view.findViewById(R.id.item_channel_layout);
			TextView text = (TextView)view.findViewById(R.id.item_channel_txt);
			text.setText(mBean.getTapes().get(i).getTitle());
			// The row stores the bean itself so the click handler can hand it straight to play.
			item.setTag(mBean.getTapes().get(i));
			item.setOnClickListener(click);
			layout.addView(view);
		}
	}
	
	/**
	 * Same row building as addTapesView, but with the highlight row layout and id so that
	 * treatClickEvent takes the highlight branch.
	 */
	private void addHighlightsView(LinearLayout layout){
		layout.removeAllViews();
		for (int i=0;i<mBean.getHighlights().size();i++) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.item_channel_high, null);
			LinearLayout item = (LinearLayout)view.findViewById(R.id.item_channel_high_layout);
			TextView text = (TextView)view.findViewById(R.id.item_channel_txt);
			text.setText(mBean.getHighlights().get(i).getTitle());
			item.setTag(mBean.getHighlights().get(i));
			item.setOnClickListener(click);
			layout.addView(view);
		}
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		options = new AppImageOptions(
				);
		options.showImageOnLoading(DefaultColor.getInstance().getColor());
		imgLoad = ImageLoadImpl.getInstance(mContext);
		
		// This screen always shows the score in place of the VS label. The time is made INVISIBLE,
		// so it keeps its space in the layout.
		mVSTv.setVisibility(View.GONE);
		mScoreTv.setVisibility(View.VISIBLE);
		imgLoad.displayImage(mBean.getHome_team_logo(), mHomeIcon, options);
		imgLoad.displayImage(mBean.getAway_team_logo(), mAwayIcon, options);
		mHomeTv.setText(mBean.getHome_team());
		mAwayTv.setText(mBean.getAway_team());
		// Produces text such as "2:1" from the two score strings.
		mScoreTv.setText(mBean.getHome_score()+":"+mBean.getAway_score());
		mTimeTv.setVisibility(View.INVISIBLE);
		// shrink the score text when both scores are long
		if(mBean.getHome_score().length() >2 && mBean.getAway_score().length() >2){
			// getTextSize returns pixels, so the new size is also set in pixels; for example,
			// scores "102" and "110" at 48px become 38px.
			float defaultSize = mScoreTv.getTextSize();
			mScoreTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize-10);
		}
		
		addDetail();
	}
	
	/**
	 * Offers download or watch for one tape. Watch plays at once with the entry's safari value and
	 * URL; download goes through the link lookup.
	 */
	private void play(final HighlightsEntity.DataBean.GamesBean.TapesBean entity){
		Dialog dialog = new AlertDialog.Builder(mContext)
		.setTitle(R.string.download_video_dialog_title)
		.setMessage(R.string.download_video_dialog_content)
		.setPositiveButton(R.string.download_video_dialog_download, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DownLoadDao dao = new DownLoadDao(mContext);
				// getDownloadId returns -1 when no row with this title exists; any other value
				// means the tape was already recorded, so no second request is made.
				if(dao.getDownloadId(entity.getTitle()) != -1){
					showToast(getString(R.string.download_video_dialog_downloaded));
				}
				else {
					// mHighlights is left as it is; a non-null mChannels is enough for onSuccess
					// to take the tape branch.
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
	 * Highlight version of the dialog; it differs only in clearing mChannels so that the link
	 * reply is applied to this highlight.
	 */
	private void play(final HighlightsEntity.DataBean.GamesBean.HighlightsBean entity){
		Dialog dialog = new AlertDialog.Builder(mContext)
		.setTitle(R.string.download_video_dialog_title)
		.setMessage(R.string.download_video_dialog_content)
		.setPositiveButton(R.string.download_video_dialog_download, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DownLoadDao dao = new DownLoadDao(mContext);
				if(dao.getDownloadId(entity.getTitle()) != -1){
					showToast(getString(R.string.download_video_dialog_downloaded));
				}
				else {
					mChannels = null;
					mHighlights = entity;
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
	 * Inserts a waiting row with zero sizes, then finds the row again by title to get its id. A
	 * result of -1 means no row was found, so nothing is queued. The queued DownLoadInfo carries
	 * that id, which ties the running download to its database row.
	 */
	void downloadFile(HighlightsEntity.DataBean.GamesBean.TapesBean channels) {
		DownLoadDao dao = new DownLoadDao(mApp);
		DownLoadEntity entity = new DownLoadEntity();
		entity.downtime = System.currentTimeMillis();
		entity.url= channels.getAndroid_url();
		entity.total = 0;
		entity.curtotal = 0;
		entity.statue = Download_State.DOWNLOAD_WATING;
		entity.title = channels.getTitle();
		entity.cover = channels.getCover();
		// Concatenation turns the safari value into the string the entity field holds.
		entity.thridId = channels.getSafari()+"";
		dao.insertDownload(entity);
		int did = dao.getDownloadId(channels.getTitle());
		if(did!=-1){
			DownLoadInfo info = new DownLoadInfo();
			info.url = channels.getAndroid_url();
			info.title = channels.getTitle();
			info.cover = channels.getCover();
			info.id =  did;
			MisaroApp app = (MisaroApp)getApplication();
			app.addDownloadList(info);
			showToast("开始下载");
		}else{
			showToast("下载失败");
		}
	}
	
	/**
	 * Highlight counterpart of the tape downloadFile, with the same steps and failure handling.
	 */
	void downloadFile(HighlightsEntity.DataBean.GamesBean.HighlightsBean channels) {
		DownLoadDao dao = new DownLoadDao(mApp);
		DownLoadEntity entity = new DownLoadEntity();
		entity.downtime = System.currentTimeMillis();
		entity.url= channels.getAndroid_url();
		entity.total = 0;
		entity.curtotal = 0;
		entity.statue = Download_State.DOWNLOAD_WATING;
		entity.title = channels.getTitle();
		entity.cover = channels.getCover();
		entity.thridId = channels.getSafari()+"";
		dao.insertDownload(entity);
		int did = dao.getDownloadId(channels.getTitle());
		if(did!=-1){
			DownLoadInfo info = new DownLoadInfo();
			info.url = channels.getAndroid_url();
			info.title = channels.getTitle();
			info.cover = channels.getCover();
			info.id =  did;
			MisaroApp app = (MisaroApp)getApplication();
			app.addDownloadList(info);
			showToast("开始下载");
		}else{
			showToast("下载失败");
		}
	}
	
	/**
	 * Replaces the shared mParams with one holding only "url"; the reply arrives in onSuccess or
	 * onError under REQ_URL_GET_DOWNLOAD_LINK.
	 */
	private void getDownloadUrl(String url){
		mParams = new BaseParams();
		mParams.put("url", url);
		sendGetRequest(MisaroRes.REQ_URL_GET_DOWNLOAD_LINK, mParams, DownloadUrlEntity.class);
	}
}
