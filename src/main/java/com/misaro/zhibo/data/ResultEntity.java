/*
 * Parses one match result, with scores and status kept as text. It merges the "tapes" and
 * "highlights" arrays into a single resultVideoList with recordings first, tagging each VideoPage
 * as a recording or a highlight.
 */
package com.misaro.zhibo.data;

import com.apple.common.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultEntity extends BaseEntity implements Serializable {
	public String startTime;// 开始时间
	public String league;// 联盟
	public String home_team;// 主队
	public String home_team_logo;// 主队logo
	public String away_team;// 客队
	public String away_team_logo;// 客队logo
	public String home_score;// 主队分数
	public String away_score;// 客队分数
	public String status;// 比赛状态
	public String hot;// 热门加0 普通加1 0:预告 1:直播 2:结束；
	public ArrayList<VideoPage> resultVideoList;

	/**
	 * hasTape and hasHighlights are 0/1 flags, set to 1 only when the matching array has entries.
	 */
	public int hasTape = 0;// 判断有没录像
	public int hasHighlights = 0;// 是否有集锦(1有集锦 0无)
	public int videoSize = 0;

	@Override
	// 0:预告 1:直播 2:结束；
	public void paser(String content) throws Exception {
		JSONObject jsonObject = new JSONObject(content);
		if (jsonObject != null) {
			startTime = jsonObject.optString("start_time",null);
			league = jsonObject.optString("league",null);

			home_team = jsonObject.optString("home_team",null);
			home_team_logo = jsonObject.optString("home_team_logo",null);
			away_team = jsonObject.optString("away_team",null);
			away_team_logo = jsonObject.optString("away_team_logo",null);
			home_score = jsonObject.optString("home_score",null);
			away_score = jsonObject.optString("away_score",null);
			status = jsonObject.optString("status",null);
			hot = jsonObject.optString("hot",null);
			JSONArray tapes = jsonObject.optJSONArray("tapes");
			JSONArray highlights = jsonObject.optJSONArray("highlights");

			// The list stays null when neither array has entries, so callers must check for null
			// before iterating.
			resultVideoList = null;
			// A missing "tapes" or "highlights" array counts as empty.
			if (tapes != null && tapes.length() > 0) {
				hasTape = 1;
				resultVideoList = new ArrayList<VideoPage>();
				for (int i = 0; i < tapes.length(); i++) {
					VideoPage resultVideo = new VideoPage();
					resultVideo.paser(tapes.getString(i));
					resultVideo.type = 1;// 1是录像
					resultVideoList.add(resultVideo);
				}
				// videoSize counts recordings only. With 2 tapes and 3 highlights, the list holds
				// 5 entries and videoSize is 2.
				videoSize = tapes.length();
			}

			if (highlights != null && highlights.length() > 0) {
				hasHighlights = 1;
				// The list made for tapes is reused, so highlights follow the recordings; a new
				// list is created only when there were no tapes.
				if (resultVideoList == null) {
					resultVideoList = new ArrayList<VideoPage>();
				}
				for (int i = 0; i < highlights.length(); i++) {
					VideoPage resultVideo = new VideoPage();
					resultVideo.paser(highlights.getString(i));
					resultVideo.type = 2;// 2是集锦
					resultVideoList.add(resultVideo);
				}
			}

		}

	}

}
