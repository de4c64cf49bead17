package com.misaro.zhibo.data;

import java.io.Serializable;

/** Gson bean: reply of v1/ios/convert/download/link (the file address for a video page). */
public class DownloadUrlEntity extends MisaroBaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String download_link;

        public String getDownload_link() {
            return download_link;
        }
    }
}
