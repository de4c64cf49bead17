/*
 * Holds a parsed top-plays reply whose data pairs one header, a name and a cover, with a list of
 * entries. Each entry has a title, a cover, a URL string and an int flag. The URL is the only
 * field here with a setter, so after parsing it can be replaced while every other field stays as
 * it arrived.
 */
package com.misaro.zhibo.data;

import java.io.Serializable;
import java.util.List;

/** Gson bean: reply of v1/ios/best_video/list (a header and a page of top plays). */
public class TopTenEntity extends MisaroBaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private TopBean top;
        private List<ListBean> list;

        public TopBean getTop() {
            return top;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * VideoTopicEntity's header bean extends this class unchanged, so a field added or renamed
         * here changes that reply's header as well.
         */
        public static class TopBean implements Serializable {
            private String name;
            private String cover;

            public String getName() {
                return name;
            }

            public String getCover() {
                return cover;
            }
        }

        public static class ListBean implements Serializable {
            private String title;
            private String cover;
            private String android_url;
            /**
             * Primitive int, so it is 0 whenever the reply omits it.
             */
            private int android_safari;

            public String getTitle() {
                return title;
            }

            public String getCover() {
                return cover;
            }

            public String getAndroid_url() {
                return android_url;
            }

            /**
             * Writes the same object the list holds, so every holder of this entry sees the new
             * URL.
             */
            public void setAndroid_url(String android_url) {
                this.android_url = android_url;
            }

            public int getAndroid_safari() {
                return android_safari;
            }
        }
    }
}
