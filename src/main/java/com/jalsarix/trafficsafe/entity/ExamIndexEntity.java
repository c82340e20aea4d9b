/*
 * Carries a list of exam entries as plain data on top of BaseEntity. Each DataBean holds an exam's
 * identifiers, plan details, int status codes, display texts and results, and every accessor only
 * reads or writes one field. Nothing is computed or checked, so values are exactly what was set,
 * and the outer list may be null or empty.
 */
package com.jalsarix.trafficsafe.entity;

import java.util.List;

public class ExamIndexEntity extends BaseEntity {

    /**
     * Null until setData is called, so callers iterating it must check first. The getter returns
     * the same list object, so edits made through it change this entity.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One exam entry. Several fields that hold numbers in the sibling entities (examTime,
     * examPass, completePercent, planNum) are Strings here, so any arithmetic or numeric
     * comparison needs parsing first; compared as text, "9" sorts after "10".
     */
    public static class DataBean {
        private String icon;
        private String studyId;
        private String postId;
        private String planId;
        private String planData;
        private String planTime;
        /**
         * Typed as Object, unlike the String planRemain in MoNiExamIndexEntity, so a reader must
         * check the runtime type before casting.
         */
        private Object planRemain;
        private String planNum;
        /**
         * Int status code whose meaning is not fixed by this class; it is 0 until set.
         */
        private int examStatus;
        private String statusText;
        private String buttonText;
        private String timeText;
        private String popupMessage;//再次参加考试提示
        /**
         * An int rather than a boolean, so checks compare it against specific numbers; it is 0
         * until set.
         */
        private int isSign;//是否签到
        private String studyName;
        private String examTime;
        private String examPass;
        private String completePercent;
        /**
         * A separate int code from examStatus. Both default to 0, so an entry that never had
         * either set cannot be told apart from one explicitly set to 0.
         */
        private int simulationStatus;//模拟考试状态
        public int getSimulationStatus() {
            return simulationStatus;
        }

        public void setSimulationStatus(int simulationStatus) {
            this.simulationStatus = simulationStatus;
        }

        public int getIsSign() {
            return isSign;
        }

        public void setIsSign(int isSign) {
            this.isSign = isSign;
        }

        public String getPopupMessage() {
            return popupMessage;
        }

        public void setPopupMessage(String popupMessage) {
            this.popupMessage = popupMessage;
        }

        public String getPostId() {
            return postId;
        }

        public void setPostId(String postId) {
            this.postId = postId;
        }

        public String getStudyId() {
            return studyId;
        }

        public void setStudyId(String studyId) {
            this.studyId = studyId;
        }

        public String getPlanId() {
            return planId;
        }

        public void setPlanId(String planId) {
            this.planId = planId;
        }

        public String getStudyName() {
            return studyName;
        }

        public void setStudyName(String studyName) {
            this.studyName = studyName;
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

        public Object getPlanRemain() {
            return planRemain;
        }

        public void setPlanRemain(Object planRemain) {
            this.planRemain = planRemain;
        }

        public String getPlanNum() {
            return planNum;
        }

        public void setPlanNum(String planNum) {
            this.planNum = planNum;
        }

        public int getExamStatus() {
            return examStatus;
        }

        public void setExamStatus(int examStatus) {
            this.examStatus = examStatus;
        }

        public String getStatusText() {
            return statusText;
        }

        public void setStatusText(String statusText) {
            this.statusText = statusText;
        }

        public String getButtonText() {
            return buttonText;
        }

        public void setButtonText(String buttonText) {
            this.buttonText = buttonText;
        }

        public String getTimeText() {
            return timeText;
        }

        public void setTimeText(String timeText) {
            this.timeText = timeText;
        }

        public String getExamTime() {
            return examTime;
        }

        public void setExamTime(String examTime) {
            this.examTime = examTime;
        }

        public String getExamPass() {
            return examPass;
        }

        public void setExamPass(String examPass) {
            this.examPass = examPass;
        }

        public String getCompletePercent() {
            return completePercent;
        }

        public void setCompletePercent(String completePercent) {
            this.completePercent = completePercent;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
