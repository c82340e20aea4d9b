/*
 * Wraps one object with a boolean isAttention and strings for an account name, an account, an
 * account image and a service phone number.
 */
package com.jalsarix.trafficsafe.entity;

public class StudyAttentionEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * An unset boolean reads false, so a missing value looks the same as false.
         */
        private boolean isAttention;
        private String wxAccountName;
        private String wxAccount;
        private String wxAccountImg;
        private String serviceTel;

        public boolean isAttention() {
            return isAttention;
        }

        public String getWxAccountName() {
            return wxAccountName;
        }

        public String getWxAccount() {
            return wxAccount;
        }

        public String getWxAccountImg() {
            return wxAccountImg;
        }

        public String getServiceTel() {
            return serviceTel;
        }
    }
}
