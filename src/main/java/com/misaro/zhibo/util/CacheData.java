/*
 * Process-wide static cache of parsed server responses, keyed by category string, with matching
 * next-page maps, so fragments and activities can restore content after recreation. Every field
 * starts null and is created by the code that uses it.
 */
package com.misaro.zhibo.util;

import com.misaro.zhibo.data.DataEntity;
import com.misaro.zhibo.data.GameListEntity;
import com.misaro.zhibo.data.HighlightsEntity;
import com.misaro.zhibo.data.HomeEntity;
import com.misaro.zhibo.data.MatchEndedEntity;
import com.misaro.zhibo.data.TopTenEntity;
import com.misaro.zhibo.data.VideoListEntity;
import com.misaro.zhibo.data.VideoTopicEntity;

import java.util.Map;

public class CacheData {
	public static Map<String, VideoListEntity> videoListEntityMap;
	/**
	 * Next page to request per category, kept in step with videoListEntityMap by
	 * VideoListFragment.
	 */
	public static Map<String, Integer> videoListPage;

	public static Map<String, TopTenEntity> topTenEntityMap;
	public static Map<String, Integer> topTenPage;

	public static Map<String, HighlightsEntity> highlightsEntityMap;

	public static Map<String, VideoTopicEntity> videoTopicEntityMap;
	public static Map<String, Integer> videoTopicPage;

	public static Map<String, MatchEndedEntity> matchEndedEntityMap;

	public static Map<String, GameListEntity> gameListEntityMap;

	public static HomeEntity mHomeEntity;

	public static DataEntity mDataEntity;
}
