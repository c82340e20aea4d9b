package com.jalsarix.trafficsafe.version.entity;

import com.jalsarix.trafficsafe.entity.BaseEntity;
import java.util.List;

public class GeneralSwitchEntity extends BaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String appId;
        private String type;
        private String url;
        private String title;

        public String getAppId() {
            return appId;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }
    }
}
