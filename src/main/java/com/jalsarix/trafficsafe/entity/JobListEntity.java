/*
 * Wraps a list of job entries, each with a post name, salary label, creation time, company name,
 * address, logo, contact number and a list of welfare strings.
 */
package com.jalsarix.trafficsafe.entity;

import java.util.List;

public class JobListEntity extends BaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String postName;
        private String salaryName;
        /**
         * The underscore name is kept in the getter as getCreate_at.
         */
        private String create_at;
        private String companyName;
        private String companyAddress;
        private String companyLogo;
        private String contactNumber;
        /**
         * A list that stays null when unset, so callers must check it before iterating or reading
         * its size.
         */
        private List<String> welfare;

        public String getPostName() {
            return postName;
        }

        public String getSalaryName() {
            return salaryName;
        }

        public String getCreate_at() {
            return create_at;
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

        public String getContactNumber() {
            return contactNumber;
        }

        public List<String> getWelfare() {
            return welfare;
        }
    }
}
