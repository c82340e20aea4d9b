/*
 * Carries a token response on top of BaseEntity. It holds one DataBean with a ticket id, a verify
 * token with a lifetime in seconds, and a set of storage credential strings with expiration,
 * bucket, endpoint and path. Accessors only pass values through, and nothing here checks expiry or
 * content.
 */
package com.jalsarix.trafficsafe.entity;

public class RealPeopleToken extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Field names start with an uppercase letter while getter and setter names use ordinary
         * camel case. Anything that maps by field name sees "StsToken", but anything that maps by
         * bean property sees "stsToken".
         */
        private VerifyTokenBean VerifyToken;
        private StsTokenBean StsToken;
        private String TicketId;

        public StsTokenBean getStsToken() {
            return StsToken;
        }

        public void setStsToken(StsTokenBean stsToken) {
            // The parameter differs from the field only in case, so no "this." is needed. Renaming
            // it to match the field exactly would turn this line into a self-assignment.
            StsToken = stsToken;
        }

        public VerifyTokenBean getVerifyToken() {
            return VerifyToken;
        }

        public void setVerifyToken(VerifyTokenBean verifyToken) {
            VerifyToken = verifyToken;
        }

        public String getTicketId() {
            return TicketId;
        }

        public void setTicketId(String ticketId) {
            TicketId = ticketId;
        }

        public static class VerifyTokenBean {

            /**
             * An int count of seconds. Nothing here turns it into an end time, so a caller must
             * add it to the time the token was received; for example, 3600 gives one hour.
             */
            private int DurationSeconds;
            private String Token;

            public int getDurationSeconds() {
                return DurationSeconds;
            }

            /**
             * Here the parameter has exactly the field's name, which is why "this." is required.
             */
            public void setDurationSeconds(int DurationSeconds) {
                this.DurationSeconds = DurationSeconds;
            }

            public String getToken() {
                return Token;
            }

            public void setToken(String Token) {
                this.Token = Token;
            }
        }

        public static class StsTokenBean {

            /**
             * Kept as a String, so comparing it with the current time needs parsing in whatever
             * format it arrives in.
             */
            private String Expiration;
            private String AccessKeyId;
            private String AccessKeySecret;
            private String Token;
            private String Path;
            private String BucketName;
            private String EndPoint;

            public String getAccessKeySecret() {
                return AccessKeySecret;
            }

            public void setAccessKeySecret(String accessKeySecret) {
                AccessKeySecret = accessKeySecret;
            }

            public String getBucketName() {
                return BucketName;
            }

            public void setBucketName(String bucketName) {
                BucketName = bucketName;
            }

            public String getAccessKeyId() {
                return AccessKeyId;
            }

            public void setAccessKeyId(String accessKeyId) {
                AccessKeyId = accessKeyId;
            }

            public String getExpiration() {
                return Expiration;
            }

            public void setExpiration(String expiration) {
                Expiration = expiration;
            }

            public String getEndPoint() {
                return EndPoint;
            }

            public void setEndPoint(String endPoint) {
                EndPoint = endPoint;
            }

            public String getToken() {
                return Token;
            }

            public void setToken(String token) {
                Token = token;
            }

            public String getPath() {
                return Path;
            }

            public void setPath(String path) {
                Path = path;
            }
        }
    }
}
