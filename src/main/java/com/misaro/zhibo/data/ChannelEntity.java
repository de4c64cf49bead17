package com.misaro.zhibo.data;

import java.io.Serializable;
import java.util.List;

/** Gson bean: reply of v1/ios/channel/list (channel groups and their streams). */
public class ChannelEntity extends MisaroBaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String category;
        private List<AndroidChannelsBean> android_channels;

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public List<AndroidChannelsBean> getAndroid_channels() {
            return android_channels;
        }

        public void setAndroid_channels(List<AndroidChannelsBean> android_channels) {
            this.android_channels = android_channels;
        }

        public static class AndroidChannelsBean implements Serializable {
            private String name;
            private String url;
            private int safari;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public int getSafari() {
                return safari;
            }

            public void setSafari(int safari) {
                this.safari = safari;
            }
        }
    }
}
