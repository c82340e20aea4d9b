/*
 * Wraps a list of per-person study rows, each with study id, avatar, nickname, mobile, study name
 * and time, a status text with its color, progress, an exam status text and an int messageStatus.
 */
package com.jalsarix.trafficsafe.entity;

import java.util.List;

public class MangeIndexEntity extends BaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String studyId;
        private String avatar;
        private String nickname;
        private String mobile;
        private String studyName;
        private String studyTime;
        private String studyStatusText;
        /**
         * The color arrives as a string beside the status text, so the display color comes from
         * the data rather than from this class.
         */
        private String studyStatusColor;
        /**
         * A string, unlike the int percent fields in other entities, so it must be parsed before
         * any numeric use.
         */
        private String studyProgress;
        private String examStatusText;
        /**
         * The only int field here; an unset value reads 0, the same as a sent 0.
         */
        private int messageStatus;

        public String getStudyId() {
            return studyId;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getStudyName() {
            return studyName;
        }

        public String getStudyTime() {
            return studyTime;
        }

        public String getStudyStatusText() {
            return studyStatusText;
        }

        public String getStudyStatusColor() {
            return studyStatusColor;
        }

        public String getStudyProgress() {
            return studyProgress;
        }

        public String getExamStatusText() {
            return examStatusText;
        }

        public int getMessageStatus() {
            return messageStatus;
        }
    }
}
