/*
 * Copies one scheduled match's fields out of a JSON object. It implements Serializable, so an
 * instance can be written out as a whole.
 */
package com.misaro.zhibo.data;

import com.apple.common.BaseEntity;

import java.io.Serializable;

import org.json.JSONObject;

public class MatchEntity extends BaseEntity implements Serializable {

	public int id;

	public String start_time;// 比赛开始时间
	public String title;// 比赛标题
	public String league;// 比赛联盟
	public String home_team;// 主队
	public String home_team_logo;// 主队logo
	public String away_team;// 客队
	public String away_team_logo;// 客队logo
	public int highlight_style;
	public String first_channel;
	public int type;

	@Override
	public void paser(String content) throws Exception {
		JSONObject jsonObject = new JSONObject(content);
		// Numeric fields become 0 when the key is absent or not numeric.
		id = jsonObject.optInt("id");
		// The null default leaves these text fields null when the key is absent. first_channel
		// below instead becomes an empty string.
		start_time = jsonObject.optString("start_time", null);
		title = jsonObject.optString("title", null);
		league = jsonObject.optString("league", null);

		home_team = jsonObject.optString("home_team", null);
		home_team_logo = jsonObject.optString("home_team_logo", null);
		away_team = jsonObject.optString("away_team", null);
		away_team_logo = jsonObject.optString("away_team_logo", null);
		highlight_style = jsonObject.optInt("highlight_style");
		first_channel = jsonObject.optString("first_channel");

		type = jsonObject.optInt("type");
	}

}
