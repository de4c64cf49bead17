/*
 * Holds the home reply: a carousel of promoted items and the day-grouped match list. CarouselBean
 * extends MatchesBean, so a carousel entry can carry every match field as well as its own.
 */
package com.misaro.zhibo.data;

import java.io.Serializable;
import java.util.List;

/** Gson bean: reply of app/index (carousel and date-grouped matches). type 1 = clip, 2 = match. */
public class HomeEntity extends MisaroBaseEntity {
    private List<CarouselBean> carousel;
    private List<DataBean> data;

    public List<CarouselBean> getCarousel() {
        return carousel;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class CarouselBean extends MatchesBean {
        private int type;
        private String name;
        private String cover;
        private String link;
        /**
         * Keys are matched by name, so this one must stay in camelCase as sent, unlike the
         * snake_case match fields.
         */
        private int androidSafari;

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }

        public String getLink() {
            return link;
        }

        /**
         * The only setter in this file, letting code replace the link after parsing.
         */
        public void setLink(String link) {
            this.link = link;
        }

        public int getAndroidSafari() {
            return androidSafari;
        }
    }

    /**
     * GameListEntity's day type subclasses this one, so changes here reach that reply as well.
     */
    public static class DataBean implements Serializable {
        private String date;
        private List<MatchesBean> matches;

        public String getDate() {
            return date;
        }

        public List<MatchesBean> getMatches() {
            return matches;
        }
    }
}
