/*
 * Holds a parsed standings reply: an envelope whose data carries an int league flag and a list of
 * boards, each a region name with its rows. The row type adds nothing to the item bean it extends,
 * so standings rows have the same fields as those items.
 */
package com.misaro.zhibo.data;

import java.io.Serializable;
import java.util.List;

/** Gson bean: reply of v1/ios/team/board (the standings of a team's league; isNBA 1 = two regions). */
public class MyTeamScoreEntity extends MisaroBaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * Stays 0 when the reply leaves the field out, since it is a primitive int that nothing
         * else sets.
         */
        private int isNBA;
        private List<BoardsBean> boards;

        public int getIsNBA() {
            return isNBA;
        }

        public List<BoardsBean> getBoards() {
            return boards;
        }

        public static class BoardsBean implements Serializable {
            private String region;
            private List<DetailBean> data;

            public String getRegion() {
                return region;
            }

            public List<DetailBean> getData() {
                return data;
            }

            public static class DetailBean extends DataEntity.DataBean.BoardBean.ItemsBean {}
        }
    }
}
