/*
 * Parses the schedule response: each object in the data array becomes a MatchDateRes, in order.
 * These are the sections that ZhiboMatchListAdapter shows.
 */
package com.misaro.zhibo.data;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchRes extends BaseEntity {

    public LinkedList<MatchDateRes> matchDateList;

    @Override
    public void paser(JSONObject content) throws Exception {
        JSONArray array = content.optJSONArray("data");
        // With no data array, matchDateList stays null, which ZhiboMatchListAdapter.setData treats
        // as zero sections.
        if (array != null) {
            matchDateList = new LinkedList<MatchDateRes>();
            for (int i = 0; i < array.length(); i++) {
                MatchDateRes matchDate = new MatchDateRes();
                matchDate.paser(array.getJSONObject(i));
                matchDateList.add(matchDate);
            }
        }
    }
}
