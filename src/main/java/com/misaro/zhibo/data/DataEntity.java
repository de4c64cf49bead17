/*
 * Mirrors the standings reply in three nested levels: a league, its boards each named by region,
 * and the team rows of each board. Each level is a static Serializable class, so Gson can create
 * it and it can be put in a Bundle.
 */
package com.misaro.zhibo.data;

import java.io.Serializable;
import java.util.List;

/** Gson bean: reply of v1/ios/score_board/list (standings per league, one board per region). */
public class DataEntity extends MisaroBaseEntity {
    /**
     * Null rather than empty when the reply carries no data key.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String league;
        private List<BoardBean> board;

        public String getLeague() {
            return league;
        }

        public List<BoardBean> getBoard() {
            return board;
        }

        /**
         * One table within a league; a league's list holds one of these per region.
         */
        public static class BoardBean implements Serializable {
            private String region;
            private List<ItemsBean> items;

            public String getRegion() {
                return region;
            }

            public List<ItemsBean> getItems() {
                return items;
            }

            /**
             * All nine columns are strings, so rank, win, draw and lose must be parsed before any
             * arithmetic. A missing key leaves null.
             */
            public static class ItemsBean implements Serializable {
                private String rank;
                private String teamName;
                private String teamLogo;
                private String win;
                private String draw;
                private String lose;
                private String info;
                private String gulf;
                private String score;

                /**
                 * Returned as sent; sorting rows by this text would put "10" before "2".
                 */
                public String getRank() {
                    return rank;
                }

                public String getTeamName() {
                    return teamName;
                }

                public String getTeamLogo() {
                    return teamLogo;
                }

                public String getWin() {
                    return win;
                }

                public String getDraw() {
                    return draw;
                }

                public String getLose() {
                    return lose;
                }

                public String getInfo() {
                    return info;
                }

                public String getGulf() {
                    return gulf;
                }

                public String getScore() {
                    return score;
                }
            }
        }
    }
}
