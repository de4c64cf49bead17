/*
 * Holds one page of a team's news: each item has a title, summary, cover and url string.
 */
package com.misaro.zhibo.data;

import java.io.Serializable;
import java.util.List;

/** Gson bean: reply of v1/ios/team/news (a page of a team's news items). */
public class MyTeamNewsEntity extends MisaroBaseEntity {
    /**
     * Null when the reply has no data key, so test before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String title;
        private String summary;
        private String cover;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public String getCover() {
            return cover;
        }

        public String getUrl() {
            return url;
        }
    }
}
