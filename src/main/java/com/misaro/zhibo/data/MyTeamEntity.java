/*
 * Holds the favourite teams reply: each team with an id, name, logo and a single game object. The
 * game gives a status int, a start time, the adversary_logo and both scores.
 */
package com.misaro.zhibo.data;

import java.io.Serializable;
import java.util.List;

/** Gson bean: reply of v1/ios/team/favourite/list (the user's teams with their latest game; status 0 upcoming, 1 live, 2 ended). */
public class MyTeamEntity extends MisaroBaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int id;
        private String name;
        private String logo;
        /**
         * Null when the team's entry has no game key.
         */
        private GameBean game;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public GameBean getGame() {
            return game;
        }

        public static class GameBean implements Serializable {
            /**
             * Reads 0 when the key is missing, which can't be told apart from a real 0.
             */
            private int status;
            private String start_time;
            private String adversary_logo;
            /**
             * Text as sent, and null when absent.
             */
            private String home_score;
            private String away_score;

            public int getStatus() {
                return status;
            }

            public String getStart_time() {
                return start_time;
            }

            public String getAdversary_logo() {
                return adversary_logo;
            }

            public String getHome_score() {
                return home_score;
            }

            public String getAway_score() {
                return away_score;
            }
        }
    }
}
