/*
 * Wraps a list of companies, each an id, name, address and logo, all strings read through getters;
 * the list is null if never set.
 */
package com.jalsarix.trafficsafe.entity;

import java.util.List;

public class RegCompanyEntity extends BaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String companyId;
        private String companyName;
        private String companyAddress;
        /**
         * Held as a string, so loading any image is left to the caller.
         */
        private String companyLogo;

        public String getCompanyId() {
            return companyId;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getCompanyAddress() {
            return companyAddress;
        }

        public String getCompanyLogo() {
            return companyLogo;
        }
    }
}
