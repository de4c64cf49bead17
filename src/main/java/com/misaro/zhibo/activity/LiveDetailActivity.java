/*
 * Shows the detail screen for one match or video broadcast. A header comes from the launching
 * Intent's extras, and once the match request tagged 100 returns, the screen adds a list of mobile
 * and web broadcast channels and a web panel for text or score pages. onCreate builds the header
 * through initView, sends the request and registers the tab buttons. onReqResponse fills
 * matchEntity and score_live, builds the channel rows and configures web_view, and treatClickEvent
 * later switches panels using that stored state. The score tab appears only after a response with
 * a non-empty score_live, so button drawables are chosen as either a two-button or a three-button
 * bar.
 */
package com.misaro.zhibo.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.misaro.zhibo.R;
import com.misaro.zhibo.common.FinalBitmap;
import com.misaro.zhibo.common.HuPuRes;
import com.misaro.zhibo.data.MatchDetaileEntity;
import com.misaro.zhibo.data.MobileEntity;
import com.misaro.zhibo.handler.HupuHttpHandler;
import com.misaro.zhibo.view.VideoViewActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Clicks on the ids passed to setOnClickListener are handled in treatClickEvent, and the request
 * sent with sendRequest is handled in onReqResponse by matching its method id.
 */
public class LiveDetailActivity extends HupuBaseActivity {

    /**
     * Tab buttons for video, text and score; they are looked up in onCreate and restyled together
     * on every tab switch.
     */
    Button btn_score, btn_live, btn_word;

    /**
     * Stays null until a response with code 200 arrives, so treatClickEvent checks for null before
     * reading text_live.
     */
    private MatchDetaileEntity matchEntity;
    private LinearLayout live_video;
    private LinearLayout live_web;
    private WebView web_view;
    private LinearLayout lay_head;
    private Context mcontext;
    /**
     * Score page address, set only when a response carries a non-empty score_live; the score tab
     * loads it into web_view.
     */
    private String score_live;
    /**
     * Image loader created in initView with the app's cache path and used only for the two team
     * logos.
     */
    private FinalBitmap fb;

