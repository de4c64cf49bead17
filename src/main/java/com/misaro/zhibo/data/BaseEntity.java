/*
 * Base class for JSON-backed entities. Each subclass fills its public fields from a JSONObject in
 * paser, and the KEY_ constants name the JSON fields they read. Anything paser throws is caught
 * and printed by JsonPaserFactory.
 */
package com.misaro.zhibo.data;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseEntity {
    public String err;

    public static final String KEY_DATE = "date";
    public static final String KEY_MATCHES = "matches";
    public static final String KEY_DATA = "data";
    public static final String KEY_VERSION = "version";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_ID = "id";
    public static final String KEY_LEAGUE = "league";
    /**
     * Holds the same key as KEY_LEAGUE.
     */
    public static final String LEAGUE_NAME = "league";

    public static final String KEY_START_TIME = "start_time";
    public static final String KEY_HIGHLIGHT = "highlight";
    public static final String KEY_HOME_TEAM = "home_team";
    public static final String KEY_AWAY_TEAM = "away_team";
    public static final String KEY_HOME_LOGO = "home_team_logo";
    public static final String KEY_AWAY_LOGO = "away_team_logo";
    public static final String KEY_TYPE = "type";

    public static final String KEY_ITEM = "item";
    public static final String KEY_TITLE = "title";
    public static final String KEY_LOGO = "icon";

    /**
     * Subclasses set their own fields from content. They may throw, for example when a key read
     * with getJSONObject is absent.
     */
    public abstract void paser(JSONObject content) throws Exception;

    public static void paserKeys(JSONArray array, LinkedHashMap<String, String> table) throws Exception {
    }
}
