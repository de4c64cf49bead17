/*
 * Parses the league list response: status.code, data.version, and one LeaguesEntity per element of
 * data.content, in array order.
 */
package com.misaro.zhibo.data;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 联赛
 */
public class LeaguesRes extends BaseEntity{

	
	public  int version ;
	
	public  int code  ;
	
	public LinkedList<LeaguesEntity>  leagueList ;

	@Override
	public void paser(JSONObject content) throws Exception {
		
		// getJSONObject throws if status is missing, which ends parsing before version or the
		// leagues are read.
		code = content.getJSONObject("status").optInt("code");
		
		version = content.optJSONObject("data").optInt(KEY_VERSION);
		
		
		JSONArray array =  content.optJSONObject("data").optJSONArray(KEY_CONTENT);
		
		// leagueList stays null when data has no content array.
		if(array != null ){
			
			leagueList = new LinkedList<LeaguesEntity>() ;
			
			int len = array.length() ;
			
			for(int i = 0 ; i < len ; i++ ){
				
				LeaguesEntity leagueEntity  = new LeaguesEntity();
				
				leagueEntity.paser(array.getJSONObject(i));
				
				leagueList.add(leagueEntity);
			}
		}
		
	}

	
	
}
