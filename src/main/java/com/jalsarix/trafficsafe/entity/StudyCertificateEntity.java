/*
 * Wraps a list of rows, each with a post name, a status text, a training url, an exam url and an
 * int examStatus.
 */
package com.jalsarix.trafficsafe.entity;

import java.util.List;

public class StudyCertificateEntity extends BaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String postName;
        private String statusText;
        private String trainUrl;
        private String examUrl;
        /**
         * An int code beside statusText; this class does not derive the text from it, and an unset
         * value reads 0.
         */
        private int examStatus;

        public String getPostName() {
            return postName;
        }

        public String getStatusText() {
            return statusText;
        }

        public String getTrainUrl() {
            return trainUrl;
        }

        public String getExamUrl() {
            return examUrl;
        }

        public int getExamStatus() {
            return examStatus;
        }
    }
}
