/*
 * User profile reply: data carries name, head picture, contact and identity fields, status,
 * company, direction, team leader and an avatar flag, each read through its own getter.
 */
package com.jalsarix.trafficsafe.entity;

public class UserInfoEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String userName;
        private String headPic;
        private String mobile;
        /**
         * lackMobile and lackIdCard are strings, not booleans, so a JSON true is read as "true".
         */
        private String lackMobile;
        private String lackIdCard;
        private String sex;
        /**
         * Kept as a String, so Gson stores a numeric JSON age as its text; for example 35 becomes
         * "35", and callers parse it if they need a number.
         */
        private String age;
        private String idCard;
        private String status;
        private String company;
        private String direction;
        private String teamGroupLeader;
        /**
         * With default Gson naming the key is "isModifyAvatar"; when the key is missing, the field
         * stays false.
         */
        private boolean isModifyAvatar;

        public String getUserName() {
            return userName;
        }

        public String getHeadPic() {
            return headPic;
        }

        public String getMobile() {
            return mobile;
        }

        public String getLackMobile() {
            return lackMobile;
        }

        public String getLackIdCard() {
            return lackIdCard;
        }

        public String getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }

        public String getIdCard() {
            return idCard;
        }

        public String getStatus() {
            return status;
        }

        public String getCompany() {
            return company;
        }

        public String getDirection() {
            return direction;
        }

        public String getTeamGroupLeader() {
            return teamGroupLeader;
        }

        public boolean isModifyAvatar() {
            return isModifyAvatar;
        }
    }
}
