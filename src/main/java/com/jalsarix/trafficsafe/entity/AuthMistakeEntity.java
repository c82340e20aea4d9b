/*
 * Response model extending BaseEntity. Its data carries count and errMsg, both as strings.
 */
package com.jalsarix.trafficsafe.entity;

public class AuthMistakeEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * count is held as text, so callers must parse it before using it as a number.
         */
        private String count;
        private String errMsg;

        public String getCount() {
            return count;
        }

        public String getErrMsg() {
            return errMsg;
        }
    }
}
