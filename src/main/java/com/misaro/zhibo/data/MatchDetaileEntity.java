/*
 * Parses one match's details: the status message and code, then id, name and live fields from
 * data. The mobile and pc arrays under data.video_live become two lists of MobileEntity.
 */
package com.misaro.zhibo.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchDetaileEntity extends BaseEntity {

	public int  id  ;
	
	public String msg ;
	
	public int code ;
	
	public String name ;
	public String pc ;
	public String text_live ;
	public String score_live ;
	public String  video_live ;

	/**
	 * Both lists start empty and are only appended to, so paserArray adds to whatever a list
	 * already holds.
	 */
	public List<MobileEntity> moblieList = new ArrayList<MobileEntity>() ;
	
	public List<MobileEntity> pcList = new ArrayList<MobileEntity>() ;
	
	@Override
	public void paser(JSONObject content) throws Exception {
		
		// status, data, video_live, mobile and pc are read with get methods and throw if absent.
		// The optString reads fall back to null instead.
		JSONObject status = content.getJSONObject("status");
		msg = status.optString("message", null) ;
		code = status.optInt("code");
		
		JSONObject data = content.getJSONObject(KEY_DATA);
		id = data.optInt("id");
		name = data.optString("name", null);
		text_live = data.optString("text_live", null);
		score_live  = data.optString("score_live", null);
		
		paserArray(data.getJSONObject("video_live").getJSONArray("mobile"), moblieList);
		paserArray(data.getJSONObject("video_live").getJSONArray("pc"), pcList);
		
	}
	
	/**
	 * An empty array adds nothing. If an element is not a JSON object, getJSONObject throws, and
	 * the entries added before it stay in the list.
	 */
	public void paserArray(JSONArray array, List<MobileEntity> list) throws Exception {
		
		
		if(array != null ){
			
			int len = array.length() ;
			
			for(int i  = 0 ; i < len ; i ++){
				
				MobileEntity mobileEntity = new MobileEntity();
				mobileEntity.paser(array.getJSONObject(i));
				list.add(mobileEntity);
			}
			
			
		}
		
		
	}
	

	

}
