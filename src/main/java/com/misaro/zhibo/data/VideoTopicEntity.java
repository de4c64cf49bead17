package com.misaro.zhibo.data;

import java.io.Serializable;
import java.util.List;

/** Gson bean: reply of app/column/index (a topic header and a page of its videos). */
public class VideoTopicEntity extends MisaroBaseEntity {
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

        public static class TopBean extends TopTenEntity.DataBean.TopBean {}

        public static class ListBean extends VideoListEntity.DataBean.ListBean {}
    }
}
