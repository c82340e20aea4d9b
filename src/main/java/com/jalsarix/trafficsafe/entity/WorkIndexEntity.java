/*
 * Job list reply: data is an array of DataBean, one per job, with its id, post name, salary name,
 * two timestamps and a view string.
 */
package com.jalsarix.trafficsafe.entity;

import java.util.List;

public class WorkIndexEntity extends BaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String workId;
        private String postName;
        private String salaryName;
        /**
         * These snake-case names match the created_at and updated_at keys under default Gson
         * naming; both stay raw strings and are never parsed here.
         */
        private String created_at;
        private String updated_at;
        private String view;

        public String getWorkId() {
            return workId;
        }

        public String getPostName() {
            return postName;
        }

        public String getSalaryName() {
            return salaryName;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public String getView() {
            return view;
        }
    }
}
