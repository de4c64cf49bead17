/*
 * Holds one playable video entry. paser fills title, url, cover, count and safari from JSON. type
 * is not read from JSON: ResultEntity sets it to 1 or 2 after parsing, and otherwise it stays 0.
 */
package com.misaro.zhibo.data;

import com.apple.common.BaseEntity;

import java.io.Serializable;

import org.json.JSONObject;

public class VideoPage extends BaseEntity implements Serializable {

	public String title;// 标题
	public String cover;// 封面
	public int count;// 判断有几局视频
	public String url;// 得到m3u8
	public int type=0;//1是录像，2是集锦
	public int safari;//safari:苹果浏览器(1不跳转  0 跳转)
	@Override
	public void paser(String content) throws Exception {
		JSONObject jsonObject = new JSONObject(content);
		if (jsonObject != null) {
			title = jsonObject.optString("title",null);
			url = jsonObject.optString("url",null);
			cover = jsonObject.optString("cover",null);
			count = jsonObject.optInt("count",0);
			safari = jsonObject.optInt("safari");
		}
	}

}
