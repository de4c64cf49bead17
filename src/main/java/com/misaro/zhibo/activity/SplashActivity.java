/*
 * Shows a title-less splash layout and sends init request 1 carrying os=2 and the device id. When
 * that response parses to an InitEntity with code 200, it opens MainActivity after one second and
 * finishes the splash. Any other response, and any failure, is only logged, and the splash stays
 * open.
 */
package com.misaro.zhibo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import com.misaro.zhibo.R;
import com.misaro.zhibo.common.MisaroHttpRes;
import com.misaro.zhibo.data.InitEntity;

public class SplashActivity extends AzhiBaseActivity {

    private InitEntity entity;

    @Override
    protected void initView(Bundle arg0) {
        // Window features have to be requested before any content is set, so this call comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lay_splash);
    }

    @Override
    protected void initLisitener() {

    }

    @Override
    protected void initData(Bundle arg0) {
        initParameter();
        onInitResponse();
    }

    @Override
    public void onSuccess(String content, Object headers, int reqType) {
        super.onSuccess(content, headers, reqType);
        Log.i("HU", "onSuccess==" + content);
        if (reqType == 1) {
            InitEntity entity = (InitEntity) headers;
            // A null entity or a code other than 200 leaves the app on the splash screen.
            if (entity != null && entity.code == 200) {
                toStartActivity();
            }

        }
    }

    @Override
    public void treatClickEvent(int v) {
        super.treatClickEvent(v);
        switch (v) {

        default:
            break;
        }
    }

    @Override
    public void onFailure(Throwable error, String content, int reqType) {
        super.onFailure(error, content, reqType);
        Log.i("HU", "onFailure==" + content + " error=" + error);
    }

    public void onInitResponse() {
        initParameter();
        sendRequest(1, MisaroHttpRes.getInstance().getUrl(1) + "?os=2&identity=" + mDeviceId,
                mParams, getAsyncClient(), false);
    }


    private void toStartActivity() {
        // The Handler is created on the thread that runs this callback and posts the switch 1000
        // ms later.
        new Handler().postDelayed(new Runnable() {
            @SuppressLint("NewApi")
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                // Finishing removes the splash from the back stack, so pressing Back in
                // MainActivity does not return to it.
                SplashActivity.this.finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }, 1000);
    }

}
