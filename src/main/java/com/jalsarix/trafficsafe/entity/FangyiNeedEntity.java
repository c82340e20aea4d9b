/*
 * Wraps a single object, not a list, holding an id, a message and a link as strings; data is null
 * if never set.
 */
package com.jalsarix.trafficsafe.entity;

public class FangyiNeedEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String msg;
        private String link;

        public String getId() {
            return id;
        }

        public String getMsg() {
            return msg;
        }

        public String getLink() {
            return link;
        }
    }
}
