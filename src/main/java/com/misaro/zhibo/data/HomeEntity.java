package com.misaro.zhibo.data;

import java.io.Serializable;
import java.util.List;

/** Gson bean: reply of app/index (carousel and date-grouped matches). type 1 = clip, 2 = match. */
public class HomeEntity extends MisaroBaseEntity {
    private List<CarouselBean> carousel;
    private List<DataBean> data;

    public List<CarouselBean> getCarousel() {
        return carousel;
    }

    public void setCarousel(List<CarouselBean> carousel) {
        this.carousel = carousel;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class CarouselBean implements Serializable {
        private int id;
        private int type;
        private String name;
        private String title;
        private String cover;
        private String link;
        private int androidSafari;
        private String league;
        private String start_time;
        private String full_time;
        private boolean has_team;
        private boolean has_started;
        private String home_team;
        private String home_team_logo;
        private String away_team;
        private String away_team_logo;
        private String webUrl;
        private List<AndroidChannelsBean> android_channels;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public int getAndroidSafari() {
            return androidSafari;
        }

        public void setAndroidSafari(int androidSafari) {
            this.androidSafari = androidSafari;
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

        public String getWebUrl() {
            return webUrl;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }

        public List<AndroidChannelsBean> getAndroid_channels() {
            return android_channels;
        }

        public void setAndroid_channels(List<AndroidChannelsBean> android_channels) {
            this.android_channels = android_channels;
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

    public static class DataBean implements Serializable {
        private String date;
        private List<MatchesBean> matches;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public List<MatchesBean> getMatches() {
            return matches;
        }

        public void setMatches(List<MatchesBean> matches) {
            this.matches = matches;
        }
    }
}
