/*
 * Parses one page of match results grouped by date. Page counters come from "pages". Each "data"
 * element maps its date to a LinkedList of ResultEntity built from its "matches" array, and the
 * date is also appended to mapKey to keep the response order.
 */
package com.misaro.zhibo.data;

import com.apple.common.BaseEntity;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultAll extends BaseEntity {

	public int total;// 总页数

	public int page;// 当前页

	private ResultEntity entity;

	public int count = 0;

	public LinkedList<ResultEntity> matchList;

	public HashMap<String, LinkedList<ResultEntity>> mapVal;// 赛事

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
			mapVal = new HashMap<String, LinkedList<ResultEntity>>();
			for (int i = 0; i < daJsonArray.length(); i++) {
				matchList = new LinkedList<ResultEntity>();
				JSONObject itemObject = daJsonArray.getJSONObject(i);
				String date = itemObject.optString("date");
				JSONArray itemJsonArray = itemObject.optJSONArray("matches");
				if (itemJsonArray != null)
					for (int k = 0; k < itemJsonArray.length(); k++) {
						entity = new ResultEntity();
						entity.paser(itemJsonArray.getString(k));
						matchList.add(entity);
						// count totals the matches over all dates; for example, dates with 3 and 2
						// matches give 5. It starts at 0 only when the object is created, so a
						// second parse into the same object adds to the earlier total.
						count++;
					}
				mapKey.add(date);
				mapVal.put(date, matchList);
			}
		}
	}

}
