/*
 * Drives a settings screen: it shows the image cache size, clears that cache, opens the Umeng
 * feedback screen, checks for an app update and opens the side menu. initView keeps the cache-size
 * label, initLisitener registers the clickable rows, and treatClickEvent dispatches each click by
 * view id. The fragment's own request callbacks do nothing; update results come through the Umeng
 * listener. Feedback first fills Umeng's contact map from stored preferences and the device id.
 */
package com.misaro.zhibo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.apple.activity.BaseFragment;
import com.apple.urlimageviewhelper.UrlImageViewHelper;
import com.apple.utils.MySharedPreferencesMgr;
import com.misaro.zhibo.R;
import com.misaro.zhibo.activity.MainActivity;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.HashMap;
import java.util.Map;

public class AboutFragment extends BaseFragment {
	TextView txt_cache_size;
	Context mContext;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.lay_setting, container, false);
		txt_cache_size = (TextView) v.findViewById(R.id.txt_cache_size);
		// The application context is kept instead of the activity.
		mContext = getActivity().getApplicationContext();
		return v;
	}

	@Override
	protected void initLisitener() {
		setOnClickListener(R.id.lay_suggestion);
		setOnClickListener(R.id.lay_about);
		setOnClickListener(R.id.lay_update);
		setOnClickListener(R.id.lay_clear_cache);
		setOnClickListener(R.id.lay_menu);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The cache size text comes from UrlImageViewHelper when the data is loaded.
		txt_cache_size.setText(UrlImageViewHelper.getCacheSize(getActivity()));
		MainActivity activity = (MainActivity) getActivity();
		// The host activity must be a MainActivity, because its menu is reached through a cast.
		activity.menu.setTouchModeAbove(1);
	}

	@Override
	public void onSuccess(String content, Object object, int reqType) {

	}

	@Override
	public void onFailure(Throwable error, String content, int reqType) {

	}

	@Override
	public void treatClickEvent(int id) {
		super.treatClickEvent(id);
		switch (id) {
		case R.id.lay_menu:
			MainActivity activity = (MainActivity) getActivity();
			activity.menu.showMenu();
			break;
		case R.id.lay_suggestion:
			startFeedback();
			break;
		case R.id.lay_about:
			break;
		case R.id.lay_update:
			UmengUpdateAgent.update(mAct);
			// Auto popup is off, so results go through the listener below, which shows the update
			// dialog only for status 0.
			UmengUpdateAgent.setUpdateAutoPopup(false);
			// The check is not restricted to Wi-Fi.
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
					// Status values other than 0, 1 and 3 give no feedback.
					switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(getActivity(), updateInfo);
						break;
					case 1: // has no update
						Toast.makeText(getActivity(), R.string.setting_no_update, Toast.LENGTH_SHORT).show();
						break;
					case 3: // time out
						Toast.makeText(getActivity(), R.string.setting_timeout, Toast.LENGTH_SHORT).show();
						break;
					}
				}
			});

			break;
		case R.id.lay_clear_cache:
			UrlImageViewHelper.cleanup(getActivity().getApplicationContext());
			// After cleanup the label is set to the fixed text rather than measured again.
			txt_cache_size.setText("0MB");
			break;
		}
	}

	private void startFeedback() {
		FeedbackAgent agent = new FeedbackAgent(getActivity());
		UserInfo info = agent.getUserInfo();
		String uid = MySharedPreferencesMgr.getString("uid", "");
		String username = MySharedPreferencesMgr.getString("username", "");
		if (info == null) {
			info = new UserInfo();
		}
		// An existing contact map is reused, so keys other than uid, cid and nick stay as Umeng
		// returned them.
		Map<String, String> contact = info.getContact();
		if (contact == null) {
			contact = new HashMap<String, String>();
		}
		// A uid that is blank after trimming is stored as null.
		if (!uid.trim().equals("")) {
			contact.put("uid", "" + uid); // 用户在开发者网站上的id
		} else {
			contact.put("uid", null);
		}
		// String concatenation turns a null device id into the text "null".
		contact.put("cid", "" + getDeviceId()); // 设备id
		if (username != null) {
			contact.put("nick", username);// 用户的昵称
		} else {
			contact.put("nick", null);
		}
		info.setContact(contact);
		// The filled info is saved on the agent before the feedback activity opens.
		agent.setUserInfo(info);
		agent.startFeedbackActivity();
	}
}
