/*
 * Job form reply: data carries an introduction and two option lists, workSalary and workName, that
 * share the ItemBean type of an id plus a selected flag.
 */
package com.jalsarix.trafficsafe.entity;

import java.util.List;

public class WorkViewEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String introduction;
        private List<ItemBean> workSalary;
        private List<ItemBean> workName;

        public String getIntroduction() {
            return introduction;
        }

        public List<ItemBean> getWorkSalary() {
            return workSalary;
        }

        public List<ItemBean> getWorkName() {
            return workName;
        }

        public static class ItemBean {
            private String id;
            /**
             * With default Gson naming the key is "isSelected"; when it is absent, the field reads
             * false.
             */
            private boolean isSelected;

            public String getId() {
                return id;
            }

            public boolean isSelected() {
                return isSelected;
            }
        }
    }
}
