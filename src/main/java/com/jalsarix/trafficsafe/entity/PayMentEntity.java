/*
 * Wraps one object with a single sign string; data and sign are null until set.
 */
package com.jalsarix.trafficsafe.entity;

public class PayMentEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String sign;

        public String getSign() {
            return sign;
        }
    }
}
