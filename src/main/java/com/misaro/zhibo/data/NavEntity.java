package com.misaro.zhibo.data;

import java.io.Serializable;
import java.util.List;

/** Gson bean: reply of v1/ios/nav/list (match leagues and video categories). */
public class NavEntity extends MisaroBaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private List<ContentBean> content;
        private List<VideoNavBean> videoNav;

        public List<ContentBean> getContent() {
            return content;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        public List<VideoNavBean> getVideoNav() {
            return videoNav;
        }

        public void setVideoNav(List<VideoNavBean> videoNav) {
            this.videoNav = videoNav;
        }

        public static class ContentBean implements Serializable {
            private String league;
            private String item;

            public String getLeague() {
                return league;
            }

            public void setLeague(String league) {
                this.league = league;
            }

            public String getItem() {
                return item;
            }

            public void setItem(String item) {
                this.item = item;
            }
        }

        public static class VideoNavBean implements Serializable {
            private String name;
            private String e_name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getE_name() {
                return e_name;
            }

            public void setE_name(String e_name) {
                this.e_name = e_name;
            }
        }
    }
}
