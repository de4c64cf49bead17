/*
 * Holds the update check reply: the status envelope inherited from MisaroBaseEntity plus a data
 * object with version, updateLog and address strings.
 */
package com.misaro.zhibo.data;

import java.io.Serializable;

/** Gson bean: reply of app/checkupdate (code 200 = a newer version is out). */
public class CheckUpEntity extends MisaroBaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * Each string stays null when its key is absent from the reply.
         */
        private String version;
        private String updateLog;
        private String address;

        public String getVersion() {
            return version;
        }

        public String getUpdateLog() {
            return updateLog;
        }

        public String getAddress() {
            return address;
        }
    }
}
