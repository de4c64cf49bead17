package com.misaro.zhibo.data;

import java.io.Serializable;

/** Gson bean: the reply envelope {"status":{"code","message"}} that every API reply carries; replies with data extend it. */
public class MisaroBaseEntity implements Serializable {
    private StatusBean status;

    public StatusBean getStatus() {
        return status;
    }

    public static class StatusBean implements Serializable {
        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
