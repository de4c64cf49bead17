package com.misaro.zhibo.data;

import java.io.Serializable;
import java.util.List;

/** Gson bean: one match row of app/index and v1/ios/game/list; a row with "ad" set is an ad row. */
public class MatchesBean implements Serializable {
    private int id;
    private String title;
    private String league;
    private String start_time;
    private String full_time;
    private boolean has_team;
    private boolean has_started;
    private String home_team;
    private String home_team_logo;
    private String away_team;
    private String away_team_logo;
    private String channel_info;
    private String hot;
    private String webUrl;
    private AdBean ad;
    private List<AndroidChannelsBean> android_channels;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLeague() {
        return league;
    }

    public void setLeague(String league) {
        this.league = league;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getFull_time() {
        return full_time;
    }

    public void setFull_time(String full_time) {
        this.full_time = full_time;
    }

    public boolean isHas_team() {
        return has_team;
    }

    public void setHas_team(boolean has_team) {
        this.has_team = has_team;
    }

    public boolean isHas_started() {
        return has_started;
    }

    public void setHas_started(boolean has_started) {
        this.has_started = has_started;
    }

    public String getHome_team() {
        return home_team;
    }

    public void setHome_team(String home_team) {
        this.home_team = home_team;
    }

    public String getHome_team_logo() {
        return home_team_logo;
    }

    public void setHome_team_logo(String home_team_logo) {
        this.home_team_logo = home_team_logo;
    }

    public String getAway_team() {
        return away_team;
    }

    public void setAway_team(String away_team) {
        this.away_team = away_team;
    }

    public String getAway_team_logo() {
        return away_team_logo;
    }

    public void setAway_team_logo(String away_team_logo) {
        this.away_team_logo = away_team_logo;
    }

    public String getChannel_info() {
        return channel_info;
    }

    public void setChannel_info(String channel_info) {
        this.channel_info = channel_info;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public AdBean getAd() {
        return ad;
    }

    public void setAd(AdBean ad) {
        this.ad = ad;
    }

    public List<AndroidChannelsBean> getAndroid_channels() {
        return android_channels;
    }

    public void setAndroid_channels(List<AndroidChannelsBean> android_channels) {
        this.android_channels = android_channels;
    }

    public static class AdBean implements Serializable {
        private String ad_content;
        private String ad_url;

        public String getAd_content() {
            return ad_content;
        }

        public void setAd_content(String ad_content) {
            this.ad_content = ad_content;
        }

        public String getAd_url() {
            return ad_url;
        }

        public void setAd_url(String ad_url) {
            this.ad_url = ad_url;
        }
    }

    public static class AndroidChannelsBean implements Serializable {
        private String channel;
        private String url;
        private int safari;

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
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

        public void setSafari(int safari) {
            this.safari = safari;
        }
    }
}
