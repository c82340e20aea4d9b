/*
 * Response model extending BaseEntity whose data is a list of entries. Each entry has meetingId,
 * meetingName, meetingTime, an int status, and amount, online, scene and notJoin.
 */
package com.jalsarix.trafficsafe.entity;

import java.util.List;

public class BeforeIndexEntity extends BaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String meetingId;
        private String meetingName;
        private String meetingTime;
        /**
         * status is the only int in the entry, so it stays 0 if nothing assigns it.
         */
        private int status;
        /**
         * amount, online, scene and notJoin are strings, unlike the int amount in
         * BeforeDetailEntity's body. Callers must parse them before doing any arithmetic.
         */
        private String amount;
        private String online;
        private String scene;
        private String notJoin;

        public String getMeetingId() {
            return meetingId;
        }

        public String getMeetingName() {
            return meetingName;
        }

        public String getMeetingTime() {
            return meetingTime;
        }

        public int getStatus() {
            return status;
        }

        public String getAmount() {
            return amount;
        }

        public String getOnline() {
            return online;
        }

        public String getScene() {
            return scene;
        }

        public String getNotJoin() {
            return notJoin;
        }
    }
}
