/*
 * Wraps a list of study records, each with study id, name, time, head picture, signature,
 * progress, exam status and an int reSign, all read through getters only.
 */
package com.jalsarix.trafficsafe.entity;

import java.util.List;

public class RecordIndexEntity extends BaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String studyId;
        private String studyName;
        private String studyTime;
        private String headPic;
        private String signature;
        private String progress;
        private String examStatus;
        /**
         * The only int field; an unset value reads 0, so a missing value looks the same as a sent
         * 0.
         */
        private int reSign;

        public String getStudyId() {
            return studyId;
        }

        public String getStudyName() {
            return studyName;
        }

        public String getStudyTime() {
            return studyTime;
        }

        public String getHeadPic() {
            return headPic;
        }

        public String getSignature() {
            return signature;
        }

        public String getProgress() {
            return progress;
        }

        public String getExamStatus() {
            return examStatus;
        }

        public int getReSign() {
            return reSign;
        }
    }
}
