package com.misaro.zhibo.data;

import java.io.Serializable;
import java.util.List;

/** Gson bean: reply of v1/ios/team/live (a team's matches grouped by date; status 0/1 upcoming or live, 2 ended). */
public class MyTeamScheduleEntity extends MisaroBaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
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

        public static class MatchesBean implements Serializable {
            private int id;
            private int status;
            private String title;
            private String league;
            private String start_time;
            private String full_time;
            private boolean has_started;
            private String home_team;
            private String home_team_logo;
            private String away_team;
            private String away_team_logo;
            private String home_score;
            private String away_score;
            private String result;
            private String webUrl;
            private List<MyTeamScheduleBean> android_channels;
            private List<MyTeamScheduleBean> tapes;
            private List<MyTeamScheduleBean> highlights;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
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

            public String getHome_score() {
                return home_score;
            }

            public void setHome_score(String home_score) {
                this.home_score = home_score;
            }

            public String getAway_score() {
                return away_score;
            }

            public void setAway_score(String away_score) {
                this.away_score = away_score;
            }

            public String getResult() {
                return result;
            }

            public void setResult(String result) {
                this.result = result;
            }

            public String getWebUrl() {
                return webUrl;
            }

            public void setWebUrl(String webUrl) {
                this.webUrl = webUrl;
            }

            public List<MyTeamScheduleBean> getAndroid_channels() {
                return android_channels;
            }

            public void setAndroid_channels(List<MyTeamScheduleBean> android_channels) {
                this.android_channels = android_channels;
            }

            public List<MyTeamScheduleBean> getTapes() {
                return tapes;
            }

            public void setTapes(List<MyTeamScheduleBean> tapes) {
                this.tapes = tapes;
            }

            public List<MyTeamScheduleBean> getHighlights() {
                return highlights;
            }

            public void setHighlights(List<MyTeamScheduleBean> highlights) {
                this.highlights = highlights;
            }
        }
    }
}
