/*
 * Reply to a study upload: data holds status, msg and intervalTime, and is Serializable so it can
 * travel in a Bundle.
 */
package com.jalsarix.trafficsafe.entity;

import java.io.Serializable;

public class UploadStudyEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int status;
        private String msg;
        /**
         * A long, so values past the int range still parse.
         */
        private long intervalTime;

        public int getStatus() {
            return status;
        }

        public String getMsg() {
            return msg;
        }

        public long getIntervalTime() {
            return intervalTime;
        }
    }
}
