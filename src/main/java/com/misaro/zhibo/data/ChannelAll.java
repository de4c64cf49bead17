/*
 * Parses a channel listing response. It takes the status code and message from the "status"
 * object, then turns each element of the "data" array into a ChannelEntity, keeping the response
 * order in myList.
 */
package com.misaro.zhibo.data;

import com.apple.common.BaseEntity;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelAll extends BaseEntity {
	public int code;
	public String message;
	public String category;// 栏目名称
	public LinkedList<ChannelEntity> myList;

	@Override
	public void paser(String content) throws Exception {
		JSONObject jsonObject = new JSONObject(content);
		if (jsonObject != null) {
			// getJSONObject throws when "status" is absent, so such a response fails the whole
			// parse rather than leaving code at 0.
			JSONObject jsonStatus = jsonObject.getJSONObject("status");
			code = jsonStatus.optInt("code");
			message = jsonStatus.optString("message");
			JSONArray daJsonArray = jsonObject.optJSONArray("data");
			// Without "data", myList stays unset (null), not an empty list.
			if (daJsonArray == null) {
				return;
			}
			int size = daJsonArray.length();
			myList = new LinkedList<ChannelEntity>();
			for (int i = 0; i < size; i++) {
				ChannelEntity temp = new ChannelEntity();
				temp.paser(daJsonArray.getString(i));
				myList.add(temp);
			}
		}
	}

}
