/*
 * Parses one page of recorded videos grouped by date. Page counters come from "pages". Each "data"
 * element adds its date to mapKey and maps it to a list of RecordEntity built from its "videos"
 * array. mapKey keeps the response order of dates, which mapVal does not.
 */
package com.misaro.zhibo.data;

import android.util.Log;

import com.apple.common.BaseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordAll extends BaseEntity {

	public int total;// 总页数

	public int page;// 当前页

	private RecordEntity entity;

	public ArrayList<RecordEntity> matchList;

	public HashMap<String, ArrayList<RecordEntity>> mapVal;// 赛事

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
			mapVal = new HashMap<String, ArrayList<RecordEntity>>();
			mapKey = new LinkedList<String>();
			// Logs the number of date groups at verbose level.
			Log.v("aaaa", "cccc_length" + daJsonArray.length());
			for (int i = 0; i < daJsonArray.length(); i++) {
				// A new list is made per date, and a date without "videos" still gets an empty
				// one. If a date repeats, mapVal keeps only the later list while mapKey lists it
				// twice.
				matchList = new ArrayList<RecordEntity>();
				JSONObject itemObject = daJsonArray.getJSONObject(i);
				String date = itemObject.optString("date");
				JSONArray itemJsonArray = itemObject.optJSONArray("videos");
				if (itemJsonArray != null)
					for (int k = 0; k < itemJsonArray.length(); k++) {
						entity = new RecordEntity();
						entity.paser(itemJsonArray.getString(k));
						matchList.add(entity);
					}
				mapKey.add(date);
				mapVal.put(date, matchList);
			}
		}
	}

}
