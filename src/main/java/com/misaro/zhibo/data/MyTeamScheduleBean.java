package com.misaro.zhibo.data;

import java.io.Serializable;

/** Gson bean: a channel, tape or highlight row of a team's match (v1/ios/team/live). */
public class MyTeamScheduleBean implements Serializable {
    private String channel;
    private String title;
    private String cover;
    private String url;
    private int safari;

    public String getChannel() {
        return channel;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSafari() {
        return safari;
    }
}
