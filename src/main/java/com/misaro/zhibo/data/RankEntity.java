/*
 * Copies one team's standings row from a JSON object, keeping every value as a string, numbers
 * included.
 */
package com.misaro.zhibo.data;

import com.apple.common.BaseEntity;

import org.json.JSONObject;

public class RankEntity extends BaseEntity {

	public String rank;// 排名
	public String teamLogo;// 队标
	public String teamName;// 队名
	public String win;// 胜场
	public String lose;// 负场
	public String info;// b胜归
	public String gulf;// 差距
	public String draw;// 平局
	public String score;// 积分

	@Override
	public void paser(String content) throws Exception {
		JSONObject jsonObject = new JSONObject(content);
		if (jsonObject != null) {
			// optString turns a missing key into an empty string and a numeric value into its
			// text, so 3 becomes "3".
			rank = jsonObject.optString("rank");
			teamLogo = jsonObject.optString("teamLogo");
			teamName = jsonObject.optString("teamName");
			win = jsonObject.optString("win");
			lose = jsonObject.optString("lose");
			info = jsonObject.optString("info");
			gulf = jsonObject.optString("gulf");
			draw = jsonObject.optString("draw");
			score = jsonObject.optString("score");

		}
	}

}
