/*
 * Parses a league list and its entries with the same class. For the outer response, "data"
 * supplies a version and a "content" array, and each element of that array is parsed by a new
 * LeaguesEntity into leagueList. The same call also reads the item, league and icon keys, so one
 * method serves both levels.
 */
package com.misaro.zhibo.data;

import com.apple.common.BaseEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaguesEntity extends BaseEntity {

	public ArrayList<LeaguesEntity> leagueList;
	public int version;
	public String league;
	public String logo;
	public String name;
	public int code;

	@Override
	public void paser(String content) throws Exception {
		JSONObject jsonObject = new JSONObject(content);
		if (jsonObject != null) {
			JSONObject data = jsonObject.optJSONObject("data");
			if (data != null) {
				version=data.optInt("version");
				JSONArray daJsonArray = data.optJSONArray("content");
				if (daJsonArray != null) {

					leagueList = new ArrayList<LeaguesEntity>();

					for (int i = 0; i < daJsonArray.length(); i++) {
						LeaguesEntity entity = new LeaguesEntity();
						entity.paser(daJsonArray.getString(i));
						leagueList.add(entity);
					}
				}
			}

			// Read whether or not "data" was present; optString yields an empty string for a
			// missing key.
			name = jsonObject.optString("item");
			league = jsonObject.optString("league");
			logo = jsonObject.optString("icon");

		}

	}

}
