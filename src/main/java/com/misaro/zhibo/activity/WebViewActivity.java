/*
 * Shows a web page, taken from the "url" intent extra, in a HupuWebView framed by a title bar and
 * a toolbar with back, forward, refresh, full-screen and close buttons. initView reads the extras
 * and binds the views and animations, initLisitener maps click ids and registers this activity for
 * web view events, and initData loads the page, so initData relies on initView having run first.
 * Button clicks and finished page loads both end in setState, which syncs the arrow buttons with
 * the web view history and picks the title. Landscape turns on full screen, and links that look
 * like video go to another app or to the web view's download.
 */
package com.misaro.zhibo.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.misaro.zhibo.R;
import com.misaro.zhibo.view.HupuWebView;
import com.misaro.zhibo.view.IWebViewClientEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WebViewActivity extends AzhiBaseActivity implements
		IWebViewClientEvent {
	private HupuWebView mWebView;
	private TextView mTxtTitle;
	private ImageButton mBtnPre;
	private ImageButton mBtnNext;
	private ImageButton mBtnReply;
	private TextView mTxtReply;
	private View mBtnOut;
	private View mBtnIn;
	String hid;
	String mContent;
	private String mSource;
	String mURLTitle;
	/**
	 * Set on every intercepted navigation: true when the web view's original URL is null or equals
	 * initURL.
	 */
	boolean bFistTitle;
	private String mWebTitle;
	private String mStrUrl;
	private View mReplyView;
	/**
	 * The starting URL, kept so later navigations can be compared with it.
	 */
	private String initURL;
	boolean hasComment;
	private boolean bVertical;

	private View tileBar;
	private View toolBar;
	Animation toolbarAnimIn;
	Animation toolbarAnimOut;
	Animation titlebarAnimIn;
	Animation titlebarAnimOut;

	/**
	 * Subdirectory of the app cache dir holding the files that getInputStreamFromDatabase opens.
	 */
	private static final String WEB_VIEW_CACHE_PATH = "webviewCache";

	private static final String CACHE_DATA_FILE = "webviewCache.db";

	/**
	 * Matches the finished animation by identity against the animation fields, so it only reacts
	 * to the exact instances it was set on; titlebarAnimOut is never given this listener and has
	 * no branch.
	 */
	class MyAnimateListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (animation == toolbarAnimIn) {
				toolBar.setVisibility(View.VISIBLE);
			} else if (animation == toolbarAnimOut) {
				mBtnIn.setVisibility(View.VISIBLE);
			} else if (animation == titlebarAnimIn) {
				tileBar.setVisibility(View.VISIBLE);
			}

		}
	}

	@Override
	public void treatClickEvent(int id) {
		super.treatClickEvent(id);
		switch (id) {
		case R.id.btn_menu:
		case R.id.lay_menu:
			finish();
			break;
		case R.id.btn_pre:
			goBack();
			break;
		case R.id.btn_next:
			goForward();
			break;
		case R.id.btn_in:
			quitFullScreen();
			break;
		case R.id.btn_fresh:
			mWebView.reload();
			break;
		case R.id.btn_out:
			setFullScreen();
			break;
		}

	}

	/**
	 * With first false only the page title is used. With first true the URL title wins over the
	 * page title. If the chosen value is null, the current text is left unchanged.
	 */
	private void setTitle(boolean first) {
		if (!first) {
			if (mWebTitle != null) {
				mTxtTitle.setText(mWebTitle);
			}
		} else {
			if (mURLTitle != null) {
				mTxtTitle.setText(mURLTitle);
			} else if (mWebTitle != null) {
				mTxtTitle.setText(mWebTitle);
			}

		}

	}

	/**
	 * Both bars are hidden and btn_in shown at once; toolbarAnimOut then plays on the hidden
	 * toolbar, and its end handler makes btn_in visible again.
	 */
	private void setFullScreen() {
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().getDecorView().invalidate();
		tileBar.setVisibility(View.GONE);
		toolBar.setVisibility(View.GONE);
		mBtnIn.setVisibility(View.VISIBLE);
		toolBar.startAnimation(toolbarAnimOut);
	}

	private void quitFullScreen() {
		// setAnimation only attaches the animation so it runs on the next draw, while the
		// toolbar's animation starts at once.
		tileBar.setAnimation(titlebarAnimIn);
		toolBar.startAnimation(toolbarAnimIn);
		mBtnIn.setVisibility(View.GONE);
		mBtnOut.setVisibility(View.VISIBLE);
		tileBar.setVisibility(View.VISIBLE);
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// The full-screen flag is cleared through the window attributes, and the no-limits layout
		// flag is dropped as well.
		attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	private void goBack() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		}

		// Runs even when there was no history to move through, so the buttons and title always
		// resync after a click.
		setState();
	}

	private void goForward() {
		if (mWebView.canGoForward()) {
			mWebView.goForward();
		}
		setState();
	}

	/**
	 * For example, after one followed link canGoBack is true, so btn_pre is enabled and the page
	 * title is shown if known. At the start of the history the title comes from setTitle(false).
	 */
	private void setState() {
		if (mWebView.canGoBack()) {
			mBtnPre.setEnabled(true);
			if (mWebTitle != null) {
				mTxtTitle.setText(mWebTitle);
			}
		} else {
			mBtnPre.setEnabled(false);
			setTitle(false);
		}

		if (mWebView.canGoForward()) {
			mBtnNext.setEnabled(true);
		} else {
			mBtnNext.setEnabled(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Null once onDestroy has released the web view.
		if (mWebView != null) {
			try {
				// WebView.onResume is called reflectively for older API levels
				Method onResume = mWebView.getClass().getMethod("onResume");
				onResume.invoke(mWebView, (Object[]) null);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// When finishing, the page is replaced with a blank one and the web view is taken off
		// screen by swapping in an empty layout before it is paused.
		if (this.isFinishing()) {

			mWebView.loadUrl("about:blank");
			FrameLayout frameLayout = new FrameLayout(this);
			setContentView(frameLayout);
		}
		if (mWebView != null) {
			try {
				Method onPause = mWebView.getClass().getMethod("onPause");
				onPause.invoke(mWebView, (Object[]) null);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			// Swapping the content view detaches the web view from the window before it is stopped
			// and destroyed. Clearing the field makes the null checks in onResume and onPause skip
			// it afterwards.
			FrameLayout frameLayout = new FrameLayout(this);
			setContentView(frameLayout);
			mWebView.stopLoading();
			mWebView.clearHistory();
			mWebView.setVisibility(View.GONE);
			mWebView.destroy();
			mWebView = null;

		}
		super.onDestroy();
	}

	/**
	 * API levels above 7 use getRotation, older ones use getOrientation. Rotations of 90 or 270
	 * count as landscape, so 0 and 180 both report portrait.
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	private boolean isPortrait() {
		boolean bPortrait = true;
		int nDeviceOrientation = 0;
		if (Build.VERSION.SDK_INT > 7) {
			nDeviceOrientation = getWindowManager().getDefaultDisplay()
					.getRotation();
		} else {
			nDeviceOrientation = getWindowManager().getDefaultDisplay()
					.getOrientation();
		}
		if (nDeviceOrientation == Surface.ROTATION_90
				|| nDeviceOrientation == Surface.ROTATION_270) {
			bPortrait = false;

		}
		return bPortrait;

	}

	private String getMimeType(String url) {
		String type = null;
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		System.out.println("load extension =" + extension);
		if (extension != null) {
			if ("3gp".equals(extension)) {
				type = "video/3gpp";
			} else if ("mp4".equals(extension)) {
				type = "video/mp4";
			} else if ("flv".equals(extension)) {
				type = "video/flv";
			} else if ("asf".equals(extension)) {
				type = "video/x-ms-asf";
			}

		}
		return type;
	}

	/**
	 * With no known type, or no activity resolving the intent, the URL goes to the web view's
	 * download. If the resolving activity is this one, nothing happens. A failed start is ignored.
	 */
	private void showMovie(String url) {
		String type = getMimeType(url);
		if (type != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(url), type);
			ResolveInfo info = getPackageManager().resolveActivity(intent,
					PackageManager.MATCH_DEFAULT_ONLY);
			if (info != null) {
				ComponentName component = getComponentName();
				// avoid starting this activity again
				if (!(component.getPackageName().equals(
						info.activityInfo.packageName) && component
						.getClassName().equals(info.activityInfo.name))) {
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
					}
				}
			} else {
				mWebView.download(url, WebViewActivity.this);
			}
		} else {
			mWebView.download(url, WebViewActivity.this);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		setState();
	}

	/**
	 * Returning true means the URL was handled here. The page title is reset so a stale title
	 * isn't shown for the new page.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url,
			boolean outsideView) {
		if (view.getOriginalUrl() != null
				&& !view.getOriginalUrl().equals(initURL)) {
			bFistTitle = false;
		} else {
			bFistTitle = true;
		}
		mWebTitle = null;
		mStrUrl = url;
		// Links reported as coming from outside the view are loaded directly without the video
		// check.
		if (!outsideView) {
			if (url.indexOf(".3gp") != -1 || url.indexOf(".mp4") != -1
					|| url.indexOf(".flv") != -1 || url.indexOf("rtsp://") > -1
					|| url.indexOf(".swf") != -1) {
				showMovie(url);
			} else {
				mStrUrl = url;
				WebView.HitTestResult hit = view.getHitTestResult();
				// Every hit type loads the URL in the view and returns true. Only a null hit test
				// result returns false, leaving the load to the WebView.
				if (hit != null) {
					int hitType = hit.getType();

					if (hitType == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
						view.loadUrl(url);
						return true;
					} else if (hitType == WebView.HitTestResult.UNKNOWN_TYPE) {
						view.loadUrl(url);
					} else {
						view.loadUrl(url);
					}
					return true;
				}
				return false;
			}
		} else {
			view.loadUrl(url);
		}
		return true;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
	}

	/**
	 * Looks up a cached file by URL, using only rows whose lastmodify ends in "GMT", and opens
	 * cacheDir/webviewCache/<filepath>. Returns null when no row matches, the name is blank or the
	 * file is missing. Cursor and database are closed on each path, and the caller owns the
	 * returned stream.
	 */
	private static InputStream getInputStreamFromDatabase(Context ctx,
			String url) {
		SQLiteDatabase mDatabase = ctx.openOrCreateDatabase(CACHE_DATA_FILE,
				Context.MODE_PRIVATE, null);
		FileInputStream fis = null;
		if (mDatabase != null) {
			String sql = "SELECT filepath FROM cache WHERE lastmodify LIKE '%GMT' AND url = ?";
			Cursor cursor = mDatabase.rawQuery(sql, new String[] { url });
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					String fileName = cursor.getString(0);
					if (fileName != null && fileName.trim().length() > 0) {
						try {
							StringBuilder filePath = new StringBuilder(ctx
									.getCacheDir().toString());
							filePath.append(File.separator);
							filePath.append(WEB_VIEW_CACHE_PATH);
							filePath.append(File.separator);
							filePath.append(fileName);
							fis = new FileInputStream(filePath.toString());
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
					cursor.close();
					mDatabase.close();
					return fis;
				} else {
					cursor.close();
				}
			}
			mDatabase.close();
		}
		return fis;
	}

	@SuppressLint("NewApi")
	@Override
	protected void initView(Bundle savedInstanceState) {

		mStrUrl = getIntent().getStringExtra("url");
		initURL = mStrUrl;
		mSource = getIntent().getStringExtra("source");
		mContent = getIntent().getStringExtra("content");
		setContentView(R.layout.lay_webview);
		bVertical = isPortrait();
		mBtnPre = (ImageButton) findViewById(R.id.btn_pre);
		mBtnNext = (ImageButton) findViewById(R.id.btn_next);
		mWebView = (HupuWebView) findViewById(R.id.webview);
		mTxtTitle = (TextView) findViewById(R.id.txt_title);
		mBtnOut = findViewById(R.id.btn_out);
		// Starting in landscape shows btn_out so the user can enter full screen.
		if (!bVertical) {
			mBtnOut.setVisibility(View.VISIBLE);
		}
		// Above API 11 the web view is forced to draw without a hardware or software layer.
		if (Build.VERSION.SDK_INT > 11) {
			mWebView.setLayerType(View.LAYER_TYPE_NONE, null);
		}

		tileBar = findViewById(R.id.layout_title_bar);
		toolBar = findViewById(R.id.layout_tool_bar);
		mBtnIn = findViewById(R.id.btn_in);
		MyAnimateListener myAnimateListener = new MyAnimateListener();
		toolbarAnimIn = AnimationUtils.loadAnimation(this, R.anim.toolbar_in);
		toolbarAnimIn.setAnimationListener(myAnimateListener);
		toolbarAnimOut = AnimationUtils
				.loadAnimation(this, R.anim.toolbar_out);
		toolbarAnimOut.setAnimationListener(myAnimateListener);
		titlebarAnimIn = AnimationUtils.loadAnimation(this, R.anim.titlebar_in);
		titlebarAnimIn.setAnimationListener(myAnimateListener);
		titlebarAnimOut = AnimationUtils.loadAnimation(this, R.anim.titlebar_out);
		// Nothing has loaded yet, so both arrows start disabled.
		setState();
	}

	@Override
	protected void initLisitener() {
		setOnClickListener(R.id.lay_menu);
		setOnClickListener(R.id.btn_menu);
		mWebView.setWebViewClientEventListener(this, true);
		setOnClickListener(R.id.btn_pre);
		setOnClickListener(R.id.btn_next);
		setOnClickListener(R.id.btn_fresh);
		setOnClickListener(R.id.btn_in);
		setOnClickListener(R.id.btn_out);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape enters full screen. Portrait leaves it and then hides btn_out, which
		// quitFullScreen had made visible. Other orientation values change nothing.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			bVertical = false;
			setFullScreen();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			bVertical = true;
			quitFullScreen();
			mBtnOut.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// mStrUrl is the "url" extra stored by initView.
		mWebView.loadUrl(mStrUrl);
	}

}
