/*
 * Version-check reply that VersionCheckTask parses with Gson; version, force, explain and url sit
 * in data.
 */
package com.jalsarix.trafficsafe.entity;

public class UpdateEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int version;
        /**
         * An int, so a JSON true or false here makes Gson throw, and the task then reports onErr.
         */
        private int force;
        private String explain;
        private String url;

        public int getVersion() {
            return version;
        }

        public int getForce() {
            return force;
        }

        public String getExplain() {
            return explain;
        }

        public String getUrl() {
            return url;
        }
    }
}
