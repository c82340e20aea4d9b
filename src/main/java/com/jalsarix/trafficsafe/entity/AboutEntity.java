/*
 * Response model extending BaseEntity whose data part holds one tel string, exposed only through
 * getters.
 */
package com.jalsarix.trafficsafe.entity;

public class AboutEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String tel;

        public String getTel() {
            return tel;
        }
    }
}
