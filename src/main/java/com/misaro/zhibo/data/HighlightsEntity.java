/*
 * Mirrors the video list reply: days, each holding games, and each game carrying teams, logos,
 * scores, a cover and two lists of playable items. TapesBean extends the top-ten list item and
 * adds an int safari. HighlightsBean extends TapesBean without new fields, so both lists parse to
 * the same shape under different types.
 */
package com.misaro.zhibo.data;

import java.io.Serializable;
import java.util.List;

/** Gson bean: reply of v1/ios/video/list (games of a league with their tapes and highlights, grouped by date). */
public class HighlightsEntity extends MisaroBaseEntity {
    /**
     * Null rather than empty when the reply has no data key.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String date;
        private List<GamesBean> games;

        public String getDate() {
            return date;
        }

        public List<GamesBean> getGames() {
            return games;
        }

        /**
         * MatchEndedEntity's match type subclasses this one, so a field added or renamed here
         * changes how that reply parses too.
         */
        public static class GamesBean implements Serializable {
            private String league;
            private String cover;
            private String home_team;
            private String home_team_logo;
            private String away_team;
            private String away_team_logo;
            /**
             * Scores stay text as received, and a missing key leaves null.
             */
            private String home_score;
            private String away_score;
            private List<TapesBean> tapes;
            private List<HighlightsBean> highlights;

            public String getLeague() {
                return league;
            }

            public String getCover() {
                return cover;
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

            public List<TapesBean> getTapes() {
                return tapes;
            }

            public List<HighlightsBean> getHighlights() {
                return highlights;
            }

            /**
             * Gson also fills inherited fields, so a tape gets its parent item's fields plus
             * safari, which reads 0 when the key is absent.
             */
            public static class TapesBean extends TopTenEntity.DataBean.ListBean {
                private int safari;

                public int getSafari() {
                    return safari;
                }
            }

            /**
             * Adds no fields, so a highlight parses exactly like a tape.
             */
            public static class HighlightsBean extends TapesBean {}
        }
    }
}
