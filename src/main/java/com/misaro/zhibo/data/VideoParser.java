/*
 * Parses a video list response: the status message and code, then each object in the data array as
 * a VideoEntity appended to list. JsonPaserFactory uses it for type codes 101 through 104.
 */
package com.misaro.zhibo.data;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * josn 解析
 */
public class VideoParser extends BaseEntity {

	
	
	public String msg ;
	
	public int code ;
	
	/**
	 * Created empty and only appended to, so parsing twice into one object keeps the earlier
	 * entries.
	 */
	public LinkedList<VideoEntity> list = new LinkedList<VideoEntity>()  ;
	
	
	
	@Override
	public void paser(JSONObject content) throws Exception {
		
		JSONObject status = content.getJSONObject("status");
		msg = status.optString("message", null) ;
		code = status.optInt("code");
		
		// getJSONArray throws when data is absent; by then msg and code are already set.
		paserArray(content.getJSONArray(KEY_DATA), list);
	}
	
	public void paserArray(JSONArray array, List<VideoEntity> list) throws Exception {
		
		
		if(array != null ){
			
			int len = array.length() ;
			
			for(int i  = 0 ; i < len ; i ++){
				
				VideoEntity videoEntity = new VideoEntity();
				videoEntity.paser(array.getJSONObject(i));
				list.add(videoEntity);
			}
			
			
		}
		
		
	}
	
	

}
