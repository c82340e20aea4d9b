/*
 * Carries one exam's notice data on top of BaseEntity: a person's name, picture and id-card
 * string, the study name, int exam figures and a nested rule object. Accessors read and write
 * single fields with no logic. The nested ExamsRuleBean is reached only through getExamsRule and
 * may be null.
 */
package com.jalsarix.trafficsafe.entity;

public class ExamNoticeEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String fullName;
        private String headPic;
        private String idCard;
        private String studyName;
        /**
         * examTime and examPass are ints here but Strings in ExamIndexEntity.DataBean, so values
         * moved between the two need conversion.
         */
        private int examTime;
        private int examPass;
        private String description;
        private int examTotal;
        /**
         * Null until set, so getServiceProvider and getMode should be read only after a null
         * check.
         */
        private ExamsRuleBean examsRule;
        private int studyId;

        public ExamsRuleBean getExamsRule() {
            return examsRule;
        }

        public void setExamsRule(ExamsRuleBean examsRule) {
            this.examsRule = examsRule;
        }

        public int getStudyId() {
            return studyId;
        }

        public void setStudyId(int studyId) {
            this.studyId = studyId;
        }

        /**
         * Declared after some methods; the order of fields in a Java class has no effect on
         * behaviour.
         */
        private int courseId;


        public int getCourseId() {
            return courseId;
        }

        public void setCourseId(int courseId) {
            this.courseId = courseId;
        }

        public String getFullName() {
            return fullName;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public String getHeadPic() {
            return headPic;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public String getStudyName() {
            return studyName;
        }

        public void setStudyName(String studyName) {
            this.studyName = studyName;
        }

        public int getExamTime() {
            return examTime;
        }

        public void setExamTime(int examTime) {
            this.examTime = examTime;
        }

        public int getExamPass() {
            return examPass;
        }

        public void setExamPass(int examPass) {
            this.examPass = examPass;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getExamTotal() {
            return examTotal;
        }

        public void setExamTotal(int examTotal) {
            this.examTotal = examTotal;
        }

        /**
         * Two int codes with the same names as fields in OutLineEntity.DataBean.StudyRuleBean, but
         * this is a separate type, so neither can be passed where the other is expected.
         */
        public static class ExamsRuleBean {

            private int serviceProvider;
            private int mode;

            public int getServiceProvider() {
                return serviceProvider;
            }

            public void setServiceProvider(int serviceProvider) {
                this.serviceProvider = serviceProvider;
            }

            public int getMode() {
                return mode;
            }

            public void setMode(int mode) {
                this.mode = mode;
            }
        }
    }
}
