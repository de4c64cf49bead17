package com.misaro.zhibo.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.apple.http.common.BaseHttpClient;
import com.misaro.zhibo.R;

/**
 * A plain web page: the toolbar shows extra "title", the web view loads extra "path" (terms and
 * about pages from SettingActivity, team news from MyTeamNewsFragment).
 */
public class WebActivity extends MisaroBaseActivity {
    private Toolbar toolbar;
    private WebView mWebView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mWebView = (WebView) findViewById(R.id.web_view);
    }

    @Override
    protected void initLisitener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appFinish();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page rather than in an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("path"));
    }

    @Override
    protected void initStyle() {
    }

    @Override
    protected void onSuccess(String content, BaseHttpClient client, Object parse) {
    }

    @Override
    protected void onError(Throwable error, BaseHttpClient client) {
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
