/*
 * Wraps one object giving an endpoint, a bucket and a host, plus a nested bean with a key id, key
 * secret and security token. The nested bean comes from getOssStsToken, which returns null if it
 * was never set, so callers must check it before reading the three credential strings.
 */
package com.jalsarix.trafficsafe.entity;

public class OssTokenEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String endpoint;
        private String bucket;
        private String host;
        private OssStsTokenBean ossStsToken;

        public String getEndpoint() {
            return endpoint;
        }

        public String getBucket() {
            return bucket;
        }

        public String getHost() {
            return host;
        }

        public OssStsTokenBean getOssStsToken() {
            return ossStsToken;
        }

        /**
         * Groups the three credential strings so they are handed on together.
         */
        public static class OssStsTokenBean {
            private String accessKeyId;
            private String accessKeySecret;
            private String securityToken;

            public String getAccessKeyId() {
                return accessKeyId;
            }

            public String getAccessKeySecret() {
                return accessKeySecret;
            }

            public String getSecurityToken() {
                return securityToken;
            }
        }
    }
}
