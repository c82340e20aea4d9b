/*
 * Response model extending BaseEntity. Its data holds two ints, enabled and time, and three
 * strings, img, title and url.
 */
package com.jalsarix.trafficsafe.entity;

public class AppStartEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * enabled and time are ints, so they stay 0 if nothing assigns them.
         */
        private int enabled;
        private String img;
        private String title;
        private String url;
        private int time;

        public int getEnabled() {
            return enabled;
        }

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public int getTime() {
            return time;
        }
    }
}
