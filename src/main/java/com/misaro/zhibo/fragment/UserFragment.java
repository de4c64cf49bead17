/*
 * Shows the user tab, which holds either a login prompt or the stored avatar and name, plus
 * buttons that open other screens. Which of the two shows is decided on each resume from values in
 * shared preferences. Click ids are handled in treatClickEvent: most taps pass an event name to
 * sendUmeng and start the matching activity, while the share button toggles a popup at the bottom
 * of the screen. The popup is built once in initData, and its four share cases each call a
 * ShareUtil method and then close it.
 */
package com.misaro.zhibo.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.apple.images.AppImageOptions;
import com.apple.utils.MySharedPreferencesMgr;
import com.apple.utils.StringUtils;
import com.misaro.zhibo.R;
import com.misaro.zhibo.activity.ChannelActivity;
import com.misaro.zhibo.activity.DownloadActivity;
import com.misaro.zhibo.activity.FeedbackActivity;
import com.misaro.zhibo.activity.LoginActivity;
import com.misaro.zhibo.activity.MyTeamActivity;
import com.misaro.zhibo.activity.SettingActivity;
import com.misaro.zhibo.activity.UserInfoActivity;
import com.misaro.zhibo.common.ImageLoadImpl;
import com.misaro.zhibo.common.ShareUtil;
import com.misaro.zhibo.util.DefaultColor;
import com.misaro.zhibo.view.CircleImageView;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class UserFragment extends MisaroFragment {
    /**
     * Root of the inflated layout; changePopupWindowState also uses it as the parent view when
     * showing the share popup.
     */
    private View mView;
    /**
     * upUserInfo always gives these two opposite visibilities, so exactly one of them shows.
     */
    private LinearLayout mLoginLayout, mUserLayout;
    private CircleImageView mUserIcon;
    private TextView mUserName;
    /**
     * Created in creatPop from initData; treatClickEvent and changePopupWindowState dereference it
     * without a null check, so they rely on initData having run first.
     */
    private PopupWindow pop;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the root is returned to the caller.
        mView = inflater.inflate(R.layout.fragment_user, null);
        mLoginLayout = (LinearLayout) mView.findViewById(R.id.user_login_layout);
        mUserLayout = (LinearLayout) mView.findViewById(R.id.user_info_layout);
        mUserIcon = (CircleImageView) mView.findViewById(R.id.user_icon);
        mUserName = (TextView) mView.findViewById(R.id.user_name);
        return mView;
    }

    @Override
    protected void initLisitener() {
        // These ids are the ones treatClickEvent switches on, apart from the four share ids, which
        // are wired in creatPop.
        this.setOnClickListener(R.id.user_login_btn);
        this.setOnClickListener(R.id.user_icon);
        this.setOnClickListener(R.id.user_name);
        this.setOnClickListener(R.id.user_team_btn);
        this.setOnClickListener(R.id.user_download_btn);
        this.setOnClickListener(R.id.user_channel_btn);
        this.setOnClickListener(R.id.user_setting_btn);
        this.setOnClickListener(R.id.user_feedback_btn);
        this.setOnClickListener(R.id.user_share_btn);
    }

    @Override
    protected void initStyle() {

    }

    @Override
    public void treatClickEvent(int id) {
        super.treatClickEvent(id);
        // A new ShareUtil is made for every click, though only the four share cases use it.
        ShareUtil share = new ShareUtil(mAct);
        Intent intent;
        switch (id){
            case R.id.user_login_btn:
                sendUmeng("me_login");
                intent = new Intent(mAct, LoginActivity.class);
                startActivity(intent);
                break;
            // Icon and name fall through to one case that opens UserInfoActivity, and unlike the
            // other buttons they send no sendUmeng event.
            case R.id.user_icon:
            case R.id.user_name:
                intent = new Intent(mAct, UserInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.user_team_btn:
                sendUmeng("me_myteam");
                intent = new Intent(mAct, MyTeamActivity.class);
                startActivity(intent);
                break;
            case R.id.user_download_btn:
                sendUmeng("me_download");
                intent = new Intent(mAct, DownloadActivity.class);
                startActivity(intent);
                break;
            case R.id.user_channel_btn:
                sendUmeng("me_channel");
                intent = new Intent(mAct, ChannelActivity.class);
                startActivity(intent);
                break;
            case R.id.user_setting_btn:
                sendUmeng("me_setup");
                intent = new Intent(mAct, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.user_feedback_btn:
                sendUmeng("me_feedback");
                intent = new Intent(mAct, FeedbackActivity.class);
                startActivity(intent);
                break;
            // Starts no activity; a first tap shows the popup and a second tap hides it.
            case  R.id.user_share_btn:
                sendUmeng("me_share");
                changePopupWindowState();
                break;
            // Each share case passes the same summary and link strings from resources to a
            // different ShareUtil method, then hides the popup.
            case R.id.share_wechat_btn:
                share.shareWechat(mAct.getString(R.string.share_summary), mAct.getString(R.string.share_url));
                pop.dismiss();
                break;
            case R.id.share_qq_btn:
                share.shareQQ(mAct.getString(R.string.share_summary), mAct.getString(R.string.share_url));
                pop.dismiss();
                break;
            case R.id.share_qzone_btn:
                share.shareQzone(mAct.getString(R.string.share_summary), mAct.getString(R.string.share_url));
                pop.dismiss();
                break;
            case R.id.share_weibo_btn:
                share.shareWeibo(mAct.getString(R.string.share_summary), mAct.getString(R.string.share_url));
                pop.dismiss();
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The popup is built here, once per initData, so that later clicks find pop already set.
        creatPop();
    }

    /**
     * 创建popwindow
     */
    private void creatPop() {
        // Inflated without a parent; the popup's size comes from the PopupWindow constructor
        // below.
        View view = LayoutInflater.from(mAct).inflate(R.layout.pop_share_layout, null);
        view.findViewById(R.id.share_qq_btn).setOnClickListener(click);
        view.findViewById(R.id.share_qzone_btn).setOnClickListener(click);
        view.findViewById(R.id.share_weibo_btn).setOnClickListener(click);
        view.findViewById(R.id.share_wechat_btn).setOnClickListener(click);
        view.setFocusableInTouchMode(true);
        // Full width and only as tall as its content; the final true makes the popup focusable.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setAnimationStyle(R.style.MenuAnimationFade);
        // Gives the popup an empty bitmap drawable as its background.
        pop.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * 改变分享框状态
     */
    private void changePopupWindowState() {
        // Toggle: if the popup is already showing, this tap hides it instead of showing it again.
        if (pop.isShowing()) {
            pop.dismiss();
        } else {
            // Placed at the bottom edge of the window that holds mView, with no offset.
            pop.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the login or user block follows the stored values each time the
        // fragment comes back to the foreground.
        upUserInfo();
    }

    private void upUserInfo(){
        // A user counts as logged in only when login_azhiboid is non-empty; the "" default makes a
        // missing key count as logged out.
        if (!StringUtils.isEmpty(MySharedPreferencesMgr.getString("login_azhiboid", ""))){
            mLoginLayout.setVisibility(View.GONE);
            mUserLayout.setVisibility(View.VISIBLE);
            AppImageOptions options = new AppImageOptions();
            ImageLoadImpl imgLoad = ImageLoadImpl.getInstance(mAct);
            // While the avatar loads, the placeholder is the colour returned by DefaultColor.
            options.showImageOnLoading(DefaultColor.getInstance().getColor());
            imgLoad.displayImage(MySharedPreferencesMgr.getString("login_avartar", ""), mUserIcon, options);
            // Shows login_username, which is an empty string if the key is missing.
            mUserName.setText(MySharedPreferencesMgr.getString("login_username", ""));

        }else{
            mLoginLayout.setVisibility(View.VISIBLE);
            mUserLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the Umeng FeedbackAgent contact map with uid, cid and nick, then opens its feedback
     * screen.
     */
    private void startFeedback() {
        FeedbackAgent agent = new FeedbackAgent(getActivity());

        UserInfo info = agent.getUserInfo();
        String uid = MySharedPreferencesMgr.getString("login_azhiboid", "");
        String username = MySharedPreferencesMgr.getString("login_username", "");

        // Starts from the agent's stored info when it has one, so existing contact entries are
        // kept and only these keys are overwritten.
        if (info == null) {
            info = new UserInfo();
        }

        Map<String, String> contact = info.getContact();
        if (contact == null) {
            contact = new HashMap<String, String>();
        }
        // When there is no stored id, uid is still put into the map, with a null value.
        if (!StringUtils.isEmpty(uid)) {
            contact.put("uid",uid);
        } else {
            contact.put("uid",null);
        }
        // String concatenation turns the device id into text; a null reference would become the
        // text "null".
        contact.put("cid",""+getDeviceId());
        if (username != null) {
            contact.put("nick",username);
        } else {
            contact.put("nick",null);
        }
        // The contact map is set back on info before setUserInfo, so the agent receives the
        // updated entries.
        info.setContact(contact);
        agent.setUserInfo(info);
        // Audio feedback is turned off before the feedback activity starts.
        agent.closeAudioFeedback();
        agent.startFeedbackActivity();
    }
}
