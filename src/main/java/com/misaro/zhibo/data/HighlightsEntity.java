package com.misaro.zhibo.data;

import java.io.Serializable;
import java.util.List;

/** Gson bean: reply of v1/ios/video/list (games of a league with their tapes and highlights, grouped by date). */
public class HighlightsEntity extends MisaroBaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String date;
        private List<GamesBean> games;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public List<GamesBean> getGames() {
            return games;
        }

        public void setGames(List<GamesBean> games) {
            this.games = games;
        }

        public static class GamesBean implements Serializable {
            private int id;
            private String league;
            private String cover;
            private String start_time;
            private String home_team;
            private String home_team_logo;
            private String away_team;
            private String away_team_logo;
            private String home_score;
            private String away_score;
            private List<TapesBean> tapes;
            private List<HighlightsBean> highlights;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getLeague() {
                return league;
            }

            public void setLeague(String league) {
                this.league = league;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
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

            public List<TapesBean> getTapes() {
                return tapes;
            }

            public void setTapes(List<TapesBean> tapes) {
                this.tapes = tapes;
            }

            public List<HighlightsBean> getHighlights() {
                return highlights;
            }

            public void setHighlights(List<HighlightsBean> highlights) {
                this.highlights = highlights;
            }

            public static class TapesBean implements Serializable {
                private String title;
                private String cover;
                private String android_url;
                private int android_safari;
                private int safari;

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

                public String getAndroid_url() {
                    return android_url;
                }

                public void setAndroid_url(String android_url) {
                    this.android_url = android_url;
                }

                public int getAndroid_safari() {
                    return android_safari;
                }

                public void setAndroid_safari(int android_safari) {
                    this.android_safari = android_safari;
                }

                public int getSafari() {
                    return safari;
                }

                public void setSafari(int safari) {
                    this.safari = safari;
                }
            }

            public static class HighlightsBean implements Serializable {
                private String title;
                private String cover;
                private String android_url;
                private int android_safari;
                private int safari;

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

                public String getAndroid_url() {
                    return android_url;
                }

                public void setAndroid_url(String android_url) {
                    this.android_url = android_url;
                }

                public int getAndroid_safari() {
                    return android_safari;
                }

                public void setAndroid_safari(int android_safari) {
                    this.android_safari = android_safari;
                }

                public int getSafari() {
                    return safari;
                }

                public void setSafari(int safari) {
                    this.safari = safari;
                }
            }
        }
    }
}
