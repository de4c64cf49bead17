package com.misaro.zhibo.data;

import java.io.Serializable;

/** Gson bean: Weibo users/show.json reply (no envelope). */
public class WeiboEntity implements Serializable {
    private String name;
    private String profile_image_url;

    public String getName() {
        return name;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }
}
