/*
 * Wraps an ArrayList of study entries. Each entry has an id, a name and an icon, progress as two
 * period strings plus an int percent, a fee, and status as both an int and a name. It also carries
 * meeting info, a method, a popup message, authRealMsg, an int isCoupons, an int payType and a
 * contract url. All fields are read through getters only.
 */
package com.jalsarix.trafficsafe.entity;

import java.util.ArrayList;

public class StudyIndexEntity extends BaseEntity {
    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String studyId;
        private String studyName;
        private String icon;
        private String effectiveTime;
        private String completePeriod;
        private String totalPeriod;
        private String fee;
        /**
         * Stored apart from the two period strings, so nothing here makes it match their ratio;
         * e.g. periods "3" and "12" can arrive beside a percent other than 25 and pass through
         * unchanged.
         */
        private int completePercent;
        private int studyStatus;
        private String studyStatusName;
        private String meetingInfo;
        private String method;
        private String popupMessage;
        private String authRealMsg;
        /**
         * Named like a flag but held as an int; an unset value reads 0.
         */
        private int isCoupons;
        private int payType;
        private String contractUrl;

        public String getStudyId() {
            return studyId;
        }

        public String getStudyName() {
            return studyName;
        }

        public String getIcon() {
            return icon;
        }

        public String getEffectiveTime() {
            return effectiveTime;
        }

        public String getCompletePeriod() {
            return completePeriod;
        }

        public String getTotalPeriod() {
            return totalPeriod;
        }

        public String getFee() {
            return fee;
        }

        public int getCompletePercent() {
            return completePercent;
        }

        public int getStudyStatus() {
            return studyStatus;
        }

        public String getStudyStatusName() {
            return studyStatusName;
        }

        public String getMeetingInfo() {
            return meetingInfo;
        }

        public String getMethod() {
            return method;
        }

        public String getPopupMessage() {
            return popupMessage;
        }

        public String getAuthRealMsg() {
            return authRealMsg;
        }

        public int getIsCoupons() {
            return isCoupons;
        }

        public int getPayType() {
            return payType;
        }

        public String getContractUrl() {
            return contractUrl;
        }
    }
}
