/*
 * Shows a pop-up list of team-ranking menu entries fetched from the server and returns the tapped
 * entry to the caller. The BaseActivity constructor inflates the list, sends the
 * REQ_METHOD_GET_TEAMRANK_MENU request and sets the row click handler. onSuccess loads the parsed
 * LeaguesEntity list into the adapter and hides the spinner. A tap sends a Bundle with name and
 * league to the listener set via setMenuListener and then dismisses the dialog;
 * setDialogLayoutParams shapes a dialog window from the display size and the top offset.
 */
package com.misaro.zhibo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.apple.activity.BaseActivity;
import com.apple.activity.BaseDialog;
import com.misaro.zhibo.R;
import com.misaro.zhibo.adapter.MenuAdapter;
import com.misaro.zhibo.common.MisaroHttpRes;
import com.misaro.zhibo.data.LeaguesEntity;
import com.misaro.zhibo.view.XListView;

public class RankingDialog extends BaseDialog {
	/**
	 * Only the Dialog base is set up here; top, mActivity, the list, the spinner and the adapter
	 * remain unset, and the other methods depend on them.
	 */
	public RankingDialog(Context mContext, int style) {
		super(mContext, style);
	}

	/**
	 * Taken from the display height to get the window height.
	 */
	int top;
	BaseActivity mActivity;

	XListView matchList;

	ProgressBar pro_menu;

	MenuAdapter adapter;

	@Override
	public void onSuccess(String content, Object object, int reqType) {
		super.onSuccess(content, object, reqType);

		// Only the team-rank menu response is handled; its parsed object is cast to LeaguesEntity
		// without a check.
		if (reqType == MisaroHttpRes.REQ_METHOD_GET_TEAMRANK_MENU) {
			LeaguesEntity entity = (LeaguesEntity) object;
			adapter.setData(entity.leagueList);
			pro_menu.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFailure(Throwable error, String content, int reqType) {
		super.onFailure(error, content, reqType);

	}

	public interface onMenuListener {
		public void onMenuData(Bundle bundle);
	}

	onMenuListener listener;

	/**
	 * initView must run before initData, since the response handler needs the adapter and progress
	 * bar that initView creates.
	 */
	public RankingDialog(BaseActivity act, int paddingTop) {
		super(act, R.style.MyDialog);
		top = paddingTop;
		mActivity = act;

		initView(act);
		initData(act.getApplicationContext());
		initLisitener();
	}

	@Override
	protected void initView(Activity act) {
		View v = LayoutInflater.from(act.getApplicationContext()).inflate(R.layout.lay_pop_menu, null);
		matchList = (XListView) v.findViewById(R.id.list_match);
		pro_menu = (ProgressBar) v.findViewById(R.id.pro_menu);
		// Refresh and load-more gestures are disabled; one request supplies the whole list.
		matchList.setPullRefreshEnable(false);
		matchList.setPullLoadEnable(false, false);
		adapter = new MenuAdapter(act);
		matchList.setAdapter(adapter);
		setContentView(v);
	}

	/**
	 * 设置dialog属性.
	 * 
	 * @param dialog
	 * @param dialogPadding
	 *            弹出的项目view下面距离popwindow的高度
	 * @param alpha
	 *            semi-transparentness
	 */
	public void setDialogLayoutParams(Dialog dialog, int dialogPadding, int gravity, float alpha) {
		// The passed dialog's window gets these attributes, while the height comes from this
		// dialog's top and mActivity's display.
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(gravity);
		
		WindowManager m = mActivity.getWindowManager();
		Display d = m.getDefaultDisplay();
		// For example, with a 1280-pixel display and top 150 the window is 1130 pixels tall.
		lp.height = d.getHeight() - top;
		lp.width = WindowManager.LayoutParams.FILL_PARENT;

		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		// Brightness override in the range 0 to 1, in effect while the window has focus.
		lp.screenBrightness = 0.8f;
		lp.alpha = alpha;

		// Offset from the edge picked by gravity; dimAmount 0 leaves the screen behind undimmed.
		lp.y = dialogPadding;
		lp.dimAmount = 0f;

		window.setAttributes(lp);
		Log.i("HU", "setDialogLayoutParams==top=" + top + " height==" + d.getHeight());
		window.setWindowAnimations(R.style.mystyle);
		// A touch outside the window closes it.
		dialog.setCanceledOnTouchOutside(true);
	}

	@Override
	protected void initLisitener() {
		matchList.setOnItemClickListener(new MatchItemListener());
	}

	class MatchItemListener implements android.widget.AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			LeaguesEntity entity = adapter.getItem(position);
			// A null entry skips the callback, yet the dialog is still dismissed.
			if (entity != null) {
				Bundle bundle = new Bundle();
				bundle.putString("name", entity.name);
				bundle.putString("league", entity.league);
				// The listener must already have been supplied through setMenuListener.
				listener.onMenuData(bundle);
			}
			dismiss();
		}

	}

	@Override
	protected void initData(Context context) {
		onRequestMenu();
	}

	public void setMenuListener(onMenuListener listener) {
		this.listener = listener;
	}

	private void onRequestMenu() {
		// initParameter runs before mParams gets the version value that goes with the team-rank
		// menu request.
		initParameter();
		mParams.put("version", "3.0.0");
		sendRequest(MisaroHttpRes.REQ_METHOD_GET_TEAMRANK_MENU, MisaroHttpRes.getInstance().getUrl(MisaroHttpRes.REQ_METHOD_GET_TEAMRANK_MENU),
				mParams, mActivity.getAsyncClient(), false);
	}

}
