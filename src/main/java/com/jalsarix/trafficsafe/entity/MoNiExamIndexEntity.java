/*
 * Carries a list of entries on top of BaseEntity, shaped like ExamIndexEntity but with fewer
 * fields and different types: studyId, examTime, examPass and completePercent are ints, and
 * planRemain is a String. Each accessor reads or writes one field, and nothing is derived or
 * validated.
 */
package com.jalsarix.trafficsafe.entity;

import java.util.List;

public class MoNiExamIndexEntity extends BaseEntity {

    /**
     * Null until set; the getter returns the stored list itself, not a copy.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * This is a separate class from ExamIndexEntity.DataBean, so code handling both must map
     * fields by hand and convert the fields whose types differ.
     */
    public static class DataBean {

        private String planId;
        private String popupMessage;
        /**
         * An int, unlike the String studyId in ExamIndexEntity and OutLineEntity, so matching
         * entries across them needs a conversion such as String.valueOf.
         */
        private int studyId;
        private String planData;
        private String planTime;
        private String planRemain;
        private String icon;
        private String buttonText;


        private String studyName;
        private int examStatus;
        private int examTime;
        private int examPass;
        /**
         * Kept as an int, so a value such as 75 can be compared directly, whereas ExamIndexEntity
         * keeps the same field as text.
         */
        private int completePercent;

        public String getButtonText() {
            return buttonText;
        }

        public void setButtonText(String buttonText) {
            this.buttonText = buttonText;
        }

        public String getPopupMessage() {
            return popupMessage;
        }

        public void setPopupMessage(String popupMessage) {
            this.popupMessage = popupMessage;
        }

        public String getPlanId() {
            return planId;
        }

        public void setPlanId(String planId) {
            this.planId = planId;
        }

        public String getPlanData() {
            return planData;
        }

        public void setPlanData(String planData) {
            this.planData = planData;
        }

        public String getPlanTime() {
            return planTime;
        }

        public void setPlanTime(String planTime) {
            this.planTime = planTime;
        }

        public String getPlanRemain() {
            return planRemain;
        }

        public void setPlanRemain(String planRemain) {
            this.planRemain = planRemain;
        }


        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getStudyId() {
            return studyId;
        }

        public void setStudyId(int studyId) {
            this.studyId = studyId;
        }

        public String getStudyName() {
            return studyName;
        }

        public void setStudyName(String studyName) {
            this.studyName = studyName;
        }

        public int getExamStatus() {
            return examStatus;
        }

        public void setExamStatus(int examStatus) {
            this.examStatus = examStatus;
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

        public int getCompletePercent() {
            return completePercent;
        }

        public void setCompletePercent(int completePercent) {
            this.completePercent = completePercent;
        }
    }
}
