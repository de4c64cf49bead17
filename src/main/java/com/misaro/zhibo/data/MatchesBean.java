/*
 * Describes one match row as Gson parses it: teams and logos, times, two boolean flags, channel
 * info, a web URL, an optional ad and the channels to watch on. The two nested types hold the ad's
 * text and link, and each channel's label, URL and safari int. HomeEntity.CarouselBean extends
 * this class, so a field added here also lands in carousel items.
 */
package com.misaro.zhibo.data;

import java.io.Serializable;
import java.util.List;

/** Gson bean: one match row of app/index and v1/ios/game/list; a row with "ad" set is an ad row. */
public class MatchesBean implements Serializable {
    /**
     * Reads 0 when the key is absent, since an int field keeps its default.
     */
    private int id;
    private String title;
    private String league;
    private String start_time;
    private String full_time;
    /**
     * Both booleans read false when their keys are missing.
     */
    private boolean has_team;
    private boolean has_started;
    private String home_team;
    private String home_team_logo;
    private String away_team;
    private String away_team_logo;
    private String channel_info;
    private String hot;
    private String webUrl;
    /**
     * Null unless the reply includes an ad object for this row.
     */
    private AdBean ad;
    /**
     * Null, not empty, when the key is missing, so check before iterating.
     */
    private List<AndroidChannelsBean> android_channels;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLeague() {
        return league;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getFull_time() {
        return full_time;
    }

    public boolean isHas_team() {
        return has_team;
    }

    public boolean isHas_started() {
        return has_started;
    }

    public String getHome_team() {
        return home_team;
    }

    public String getHome_team_logo() {
        return home_team_logo;
    }

    public String getAway_team() {
        return away_team;
    }

    public String getAway_team_logo() {
        return away_team_logo;
    }

    public String getChannel_info() {
        return channel_info;
    }

    public String getHot() {
        return hot;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public AdBean getAd() {
        return ad;
    }

    public List<AndroidChannelsBean> getAndroid_channels() {
        return android_channels;
    }

    public static class AdBean implements Serializable {
        private String ad_content;
        private String ad_url;

        public String getAd_content() {
            return ad_content;
        }

        public String getAd_url() {
            return ad_url;
        }
    }

    /**
     * The label key here is channel, while ChannelEntity's channel type uses name, so the two
     * don't share parsing.
     */
    public static class AndroidChannelsBean implements Serializable {
        private String channel;
        private String url;
        private int safari;

        public String getChannel() {
            return channel;
        }

        public String getUrl() {
            return url;
        }

        public int getSafari() {
            return safari;
        }
    }
}
