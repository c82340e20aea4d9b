/*
 * Share reply that UserShareTask parses with Gson: data holds the shareImages, title, descr and
 * background strings, and a key missing from the reply leaves its getter returning null.
 */
package com.jalsarix.trafficsafe.entity;

public class UserShareEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String shareImages;
        private String title;
        private String descr;
        private String background;

        public String getShareImages() {
            return shareImages;
        }

        public String getTitle() {
            return title;
        }

        public String getDescr() {
            return descr;
        }

        public String getBackground() {
            return background;
        }
    }
}
