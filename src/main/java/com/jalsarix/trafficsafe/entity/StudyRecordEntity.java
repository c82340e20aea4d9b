/*
 * Wraps one study name with a list of detail rows. Each row names a course and gives start and end
 * time strings and an ArrayList of pictures. Each picture holds a url, a localUrl, a uri, a time
 * and a title.
 */
package com.jalsarix.trafficsafe.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StudyRecordEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String studyName;
        private List<DetailBean> detail;

        public String getStudyName() {
            return studyName;
        }

        public List<DetailBean> getDetail() {
            return detail;
        }

        public static class DetailBean {
            private String courseName;
            private String startTime;
            private String endTime;
            /**
             * An ArrayList of Serializable pictures, so the whole list can itself be serialized
             * and passed where that is required.
             */
            private ArrayList<PictureBean> picture;

            public String getCourseName() {
                return courseName;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public ArrayList<PictureBean> getPicture() {
                return picture;
            }

            public static class PictureBean implements Serializable {
                private String url;
                private String localUrl;
                private String uri;
                private String time;
                private String title;

                /**
                 * Leaves every field null.
                 */
                public PictureBean() {
                }

                /**
                 * Sets only url; e.g. new PictureBean("a.jpg") gives getUrl() "a.jpg" and null for
                 * localUrl, uri, time and title, with no setter to fill them later.
                 */
                public PictureBean(String url) {
                    this.url = url;
                }

                public String getUrl() {
                    return url;
                }

                public String getLocalUrl() {
                    return localUrl;
                }

                public String getUri() {
                    return uri;
                }

                public String getTime() {
                    return time;
                }

                public String getTitle() {
                    return title;
                }
            }
        }
    }
}
