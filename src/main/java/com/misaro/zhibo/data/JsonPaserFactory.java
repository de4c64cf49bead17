/*
 * Turns a JSON response string into an entity chosen by a numeric type code, then runs that
 * entity's paser on the parsed object.
 */
package com.misaro.zhibo.data;

import org.json.JSONObject;

/**
 * @功能: json解析的工厂类
 */
public class JsonPaserFactory {

	private static String KEY_STATUS = "status";

	private static String KEY_MSG = "msg";

	/**
	 * Type codes map as follows: 1 to LeaguesRes, 2 to MatchRes, 3 to ChannelEntity, 100 to
	 * MatchDetaileEntity, 101 through 104 to VideoParser and 105 to InitEntity. Any other code, or
	 * a null string, returns null.
	 */
	public static BaseEntity paserObj(String paserRet, int type) {

		BaseEntity baseEntity = null;

		if (paserRet != null) {

			System.out.println("return ==" + paserRet + "type" + type);
			switch (type) {

			case 1:
				baseEntity = new LeaguesRes();
				break;
			case 2:
				baseEntity = new MatchRes();
				break;
			case 3:
				baseEntity = new ChannelEntity();
				break;
			case 101:
				baseEntity = new VideoParser();
				break;
			case 102:
			case 103:
			case 104:
				baseEntity = new VideoParser();
				break;
			case 100:

				baseEntity = new MatchDetaileEntity();

				break;
			case 105:

				baseEntity = new InitEntity();

				break;	
		

			default:
				break;
			}
		}

		if (baseEntity != null) {
			// Parse errors are printed and swallowed, so the caller may get back a partly filled
			// entity. For example, a MatchDetaileEntity whose data lacks video_live already has
			// code and id set, but its lists stay empty.
			try {
				JSONObject jsonObject = new JSONObject(paserRet);

				baseEntity.paser(jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return baseEntity;
	}

	private static int isSuccess(JSONObject jsonObject) {
		return jsonObject.optInt(KEY_STATUS);
	}
}
