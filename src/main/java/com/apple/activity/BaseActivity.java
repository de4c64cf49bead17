package com.apple.activity;

import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.apple.http.common.BaseHttpClient;
import com.apple.http.common.BaseParams;
import com.apple.http.entity.DownEntity;
import com.apple.http.listener.BaseCallback;

/**
 * Base screen. onCreate sets app and mDeviceId, then runs initParameter, initView, initLisitener,
 * initData and initStyle in that order. Clicks on views given click go onClick ->
 * treatClickEvent(View) -> treatClickEvent(int). Replies to requests sent with httpClick reach
 * onSuccess / onError on the main thread, unless the screen is finishing.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public BaseApplication app;
    public String mDeviceId;
    protected BaseParams mParams;
    protected Click click = new Click();
    protected BaseCallback httpClick = new BaseCallback() {
        @Override
        public void onSuccess(String content, BaseHttpClient client, Object parse) {
            if (!isFinishing()) {
                BaseActivity.this.onSuccess(content, client, parse);
            }
        }

        @Override
        public void onError(Throwable e, BaseHttpClient client) {
            if (!isFinishing()) {
                BaseActivity.this.onError(e, client);
            }
        }

        @Override
        public void downProgress(DownEntity obj) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (BaseApplication) getApplication();
        mDeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        initParameter();
        initView(savedInstanceState);
        initLisitener();
        initData(savedInstanceState);
        initStyle();
    }

    /**
     * Starts a fresh set of request params.
     */
    protected void initParameter() {
        mParams = new BaseParams();
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initLisitener();

    protected abstract void initData(Bundle savedInstanceState);

    protected void initStyle() {
    }

    protected void onSuccess(String content, BaseHttpClient client, Object parse) {
    }

    protected void onError(Throwable e, BaseHttpClient client) {
    }

    public void setOnClickListener(int id) {
        View v = findViewById(id);
        if (v != null) {
            v.setOnClickListener(click);
        }
    }

    public void treatClickEvent(View v) {
        treatClickEvent(v.getId());
    }

    public void treatClickEvent(int id) {
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Analytics event. No analytics service is wired in, so nothing is sent.
     */
    public void sendUmeng(String eventId) {
    }

    public class Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            treatClickEvent(v);
        }
    }
}
