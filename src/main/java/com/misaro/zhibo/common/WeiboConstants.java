/*
 * Holds the app key, redirect page and permission scopes passed to Weibo authorization.
 */
package com.misaro.zhibo.common;

public class WeiboConstants {

    public static final String APP_KEY      = "YOUR_WEIBO_APP_KEY";          // 应用的APP_KEY
    public static final String REDIRECT_URL = "https://www.sports-live.example"; // 应用的重定向页面
    /**
     * The scopes form one comma-separated string with no spaces.
     */
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";

}
