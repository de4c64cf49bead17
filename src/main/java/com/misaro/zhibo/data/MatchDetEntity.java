/*
 * Parses a match detail response and, recursively, its stream entries. code and message come from
 * the top level. Each element of data.video_live.mobile is parsed by a new MatchDetEntity into
 * list. channel, url and browser are read from whichever object is being parsed.
 */
package com.misaro.zhibo.data;

import com.apple.common.BaseEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchDetEntity extends BaseEntity {

	public int code;// 状态
	public String msg;
	public ArrayList<MatchDetEntity> list;
	public String channel;// 频道
	public String url;// 分享
	public int browser;// （1不需要跳浏览器 0需要）

	@Override
	public void paser(String content) throws Exception {
		JSONObject jsonObject = new JSONObject(content);
		if (jsonObject == null)
			return;
		msg = jsonObject.optString("message");
		code = jsonObject.optInt("code");
		JSONObject jsonObjectData = jsonObject.optJSONObject("data");
		if (jsonObjectData != null) {
			JSONObject video_live = jsonObjectData.optJSONObject("video_live");
			// Expects "video_live" to be present whenever "data" is.
			JSONArray array = video_live.optJSONArray("mobile");
			if (array != null) {
				list = new ArrayList<MatchDetEntity>();
				for (int i = 0; i < array.length(); i++) {
					MatchDetEntity entity = new MatchDetEntity();
					entity.paser(array.getString(i));
					list.add(entity);
				}
			}
		}
		channel = jsonObject.optString("channel");
		url = jsonObject.optString("url");
		browser = jsonObject.optInt("browser");

	}

}
