/*
 * Same shape as the job post list: an ArrayList of id and value string pairs.
 */
package com.jalsarix.trafficsafe.entity;

import java.util.ArrayList;

public class JobSalaryEntity extends BaseEntity {
    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String value;

        public String getId() {
            return id;
        }

        public String getValue() {
            return value;
        }

        // The text the SinglePicker shows.
        @Override
        public String toString() {
            // Shows value alone, so entries with equal values but different ids print alike; only
            // getId tells them apart.
            return value;
        }
    }
}
