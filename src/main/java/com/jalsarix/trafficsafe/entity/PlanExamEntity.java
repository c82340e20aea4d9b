/*
 * Wraps a list of plan rows, each with study and plan ids, post name, already, examData, remain,
 * examTime and status, all strings read through getters.
 */
package com.jalsarix.trafficsafe.entity;

import java.util.List;

public class PlanExamEntity extends BaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String studyId;
        private String planId;
        private String postName;
        /**
         * already and remain are strings, so combining them, e.g. "3" plus "7" into 10, requires
         * parsing both first.
         */
        private String already;
        private String examData;
        private String remain;
        private String examTime;
        /**
         * A string, unlike the int status codes in other entities, so comparisons must be by text.
         */
        private String status;

        public String getStudyId() {
            return studyId;
        }

        public String getPlanId() {
            return planId;
        }

        public String getPostName() {
            return postName;
        }

        public String getAlready() {
            return already;
        }

        public String getExamData() {
            return examData;
        }

        public String getRemain() {
            return remain;
        }

        public String getExamTime() {
            return examTime;
        }

        public String getStatus() {
            return status;
        }
    }
}
