/*
 * Parses one page of a match schedule grouped by date. Page counters come from "pages". Each
 * "data" element adds its date to mapKey and maps that date to a list of MatchEntity built from
 * its "matches" array. mapKey keeps the response order of dates, which the HashMap does not keep.
 */
package com.misaro.zhibo.data;

import com.apple.common.BaseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchAll extends BaseEntity {

	public int total;// 总页数

	public int page;// 当前页

	private MatchEntity entity;

	public ArrayList<MatchEntity> matchList;

	public HashMap<String, ArrayList<MatchEntity>> mapVal;// 赛事

	public LinkedList<String> mapKey;// 日期

	@Override
	public void paser(String content) throws Exception {
		JSONObject jsonObject = new JSONObject(content);
		if (jsonObject != null) {
			JSONArray daJsonArray = jsonObject.optJSONArray("data");
			JSONObject jsonpage = jsonObject.optJSONObject("pages");
			total = jsonpage.optInt("pageNum");// 总页数
			page = jsonpage.optInt("curpage");// 当前页
			if (daJsonArray == null)
				return;
			mapKey = new LinkedList<String>();
			mapVal = new HashMap<String, ArrayList<MatchEntity>>();
			for (int i = 0; i < daJsonArray.length(); i++) {
				// A fresh list is made for each date, and a date without a "matches" array still
				// gets an empty one. After the loop, matchList refers to the last date's list.
				matchList = new ArrayList<MatchEntity>();
				JSONObject itemObject = daJsonArray.getJSONObject(i);
				String date = itemObject.optString("date");
				JSONArray itemJsonArray = itemObject.optJSONArray("matches");
				if (itemJsonArray != null)
					for (int k = 0; k < itemJsonArray.length(); k++) {
						entity = new MatchEntity();
						entity.paser(itemJsonArray.getString(k));
						matchList.add(entity);
					}
				// If a date repeats, mapKey lists it twice while mapVal keeps only the later list.
				mapKey.add(date);
				mapVal.put(date, matchList);
			}
		}
	}

}
