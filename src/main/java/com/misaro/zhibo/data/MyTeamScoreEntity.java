package com.misaro.zhibo.data;

import java.io.Serializable;
import java.util.List;

/** Gson bean: reply of v1/ios/team/board (the standings of a team's league; isNBA 1 = two regions). */
public class MyTeamScoreEntity extends MisaroBaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private int isNBA;
        private List<BoardsBean> boards;

        public int getIsNBA() {
            return isNBA;
        }

        public void setIsNBA(int isNBA) {
            this.isNBA = isNBA;
        }

        public List<BoardsBean> getBoards() {
            return boards;
        }

        public void setBoards(List<BoardsBean> boards) {
            this.boards = boards;
        }

        public static class BoardsBean implements Serializable {
            private String region;
            private List<DetailBean> data;

            public String getRegion() {
                return region;
            }

            public void setRegion(String region) {
                this.region = region;
            }

            public List<DetailBean> getData() {
                return data;
            }

            public void setData(List<DetailBean> data) {
                this.data = data;
            }

            public static class DetailBean implements Serializable {
                private String rank;
                private String teamName;
                private String teamLogo;
                private String win;
                private String draw;
                private String lose;
                private String info;
                private String gulf;
                private String score;

                public String getRank() {
                    return rank;
                }

                public void setRank(String rank) {
                    this.rank = rank;
                }

                public String getTeamName() {
                    return teamName;
                }

                public void setTeamName(String teamName) {
                    this.teamName = teamName;
                }

                public String getTeamLogo() {
                    return teamLogo;
                }

                public void setTeamLogo(String teamLogo) {
                    this.teamLogo = teamLogo;
                }

                public String getWin() {
                    return win;
                }

                public void setWin(String win) {
                    this.win = win;
                }

                public String getDraw() {
                    return draw;
                }

                public void setDraw(String draw) {
                    this.draw = draw;
                }

                public String getLose() {
                    return lose;
                }

                public void setLose(String lose) {
                    this.lose = lose;
                }

                public String getInfo() {
                    return info;
                }

                public void setInfo(String info) {
                    this.info = info;
                }

                public String getGulf() {
                    return gulf;
                }

                public void setGulf(String gulf) {
                    this.gulf = gulf;
                }

                public String getScore() {
                    return score;
                }

                public void setScore(String score) {
                    this.score = score;
                }
            }
        }
    }
}
