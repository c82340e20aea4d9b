/*
 * Wraps a list of entries, each with an icon, a name, a mistake total and the study and course
 * ids, all strings read through getters only.
 */
package com.jalsarix.trafficsafe.entity;

import java.util.List;

public class CuoTiLianxiEntity extends BaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String icon;
        private String studyName;
        /**
         * A string, so a count here must be parsed before any arithmetic or comparison.
         */
        private String totalMistake;
        private String studyId;
        private String courseId;

        public String getIcon() {
            return icon;
        }

        public String getStudyName() {
            return studyName;
        }

        public String getTotalMistake() {
            return totalMistake;
        }

        public String getStudyId() {
            return studyId;
        }

        public String getCourseId() {
            return courseId;
        }
    }
}
