/*
 * Mirrors the channel list reply for Gson: a list of categories, each holding channels with a
 * name, a url string and an int safari.
 */
package com.misaro.zhibo.data;

import java.io.Serializable;
import java.util.List;

/** Gson bean: reply of v1/ios/channel/list (channel groups and their streams). */
public class ChannelEntity extends MisaroBaseEntity {
    /**
     * Gson matches fields to JSON keys by name, so renaming a field stops it parsing and leaves
     * its getter returning null.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String category;
        private List<AndroidChannelsBean> android_channels;

        public String getCategory() {
            return category;
        }

        public List<AndroidChannelsBean> getAndroid_channels() {
            return android_channels;
        }

        /**
         * Static so Gson can create it without an outer instance, and Serializable so it can go
         * into a Bundle.
         */
        public static class AndroidChannelsBean implements Serializable {
            private String name;
            private String url;
            private int safari;

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }

            public int getSafari() {
                return safari;
            }
        }
    }
}
