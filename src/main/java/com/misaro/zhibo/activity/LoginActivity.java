/*
 * Signs a user in with QQ or Weibo, fetches the profile from that provider, then sends the profile
 * to the app's login endpoint and stores the returned account fields in shared preferences. QQ
 * goes from qqAuth to BaseUiListener (token and openid) to a UserInfo query answered in
 * BasedUiListener, then to onLogin. Weibo goes from wbAuth to AuthListener (uid) to onwbLogin's
 * profile request, answered in onSuccess, then to onLogin. The shared uid field must be set by the
 * provider callback before onLogin, which sends it as connect_id. onActivityResult passes SDK
 * results back to whichever provider was started.
 */
package com.misaro.zhibo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import com.apple.http.common.BaseHttpClient;
import com.apple.utils.MySharedPreferencesMgr;
import com.apple.utils.StringUtils;
import com.apple.utils.SystemLog;
import com.misaro.zhibo.R;
import com.misaro.zhibo.common.MisaroRes;
import com.misaro.zhibo.data.LoginEntity;
import com.misaro.zhibo.data.WeiboEntity;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class LoginActivity extends MisaroBaseActivity {
    private Toolbar toolbar;
    private Context mContext;
    private Tencent mTencent;

    private String QQ_KEY = "YOUR_QQ_APP_ID";
    /** Weibo's API host; runs and tests here point it at the stub server (see README). */
    public static String WEIBO_API = "https://api.weibo.com/";

    private Oauth2AccessToken mAccessToken;
    private SsoHandler mSsoHandler;
    /**
     * Provider user id (QQ openid or Weibo uid) from the most recent authorization; onLogin sends
     * it as connect_id.
     */
    private String uid;
    private String qqToken;
    /**
     * Shown when onLogin starts the server request; hidden again on an error or a non-200 status,
     * while success finishes the activity.
     */
    private ProgressBar mProbar;

    @Override
    protected void initStyle() {

    }

    @Override
    protected void onSuccess(String urlIdentifier, BaseHttpClient client, Object result) {
        // A status code of 200 stores five account fields and closes the screen; any other code
        // keeps the screen open and shows the server's message.
        if(client.getUrlIdentifier() == MisaroRes.REQ_URL_GET_LOGIN){
            LoginEntity bean = (LoginEntity)result;
            if(bean.getStatus().getCode() == 200){
                MySharedPreferencesMgr.setString("login_avartar", bean.getData().getAvartar());
                MySharedPreferencesMgr.setString("login_username", bean.getData().getUsername());
                // The numeric id is concatenated with "" to store it as a string.
                MySharedPreferencesMgr.setString("login_azhiboid", ""+bean.getData().getMisaro_id());
                MySharedPreferencesMgr.setString("login_connectid", bean.getData().getConnect_id());
                MySharedPreferencesMgr.setString("login_server", bean.getData().getService());
                finish();
            } else {
                mProbar.setVisibility(View.GONE);
                showToast(bean.getStatus().getMessage());
            }
        }
        else if (client.getUrlIdentifier() == "https://api.weibo.com/2/users/show.json"){
            // A Weibo profile reply supplies the name and avatar for the app login, tagged with
            // service "sina_weibo".
            WeiboEntity bean = (WeiboEntity) result;
            onLogin(bean.getName(), bean.getProfile_image_url(), "sina_weibo");
        }
    }

    @Override
    protected void onError(Throwable ex, BaseHttpClient client) {
        // Covers both the Weibo profile request and the app login request.
        mProbar.setVisibility(View.GONE);
        showToast(getString(R.string.user_login_error));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        mContext = this;
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.user_login);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mProbar = (ProgressBar)findViewById(R.id.probar);
    }

    @Override
    protected void initLisitener() {

        setOnClickListener(R.id.activity_user_qq_btn);
        setOnClickListener(R.id.activity_user_wb_btn);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                appFinish();
            }
        });

    }

    /**
     * The two button ids are registered in initLisitener through setOnClickListener(int).
     */
    @Override
    public void treatClickEvent(int resId) {
        super.treatClickEvent(resId);
        switch (resId){
            case R.id.activity_user_qq_btn:
                qqAuth();
                break;
            case R.id.activity_user_wb_btn:
                wbAuth();
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Sends four parameters; connect_id comes from the uid field rather than from the arguments,
     * so a provider callback must have set uid first.
     */
    void onLogin(String username, String avartar, String service){
        mProbar.setVisibility(View.VISIBLE);
        initParameter();
        mParams.put("avartar", avartar);
        mParams.put("service", service);
        mParams.put("connect_id", uid);
        mParams.put("username", username);
        sendGetRequest(MisaroRes.REQ_URL_GET_LOGIN, mParams, LoginEntity.class);
    }

    /**
     * Builds the request directly so that the host comes from WEIBO_API. onSuccess recognises the
     * reply by the fixed identifier, which stays the same even when WEIBO_API points elsewhere.
     */
    void onwbLogin(String userid , String token){
        initParameter();
        mParams.put("access_token", token);
        mParams.put("uid", userid);
        mParams.put("connect_id", uid);
        BaseHttpClient
                .newBuilder()
                .url(WEIBO_API + "2/users/show.json")
                .urlIdentifier("https://api.weibo.com/2/users/show.json")
                .setBaseParams(mParams)
                .setParse(WeiboEntity.class)
                .build().execute(httpClick);
    }

    /**
     * A new Tencent instance is created on each tap. A still-valid session is logged out first, so
     * either branch leads to a fresh login whose result reaches BaseUiListener.
     */
    private void qqAuth(){
        mTencent = Tencent.createInstance(QQ_KEY, mContext);
        if(!mTencent.isSessionValid()){
            mTencent.login(this, "all", new BaseUiListener());
        }
        else {
            mTencent.logout(this);
            mTencent.login(this, "all", new BaseUiListener());
        }
    }

    /**
     * The scope is a comma-separated list of permissions. The SsoHandler is kept in a field so
     * onActivityResult can hand it the authorization result.
     */
    private void wbAuth(){
        String scope = "email,direct_messages_read,direct_messages_write,"
                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                + "follow_app_official_microblog," + "invitation_write";
        AuthInfo mWeiboAuth = new AuthInfo(mContext, "YOUR_WEIBO_APP_KEY", "https://www.app.example", scope);
        mSsoHandler = new SsoHandler(this, mWeiboAuth);
        mSsoHandler.authorize(new AuthListener());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result goes to both SDKs; the null checks skip a provider that was never started on
        // this screen.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        if(mTencent != null){
            mTencent.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * 微博认证授权回调类。
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // uid is stored before onwbLogin because the later onLogin call sends it as
            // connect_id.
            if (mAccessToken.isSessionValid()) {
                SystemLog.e("HX", "uid========>"+ mAccessToken.getUid());
                uid = mAccessToken.getUid();
                onwbLogin(mAccessToken.getUid(), mAccessToken.getToken());

            } else {
                String code = values.getString("code");
                if(!StringUtils.isEmpty(code)){
                }
            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWeiboException(WeiboException e) {
        }
    }

    /**
     * 自定义监听器实现对于登录完成后的操作
     */
    private class BasedUiListener implements IUiListener {

        @Override
        public void onError(UiError e) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object response) {
            // The profile reply is cast straight to JSONObject; optString yields "" for a missing
            // nickname or avatar rather than throwing.
            JSONObject json = (JSONObject) response;
            try {
                onLogin(json.optString("nickname"), json.optString("figureurl_qq_2"), "qq");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 自定义监听器实现对于授权登录的回调
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object value) {
            try {
                // getString throws when a key is missing; the catch below then just prints the
                // error, so no profile query or login request follows.
                JSONObject obj = new JSONObject(value.toString());
                if (null != obj) {
                    // The openid becomes uid, the connect_id later sent by onLogin.
                    uid = obj.optString("openid");
                    qqToken = obj.getString("access_token");
                    String expires = obj.getString("expires_in");
                    String openID = obj.getString("openid");
                    mTencent.setAccessToken(qqToken, expires);
                    mTencent.setOpenId(openID);
                    // UserInfo uses the token and openid set just above, so those two calls must
                    // come first.
                    UserInfo info = new UserInfo(mContext, mTencent.getQQToken());
                    info.getUserInfo(new BasedUiListener());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError error) {
        }

        @Override
        public void onCancel() {
        }
    }
}
