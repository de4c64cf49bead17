/*
 * Parses a channel with its name, url and category, plus an optional nested channels array. Each
 * entry of that array is parsed as another ItemChannelEntity and added to hList.
 */
package com.misaro.zhibo.data;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 频道列表
 */
public class ItemChannelEntity extends BaseEntity {
    /**
     * 频道名称
     */
    public String name;
    /**
     * 频道url
     */
    public String url;
    public String category;

    @Override
    public void paser(JSONObject content) throws Exception {
        // Missing keys give optString's default value instead of throwing.
        name = content.optString("name");
        url = content.optString("url");
        category = content.optString("category");

        JSONArray array = content.optJSONArray("channels");

        // hList stays null when there is no channels array, so a leaf channel has a null hList
        // rather than an empty one.
        if (array != null) {

            hList = new LinkedList<ItemChannelEntity>();

            for (int i = 0; i < array.length(); i++) {

                ItemChannelEntity itemChannelEntity = new ItemChannelEntity();
                
                // This call recurses, so channels nested inside channels are parsed to whatever
                // depth the JSON has.
                itemChannelEntity.paser(array.getJSONObject(i));
                hList.add(itemChannelEntity);
               
            }
        }

    }

	public LinkedList<ItemChannelEntity> hList;
}
