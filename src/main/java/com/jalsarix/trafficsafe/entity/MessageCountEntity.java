/*
 * Wraps one object holding an int unread count; if never set it reads 0, and data itself may be
 * null.
 */
package com.jalsarix.trafficsafe.entity;

public class MessageCountEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int unread;

        public int getUnread() {
            return unread;
        }
    }
}
