/*
 * Wraps a list of entries, each with an icon, a name, two string period counts, an int percent, an
 * int status and an id, all read through getters only.
 */
package com.jalsarix.trafficsafe.entity;

import java.util.List;

public class ExercisesIndexEntity extends BaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String icon;
        private String studyName;
        private String completePeriod;
        private String totalPeriod;
        /**
         * An int, while completePeriod and totalPeriod are strings; nothing here derives this
         * value from those two, and an unset int reads 0.
         */
        private int completePercent;
        private int exercisesStatus;
        private String studyId;

        public String getIcon() {
            return icon;
        }

        public String getStudyName() {
            return studyName;
        }

        public String getCompletePeriod() {
            return completePeriod;
        }

        public String getTotalPeriod() {
            return totalPeriod;
        }

        public int getCompletePercent() {
            return completePercent;
        }

        public int getExercisesStatus() {
            return exercisesStatus;
        }

        public String getStudyId() {
            return studyId;
        }
    }
}
