/*
 * Wraps one object describing the signed-in user: an access token, user id, mobile, name, head
 * picture, id card, and authReal with its message authRealMsg, all strings read through getters
 * only.
 */
package com.jalsarix.trafficsafe.entity;

public class LoginEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String accessToken;
        private String userId;
        private String mobile;
        private String userName;
        private String headPic;
        private String idCard;
        /**
         * Held as a string, so any check against it compares text, not numbers.
         */
        private String authReal;
        private String authRealMsg;

        public String getAccessToken() {
            return accessToken;
        }

        public String getUserId() {
            return userId;
        }

        public String getMobile() {
            return mobile;
        }

        public String getUserName() {
            return userName;
        }

        public String getHeadPic() {
            return headPic;
        }

        public String getIdCard() {
            return idCard;
        }

        public String getAuthReal() {
            return authReal;
        }

        public String getAuthRealMsg() {
            return authRealMsg;
        }
    }
}
