/*
 * Carries a single record on top of BaseEntity with study ids, period counts, sign-in details and
 * two text fields, all stored as Strings. Accessors pass values straight through with no parsing
 * or checks.
 */
package com.jalsarix.trafficsafe.entity;

public class OfflineIndexEntity extends BaseEntity {

    /**
     * Null until setData is called, so callers must check it before reading any field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String studyId;
        private String methodId;
        private String studyName;
        /**
         * alreadyPeriod and needPeriod are Strings, so comparing them needs parsing to numbers
         * first; compared as text, "3" sorts after "10".
         */
        private String alreadyPeriod;
        private String needPeriod;
        /**
         * Stored as a String code whose allowed values are not fixed by this class.
         */
        private String signType;
        private String signInTime;
        private String signInImg;
        private String alert;
        private String explain;

        public String getStudyId() {
            return studyId;
        }

        public void setStudyId(String studyId) {
            this.studyId = studyId;
        }

        public String getMethodId() {
            return methodId;
        }

        public void setMethodId(String methodId) {
            this.methodId = methodId;
        }

        public String getStudyName() {
            return studyName;
        }

        public void setStudyName(String studyName) {
            this.studyName = studyName;
        }

        public String getAlreadyPeriod() {
            return alreadyPeriod;
        }

        public void setAlreadyPeriod(String alreadyPeriod) {
            this.alreadyPeriod = alreadyPeriod;
        }

        public String getNeedPeriod() {
            return needPeriod;
        }

        public void setNeedPeriod(String needPeriod) {
            this.needPeriod = needPeriod;
        }

        public String getSignType() {
            return signType;
        }

        public void setSignType(String signType) {
            this.signType = signType;
        }

        public String getSignInTime() {
            return signInTime;
        }

        public void setSignInTime(String signInTime) {
            this.signInTime = signInTime;
        }

        public String getSignInImg() {
            return signInImg;
        }

        public void setSignInImg(String signInImg) {
            this.signInImg = signInImg;
        }

        public String getAlert() {
            return alert;
        }

        public void setAlert(String alert) {
            this.alert = alert;
        }

        public String getExplain() {
            return explain;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }
    }
}
