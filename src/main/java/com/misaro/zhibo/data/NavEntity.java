/*
 * Holds a parsed navigation reply whose data has two independent lists: league entries that pair a
 * league string with an item string, and video navigation entries with a display name and a second
 * name. Fields have getters only, so other code can read them but not change them. Every nested
 * bean is Serializable because Java serialization of the data bean also writes each object in its
 * lists.
 */
package com.misaro.zhibo.data;

import java.io.Serializable;
import java.util.List;

/** Gson bean: reply of v1/ios/nav/list (match leagues and video categories). */
public class NavEntity extends MisaroBaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<ContentBean> content;
        private List<VideoNavBean> videoNav;

        public List<ContentBean> getContent() {
            return content;
        }

        public List<VideoNavBean> getVideoNav() {
            return videoNav;
        }

        public static class ContentBean implements Serializable {
            private String league;
            private String item;

            public String getLeague() {
                return league;
            }

            public String getItem() {
                return item;
            }
        }

        public static class VideoNavBean implements Serializable {
            private String name;
            private String e_name;

            public String getName() {
                return name;
            }

            public String getE_name() {
                return e_name;
            }
        }
    }
}
