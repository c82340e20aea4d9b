/*
 * Response model extending BaseEntity whose data is a list of entries, each holding first_img, url
 * and title strings.
 */
package com.jalsarix.trafficsafe.entity;

import java.util.List;

public class BannerEntity extends BaseEntity {
    private List<DataBean> data;

    /**
     * Returns the held list itself, not a copy, so changes made through it show in later reads.
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String first_img;
        private String url;
        private String title;

        public String getFirst_img() {
            return first_img;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }
    }
}
