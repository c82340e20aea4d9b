/*
 * Holds a list of groups, each with a name, its member entries and a group-level checked flag, so
 * selection can be tracked both per group and per entry. Only the two check flags and itemType
 * have setters; every other field is read-only through getters. Entries built with the
 * two-argument constructor carry just a group name and an item type.
 */
package com.jalsarix.trafficsafe.entity;

import java.util.List;

public class BeforePersonnel extends BaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String group;
        private List<ListBean> list;
        private boolean isGroupCheck;

        public String getGroup() {
            return group;
        }

        public List<ListBean> getList() {
            return list;
        }

        public boolean isGroupCheck() {
            return isGroupCheck;
        }

        public void setGroupCheck(boolean isGroupCheck) {
            this.isGroupCheck = isGroupCheck;
        }

        public static class ListBean {
            private String userId;
            private String nickname;
            private String avatar;
            private String group;
            private int isDefault;
            private boolean isChildCheck;
            private int itemType;

            public ListBean() {
            }

            /**
             * Leaves userId, nickname and avatar null, isDefault 0 and isChildCheck false; e.g.
             * new ListBean("A", 1) gives getGroup() "A", getItemType() 1 and getUserId() null.
             */
            public ListBean(String group, int itemType) {
                this.group = group;
                this.itemType = itemType;
            }

            public String getUserId() {
                return userId;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getGroup() {
                return group;
            }

            public int getIsDefault() {
                return isDefault;
            }

            public boolean isChildCheck() {
                return isChildCheck;
            }

            public void setChildCheck(boolean isChildCheck) {
                this.isChildCheck = isChildCheck;
            }

            public int getItemType() {
                return itemType;
            }

            public void setItemType(int itemType) {
                this.itemType = itemType;
            }
        }
    }
}
