/*
 * Shows one finished match result: both teams, their logos and scores, the league and the start
 * time, plus a list of its videos. All of this data comes from the ResultEntity in the "data"
 * intent extra, so no request is sent. initView binds the views, and initData fills them and
 * builds the ResDetailAdapter, which the click listener reads from. A row tap opens the video's
 * URL in WebViewActivity when safari is 0 and in VideoViewActivity otherwise.
 */
package com.misaro.zhibo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apple.urlimageviewhelper.UrlImageViewHelper;
import com.misaro.zhibo.R;
import com.misaro.zhibo.adapter.ResDetailAdapter;
import com.misaro.zhibo.data.ResultEntity;
import com.misaro.zhibo.data.VideoPage;
import com.misaro.zhibo.view.XListView;

public class ResDetailActivity extends AzhiBaseActivity {
    TextView txt_away_scale;
    TextView txt_title;
    TextView txt_noteams;
    TextView txt_time;
    TextView txt_home_name;
    TextView txt_away_name;
    TextView txt_vs;
    TextView txt_home_scale;
    ImageView img_away_logo;
    ImageView img_home_logo;
    XListView list_match;
    ResDetailAdapter adapter;
    Context mContext;
    RelativeLayout lay_homeaway;
    int act_type = 1;
    Typeface typeFace = null;

    @Override
    protected void initView(Bundle arg0) {
        setContentView(R.layout.lay_res_detail);

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_time = (TextView) findViewById(R.id.txt_time);
        txt_vs = (TextView) findViewById(R.id.txt_vs);
        txt_home_name = (TextView) findViewById(R.id.txt_home_name);
        txt_away_name = (TextView) findViewById(R.id.txt_away_name);
        img_away_logo = (ImageView) findViewById(R.id.img_away_logo);
        img_home_logo = (ImageView) findViewById(R.id.img_home_logo);
        txt_home_scale = (TextView) findViewById(R.id.txt_home_scale);
        txt_away_scale = (TextView) findViewById(R.id.txt_away_scale);
        lay_homeaway = (RelativeLayout) findViewById(R.id.lay_homeaway);
        txt_noteams = (TextView) findViewById(R.id.txt_noteams);
        mContext = this;
        list_match = (XListView) findViewById(R.id.list_match);
        // The video list comes complete with the intent, so pull-to-refresh and load-more are
        // turned off.
        list_match.setPullRefreshEnable(false);
        list_match.setPullLoadEnable(false, false);
    }

    @Override
    protected void initLisitener() {
        setOnClickListener(R.id.lay_left);
        setOnClickListener(R.id.img_left);
        list_match.setOnItemClickListener(clickListener);
    }

    AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @SuppressLint("NewApi")
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            String url = null;
            String title = null;
            int safari = 0;
            try {
                // Rows are read straight as VideoPage, so there is no per-type mapping here.
                VideoPage item = adapter.getItem(position);
                safari = item.safari;
                url = item.url;
                title = item.title;
                // A null or whitespace-only URL shows the play error toast and opens nothing.
                if (url == null || url.trim().equals("")) {
                    Toast.makeText(mContext, R.string.play_error, Toast.LENGTH_LONG).show();
                    return;
                }
                if (safari == 0) {
                    Intent myIntent = new Intent(mContext, WebViewActivity.class);
                    myIntent.putExtra("url", url);
                    // The web view takes the title under "content", while the video player takes
                    // it under "title".
                    myIntent.putExtra("content", title);
                    startActivity(myIntent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    Intent myIntent = new Intent(mContext, VideoViewActivity.class);
                    myIntent.putExtra("url", url);
                    myIntent.putExtra("title", title);
                    startActivity(myIntent);
                }
            } catch (Exception e) {
                // Here any failure shows the play error toast, instead of being dropped silently.
                Toast.makeText(mContext, R.string.play_error, Toast.LENGTH_LONG).show();
            }

        }
    };

    @Override
    public void treatClickEvent(int v) {
        super.treatClickEvent(v);
        switch (v) {
        // Both back controls close this screen.
        case R.id.lay_left:
        case R.id.img_left:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void initData(Bundle arg0) {
        // The same bold font is applied to the "vs" label, the time and both scores.
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/eras_bold_itc.ttf");

        ResultEntity entity = (ResultEntity) getIntent().getSerializableExtra("data");

        // Logos load from their URLs with match_noteam_bg as the placeholder.
        UrlImageViewHelper.setUrlDrawable(img_home_logo, entity.home_team_logo, R.drawable.match_noteam_bg);
        UrlImageViewHelper.setUrlDrawable(img_away_logo, entity.away_team_logo, R.drawable.match_noteam_bg);
        txt_vs.setTypeface(typeFace);
        txt_home_name.setText(entity.home_team);
        txt_away_name.setText(entity.away_team);
        txt_title.setText(entity.league);
        txt_time.setText(entity.startTime);
        txt_time.setTypeface(typeFace);
        txt_home_scale.setTypeface(typeFace);
        txt_away_scale.setTypeface(typeFace);
        txt_away_scale.setText(entity.away_score);
        txt_home_scale.setText(entity.home_score);
        // The adapter receives videoSize at construction and the video list afterwards.
        adapter = new ResDetailAdapter(mContext, entity.videoSize);
        list_match.setAdapter(adapter);
        adapter.setData(entity.resultVideoList);
        // If either logo URL is blank, both logos are hidden, so the pair never shows one logo
        // alone.
        if (entity.home_team_logo.trim().equals("") || entity.away_team_logo.trim().equals("")) {
            img_home_logo.setVisibility(View.GONE);
            img_away_logo.setVisibility(View.GONE);
        }
        // The empty-list text is shown for a null or empty video list, after the adapter has
        // already received that list.
        if (entity.resultVideoList == null || entity.resultVideoList.size() == 0) {
            txt_noteams.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(Throwable error, String content, int reqType) {
        super.onFailure(error, content, reqType);
    }

}
