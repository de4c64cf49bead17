/*
 * Shows the signed-in user's avatar and linked QQ or Weibo account, read from login values kept in
 * MySharedPreferencesMgr, and signs the user out on request. initView reuses the login layout, and
 * initData then reveals the head section and the sign-out button. Signing out blanks the five
 * saved login values and closes the screen. Nothing here sends a network request, so both network
 * callbacks are left empty.
 */
package com.misaro.zhibo.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apple.http.common.BaseHttpClient;
import com.apple.images.AppImageOptions;
import com.apple.utils.MySharedPreferencesMgr;
import com.misaro.zhibo.R;
import com.misaro.zhibo.common.ImageLoadImpl;
import com.misaro.zhibo.util.DefaultColor;
import com.misaro.zhibo.view.CircleImageView;

public class UserInfoActivity extends MisaroBaseActivity {
    private Context mContext;
    private RelativeLayout mHeadLayout;
    private Toolbar toolbar;
    private CircleImageView mHeadIcon;
    private ImageView mQqIcon, mWbIcon;
    private TextView mQqTv, mWbTv, mDesTv;
    private TextView mSignOutBtn;

    @Override
    protected void onSuccess(String content, BaseHttpClient client, Object parse) {

    }

    @Override
    protected void onError(Throwable error, BaseHttpClient client) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        mContext = UserInfoActivity.this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.main_user);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mHeadLayout = (RelativeLayout) findViewById(R.id.activity_user_head_layout);
        mHeadIcon = (CircleImageView) findViewById(R.id.activity_user_head_icon);
        mQqIcon = (ImageView) findViewById(R.id.activity_user_qq_icon);
        mWbIcon = (ImageView) findViewById(R.id.activity_user_wb_icon);
        mQqTv = (TextView) findViewById(R.id.activity_user_qq_txt);
        mWbTv = (TextView) findViewById(R.id.activity_user_wb_txt);
        mDesTv = (TextView) findViewById(R.id.activity_user_des);
        mSignOutBtn = (TextView) findViewById(R.id.activity_user_sign_out_btn);
        // Fake bold text makes the button text look bold through its paint, without a bold
        // typeface.
        mSignOutBtn.getPaint().setFakeBoldText(true);

    }

    @Override
    protected void initLisitener() {
        // Registers the button with the base class, which routes its taps to treatClickEvent
        // below.
        setOnClickListener(R.id.activity_user_sign_out_btn);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appFinish();
            }
        });
    }

    @Override
    public void treatClickEvent(int id) {
        super.treatClickEvent(id);
        switch (id) {
            case R.id.activity_user_sign_out_btn:
                // All five login keys are set to empty strings, the same default that initData
                // uses when reading them, so the next screen built from them has no account to
                // show.
                MySharedPreferencesMgr.setString("login_avartar", "");
                MySharedPreferencesMgr.setString("login_username", "");
                MySharedPreferencesMgr.setString("login_azhiboid", "");
                MySharedPreferencesMgr.setString("login_connectid", "");
                MySharedPreferencesMgr.setString("login_server", "");
                // The screen closes right after clearing, so the views still showing the old
                // account are never seen again.
                appFinish();
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Revealing these two here means the login layout shows its account section only on this
        // screen.
        mHeadLayout.setVisibility(View.VISIBLE);
        mSignOutBtn.setVisibility(View.VISIBLE);
        AppImageOptions options = new AppImageOptions();
        ImageLoadImpl imgLoad = ImageLoadImpl.getInstance(mContext);
        options.showImageOnLoading(DefaultColor.getInstance().getColor());
        imgLoad.displayImage(MySharedPreferencesMgr.getString("login_avartar", ""), mHeadIcon, options);
        // QQ is checked first, so a value containing both markers shows the QQ row; a value
        // matching neither shows no account row, though the avatar and sign-out button still
        // appear.
        if (MySharedPreferencesMgr.getString("login_server", "").trim().toString().contains("qq")) {
            mQqIcon.setImageResource(R.mipmap.qq);
            mQqTv.setVisibility(View.VISIBLE);
            // The stored username is shown with a leading "@" in the row of the service that
            // matched.
            mQqTv.setText("@" + MySharedPreferencesMgr.getString("login_username", ""));
            mDesTv.setText(R.string.user_qq_des);
        } else if (MySharedPreferencesMgr.getString("login_server", "").trim().toString().contains("sina_weibo")) {
            mWbIcon.setImageResource(R.mipmap.weibo);
            mWbTv.setVisibility(View.VISIBLE);
            mWbTv.setText("@" + MySharedPreferencesMgr.getString("login_username", ""));
            mDesTv.setText(R.string.user_wb_des);
        }

    }

    @Override
    protected void initStyle() {
    }

}
