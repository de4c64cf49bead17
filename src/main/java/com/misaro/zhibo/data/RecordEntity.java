/*
 * Copies one recorded video entry from JSON. Missing text fields become null and missing numbers
 * become 0. isShow is never read here and starts false.
 */
package com.misaro.zhibo.data;

import com.apple.common.BaseEntity;

import org.json.JSONObject;

public class RecordEntity extends BaseEntity {

	public String title;// 标题
	public String cover;// 封面
	public int count;// 判断有几局视频
	public String url;// 得到m3u8
	public int safari;//safari:苹果浏览器(1不跳转  0 跳转)
	public boolean isShow=false;
	@Override
	public void paser(String content) throws Exception {
		JSONObject jsonObject = new JSONObject(content);
		if (jsonObject != null) {
			title = jsonObject.optString("title",null);
			url = jsonObject.optString("url",null);
			cover = jsonObject.optString("cover",null);
			count = jsonObject.optInt("count");
			safari = jsonObject.optInt("safari");
		}
	}

}
