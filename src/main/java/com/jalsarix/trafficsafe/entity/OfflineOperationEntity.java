/*
 * Wraps one object with a time, an image, a train period and a valid period, all strings read
 * through getters only; data is null when absent.
 */
package com.jalsarix.trafficsafe.entity;

public class OfflineOperationEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String time;
        private String img;
        private String trainPeriod;
        private String validPeriod;

        public String getTime() {
            return time;
        }

        public String getImg() {
            return img;
        }

        public String getTrainPeriod() {
            return trainPeriod;
        }

        public String getValidPeriod() {
            return validPeriod;
        }
    }
}
