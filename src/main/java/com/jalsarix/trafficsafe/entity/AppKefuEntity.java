/*
 * Response model extending BaseEntity. Its data carries the app_id and kefu_link strings, and the
 * getters keep those underscore names.
 */
package com.jalsarix.trafficsafe.entity;

public class AppKefuEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String app_id;
        private String kefu_link;

        public String getApp_id() {
            return app_id;
        }

        public String getKefu_link() {
            return kefu_link;
        }
    }
}
