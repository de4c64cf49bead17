/*
 * Holds one video item parsed from JSON: id, title, url, time, cover and share_link, each null
 * when absent. paser does not set path, isOpen or isDownLoad, so they keep their starting values
 * of null and false.
 */
package com.misaro.zhibo.data;

import org.json.JSONObject;

/**
 * josn 解析
 */
public class VideoEntity extends BaseEntity implements CharSequence {

	
	public String id ;
	
	
	public String title ;
	
	
	public String url ;
	
	
	public String time ;
	
	
	public String cover ;
	
	
	public String share_link ;
	
	public  String path ;
	
	public boolean isOpen = false ;
	
	public boolean isDownLoad = false ;
	


	@Override
	public void paser(JSONObject content) throws Exception {
		
		this.id = content.optString("id", null) ;
		this.title =  content.optString("title", null);
		this.url = content.optString("url", null);
		this.time = content.optString("time", null);
		this.cover = content.optString("cover", null);
		this.share_link = content.optString("share_link",null);
		
	}

	@Override
	public int length() {
		return 0;
	}

	@Override
	public char charAt(int index) {
		return 0;
	}

	@Override
	public CharSequence subSequence(int start, int end) {
		return null;
	}

}
