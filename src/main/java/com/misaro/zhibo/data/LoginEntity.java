package com.misaro.zhibo.data;

import java.io.Serializable;

/** Gson bean: reply of v1/ios/connect (the app account of a QQ/Weibo sign-in). */
public class LoginEntity extends MisaroBaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private int misaro_id;
        private String username;
        private String avartar;
        private String connect_id;
        private String service;

        public int getMisaro_id() {
            return misaro_id;
        }

        public void setMisaro_id(int misaro_id) {
            this.misaro_id = misaro_id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getAvartar() {
            return avartar;
        }

        public void setAvartar(String avartar) {
            this.avartar = avartar;
        }

        public String getConnect_id() {
            return connect_id;
        }

        public void setConnect_id(String connect_id) {
            this.connect_id = connect_id;
        }

        public String getService() {
            return service;
        }

        public void setService(String service) {
            this.service = service;
        }
    }
}
