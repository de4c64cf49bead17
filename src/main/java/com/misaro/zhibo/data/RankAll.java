/*
 * Parses standings into map, keyed by league name plus region. For each "data" element, every
 * board in its "board" array becomes a list of RankEntity built from that board's "items". The
 * status code and message come from a "status" object that must be present.
 */
package com.misaro.zhibo.data;

import com.apple.common.BaseEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankAll extends BaseEntity {
	public int code;
	public String message;
	public String league;// 联盟
	public String category;// 国家或地区
	/**
	 * Working list, replaced for each board; after parsing it refers to the last board's list.
	 */
	ArrayList<RankEntity> list;
	public HashMap<String, ArrayList<RankEntity>> map;

	@Override
	public void paser(String content) throws Exception {
		JSONObject jsonObject = new JSONObject(content);
		if (jsonObject != null) {
			JSONObject jsonStatus = jsonObject.getJSONObject("status");
			code = jsonStatus.optInt("code");
			message = jsonStatus.optString("message");
			JSONArray daJsonArray = jsonObject.optJSONArray("data");
			if (daJsonArray == null)
				return;
			int size = daJsonArray.length();
			map = new HashMap<String, ArrayList<RankEntity>>();
			for (int i = 0; i < size; i++) {
				JSONObject daObject = daJsonArray.getJSONObject(i);
				String league = daObject.optString("league");
				JSONArray ranArray = daObject.optJSONArray("board");
				for (int k = 0; k < ranArray.length(); k++) {
					JSONObject itemJsonObject = ranArray.getJSONObject(k);
					JSONArray itemsJson = itemJsonObject.optJSONArray("items");
					String region = itemJsonObject.optString("region");
					list = new ArrayList<RankEntity>();
					for (int j = 0; j < itemsJson.length(); j++) {
						RankEntity temp = new RankEntity();
						temp.paser(itemsJson.getString(j));
						list.add(temp);
					}
					// 只有NBA按分区区分
					if (!league.trim().equals("NBA")) {
						region = "";
					}
					map.put(league + region, list);
				}
			}
		}
	}

}
