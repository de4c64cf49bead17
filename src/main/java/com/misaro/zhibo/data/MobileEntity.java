/*
 * Holds one stream link, its channel label and its url, each null when its key is missing from the
 * JSON object.
 */
package com.misaro.zhibo.data;

import org.json.JSONObject;

public class MobileEntity extends BaseEntity {

	public String channel ;
	public String url ;
	


	@Override
	public void paser(JSONObject content) throws Exception {
		channel = content.optString("channel", null) ;
		url = content.optString("url", null);
	}

}
