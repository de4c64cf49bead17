/*
 * Splash screen that shows the version name and opens MainActivity after two seconds. In the
 * meantime it sends an init request; a 200 reply triggers the nav request, whose 200 reply stores
 * the match and video navigation on the application. Both requests run on their own, so they may
 * finish after MainActivity has opened.
 */
package com.misaro.zhibo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.apple.http.common.BaseHttpClient;
import com.misaro.zhibo.R;
import com.misaro.zhibo.common.MisaroRes;
import com.misaro.zhibo.data.InitEntity;
import com.misaro.zhibo.data.NavEntity;

/**
 * 首次启动的实现类
 */
public class StartActivity extends MisaroBaseActivity {
    private TextView mVersion;

    private Context mContext;

    @Override
    protected void onSuccess(String result, BaseHttpClient client, Object parse) {
        if (client.getUrlIdentifier() == MisaroRes.REQ_URL_GET_INIT) {
            InitEntity entity = (InitEntity) parse;
            // The nav request is sent only after init succeeds with code 200; any other code ends
            // the chain.
            if (entity.getStatus().getCode() == 200) {
                getNav();
            }
        } else if (client.getUrlIdentifier() == MisaroRes.REQ_URL_GET_NAV_LIST) {
            NavEntity navEntity = (NavEntity) parse;
            if (navEntity.getStatus().getCode() == 200) {
                // Stored on the application object rather than on this activity, since this
                // activity finishes after the delay.
                mApp.mNavs = navEntity.getData().getContent();
                mApp.mVideos = navEntity.getData().getVideoNav();
            }
        }
    }

    /**
     * A failed init or nav request leaves the navigation fields on the application as they were.
     */
    @Override
    protected void onError(Throwable e, BaseHttpClient client) {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_start);
        mContext = this;

        mVersion = (TextView) findViewById(R.id.app_version);
    }

    @Override
    protected void initLisitener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mVersion.setText(app.getVerName());
        // MainActivity opens after a fixed delay. It does not wait for the init request started
        // next, whose reply starts the nav request.
        toStartActivity();
        // Sends the init request, whose reply in onSuccess starts the nav request.
        onInit();
    }

    @Override
    protected void initStyle() {

    }

    /**
     * 请求初始化接口
     */
    private void onInit() {
        initParameter();
        sendGetRequest(MisaroRes.REQ_URL_GET_INIT, mParams, InitEntity.class);
    }

    /**
     * 获取赛事导航
     */
    private void getNav() {
        initParameter();
        sendGetRequest(MisaroRes.REQ_URL_GET_NAV_LIST, mParams, NavEntity.class);
    }

    private void toStartActivity() {
        // A Handler created on the main thread posts the runnable there after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            @SuppressLint("NewApi")
            public void run() {
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                // Finishing removes the splash from the back stack, so Back in MainActivity does
                // not return to it.
                StartActivity.this.finish();
            }
        }, 2000);
    }
}
