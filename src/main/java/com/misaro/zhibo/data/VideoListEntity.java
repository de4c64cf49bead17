/*
 * Holds a parsed video list reply whose data has a list of grid columns, each with an int id, a
 * name and a cover, and a list of video entries with title, cover, link and an int flag. Only the
 * link has a setter, so it is the one field other code can rewrite after parsing.
 * VideoTopicEntity's entry bean extends this entry bean, so the two replies share one entry shape.
 */
package com.misaro.zhibo.data;

import java.io.Serializable;
import java.util.List;

/** Gson bean: reply of app/video/list (topic grid columns and a page of videos). */
public class VideoListEntity extends MisaroBaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<ColumnsBean> columns;
        private List<ListBean> list;

        public List<ColumnsBean> getColumns() {
            return columns;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ColumnsBean implements Serializable {
            private int id;
            private String name;
            private String cover;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getCover() {
                return cover;
            }
        }

        /**
         * Subclassed as VideoTopicEntity's list entry, so changes here also alter that reply.
         */
        public static class ListBean implements Serializable {
            private String title;
            private String cover;
            private String link;
            /**
             * Spelt in camelCase here but with an underscore in TopTenEntity's entry, so the two
             * flags are separate fields and not interchangeable by name.
             */
            private int androidSafari;

            public String getTitle() {
                return title;
            }

            public String getCover() {
                return cover;
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public int getAndroidSafari() {
                return androidSafari;
            }
        }
    }
}
