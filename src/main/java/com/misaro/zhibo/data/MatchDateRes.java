package com.misaro.zhibo.data;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchDateRes extends BaseEntity {

    public String date;
    public LinkedList<MatchEntity> matchList;

    @Override
    public void paser(JSONObject content) throws Exception {
        date = content.optString(KEY_DATE);
        JSONArray array = content.optJSONArray(KEY_MATCHES);
        // matchList stays null when this date has no matches array; the section adapter counts
        // no rows for it.
        if (array != null) {
            matchList = new LinkedList<MatchEntity>();
            for (int i = 0; i < array.length(); i++) {
                MatchEntity matchEntity = new MatchEntity();
                matchEntity.paser(array.getJSONObject(i));
                matchList.add(matchEntity);
            }
        }
    }
}
