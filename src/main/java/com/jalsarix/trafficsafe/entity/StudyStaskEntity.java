/*
 * Response holder for one study task: getData returns the DataBean, whose fields are read only
 * through getters. Nothing here sets them, so they are filled reflectively, as Gson does for the
 * other entities in this package.
 */
package com.jalsarix.trafficsafe.entity;

public class StudyStaskEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String studyId;
        private String studyName;
        private String typeName;
        private String completePeriod;
        private String totalPeriod;
        private String authReal;
        private String authRealMsg;
        /**
         * With Gson's default naming the JSON key is "isSign" itself, not "sign", even though the
         * getter is isSign().
         */
        private boolean isSign;
        private String method;

        public String getStudyId() {
            return studyId;
        }

        public String getStudyName() {
            return studyName;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getCompletePeriod() {
            return completePeriod;
        }

        public String getTotalPeriod() {
            return totalPeriod;
        }

        public String getAuthReal() {
            return authReal;
        }

        public String getAuthRealMsg() {
            return authRealMsg;
        }

        public boolean isSign() {
            return isSign;
        }

        public String getMethod() {
            return method;
        }
    }
}
