/*
 * Holds the sign-in reply: the envelope plus the app account with its int misaro_id, username,
 * avartar, connect_id and service strings.
 */
package com.misaro.zhibo.data;

import java.io.Serializable;

/** Gson bean: reply of v1/ios/connect (the app account of a QQ/Weibo sign-in). */
public class LoginEntity extends MisaroBaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * An int, so it reads 0 when the key is missing. Gson needs the key spelled exactly
         * misaro_id.
         */
        private int misaro_id;
        private String username;
        private String avartar;
        private String connect_id;
        private String service;

        public int getMisaro_id() {
            return misaro_id;
        }

        public String getUsername() {
            return username;
        }

        public String getAvartar() {
            return avartar;
        }

        public String getConnect_id() {
            return connect_id;
        }

        public String getService() {
            return service;
        }
    }
}
