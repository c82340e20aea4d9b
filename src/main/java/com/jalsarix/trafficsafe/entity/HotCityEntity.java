/*
 * Wraps a list of city entries, each a name and an id.
 */
package com.jalsarix.trafficsafe.entity;

import java.io.Serializable;
import java.util.List;

public class HotCityEntity extends BaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Implements Serializable, so a single entry can be serialized on its own; both of its String
     * fields are serializable too.
     */
    public static class DataBean implements Serializable {
        private String cityName;
        private String cityId;

        public String getCityName() {
            return cityName;
        }

        public String getCityId() {
            return cityId;
        }
    }
}
