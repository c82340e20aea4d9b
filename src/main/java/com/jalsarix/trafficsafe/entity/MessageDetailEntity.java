/*
 * Wraps one message with an id, title, content, creation time and a boolean isOperation, all read
 * through getters.
 */
package com.jalsarix.trafficsafe.entity;

public class MessageDetailEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String content;
        private String create_at;
        /**
         * Its getter is isOperation(), and an unset value reads false.
         */
        private boolean isOperation;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_at() {
            return create_at;
        }

        public boolean isOperation() {
            return isOperation;
        }
    }
}
