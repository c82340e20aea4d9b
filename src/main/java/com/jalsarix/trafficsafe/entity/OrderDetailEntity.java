/*
 * Wraps one order with its id, post name and fee.
 */
package com.jalsarix.trafficsafe.entity;

public class OrderDetailEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String orderId;
        private String postName;
        /**
         * The fee is a string, so any sum or comparison needs it parsed first, e.g. "12.50" into a
         * decimal.
         */
        private String fee;

        public String getOrderId() {
            return orderId;
        }

        public String getPostName() {
            return postName;
        }

        public String getFee() {
            return fee;
        }
    }
}
