/*
 * Reply whose data is a JSON array, not an object: each DataBean is one entry with date, name and
 * position strings. An empty array gives an empty list, and a missing key gives null.
 */
package com.jalsarix.trafficsafe.entity;

import java.util.List;

public class WorkExperienceEntity extends BaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String date;
        private String name;
        private String position;

        public String getDate() {
            return date;
        }

        public String getName() {
            return name;
        }

        public String getPosition() {
            return position;
        }
    }
}
