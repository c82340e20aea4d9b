/*
 * Wraps a list of posts, each an int id and a name.
 */
package com.jalsarix.trafficsafe.entity;

import java.util.List;

public class RegPostEntity extends BaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * An int here, while the request bodies carry post ids as strings, so it must be converted
         * when sent.
         */
        private int postId;
        private String postName;

        public int getPostId() {
            return postId;
        }

        public String getPostName() {
            return postName;
        }
    }
}
