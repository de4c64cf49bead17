/*
 * Shows the detail screen for one match or one video item, chosen by the "act_type" intent extra:
 * 1 reads a MatchEntity and requests its channel list, while 2 reads a VideoItem whose video pages
 * arrive inside the intent. initView binds the header views, initData fills them from the "data"
 * extra and creates the DetailAdapter, and for type 1 the reqType 10 response in onSuccess fills
 * that adapter. Tapping a list row opens the row's URL in either WebViewActivity or
 * VideoViewActivity. The fields act_type, adapter and mContext carry state between these steps and
 * the click listener.
 */
package com.misaro.zhibo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apple.urlimageviewhelper.UrlImageViewHelper;
import com.misaro.zhibo.R;
import com.misaro.zhibo.adapter.DetailAdapter;
import com.misaro.zhibo.common.MisaroHttpRes;
import com.misaro.zhibo.data.MatchDetEntity;
import com.misaro.zhibo.data.MatchEntity;
import com.misaro.zhibo.data.VideoItem;
import com.misaro.zhibo.data.VideoPage;
import com.misaro.zhibo.view.XListView;

import java.util.ArrayList;

public class DetailActivity extends AzhiBaseActivity {
    TextView txt_match_title;
    TextView txt_title;
    TextView txt_noteams;
    TextView txt_head_title;
    TextView txt_time;
    TextView txt_home_name;
    TextView txt_away_name;
    TextView txt_vs;
    ImageView img_away_logo;
    ImageView img_home_logo;
    XListView list_match;
    /**
     * Created in initData. Both the click listener and onSuccess read rows from it, so it must
     * exist before either of them runs.
     */
    DetailAdapter adapter;
    Context mContext;
    RelativeLayout lay_homeaway;
    /**
     * 1 means match detail and 2 means video detail. Any other value skips the header layout and
     * view binding in initView and the whole body of initData.
     */
    int act_type = 1;
    /**
     * Loaded in initData from the bundled font asset and applied only to txt_vs.
     */
    Typeface typeFace = null;

    @Override
    protected void initView(Bundle arg0) {
        // Read first because the layout and the header views below are set up only for types 1 and
        // 2. When the extra is absent it falls back to 1.
        act_type = getIntent().getIntExtra("act_type", 1);
        if (act_type == 1 || act_type == 2) {
            setContentView(R.layout.lay_detail);
            txt_head_title = (TextView) findViewById(R.id.txt_head_title);
            txt_title = (TextView) findViewById(R.id.txt_title);
            txt_time = (TextView) findViewById(R.id.txt_time);
            txt_vs = (TextView) findViewById(R.id.txt_vs);
            txt_home_name = (TextView) findViewById(R.id.txt_home_name);
            txt_away_name = (TextView) findViewById(R.id.txt_away_name);
            img_away_logo = (ImageView) findViewById(R.id.img_away_logo);
            img_home_logo = (ImageView) findViewById(R.id.img_home_logo);
            txt_match_title = (TextView) findViewById(R.id.txt_match_title);
            txt_noteams = (TextView) findViewById(R.id.txt_noteams);
            lay_homeaway = (RelativeLayout) findViewById(R.id.lay_homeaway);
            // Kept so that the click listener can build toasts and intents from the activity.
            mContext = this;
        }
        list_match = (XListView) findViewById(R.id.list_match);
        // The list is filled only once from the intent or one response, so pull-to-refresh and
        // load-more are both turned off.
        list_match.setPullRefreshEnable(false);
        list_match.setPullLoadEnable(false, false);
    }

    @Override
    protected void initLisitener() {
        setOnClickListener(R.id.lay_left);
        setOnClickListener(R.id.img_left);
        list_match.setOnItemClickListener(clickListener);
    }

