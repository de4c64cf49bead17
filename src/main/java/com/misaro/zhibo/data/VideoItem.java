/*
 * Parses one game in a video listing. Its fields sit inside a nested "game" object, and an element
 * without one leaves every field unset. Recordings from "tapes" become VideoPage entries in
 * resultVideoList, whose type stays at the default 0 here.
 */
package com.misaro.zhibo.data;

import com.apple.common.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoItem extends BaseEntity implements Serializable {

	public String startTime;// 开始时间
	public String title;// 比赛标题
	public String cover;// 封面
	public String league;// 联盟
	public String home_team;// 主队
	public String home_team_logo;// 主队logo
	public String away_team;// 客队
	public String away_team_logo;// 客队logo

	public String time;// 从后台获取开始时间
	public int count;// 判断有几局视频

	public ArrayList<VideoPage> resultVideoList;

	public int hasTape = 0;// 判断有没录像

	@Override
	public void paser(String content) throws Exception {
		JSONObject jsonObject1 = new JSONObject(content);
		JSONObject jsonObject = jsonObject1.optJSONObject("game");
		if (jsonObject != null) {
			// These fields become empty strings when missing, while cover and time below become
			// null.
			startTime = jsonObject.optString("start_time");
			title = jsonObject.optString("title");
			league = jsonObject.optString("league");

			home_team = jsonObject.optString("home_team");
			home_team_logo = jsonObject.optString("home_team_logo");
			away_team = jsonObject.optString("away_team");
			away_team_logo = jsonObject.optString("away_team_logo");
			cover = jsonObject.optString("cover",null);
			time = jsonObject.optString("time",null);
			count = jsonObject.optInt("count");
			JSONArray tapes = jsonObject.optJSONArray("tapes");

			// Expects a "tapes" array on the game. When it is empty, resultVideoList stays null
			// and hasTape stays 0.
			if (tapes.length() > 0) {
				hasTape = 1;
				resultVideoList = new ArrayList<VideoPage>();
				for (int i = 0; i < tapes.length(); i++) {
					VideoPage resultVideo = new VideoPage();
					resultVideo.paser(tapes.getString(i));
					resultVideoList.add(resultVideo);
				}
			}

		}

	}

}
