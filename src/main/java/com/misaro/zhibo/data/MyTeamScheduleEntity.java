/*
 * Holds a team's schedule reply: days, each listing matches with teams, scores, result text,
 * times, a web URL and three lists of MyTeamScheduleBean rows for channels, tapes and highlights.
 * The three lists share one row type, so a row from any of them has the same getters, and fields
 * its JSON lacks stay null.
 */
package com.misaro.zhibo.data;

import java.io.Serializable;
import java.util.List;

/** Gson bean: reply of v1/ios/team/live (a team's matches grouped by date; status 0/1 upcoming or live, 2 ended). */
public class MyTeamScheduleEntity extends MisaroBaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String date;
        private List<MatchesBean> matches;

        public String getDate() {
            return date;
        }

        public List<MatchesBean> getMatches() {
            return matches;
        }

        /**
         * Its own class rather than MatchesBean: it adds status, scores and result plus tape and
         * highlight lists, and lacks has_team, channel_info, hot and ad.
         */
        public static class MatchesBean implements Serializable {
            private int id;
            /**
             * An int, so a missing key reads 0, the same value as a real status 0.
             */
            private int status;
            private String title;
            private String league;
            private String start_time;
            private String full_time;
            /**
             * Reads false when the key is absent.
             */
            private boolean has_started;
            private String home_team;
            private String home_team_logo;
            private String away_team;
            private String away_team_logo;
            private String home_score;
            private String away_score;
            /**
             * Free text as sent, kept apart from the two score strings.
             */
            private String result;
            private String webUrl;
            /**
             * Each of the three lists is null, not empty, when its key is missing, so check every
             * one before iterating.
             */
            private List<MyTeamScheduleBean> android_channels;
            private List<MyTeamScheduleBean> tapes;
            private List<MyTeamScheduleBean> highlights;

            public int getId() {
                return id;
            }

            public int getStatus() {
                return status;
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

            public String getHome_score() {
                return home_score;
            }

            public String getAway_score() {
                return away_score;
            }

            public String getResult() {
                return result;
            }

            public String getWebUrl() {
                return webUrl;
            }

            public List<MyTeamScheduleBean> getAndroid_channels() {
                return android_channels;
            }

            public List<MyTeamScheduleBean> getTapes() {
                return tapes;
            }

            public List<MyTeamScheduleBean> getHighlights() {
                return highlights;
            }
        }
    }
}
