package com.misaro.zhibo.data;

import java.io.Serializable;
import java.util.List;

/** Gson bean: reply of v1/ios/game_result/list (ended matches grouped by date); a match carries the same fields as a highlights game. */
public class MatchEndedEntity extends MisaroBaseEntity {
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

        public static class MatchesBean extends HighlightsEntity.DataBean.GamesBean {
        }
    }
}
