/*
 * Wraps a list of news entries, each with a title, url, first image, creation time and view value,
 * all strings read through getters.
 */
package com.jalsarix.trafficsafe.entity;

import java.util.List;

public class NewsList extends BaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String url;
        private String first_img;
        private String create_at;
        /**
         * A string, so a view count must be parsed before sorting or adding.
         */
        private String view;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getFirst_img() {
            return first_img;
        }

        public String getCreate_at() {
            return create_at;
        }

        public String getView() {
            return view;
        }
    }
}
