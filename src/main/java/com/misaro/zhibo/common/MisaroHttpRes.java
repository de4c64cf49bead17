/*
 * Maps numeric request codes to endpoint URLs and to the entity objects that parse their
 * responses. getUrl and getPaser switch on the same constants, so one code picks both the address
 * and the parser. Most endpoints join a path onto one of two base URLs. The match-detail URL keeps
 * a %s that getFormatUrl fills in. An unknown code gives null from both methods. The single
 * instance comes from getInstance.
 */
package com.misaro.zhibo.common;

import com.apple.common.BaseEntity;
import com.apple.common.BaseHttpRes;
import com.misaro.zhibo.data.ChannelAll;
import com.misaro.zhibo.data.InitEntity;
import com.misaro.zhibo.data.LeaguesEntity;
import com.misaro.zhibo.data.MatchAll;
import com.misaro.zhibo.data.MatchDetEntity;
import com.misaro.zhibo.data.RankAll;
import com.misaro.zhibo.data.RecordAll;
import com.misaro.zhibo.data.ResultAll;
import com.misaro.zhibo.data.VideoAll;

public class MisaroHttpRes extends BaseHttpRes {

	/**
	 * Created on first use inside the synchronized getInstance; the private constructor blocks any
	 * other way to build one.
	 */
	private static MisaroHttpRes instance;
	public static final int REQ_METHOD_GET_INIT = 1;
	public static final int REQ_METHOD_GET_MATCH = 2;
	public static final int REQ_METHOD_GET_MENU = 3;
	public static final int REQ_METHOD_GET_VIDEO = 4;
	public static final int REQ_METHOD_GET_GAME_RESULT = 5;
	public static final int REQ_METHOD_GET_RECORD = 6;
	public static final int REQ_METHOD_GET_TEAMRANK_MENU = 7;
	public static final int REQ_METHOD_GET_TEAMRANK = 8;
	public static final int REQ_METHOD_GET_CHANNEL_SCHEDULE = 9;
	public static final int REQ_METHOD_GET_MATCH_DETAIL = 10;
	public static int REQ_METHOD_POST = 10000;
	public static String BASE_URL = "http://api.sportsfeed.example/v1/";
	public static String BASE1_URL = "http://api.sportsfeed.example/v3/";

	public static synchronized MisaroHttpRes getInstance() {
		if (instance == null) {
			instance = new MisaroHttpRes();
		}
		return instance;
	}

	/**
	 * These non-final URLs are built once when the class is initialized, so assigning BASE_URL
	 * later does not change them.
	 */
	public static String REQ_URL_GET_INIT = BASE_URL + "device/register";
	public static String REQ_URL_GET_MATCH = BASE_URL + "match/schedule";
	public static String REQ_URL_GET_MENU = BASE_URL + "side-nav";
	public static final String REQ_URL_GET_VIDEO = BASE1_URL
			+ "video_tap";
	public static final String REQ_URL_GET_GAME_RESULT = BASE1_URL
			+ "game_result";
	public static final String REQ_URL_GET_RECORD = BASE1_URL
			+ "highlight_Video";
	public static final String REQ_URL_GET_TEAMRANK_MENU = BASE1_URL
			+ "team_rank_category";
	public static final String REQ_URL_GET_TEAMRANK = BASE1_URL
			+ "team_rank";
	public static final String REQ_URL_GET_CHANNEL_SCHEDULE = BASE_URL
			+ "channels";

	/**
	 * The %s is filled by getFormatUrl, for example with "42" to give the base followed by
	 * match/42.
	 */
	public static final String REQ_URL_GET_MATCH_DETAIL = BASE_URL
			+ "match/%s";

	private MisaroHttpRes() {
	}

	/**
	 * Returns null for any code without a case below.
	 */
	@Override
	public String getUrl(int reqType) {
		String url = null;
		switch (reqType) {
		case REQ_METHOD_GET_INIT:
			url = REQ_URL_GET_INIT;
			break;
		case REQ_METHOD_GET_MATCH:
			url = REQ_URL_GET_MATCH;
			break;
		case REQ_METHOD_GET_MENU:
			url = REQ_URL_GET_MENU;
			break;
		case REQ_METHOD_GET_VIDEO:
			url = REQ_URL_GET_VIDEO;
			break;
		case REQ_METHOD_GET_GAME_RESULT:
			url = REQ_URL_GET_GAME_RESULT;
			break;
		case REQ_METHOD_GET_RECORD:
			url = REQ_URL_GET_RECORD;
			break;
		case REQ_METHOD_GET_TEAMRANK_MENU:
			url = REQ_URL_GET_TEAMRANK_MENU;
			break;
		case REQ_METHOD_GET_TEAMRANK:
			url = REQ_URL_GET_TEAMRANK;
			break;
		case REQ_METHOD_GET_CHANNEL_SCHEDULE:
			url = REQ_URL_GET_CHANNEL_SCHEDULE;
			break;
		case REQ_METHOD_GET_MATCH_DETAIL:
			url = REQ_URL_GET_MATCH_DETAIL;
			break;
		default:
			break;
		}
		return url;
	}

	@Override
	public String getUrl(int mId, String pre_url) {
		return pre_url + getUrl(mId);
	}

	public static String getFormatUrl(String url, String format) {
		return String.format(url, format);
	}

	/**
	 * Gives a new entity on each call. The menu and team-rank menu codes both parse into
	 * LeaguesEntity, and unknown codes give null.
	 */
	@Override
	public BaseEntity getPaser(int type) {
		BaseEntity paser = null;
		switch (type) {
		case REQ_METHOD_GET_INIT:
			paser = new InitEntity();
			break;
		case REQ_METHOD_GET_MATCH:
			paser = new MatchAll();
			break;
		case REQ_METHOD_GET_MENU:
			paser = new LeaguesEntity();
			break;
		case REQ_METHOD_GET_VIDEO:
			paser = new VideoAll();
			break;
		case REQ_METHOD_GET_GAME_RESULT:
			paser = new ResultAll();
			break;
		case REQ_METHOD_GET_RECORD:
			paser = new RecordAll();
			break;
		case REQ_METHOD_GET_TEAMRANK_MENU:
			paser = new LeaguesEntity();
			break;
		case REQ_METHOD_GET_TEAMRANK:
			paser = new RankAll();
			break;
		case REQ_METHOD_GET_CHANNEL_SCHEDULE:
			paser = new ChannelAll();
			break;
		case REQ_METHOD_GET_MATCH_DETAIL:
			paser = new MatchDetEntity();
			break;
		default:
			break;
		}
		return paser;
	}
}
