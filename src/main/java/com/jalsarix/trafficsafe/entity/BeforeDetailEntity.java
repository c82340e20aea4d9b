/*
 * Response model extending BaseEntity for one meeting's detail. data nests four parts: body (the
 * meeting's own fields), personnel (the all and unAttend lists of people and an attend object),
 * file entries, and photo strings. Only getters are offered for values filled from outside.
 * AllBean and FileBean also have constructors, so callers can build entries themselves.
 */
package com.jalsarix.trafficsafe.entity;

import java.util.List;

public class BeforeDetailEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private BodyBean body;
        private PersonnelBean personnel;
        private List<FileBean> file;
        /**
         * Plain strings, unlike file, which is a list of FileBean entries.
         */
        private List<String> photo;

        public BodyBean getBody() {
            return body;
        }

        public PersonnelBean getPersonnel() {
            return personnel;
        }

        public List<FileBean> getFile() {
            return file;
        }

        public List<String> getPhoto() {
            return photo;
        }

        public static class BodyBean {
            private String meetingId;
            private String meetingName;
            private String meetingTime;
            private String meetingStart;
            private String meetingEnd;
            private String initiator;
            private String address;
            /**
             * amount is an int here, while attend and unAttend are strings. A count needs parsing
             * only for those two.
             */
            private int amount;
            private String attend;
            private String unAttend;
            private int status;

            public String getMeetingId() {
                return meetingId;
            }

            public String getMeetingName() {
                return meetingName;
            }

            public String getMeetingTime() {
                return meetingTime;
            }

            public String getMeetingStart() {
                return meetingStart;
            }

            public String getMeetingEnd() {
                return meetingEnd;
            }

            public String getInitiator() {
                return initiator;
            }

            public String getAddress() {
                return address;
            }

            public int getAmount() {
                return amount;
            }

            public String getAttend() {
                return attend;
            }

            public String getUnAttend() {
                return unAttend;
            }

            public int getStatus() {
                return status;
            }
        }

        public static class PersonnelBean {
            /**
             * all and unAttend share the AllBean type, so the same code can read both. attend is a
             * single AttendBean object, not a list.
             */
            private List<AllBean> all;
            private AttendBean attend;
            private List<AllBean> unAttend;

            public List<AllBean> getAll() {
                return all;
            }

            public AttendBean getAttend() {
                return attend;
            }

            public List<AllBean> getUnAttend() {
                return unAttend;
            }

            /**
             * avatar is a URL from the server, or a drawable id for the "查看全部" cell.
             */
            public static class AllBean {
                private String userId;
                private String nickname;
                /**
                 * Typed Object so that one field can hold either kind of value. Readers must test
                 * its runtime type before using it as a URL or a resource id.
                 */
                private Object avatar;

                /**
                 * Leaves userId, nickname and avatar null.
                 */
                public AllBean() {
                }

                /**
                 * Builds an entry without a userId, so getUserId returns null for entries made
                 * this way.
                 */
                public AllBean(String nickname, Object avatar) {
                    this.nickname = nickname;
                    this.avatar = avatar;
                }

                public String getUserId() {
                    return userId;
                }

                public String getNickname() {
                    return nickname;
                }

                public Object getAvatar() {
                    return avatar;
                }
            }

            public static class AttendBean {
                /**
                 * Both values are held as strings.
                 */
                private String online;
                private String scene;

                public String getOnline() {
                    return online;
                }

                public String getScene() {
                    return scene;
                }
            }
        }

        public static class FileBean {
            private String fileId;
            private String name;
            private String fileExtension;
            /**
             * duration is held as text, so it needs parsing before any time arithmetic.
             */
            private String duration;

            /**
             * Leaves all four fields null.
             */
            public FileBean() {
            }

            /**
             * Sets every field, so a file entry can be built without a server response.
             */
            public FileBean(String fileId, String name, String fileExtension, String duration) {
                this.fileId = fileId;
                this.name = name;
                this.fileExtension = fileExtension;
                this.duration = duration;
            }

            public String getFileId() {
                return fileId;
            }

            public String getName() {
                return name;
            }

            public String getFileExtension() {
                return fileExtension;
            }

            public String getDuration() {
                return duration;
            }
        }
    }
}