    /**
     * Spinner shown while a page or the match data loads; other code also reaches the same view
     * through findViewById(R.id.probar).
     */
    private ProgressBar probar;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_layout);
        mcontext = this;

        initView();

        // The match id extra is formatted into the %s slot, so id 57 produces the path ending in
        // /match/57, and a missing extra produces 0. Method id 100 is the value that the switch in
        // onReqResponse matches.
        sendRequest(false, HuPuRes.getFormatUrl("http://api.livescores.example/v1/match/%s", String.valueOf(getIntent().getIntExtra("id", 0))), null, new HupuHttpHandler(this), true,
                100);

        btn_score = (Button) findViewById(R.id.btn_score);
        btn_live = (Button) findViewById(R.id.btn_live);
        btn_word = (Button) findViewById(R.id.btn_word);

        // These registrations make the three tab buttons and the showLeft back control dispatch to
        // treatClickEvent.
        setOnClickListener(R.id.btn_live);
        setOnClickListener(R.id.btn_word);
        setOnClickListener(R.id.showLeft);
        setOnClickListener(R.id.btn_score);

        // Video is the default tab, drawn as the left half of a two-button bar because the score
        // button is not yet known to be needed.
        this.findViewById(R.id.btn_live).setBackgroundResource(R.drawable.nav_two_lbtn_down);

        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

    }

    /**
     * Builds one of two header layouts from Intent extras and adds it to lay_head; nothing here
     * waits for the network.
     */
    private void initView() {
        live_video = (LinearLayout) findViewById(R.id.live_video);
        live_web = (LinearLayout) findViewById(R.id.live_web);
        web_view = (WebView) findViewById(R.id.web_view);
        lay_head = (LinearLayout) findViewById(R.id.lay_head);
        probar = (ProgressBar) findViewById(R.id.probar);

        Intent intent = getIntent();
        fb = FinalBitmap.create(this, HuPuRes.getCahePath(this));

        // The type extra defaults to 1, so an Intent without it gets the match header with team
        // names and logos. Any other value gets the video header with a single title.
        if (intent.getIntExtra("type", 1) == 1) {
            View head = getLayoutInflater().inflate(R.layout.item_zhibo_match, null);
            TextView start_time = (TextView) head.findViewById(R.id.start_time);
            TextView leagu_name = (TextView) head.findViewById(R.id.leagu_name);
            ImageView home_team_logo = (ImageView) head.findViewById(R.id.home_team_logo);
            ImageView away_team_logo = (ImageView) head.findViewById(R.id.away_team_logo);
            TextView home_team_name = (TextView) head.findViewById(R.id.home_team_name);
            TextView away_team_name = (TextView) head.findViewById(R.id.away_team_name);
            ImageView hotMatch = (ImageView) head.findViewById(R.id.hot_match);
            // The hot marker shows only when highlight is exactly 1, and a missing extra counts as
            // 0, which hides it.
            hotMatch.setVisibility((intent.getIntExtra("highlight", 0) == 1) ? View.VISIBLE : View.GONE);

            start_time.setText(intent.getStringExtra("start_time"));
            leagu_name.setText(intent.getStringExtra("league_name"));
            home_team_name.setText(intent.getStringExtra("home_name"));
            away_team_name.setText(intent.getStringExtra("away_name"));

            // The placeholder and failure images are configured before display is called, so both
            // logo requests use no_team_bg while loading or after an error.
            fb.configLoadingImage(R.drawable.no_team_bg);
            fb.configLoadfailImage(R.drawable.no_team_bg);
            fb.display(home_team_logo, intent.getStringExtra("home_logo"));
            fb.display(away_team_logo, intent.getStringExtra("away_logo"));

            lay_head.addView(head);

        } else {
            View head = getLayoutInflater().inflate(R.layout.item_zhibo_video, null);
            TextView start_time = (TextView) head.findViewById(R.id.start_time);
            TextView leagu_name = (TextView) head.findViewById(R.id.leagu_name);
            TextView match_title = (TextView) head.findViewById(R.id.match_title);
            ImageView hotMatch = (ImageView) head.findViewById(R.id.hot_match);
            hotMatch.setVisibility((intent.getIntExtra("highlight", 0) == 1) ? View.VISIBLE : View.GONE);

            start_time.setText(intent.getStringExtra("start_time"));
            leagu_name.setText(intent.getStringExtra("league_name"));
            match_title.setText(intent.getStringExtra("title"));

            lay_head.addView(head);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics session for this screen; onPause closes it, so the two calls must
        // stay paired.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onErrResponse(Throwable error, String content, int methodId) {
        // Adds nothing to the base handling, so a failed request leaves the spinner and empty
        // panels as they are.
        super.onErrResponse(error, content, methodId);
    }

    @Override
    public void treatClickEvent(int id) {
        // Shows the channel list. The score button's visibility decides whether the three-part or
        // two-part bar drawables apply.
        if (id == R.id.btn_live) { // 视频直播
            live_video.setVisibility(View.VISIBLE);
            live_web.setVisibility(View.GONE);

            if (btn_score.getVisibility() == View.VISIBLE) {
                btn_live.setBackgroundResource(R.drawable.nav_head_lbtn_down);
                btn_word.setBackgroundResource(R.drawable.nav_head_mbtn_up);
                btn_score.setBackgroundResource(R.drawable.nav_head_rbtn_up);

                btn_score.setShadowLayer(1, 0, 1, getResources().getColor(R.color.txt_shadow_up));
                btn_score.setTextColor(getResources().getColor(R.color.head_text_up));

            } else {
                btn_live.setBackgroundResource(R.drawable.nav_two_lbtn_down);
                btn_word.setBackgroundResource(R.drawable.nav_two_rbtn_up);

            }

            btn_live.setShadowLayer(1, 0, 1, getResources().getColor(R.color.txt_shadow_down));
            btn_word.setShadowLayer(1, 0, 1, getResources().getColor(R.color.txt_shadow_up));
            btn_live.setTextColor(getResources().getColor(R.color.head_text_down));
            btn_word.setTextColor(getResources().getColor(R.color.head_text_up));

        } else if (id == R.id.btn_word) { // 文字直播

            // Treats a missing entity, a null or empty text_live, and the literal text "null" all
            // as no text feed. It hides the web view and spinner and shows a toast instead of
            // loading.
            if (matchEntity == null || matchEntity.text_live == null
                    || matchEntity.text_live.equals("") || matchEntity.text_live.equals("null")) {
                web_view.setVisibility(View.GONE);
                findViewById(R.id.probar).setVisibility(View.GONE);
                Toast.makeText(this, getString(R.string.word_empty), Toast.LENGTH_SHORT).show();
            } else
                web_view.loadUrl(matchEntity.text_live);
            live_web.setVisibility(View.VISIBLE);
            live_video.setVisibility(View.GONE);
            if (btn_score.getVisibility() == View.VISIBLE) {
                btn_live.setBackgroundResource(R.drawable.nav_head_lbtn_up);
                btn_word.setBackgroundResource(R.drawable.nav_head_mbtn_down);
                btn_score.setBackgroundResource(R.drawable.nav_head_rbtn_up);

                btn_score.setShadowLayer(1, 0, 1, getResources().getColor(R.color.txt_shadow_up));
                btn_score.setTextColor(getResources().getColor(R.color.head_text_up));

            } else {
                btn_live.setBackgroundResource(R.drawable.nav_two_lbtn_up);
                btn_word.setBackgroundResource(R.drawable.nav_two_rbtn_down);
            }

            btn_word.setShadowLayer(1, 0, 1, getResources().getColor(R.color.txt_shadow_down));
            btn_live.setShadowLayer(1, 0, 1, getResources().getColor(R.color.txt_shadow_up));
            btn_live.setTextColor(getResources().getColor(R.color.head_text_up));
            btn_word.setTextColor(getResources().getColor(R.color.head_text_down));

        } else if (id == R.id.btn_score) { // 比分
            // Shows the score page. The spinner turned on here is hidden again by onPageFinished
            // in the WebViewClient that onReqResponse installs.
            live_web.setVisibility(View.VISIBLE);
            live_video.setVisibility(View.GONE);
            findViewById(R.id.probar).setVisibility(View.VISIBLE);

            web_view.setVisibility(View.VISIBLE);
            web_view.loadUrl(score_live);
            btn_live.setBackgroundResource(R.drawable.nav_head_lbtn_up);
            btn_word.setBackgroundResource(R.drawable.nav_head_mbtn_up);

            btn_live.setShadowLayer(1, 0, 1, getResources().getColor(R.color.txt_shadow_up));
            btn_live.setTextColor(getResources().getColor(R.color.head_text_up));
            btn_word.setShadowLayer(1, 0, 1, getResources().getColor(R.color.txt_shadow_up));
            btn_word.setTextColor(getResources().getColor(R.color.head_text_up));

            btn_score.setBackgroundResource(R.drawable.nav_head_rbtn_down);

            btn_score.setShadowLayer(1, 0, 1, getResources().getColor(R.color.txt_shadow_down));
            btn_score.setTextColor(getResources().getColor(R.color.head_text_down));

        } else if (id == R.id.showLeft) {
            // The showLeft control acts as back and closes this screen.
            finish();
        }
    }

    @Override
    public void onReqResponse(Object response, int methodId) {
        switch (methodId) {
        case 100:
            final MatchDetaileEntity entity = (MatchDetaileEntity) response;
            // Only code 200 is applied; any other code leaves matchEntity and the panels
            // unchanged.
            if (entity.code == 200) {
                matchEntity = entity;
                // Hides the spinner. The removeAllViews that follows clears rows from an earlier
                // response, so a repeated response rebuilds the list rather than duplicating it.
                findViewById(R.id.probar).setVisibility(View.GONE);

                // 初始化直播，并显示直播
                live_video.removeAllViews();
                // A non-empty score_live switches the bar to three buttons and reveals the score
                // tab.
                if (entity.score_live != null && !entity.score_live.equals("")) {
                    // The highlighted button follows the panel already on screen. If the web panel
                    // is visible, the word button gets its down drawable and live gets the plain
                    // one; otherwise live is shown as down.
                    btn_word.setBackgroundResource((live_web.getVisibility() == View.VISIBLE) ? R.drawable.nav_head_mbtn_down
                            : R.drawable.nav_head_mbtn_bc);
                    btn_score.setBackgroundResource(R.drawable.nav_head_rbtn_bc);
                    btn_live.setBackgroundResource((live_web.getVisibility() == View.VISIBLE) ? R.drawable.nav_head_lbtn_bc
                            : R.drawable.nav_head_lbtn_down);
                    btn_score.setVisibility(View.VISIBLE);
                    
                    score_live = entity.score_live;
                }

                // Section header for mobile channels, added before the loop so it sits above their
                // rows.
                live_video.addView(addHeadView(live_video, getString(R.string.phone_zhibo)));

                // Each mobile channel becomes a row whose tag holds its url; the click handler
                // reads the address back from that tag.
                for (MobileEntity mobile : entity.moblieList) {

                    View view = getLayoutInflater().inflate(R.layout.match_group, null);
                    view.setBackgroundResource(R.drawable.list_item_bc);
                    TextView txt = (TextView) view.findViewById(R.id.group_text);
                    txt.setText(mobile.channel);
                    txt.setTextSize(16);
                    view.setTag(mobile.url);
                    txt.setTextColor(getResources().getColor(R.color.head_text_up));
                    txt.setShadowLayer(1, 0, 1, getResources().getColor(R.color.head_text_down));

                    view.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            // An empty url in the tag shows a toast and opens nothing.
                            if (v.getTag().toString().equals("")) {
                                Toast.makeText(LiveDetailActivity.this, "无直播内容", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            String url = v.getTag().toString();
                            TextView t = (TextView) v.findViewById(R.id.group_text);

                            final Uri uri = Uri.parse(url);
                            // Passes the url and the row's channel text to VideoViewActivity for
                            // in-app playback.
                            Intent myIntent = new Intent(LiveDetailActivity.this, VideoViewActivity.class);
                            myIntent.putExtra("url", url);
                            myIntent.putExtra("title", t.getText());
                            startActivity(myIntent);
                        }
                    });

                    live_video.addView(view);
                }

                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // A 20-pixel top margin separates the web channel header from the mobile rows
                // above it.
                param.topMargin = 20;
                live_video.addView(addHeadView(live_video, getString(R.string.web_zhibo)), param);

                // Web channel rows are built like the mobile ones, but each click hands its url to
                // whatever app handles ACTION_VIEW.
                for (MobileEntity mobile : entity.pcList) {
                    View pview = getLayoutInflater().inflate(R.layout.match_group, null);
                    pview.setBackgroundResource(R.drawable.list_item_bc);
                    TextView txt = (TextView) pview.findViewById(R.id.group_text);
                    txt.setText(mobile.channel);
                    txt.setTextSize(16);
                    txt.setTextColor(getResources().getColor(R.color.head_text_up));
                    txt.setShadowLayer(1, 0, 1, getResources().getColor(R.color.head_text_down));
                    live_video.addView(pview);

                    pview.setTag(mobile.url);
                    pview.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            Uri parsedUrl = Uri.parse(v.getTag().toString());
                            Intent i = new Intent(Intent.ACTION_VIEW, parsedUrl);
                            startActivity(i);
                        }
                    });

                }

                // Uses the same no-text-feed test as the word tab, so the web view is hidden when
                // there is nothing to load.
                if (matchEntity.text_live != null && !matchEntity.text_live.equals("") && !matchEntity.text_live.equals("null"))
                    web_view.loadUrl(matchEntity.text_live);
                else
                    web_view.setVisibility(View.GONE);

                // The web view is configured with JavaScript on, zoom controls on, file access off
                // and a single-column layout.
                WebSettings webSettings = web_view.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setSupportZoom(true);
                webSettings.setAllowFileAccess(false);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                webSettings.setPluginState(WebSettings.PluginState.ON);

                // Links open inside web_view rather than in another app. The spinner is shown on
                // each navigation and hidden when the page finishes.
                web_view.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        probar.setVisibility(View.VISIBLE);
                        view.loadUrl(url);
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        probar.setVisibility(View.GONE);
                        super.onPageFinished(view, url);
                    }
                });

            }

            break;
        default:
            break;
        }
        // Runs after the switch for every method id, including responses whose code was not 200.
        super.onReqResponse(response, methodId);
    }

    /**
     * Builds a section header row from the same match_group layout as the channel rows, with
     * date_bg as its background; the caller adds it to the list.
     */
    private View addHeadView(LinearLayout layout, String title) {
        View view = getLayoutInflater().inflate(R.layout.match_group, null);
        TextView headTxt = (TextView) view.findViewById(R.id.group_text);
        headTxt.setText(title);
        headTxt.setTextSize(16);
        view.setBackgroundResource(R.drawable.date_bg);
        return view;
    }
}
