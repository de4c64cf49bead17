/*
 * Plays one video from the intent's "path" extra, falling back to "url", in a Vitamio VideoView
 * with immersive system bars. initData checks the Vitamio libraries and lets VideoUtils decide
 * whether the address must be resolved first, with the answer arriving through onCheckVagueVide.
 * It then starts a 15-second watchdog. onPrepared clears isPlay so the watchdog does nothing. A
 * playback error, onExitVideo or the watchdog firing each shows the same toast and finishes.
 * Touches and btn_in toggle the title bar, and touches on the root view also toggle the system
 * bars.
 */
package com.misaro.zhibo.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;

import com.apple.http.common.BaseHttpClient;
import com.misaro.zhibo.R;
import com.misaro.zhibo.common.VideoIntefaceClick;
import com.misaro.zhibo.common.VideoUtils;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Description：视频盒播放视频页面
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB) public class VideoViewActivity extends MisaroBaseActivity implements VideoIntefaceClick{
	

	
	/**
	 * 播放器
	 */
	VideoView mVideoView;
	/**
	 * 片源路径
	 */
	String path = "";
	String title = "";
	/**
	 * 全屏控制浮动窗口
	 */
	View main;
	MediaController	mMediaController;
	/**
	 * Layout mode reapplied to the VideoView on every configuration change. Nothing here changes
	 * it from 0.
	 */
	private int mLayout = 0;
	ProgressBar probar;
	
	//tileBar
	View tileBar;
	Button btn_in;
	
	Animation titlebarAnimIn;
	
	/**
	 * True until onPrepared runs. The watchdog in onQuit finishes the activity only while it is
	 * still true.
	 */
	boolean isPlay = true;
	/**
	 * State of the root-view touch toggle: true means the system bars are shown and the title bar
	 * is hidden, and false means the reverse.
	 */
	boolean isShow = false;
	/**
	 * Carries the 15-second watchdog. onDestroy clears it, so it can't fire after the activity is
	 * gone.
	 */
	Handler quitHandler = new Handler();
	
	

    class MyAnimateListener implements Animation.AnimationListener {
        public void onAnimationEnd(Animation animation) {

            // The title bar is made visible when the slide-in animation ends, not when it starts.
            if (animation == titlebarAnimIn) {
				tileBar.setVisibility(View.VISIBLE);
            }
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    }

	public void onConfigurationChanged(Configuration newConfig) {
		if (mVideoView != null){
			// Reapplies the same layout mode after rotation so the video is fitted to the new
			// surface size.
			mVideoView.setVideoLayout(mLayout, 0);
		}
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Back on key down stops playback and finishes. Every key returns false without calling super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
            	mVideoView.stopPlayback();
            	finish();
            }
        }
		return false;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to the activity keeps the video paused instead of resuming it.
		mVideoView.pause();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
        // When the activity pauses, Vitamio player pauses too
        mVideoView.pause();
	}
	
	@Override
	protected void onDestroy() {
		quitHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onSuccess(String content, BaseHttpClient client, Object parse) {
	}

	@Override
	protected void onError(Throwable error, BaseHttpClient client) {
		
	}

	@Override
	protected void initStyle() {
	}

	@Override
	protected void initView(Bundle bundle) {
		Vitamio.isInitialized(this);
		main = (getLayoutInflater().inflate(R.layout.lay_play_video, null, true));
		setContentView(main);
		hideSystemUI();
         /**
          * tileBar
          */
		tileBar = findViewById(R.id.layout_title_bar);
		btn_in = (Button) this.findViewById(R.id.btn_in);

         mMediaController = new MediaController(this);
         mVideoView = (VideoView) findViewById(R.id.surface_view);
    	probar = (ProgressBar) this.findViewById(R.id.probar);
		// Prefers the "path" extra and falls back to "url" when "path" is absent.
		path = getIntent().hasExtra("path") ? getIntent().getStringExtra("path") : getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");


		main.setOnTouchListener(new View.OnTouchListener(){
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:

						main.getSystemUiVisibility();

						// Every touch on the root view sets the fullscreen window flag, whichever
						// way the toggle goes.
						getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
						if(!isShow){

							quitFullScreen();
							isShow = true;
							showSystemUI();
						}else{

							setFullScreen();
							isShow = false;
							hideSystemUI();
						}
						break;
				}
				// Returning true consumes the touch, so onTouchEvent does not toggle the title bar again.
				return true;
			}
		});
	}

	private void hideSystemUI(){
		// 隐藏状态栏和导航栏（沉浸式）
		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
		main.setSystemUiVisibility(uiOptions);
	}

	@SuppressLint("NewApi")
	private void showSystemUI(){
		// 显示状态栏和导航栏，布局保持全屏
		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		main.setSystemUiVisibility(uiOptions);
	}


	@Override
	protected void initLisitener() {
		mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				mediaPlayer.setPlaybackSpeed(1.0f);
				probar.setVisibility(View.GONE);
				// Disarms the watchdog started in onQuit.
				isPlay = false;
			}
		});
		
		mVideoView.setBufferSize(5120);
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
			}
		});
		
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer player, int arg1, int arg2) {
				Map<String, String> mOptions = new HashMap<String, String>();
				mOptions.put("url", path);
				if(title!=null && !title.equals("")){
					mOptions.put("title",title);
				}

				// Any playback error ends the screen with the same message the watchdog uses.
				showToast("该直播源暂时无法观看！");
				finish();
				return false;
			}
		});
		
		mVideoView.setMediaController(mMediaController);
		setOnClickListener(R.id.btn_in);
		setOnClickListener(R.id.btn_menu);
		setOnClickListener(R.id.lay_menu);
		
	}

	@Override
	protected void initData(Bundle bundle) {
		// Without the Vitamio libraries it returns before setting a source, loading the animation
		// or starting the watchdog.
		if (!LibsChecker.checkVitamioLibs(this)){
			return;
		}
		VideoUtils videoUtls = new VideoUtils(this,Uri.parse(path));
		// When checkVagueVide is true, doWith resolves the path and reports back through
		// onCheckVagueVide. Otherwise the path is played as given.
		if(videoUtls.checkVagueVide()) {
			videoUtls.setVideoIntefaceClick(this);
			videoUtls.doWith(path);
		}else{
			mVideoView.setVideoURI(Uri.parse(path));
		}
		mVideoView.requestFocus();
		titlebarAnimIn = AnimationUtils.loadAnimation(this, R.anim.titlebar_in);
		MyAnimateListener ma = new MyAnimateListener();
		titlebarAnimIn.setAnimationListener(ma);
		onQuit();
	}

    /**
     * 点击事件
     */
	@Override
	public void treatClickEvent(View v) {
		super.treatClickEvent(v);
		switch (v.getId()) {
    		// lay_menu and btn_menu both pause and close the player.
    		case R.id.lay_menu:
				mVideoView.pause();
				mVideoView.destroyDrawingCache();
	    		finish();
	    		break;
    		case R.id.btn_menu:
				mVideoView.pause();
				mVideoView.destroyDrawingCache();
	    		finish();
	    		break;
    		case R.id.btn_in:
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				// Toggles the title bar from its current visibility. Unlike the root-view touch,
				// this leaves the system bars unchanged.
				if(tileBar.getVisibility() == View.VISIBLE){
					quitFullScreen();
				}else{
					setFullScreen();
				}
				break;
    		default:
    			break;
		}
	}

	/**
	 * 全屏显示
	 */
	private void setFullScreen() {
		// Only shows the title bar. The system bars are handled by hideSystemUI and showSystemUI.
		tileBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 退出全屏
	 */
	private void quitFullScreen() {
		tileBar.setVisibility(View.GONE);
	}

	/**
	 * Vtamio VideoView退出异常处理
	 */
	@Override
	public void onExitVideo() {
				showToast("该直播源暂时无法观看！");
				finish();
		
	}


	@Override
	public void onCheckVagueVide(int statue, String url) {
		// The resolved address is used only when it is non-blank and contains ".m3u8". Otherwise
		// the original path is played, and statue is not consulted.
		if(!url.trim().toString().equals("") && url.toString().contains(".m3u8")) {
			mVideoView.setVideoURI(Uri.parse(url));
		}else{
			mVideoView.setVideoURI(Uri.parse(path));
		}
	}
	/**
	 * 平板屏幕触屏操作
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Toggles the title bar from its current visibility, the same way btn_in does, then lets
		// the default handling run.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(tileBar.getVisibility() == View.VISIBLE){
					quitFullScreen();
				}else{
					setFullScreen();
				}
				break;
		}
		return super.onTouchEvent(event);
	}
	
	private void onQuit()
    {
		// If onPrepared has not run within 15000 ms, report the source as unwatchable and close.
		// The runnable is removed in onDestroy.
		quitHandler.postDelayed(new Runnable(){
			@SuppressLint("NewApi")
			public void run() {
				//---------失败的处理
				if(isPlay){
					showToast("该直播源暂时无法观看！");
					finish();
				}
		    	}
			},15000);
	    	 
    }
}
