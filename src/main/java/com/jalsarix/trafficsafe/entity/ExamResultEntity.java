package com.jalsarix.trafficsafe.entity;

public class ExamResultEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The graded exam, read by LiveExaminationActivity: pass is "1" when the score reaches the pass
     * mark; sign "1" asks for the exam signature.
     */
    public static class DataBean {
        private String score;
        private String pass;
        private String studyName;
        private String sign;
        private String description;

        public String getScore() {
            return score;
        }

        public String getPass() {
            return pass;
        }

        public String getStudyName() {
            return studyName;
        }

        public String getSign() {
            return sign;
        }

        public String getDescription() {
            return description;
        }
    }
}
