/*
 * Reply holding a user's delivery details in data: recipients, direction and phone, all strings. A
 * key missing from the JSON leaves its field null.
 */
package com.jalsarix.trafficsafe.entity;

public class UserExpressEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String recipients;
        private String direction;
        private String phone;

        public String getRecipients() {
            return recipients;
        }

        public String getDirection() {
            return direction;
        }

        public String getPhone() {
            return phone;
        }
    }
}
