/*
 * Video playback reply: data carries isPlay, progress, fileType, videoId and message, and nests a
 * VideoStsBean holding an access key id, key secret and security token.
 */
package com.jalsarix.trafficsafe.entity;

public class VideoTokenEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * An int flag, so the getter is getIsPlay rather than isPlay, and a missing key reads as
         * 0.
         */
        private int isPlay;
        private long progress;
        private int fileType;
        private String videoId;
        private String message;
        /**
         * Null when the reply has no videoSts object, so check it before reading the credentials.
         */
        private VideoStsBean videoSts;

        public int getIsPlay() {
            return isPlay;
        }

        public long getProgress() {
            return progress;
        }

        public int getFileType() {
            return fileType;
        }

        public String getVideoId() {
            return videoId;
        }

        public String getMessage() {
            return message;
        }

        public VideoStsBean getVideoSts() {
            return videoSts;
        }

        public static class VideoStsBean {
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
