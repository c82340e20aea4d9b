/*
 * Wraps a list of orders, each carrying an id and number, post name, fee, four time strings for
 * order, payment, refund request and refund, a display icon text and color, three int codes and an
 * invoiceShow flag.
 */
package com.jalsarix.trafficsafe.entity;

import java.util.List;

public class OrderIndexEntity extends BaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String orderId;
        private String orderNumber;
        private String postName;
        private String fee;
        private String orderTime;
        private String payTime;
        private String refundApplyTime;
        private String refundTime;
        private String iconText;
        private String iconColor;
        /**
         * orderStatus, invoiceStatus and payType are int codes whose meanings this class does not
         * define; an unset one reads 0, which cannot be told apart from a sent 0.
         */
        private int orderStatus;
        private int invoiceStatus;
        private int payType;
        /**
         * A separate flag, so whether the invoice is shown does not follow from invoiceStatus in
         * this class.
         */
        private boolean invoiceShow;

        public String getOrderId() {
            return orderId;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public String getPostName() {
            return postName;
        }

        public String getFee() {
            return fee;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public String getPayTime() {
            return payTime;
        }

        public String getRefundApplyTime() {
            return refundApplyTime;
        }

        public String getRefundTime() {
            return refundTime;
        }

        public String getIconText() {
            return iconText;
        }

        public String getIconColor() {
            return iconColor;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public int getInvoiceStatus() {
            return invoiceStatus;
        }

        public int getPayType() {
            return payType;
        }

        public boolean isInvoiceShow() {
            return invoiceShow;
        }
    }
}
