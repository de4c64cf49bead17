/*
 * Holds the team picker reply: one entry per league with its name and logo, plus that league's
 * teams, each with an is_favourite flag. The flag is the only field with a setter, so code can
 * flip a team's star in the parsed list.
 */
package com.misaro.zhibo.data;

import java.io.Serializable;
import java.util.List;

/** Gson bean: reply of v1/ios/team/list (leagues with their teams and the user's stars). */
public class MyTeamAddListEntity extends MisaroBaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private LeagueBean league;
        private List<TeamsBean> teams;

        public LeagueBean getLeague() {
            return league;
        }

        public List<TeamsBean> getTeams() {
            return teams;
        }

        public static class LeagueBean implements Serializable {
            private String name;
            private String logo;

            public String getName() {
                return name;
            }

            public String getLogo() {
                return logo;
            }
        }

        public static class TeamsBean implements Serializable {
            /**
             * A string here, while MyTeamEntity's team id is an int.
             */
            private String id;
            private String name;
            private String logo;
            /**
             * Reads false when the key is missing.
             */
            private boolean is_favourite;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getLogo() {
                return logo;
            }

            public boolean isIs_favourite() {
                return is_favourite;
            }

            /**
             * Changes only this parsed object; nothing in this class sends the change anywhere.
             */
            public void setIs_favourite(boolean is_favourite) {
                this.is_favourite = is_favourite;
            }
        }
    }
}