    /**
     * Turns the tapped row into a URL, a title and a player choice. A safari value of 0 opens
     * WebViewActivity, and any other value opens VideoViewActivity.
     */
    AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @SuppressLint("NewApi")
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            String url = null;
            String title = null;
            int safari = 0;
            // Any exception while reading the row or starting the activity is caught and dropped,
            // so a failed tap does nothing visible.
            try {
                if (act_type == 1) {
                    MatchDetEntity item = (MatchDetEntity) adapter.getItemData(position);
                    // Match rows invert their flag: browser 1 becomes safari 0, the web view, and
                    // any other browser value becomes 1, the video player. Video rows use their
                    // safari value as given.
                    safari = item.browser == 1 ? 0 : 1;
                    url = item.url;
                    title = item.channel;
                } else if (act_type == 2) {
                    VideoPage item = (VideoPage) adapter.getItemData(position);
                    safari = item.safari;
                    url = item.url;
                    title = item.title;
                }
                // A null or whitespace-only URL, for example "  ", shows the play error toast and
                // opens nothing.
                if (url == null || url.trim().equals("")) {
                    Toast.makeText(mContext, R.string.play_error, Toast.LENGTH_LONG).show();
                    return;
                }
                if (safari == 0) {
                    Intent myIntent = new Intent(mContext, WebViewActivity.class);
                    // The web view receives the title under "content", while the video player
                    // below receives it under "title".
                    myIntent.putExtra("url", url);
                    myIntent.putExtra("content", title);
                    startActivity(myIntent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    Uri uri = Uri.parse(url);
                    Intent myIntent = new Intent(mContext, VideoViewActivity.class);
                    myIntent.putExtra("url", url);
                    myIntent.putExtra("title", title);
                    startActivity(myIntent);
                }
            } catch (Exception e) {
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
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/eras_bold_itc.ttf");
        if (act_type == 1 || act_type == 2) {
            String matchText = "";
            String matchText2 = "";
            String matchText3 = "";
            String matchText4 = "";
            String matchText5 = "";
            String matchText6 = "";
            int matchType = 0;
            int matchId = 0;
            ArrayList<VideoPage> pageList = null;
            String matchContentStr = "";
            if (act_type == 1) {
                // Types 1 and 2 carry different Serializable classes under the same "data" key, so
                // this cast only holds when act_type matches what the sender put in.
                MatchEntity matchEntity = (MatchEntity) getIntent().getSerializableExtra("data");
                matchText = matchEntity.start_time;// 时间/是否完赛
                matchText2 = matchEntity.league;// 第一行标题
                matchText3 = matchEntity.home_team;// 主队
                matchText4 = matchEntity.away_team;// 客队
                matchText5 = matchEntity.home_team_logo;// 主队
                matchText6 = matchEntity.away_team_logo;// 客队
                matchType = matchEntity.type;
                matchId = matchEntity.id;
                matchContentStr = matchEntity.title;
            } else if (act_type == 2) {
                VideoItem videoItem = (VideoItem) getIntent().getSerializableExtra("data");
                matchText = videoItem.time;// 时间/是否完赛
                matchText2 = videoItem.league;// 第一行标题
                matchText3 = videoItem.home_team;// 主队
                matchText4 = videoItem.away_team;// 客队
                matchText5 = videoItem.home_team_logo;// 主队
                matchText6 = videoItem.away_team_logo;// 客队
                pageList = videoItem.resultVideoList;
                matchContentStr = videoItem.title;
                // A VideoItem has no type field, so it counts as a real match only when both team
                // names are non-blank. For example, home "A" with away " " trims to empty and
                // gives matchType 0.
                if (videoItem.home_team != null && !videoItem.home_team.trim().equals("") && videoItem.away_team != null
                        && !videoItem.away_team.trim().equals("")) {
                    matchType = 1;
                } else {
                    matchType = 0;
                }
            }
            // matchType 1 shows the team names and both logos, with match_noteam_bg as the
            // placeholder. Any other value hides that block and shows the item title instead.
            if (matchType == 1) {// 正赛
                txt_match_title.setVisibility(View.GONE);
                lay_homeaway.setVisibility(View.VISIBLE);
                txt_home_name.setText(matchText3);
                txt_away_name.setText(matchText4);
                // 下载图片
                UrlImageViewHelper.setUrlDrawable(img_home_logo, matchText5, R.drawable.match_noteam_bg);
                UrlImageViewHelper.setUrlDrawable(img_away_logo, matchText6, R.drawable.match_noteam_bg);
                txt_vs.setTypeface(typeFace);
            } else {
                lay_homeaway.setVisibility(View.GONE);
                txt_match_title.setVisibility(View.VISIBLE);
                txt_match_title.setText(matchContentStr);
            }
            if (act_type == 1) {
                txt_head_title.setText(getResources().getString(R.string.phone_zhibo));
            } else {
                txt_head_title.setText(getResources().getString(R.string.video_detail));
            }
            txt_title.setText(matchText2);// 联赛
            txt_time.setText(matchText);// 时间
            if (act_type == 1 || act_type == 2) {
                if (act_type == 1) {
                    // Only match details need a request. Its reqType 10 response is handled in
                    // onSuccess, which writes into the adapter created below.
                    onMatchDetail(matchId);
                }
                adapter = new DetailAdapter(getApplicationContext(), act_type);
                list_match.setAdapter(adapter);
                if (act_type == 2) {
                    // A null list shows the no-video text. An empty list is still passed to the
                    // adapter and shows no text.
                    if (pageList == null) {
                        txt_noteams.setText(getString(R.string.no_video_play));
                    } else {
                        adapter.setVideoData(pageList);
                    }
                }
            }
        }
    }

    /**
     * Builds the request 10 URL by passing its template and the match id, as a string, to
     * getFormatUrl, and sends it with the mParams that initParameter prepares just before.
     */
    private void onMatchDetail(int matchId) {
        initParameter();
        sendRequest(10, MisaroHttpRes.getFormatUrl(
                MisaroHttpRes.getInstance().getUrl(10), matchId + ""), mParams, getAsyncClient(), false);
    }

    @Override
    public void onSuccess(String content, Object headers, int reqType) {
        super.onSuccess(content, headers, reqType);
        if (reqType == 10) {
            // The parsed result arrives in the headers argument. A null entity is ignored, and a
            // null list shows the no-live text instead of filling rows.
            MatchDetEntity entity = (MatchDetEntity) headers;
            if (entity != null) {
                if (entity.list == null) {
                    txt_noteams.setText(getString(R.string.no_live_play));
                } else {
                    adapter.setMatchData(entity.list);
                }
            }
        }
    }

    @Override
    public void onFailure(Throwable error, String content, int reqType) {
        super.onFailure(error, content, reqType);
    }

}
