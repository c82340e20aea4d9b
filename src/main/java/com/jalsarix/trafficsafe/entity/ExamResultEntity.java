package com.jalsarix.trafficsafe.entity;

public class ExamResultEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The graded exam, read by LiveExaminationActivity: time is in minutes, name is the study's;
     * sign "1" asks for the exam signature.
     */
    public static class DataBean {
        private String score;
        private boolean pass;
        private String time;
        private String name;
        private String sign;
        private String description;

        public String getScore() {
            return score;
        }

        public boolean isPass() {
            return pass;
        }

        public String getTime() {
            return time;
        }

        public String getName() {
            return name;
        }

        public String getSign() {
            return sign;
        }

        public String getDescription() {
            return description;
        }
    }
}
