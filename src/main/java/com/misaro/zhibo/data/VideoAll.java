/*
 * Parses one page of a video listing grouped by date. Page counters come from "pages". Each "data"
 * element maps its date to a list of VideoItem built from its "games" array, and the date is
 * appended to mapKey, which keeps the response order that mapVal loses.
 */
package com.misaro.zhibo.data;

import com.apple.common.BaseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoAll extends BaseEntity {

	public int total;// 总页数

	public int page;// 当前页

	private VideoItem entity;

	public ArrayList<VideoItem> matchList;

	public HashMap<String, ArrayList<VideoItem>> mapVal;// 赛事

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
			mapVal = new HashMap<String, ArrayList<VideoItem>>();
			mapKey = new LinkedList<String>();
			for (int i = 0; i < daJsonArray.length(); i++) {
				// A new list is made per date, and a date without "games" gets an empty one. If a
				// date repeats, mapVal keeps only the later list.
				matchList = new ArrayList<VideoItem>();
				JSONObject itemObject = daJsonArray.getJSONObject(i);
				String date = itemObject.optString("date");
				JSONArray itemJsonArray = itemObject.optJSONArray("games");
				if (itemJsonArray != null)
					for (int k = 0; k < itemJsonArray.length(); k++) {
						entity = new VideoItem();
						entity.paser(itemJsonArray.getString(k));
						matchList.add(entity);
					}
				mapKey.add(date);
				mapVal.put(date, matchList);
			}
		}
	}

}
