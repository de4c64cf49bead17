/*
 * Opens the web page named by the "path" intent extra in a WebView. When each page finishes
 * loading, it injects a script chosen by the page's host; the script finds the page's video
 * element and passes its address back through a JavaScript bridge registered as "demo". The bridge
 * starts VideoViewActivity with that address and closes this screen, but only if the address is
 * non-empty and the host last recorded is one that isVideoHost accepts. The host field is the
 * shared state: the WebViewClient writes it on each intercepted navigation and each finished page,
 * and the bridge reads it. initData depends on mWebView having been found in initView, and it
 * calls initWeb before the first loadUrl so that the settings, bridge and clients apply to that
 * load.
 */
package com.misaro.zhibo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.apple.http.common.BaseHttpClient;
import com.apple.utils.StringUtils;
import com.apple.utils.SystemLog;
import com.misaro.zhibo.R;

public class VideoWebActivity extends MisaroBaseActivity {

    private Context mContext;
    private Toolbar toolbar;
    private WebView mWebView;
    private WebSettings webSettings;
    /**
     * Last host recorded by MyWebViewClient. The bridge's playVideo reads it when a script calls
     * back, so the check uses whichever page the client handled most recently, not the host of the
     * calling script.
     */
    private String host = "";

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout must be set first, because the findViewById calls below search it.
        setContentView(R.layout.activity_video_web);
        mContext = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Registers the toolbar as the support action bar; getSupportActionBar() returns it only
        // after this call, so the two lines after it depend on this order.
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true); //设置返回键可用
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mWebView = (WebView) findViewById(R.id.video_web_view);
    }

    @Override
    protected void initLisitener() {
        // The toolbar's navigation (up) icon closes the screen through the base class's appFinish.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appFinish();
            }
        });
    }

    private void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().getDecorView().invalidate();
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected void onSuccess(String where, BaseHttpClient httpClient, Object object) {

    }

    @Override
    protected void onError(Throwable ex, BaseHttpClient httpClient) {

    }

    @Override
    protected void initData(Bundle sedInstanceState) {
        String url = getIntent().getStringExtra("path");
        SystemLog.e("HX", "url===========>" + url);
        // Settings, the "demo" bridge and the injecting client are installed before the first
        // load, so the very first page already runs JavaScript and gets its script injected.
        initWeb();
        mWebView.loadUrl(url);
    }

    @Override
    protected void initStyle() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // WebView.resumeTimers and pauseTimers act on JavaScript and layout timers for every
        // WebView in the process, not only this one, so the two must stay paired with onResume and
        // onPause.
        mWebView.resumeTimers();
    }

    @Override
    protected void onDestroy() {
        // Replacing the content view detaches the WebView from its parent before destroy() is
        // called. Nulling the field afterwards keeps later code from touching a destroyed view.
        if (mWebView != null) {
            // Remove WebView from parent container
            setContentView(new FrameLayout(this));
            // release the webview object
            mWebView.stopLoading();
            mWebView.clearHistory();
            mWebView.setVisibility(View.GONE);
            mWebView.destroy();
            mWebView = null;
        }
        // The parent's onDestroy runs last, after the WebView has been released.
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.pauseTimers();
    }

    /**
     * Configures the WebView that the injection depends on. JavaScript must be enabled or the
     * javascript: URLs loaded in onPageFinished do nothing. DOM storage and automatic image
     * loading let the players on these pages initialise. Multiple windows, and letting scripts
     * open windows, are also switched on.
     */
    void initWeb() {
        webSettings = mWebView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportMultipleWindows(true);

        webSettings.setRenderPriority(WebSettings.RenderPriority.NORMAL);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        // "demo" is the global object that every injected script calls as demo.playVideo. Renaming
        // it here means changing each script string in onPageFinished to match.
        mWebView.addJavascriptInterface(new DemoJavaScriptInterface(mContext), "demo");
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new MyWebViewClient());
    }

    /**
     * Matches the host exactly and case-sensitively, with no subdomain matching. For example,
     * "v.qq.com" returns true but "qq.com" or "V.QQ.COM" returns false. This list must stay in
     * step with the branches in onPageFinished: a host that has a script but is missing here never
     * reaches the player.
     */
    private static boolean isVideoHost(String host) {
        // A switch on a null String throws NullPointerException, so null is rejected before the
        // switch.
        if (host == null) {
            return false;
        }
        switch (host) {
            case "v.youku.com":
            case "m.56.com":
            case "www.56.com":
            case "video.sina.com.cn":
            case "video.sina.cn":
            case "m.v.qq.com":
            case "sports.qq.com":
            case "v.qq.com":
            case "m.letv.com":
            case "www.letv.com":
            case "m.sports.le.com":
            case "m.le.com":
            case "sports.le.com":
            case "m.lesports.com":
            case "sports.cntv.cn":
            case "eurocup.cctv.com":
            case "tv.cctv.com":
            case "2016.cctv.com":
            case "www.tudou.com":
            case "v.baitv.com":
            case "v.gdtv.cn":
            case "m.tiantian.tv":
            case "m.pptv.com":
            case "pub.pptv.com":
                return true;
            default:
                return false;
        }
    }

    /**
     * Keeps every navigation inside this WebView, and runs the per-host extraction script once
     * each page has finished loading.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // getHost() returns null for URLs that have no host part. The equals call below is
            // written on the literal so that a null host is safe.
            host = Uri.parse(url).getHost();
            if ("v.youku.com".equals(host)) {
                // For v.youku.com the user agent is switched to an iPhone Safari string, so the
                // page serves its HTML5 player (the element the youku script looks for). The
                // setting stays on the WebView for every later load, whatever the host, because
                // nothing resets it.
                String uaString = "Mozilla/5.0 (iPhone; CPU iPhone OS 7_0 like Mac OS X; en-us) AppleWebKit/537.51.1 (KHTML, like Gecko) Version/7.0 Mobile/11A465 Safari/9537.53";
                webSettings.setUserAgentString(uaString);
            }

            // Loading the URL here and returning true keeps every link, including ones a page
            // opens, inside this WebView instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        // Injects a host-specific script that hands the page's video address to demo.playVideo
        @Override
        public void onPageFinished(WebView view, String url) {

            // For hosts with no branch, js stays empty and an empty function is injected, which
            // does nothing.
            String js = "";
            // A null host becomes "" so the equals chain below cannot throw. This also stores ""
            // in the shared field, which isVideoHost rejects.
            host = Uri.parse(url).getHost();
            if (host == null) {
                host = "";
            }
            if (host.equals("v.youku.com")) {
                // One-shot read. If the element is missing, it calls playVideo with '', which
                // playVideo ignores because the string is empty.
                js = "var src = ''; var video = document.getElementById('youku-html5player-video'); if (video) { src = video.src; }; demo.playVideo(src);";
            } else if (host.equals("m.56.com") || host.equals("www.56.com")) {
                // If the m_player block holds a video element, it polls once a second until that
                // element has a src that is neither empty nor the text 'undefined', then passes it
                // on. Otherwise it reads the video inside the block's iframe the same way,
                // retrying every second. Either way the polling is cancelled after 8 seconds.
                js = "var videoDiv = document.getElementById('m_player');\n" +
                        "var video = videoDiv.getElementsByTagName('video') [0];\n" +
                        "if(video){\n" +
                        "    var interval = setInterval(function ()\n" +
                        "    {\n" +
                        "      if (video.src && video.src != 'undefined')\n" +
                        "      {\n" +
                        "        clearInterval(interval);\n" +
                        "        interval = '';\n" +
                        "        demo.playVideo(video.src);\n" +
                        "        return;\n" +
                        "      }\n" +
                        "    }, 1000);\n" +
                        "    setTimeout(function () {\n" +
                        "      if (interval) {\n" +
                        "        clearInterval(interval);\n" +
                        "        interval = '';\n" +
                        "      }\n" +
                        "    }, 8000);\n" +
                        "}else {\n" +
                        "    var iframe = videoDiv.getElementsByTagName('iframe')[0];\n" +
                        "    var iframeDocument = iframe.contentDocument || iframe.contentWindow.document;\n" +
                        "    var video = iframeDocument.getElementsByTagName('video')[0];\n" +
                        "    var src = video.src;\n" +
                        "    if (src && src != 'undefined')\n" +
                        "    {\n" +
                        "      demo.playVideo(src);\n" +
                        "      return;\n" +
                        "    } \n" +
                        "    else\n" +
                        "    {\n" +
                        "      var interval = setInterval(function ()\n" +
                        "      {\n" +
                        "        videoDiv = document.getElementById('m_player');\n" +
                        "        iframe = videoDiv.getElementsByTagName('iframe')[0];\n" +
                        "        iframeDocument = iframe.contentDocument || iframe.contentWindow.document;\n" +
                        "        video = iframeDocument.getElementsByTagName('video')[0];\n" +
                        "        src = video.src;\n" +
                        "        if (src && src != 'undefined')\n" +
                        "{\n" +
                        "          clearInterval(interval);\n" +
                        "          interval = '';\n" +
                        "          demo.playVideo(src);\n" +
                        "          return;\n" +
                        "        }\n" +
                        "      }, 1000);\n" +
                        "    }\n" +
                        "    setTimeout(function () {\n" +
                        "      if (interval) {\n" +
                        "        clearInterval(interval);\n" +
                        "        interval = '';\n" +
                        "      }\n" +
                        "    }, 8000);\n" +
                        "}";

            } else if (host.equals("video.sina.com.cn") || host.equals("video.sina.cn")) {
                // One-shot read of the element with id 'video'; an absent element yields '', which
                // playVideo ignores.
                js = "var src = ''; var video = document.getElementById('video'); if (video) { src = video.src; }; demo.playVideo(src);";
            } else if (host.equals("m.v.qq.com") || host.equals("sports.qq.com") || host.equals("v.qq.com")) {
                // One-shot read of the Tencent player element; an empty result is ignored by
                // playVideo.
                js = "var src = ''; var video =  document.getElementById('tenvideo_video_player_0'); if (video) {src = video.src;}; demo.playVideo(src);";
            } else if (host.equals("m.letv.com") || host.equals("www.letv.com") || host.equals("m.sports.le.com") || host.equals("m.le.com") || host.equals("sports.le.com") || host.equals("m.lesports.com")) {
                // A missing video element, or a src whose path matches /letv-gug/, is treated as
                // not yet the real video. In that case it polls every second, with no time limit,
                // until a video with a different src appears. Otherwise it passes the current src
                // at once.
                js = "var video = document.getElementsByTagName('video')[0];\n" +
                        "var realVideo;\n" +
                        "if (video == undefined || /http:\\/\\/.*\\/letv-gug\\/.*/.test(video.src))\n" +
                        "{\n" +
                        "    var interval = setInterval(\n" +
                        "    function ()\n" +
                        "    {\n" +
                        "        realVideo = document.getElementsByTagName('video')[0];\n" +
                        "\n" +
                        "        console.log('realVideo is ' + realVideo);\n" +
                        "        if (realVideo != undefined && realVideo.src && !/http:\\/\\/.*\\/letv-gug\\/.*/.test(realVideo.src))\n" +
                        "        {\n" +
                        "            console.log('Finall, we got the real video address = ' + realVideo.src);\n" +
                        "            demo.playVideo(realVideo.src);\n" +
                        "            clearInterval(interval);\n" +
                        "        }\n" +
                        "    },  1000);\n" +
                        "}\n" +
                        "else\n" +
                        "{\n" +
                        "    console.log(video.src);\n" +
                        "    demo.playVideo(video.src);\n" +
                        "}";
            } else if (host.equals("sports.cntv.cn") || host.equals("eurocup.cctv.com") || host.equals("tv.cctv.com") || host.equals("2016.cctv.com")) {
                // If the html5Player element is absent, it polls every second, with no time limit,
                // until the element exists, then passes its src. If the element is already
                // present, its src is passed immediately.
                js = "var src = ''; var video = document.getElementById('html5Player'); if (video == undefined) {\n" +
                        "    var interval = setInterval(\n" +
                        "    function ()\n" +
                        "    {\n" +
                        "        realVideo = document.getElementById('html5Player');\n" +
                        "\n" +
                        "        console.log('realVideo is ' + realVideo);\n" +
                        "        if (realVideo != undefined)\n" +
                        "        {\n" +
                        "            console.log('Finall, we got the real video address = ' + realVideo.src);\n" +
                        "            src = realVideo.src;\n" +
                        "            demo.playVideo(src);" +
                        "            clearInterval(interval);\n" +
                        "        }\n" +
                        "    },  1000);\n" +
                        "}\n" +
                        "else{   src = video.src;   demo.playVideo(src);}";
            } else if (host.equals("www.tudou.com")) {
                // One-shot read of the element with id 'video', as for the sina hosts.
                js = "var src = ''; var video = document.getElementById('video'); if (video) { src = video.src; };demo.playVideo(src);";
            } else if (host.equals("v.baitv.com")) {
                // Uses the first video tag on the page, since no id is relied on.
                js = "var src = ''; var video = document.getElementsByTagName('video')[0]; if (video) {src = video.src;};demo.playVideo(src);";
            } else if (host.equals("v.gdtv.cn")) {
                // Same first-video-tag read as for v.baitv.com.
                js = "var src = ''; var video = document.getElementsByTagName('video')[0];if (video) {src = video.src;};demo.playVideo(src);";
            } else if (host.equals("m.tiantian.tv")) {
                // Polls every second for the ckplayer_player element inside the 'iframepage'
                // iframe, and passes its src once one is set; the interval is cleared at 8
                // seconds.
                js = "var iframe = document.getElementById('iframepage');var interval = setInterval(function(){var iframe = document.getElementById('iframepage');var iframeDocument = iframe.contentDocument || iframe.contentWindow.document;var video = iframeDocument.getElementById('ckplayer_player');if(video.src) {demo.playVideo(video.src);clearInterval(interval);return;}},1000);setTimeout(function () { if (interval) {clearInterval(interval); demo.playVideo(src);return;}}, 8000)";
            } else if (host.equals("m.pptv.com")) {
                // Polls every second for the first video inside the m_player block's iframe, and
                // passes its src once set; the interval is cleared at 8 seconds.
                js = "var interval = setInterval(function(){\n" +
                        "  var playerElement = document.getElementById('m_player');\n" +
                        "  var iframe = playerElement.getElementsByTagName('iframe')[0];\n" +
                        "  var iframeDocument = iframe.contentDocument || iframe.contentWindow.document;\n" +
                        "  var video = iframeDocument.getElementsByTagName('video')[0];\n" +
                        "  if(video.src){\n" +
                        "    clearInterval(interval);\n" +
                        "    interval = '';\n" +
                        "    demo.playVideo(video.src);\n" +
                        "    return;\n" +
                        "  }\n" +
                        "},1000);\n" +
                        "setTimeout(function(){\n" +
                        "  if(interval){\n" +
                        "    clearInterval(interval);\n" +
                        "    interval = '';\n" +
                        "    demo.playVideo(video.src);\n" +
                        "    return;\n" +
                        "  }\n" +
                        "},8000);";
            } else if (host.equals("pub.pptv.com")) {
                // One-shot read of the first video inside the playbox block's iframe.
                js = "var playerElement = document.getElementById('playbox');" +
                        "var iframe = playerElement.getElementsByTagName('iframe')[0];" +
                        "var iframeDocument = iframe.contentDocument || iframe.contentWindow.document;" +
                        "var video = iframeDocument.getElementsByTagName('video')[0];" +
                        "demo.playVideo(video.src);";
            }

            SystemLog.e("HX", "js==========>" + js);
            // Wrapping the script in an immediately invoked function keeps its var declarations
            // out of the page's global scope. It also makes the bare return statements in the
            // scripts legal, since return outside a function is a syntax error.
            mWebView.loadUrl("javascript:(function(){" + js + "})()");
        }
    }

    /**
     * Inner (non-static) class, so it can read the host field and call startActivity and finish on
     * the enclosing activity.
     */
    final class DemoJavaScriptInterface {

        Context context;

        DemoJavaScriptInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void playVideo(String toast) {
            SystemLog.e("HX", "toast===========>" + toast);
            // Empty addresses (the '' sent when a one-shot lookup fails) are dropped, and so is
            // any address while the shared host is not a known video host.
            if (!StringUtils.isEmpty(toast) && isVideoHost(host)) {
                // The address goes to VideoViewActivity as "path" with "type" 0. finish() then
                // removes this page from the back stack, so leaving the player does not return to
                // the web view.
                Intent intent = new Intent(mContext, VideoViewActivity.class);
                intent.putExtra("path", toast);
                intent.putExtra("type", 0);
                startActivity(intent);
                finish();
            }
        }
    }
}
