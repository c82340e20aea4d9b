/*
 * Carries a course outline on top of BaseEntity as a tree of plain beans. DataBean holds
 * identifiers and totals, a StudyRuleBean of numeric rule settings with nested study and auth
 * sections, a CourseSupermarketBean, and a list of OutlineListBean chapters, each holding a list
 * of CoursewareListBean items. Data is reached only downward through getters, and nothing is
 * computed, so totals such as completePercent are never checked against totalPeriod and
 * completePeriod. Every object-typed field is null and every numeric field is 0 until set, so
 * callers walking the tree must null-check each level.
 */
package com.jalsarix.trafficsafe.entity;

import java.util.List;

public class OutLineEntity extends BaseEntity {

    /**
     * Null until set, in which case the whole outline is absent.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * totalPeriod, completePeriod and completePercent are three separate fields, and none is
     * derived from the others. A caller that changes one must keep the rest consistent itself; for
     * example, 3 of 12 periods done would have completePercent set to 25 by hand.
     */
    public static class DataBean {
        private String studyId;
        private String commentId;
        private StudyRuleBean studyRule;
        private CourseSupermarketBean courseSupermarket;
        private int totalPeriod;
        private int completePeriod;
        private int completePercent;
        private String studyName;
        /**
         * The getter hands back this list object, so adding, removing or reordering chapters
         * through it changes this bean.
         */
        private List<OutlineListBean> outlineList;

        public String getCommentId() {
            return commentId;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }

        public CourseSupermarketBean getCourseSupermarket() {
            return courseSupermarket;
        }

        public void setCourseSupermarket(CourseSupermarketBean courseSupermarket) {
            this.courseSupermarket = courseSupermarket;
        }


        public String getStudyId() {
            return studyId;
        }

        public void setStudyId(String studyId) {
            this.studyId = studyId;
        }

        public String getStudyName() {
            return studyName;
        }

        public void setStudyName(String studyName) {
            this.studyName = studyName;
        }

        public int getTotalPeriod() {
            return totalPeriod;
        }

        public void setTotalPeriod(int totalPeriod) {
            this.totalPeriod = totalPeriod;
        }

        public int getCompletePeriod() {
            return completePeriod;
        }

        public void setCompletePeriod(int completePeriod) {
            this.completePeriod = completePeriod;
        }

        public int getCompletePercent() {
            return completePercent;
        }

        public void setCompletePercent(int completePercent) {
            this.completePercent = completePercent;
        }

        public List<OutlineListBean> getOutlineList() {
            return outlineList;
        }

        public void setOutlineList(List<OutlineListBean> outlineList) {
            this.outlineList = outlineList;
        }

        public StudyRuleBean getStudyRule() {
            return studyRule;
        }

        public void setStudyRule(StudyRuleBean studyRule) {
            this.studyRule = studyRule;
        }

        /**
         * Groups the rule settings as int codes, one long and two nested sections. No range checks
         * exist, so any int, including a negative one, is accepted.
         */
        public static class StudyRuleBean {

            private int backup;
            private int comment;
            private int definition;
            private int serviceProvider;
            private int halfway;
            private int matchingMode;
            /**
             * The only long among the settings, so it can hold values above 2,147,483,647.
             * Narrowing it to int would wrap such values.
             */
            private long learnValid;
            private int countDown;
            /**
             * Like every other int setting here, it is 0 until set, so an unset rule cannot be
             * told apart from one explicitly set to 0.
             */
            private int threshold;
            /**
             * study and auth are null until set, so a chain such as
             * getAuth().getControl().getStart() needs a null check at each step.
             */
            private StudyBean study;
            private AuthBean auth;
            /**
             * intervalTime and pauseTime are plain ints with no unit recorded here. Code using
             * them must agree on the unit with whatever fills them.
             */
            private int intervalTime;
            private int pauseTime;


            public int getMatchingMode() {
                return matchingMode;
            }

            public void setMatchingMode(int matchingMode) {
                this.matchingMode = matchingMode;
            }

            public long getLearnValid() {
                return learnValid;
            }

            public void setLearnValid(long learnValid) {
                this.learnValid = learnValid;
            }

            public int getBackup() {
                return backup;
            }

            public void setBackup(int backup) {
                this.backup = backup;
            }

            public int getComment() {
                return comment;
            }

            public void setComment(int comment) {
                this.comment = comment;
            }

            public int getDefinition() {
                return definition;
            }

            public void setDefinition(int definition) {
                this.definition = definition;
            }

            public int getServiceProvider() {
                return serviceProvider;
            }

            public void setServiceProvider(int serviceProvider) {
                this.serviceProvider = serviceProvider;
            }

            public int getCountDown() {
                return countDown;
            }

            public void setCountDown(int countDown) {
                this.countDown = countDown;
            }

            public int getHalfway() {
                return halfway;
            }

            public void setHalfway(int halfway) {
                this.halfway = halfway;
            }

            public StudyBean getStudy() {
                return study;
            }

            public void setStudy(StudyBean study) {
                this.study = study;
            }

            public AuthBean getAuth() {
                return auth;
            }

            public void setAuth(AuthBean auth) {
                this.auth = auth;
            }

            public int getThreshold() {
                return threshold;
            }

            public void setThreshold(int threshold) {
                this.threshold = threshold;
            }

            public int getIntervalTime() {
                return intervalTime;
            }

            public void setIntervalTime(int intervalTime) {
                this.intervalTime = intervalTime;
            }

            public int getPauseTime() {
                return pauseTime;
            }

            public void setPauseTime(int pauseTime) {
                this.pauseTime = pauseTime;
            }

            /**
             * Three int settings grouped under the rule; all are 0 until set.
             */
            public static class StudyBean {

                private int uploadTime;
                private int fastForward;
                private int sequence;

                public int getSequence() {
                    return sequence;
                }

                public void setSequence(int sequence) {
                    this.sequence = sequence;
                }

                public int getFastForward() {
                    return fastForward;
                }

                public void setFastForward(int fastForward) {
                    this.fastForward = fastForward;
                }

                public int getUploadTime() {
                    return uploadTime;
                }

                public void setUploadTime(int uploadTime) {
                    this.uploadTime = uploadTime;
                }
            }

            /**
             * Holds only the control section, so the path to a stage setting is auth, then
             * control, then start, middle or end.
             */
            public static class AuthBean {
                private ControlBean control;

                public ControlBean getControl() {
                    return control;
                }

                public void setControl(ControlBean control) {
                    this.control = control;
                }

                /**
                 * The three stage beans have the same fields but are distinct types. Code handling
                 * all three must repeat its logic for each type or copy the values into a shared
                 * shape.
                 */
                public static class ControlBean {
                    private StartBean start;
                    private MiddleBean middle;
                    private EndBean end;

                    public StartBean getStart() {
                        return start;
                    }

                    public void setStart(StartBean start) {
                        this.start = start;
                    }

                    public MiddleBean getMiddle() {
                        return middle;
                    }

                    public void setMiddle(MiddleBean middle) {
                        this.middle = middle;
                    }

                    public EndBean getEnd() {
                        return end;
                    }

                    public void setEnd(EndBean end) {
                        this.end = end;
                    }

                    public static class StartBean {

                        /**
                         * enabled is an int, not a boolean, so checks compare it with a number; it
                         * is 0 until set.
                         */
                        private int enabled;
                        /**
                         * Free text stored alongside the stage's two int settings.
                         */
                        private String explain;
                        private int mode;

                        public int getEnabled() {
                            return enabled;
                        }

                        public void setEnabled(int enabled) {
                            this.enabled = enabled;
                        }

                        public int getMode() {
                            return mode;
                        }

                        public void setMode(int mode) {
                            this.mode = mode;
                        }

                        public String getExplain() {
                            return explain;
                        }

                        public void setExplain(String explain) {
                            this.explain = explain;
                        }
                    }

                    public static class MiddleBean {

                        /**
                         * Same shape as StartBean, but set and read independently of it.
                         */
                        private int enabled;
                        private String explain;
                        private int mode;

                        public int getEnabled() {
                            return enabled;
                        }

                        public void setEnabled(int enabled) {
                            this.enabled = enabled;
                        }

                        public int getMode() {
                            return mode;
                        }

                        public void setMode(int mode) {
                            this.mode = mode;
                        }

                        public String getExplain() {
                            return explain;
                        }

                        public void setExplain(String explain) {
                            this.explain = explain;
                        }
                    }

                    public static class EndBean {

                        /**
                         * Same shape as StartBean and MiddleBean, but independent of both.
                         */
                        private int enabled;
                        private String explain;
                        private int mode;

                        public int getEnabled() {
                            return enabled;
                        }

                        public void setEnabled(int enabled) {
                            this.enabled = enabled;
                        }

                        public int getMode() {
                            return mode;
                        }

                        public void setMode(int mode) {
                            this.mode = mode;
                        }

                        public String getExplain() {
                            return explain;
                        }

                        public void setExplain(String explain) {
                            this.explain = explain;
                        }
                    }
                }
            }
        }

        /**
         * Holds three display-related values. isShow is an int, so code tests it against a number
         * rather than using it as a boolean.
         */
        public static class CourseSupermarketBean {

            private String explain;
            private String url;
            private int isShow;

            public int getIsShow() {
                return isShow;
            }

            public void setIsShow(int isShow) {
                this.isShow = isShow;
            }

            public String getExplain() {
                return explain;
            }

            public void setExplain(String explain) {
                this.explain = explain;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * One chapter of the outline, holding its own list of courseware items.
         */
        public static class OutlineListBean {
            /**
             * False until setExpand is called, and only that setter changes it, so a freshly
             * filled outline has every chapter at false.
             */
            private boolean expand;

            /**
             * A String here, while CoursewareListBean.serialNo is an int, so comparing or sorting
             * across the two levels needs conversion; as text, "10" sorts before "2".
             */
            private String serialNo;
            private String name;
            /**
             * Null until set; the getter returns the list itself, not a copy.
             */
            private List<CoursewareListBean> coursewareList;

            public String getSerialNo() {
                return serialNo;
            }

            public void setSerialNo(String serialNo) {
                this.serialNo = serialNo;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public boolean isExpand() {
                return expand;
            }

            public void setExpand(boolean expand) {
                this.expand = expand;
            }

            public List<CoursewareListBean> getCoursewareList() {
                return coursewareList;
            }

            public void setCoursewareList(List<CoursewareListBean> coursewareList) {
                this.coursewareList = coursewareList;
            }

            /**
             * One courseware item. Every field is independent and changes only through its own
             * setter.
             */
            public static class CoursewareListBean {
                /**
                 * An int, so items sort numerically, with 2 before 10, unlike the chapter-level
                 * String serial number.
                 */
                private int serialNo;
                /**
                 * Both flags are false until set, and nothing here ties them together, so an item
                 * may be marked both complete and playing, or neither.
                 */
                private boolean coursewareComplete;
                private boolean coursewarePlay;

                private String fileType;
                private String coverImg;
                private String coursewareId;
                private String name;
                /**
                 * duration and coursewareDuration are separate ints, and neither is computed from
                 * the other; their unit is not recorded here.
                 */
                private int duration;
                private int coursewareDuration;
                private String videoId;
                private String fileIcon;
                public int getDuration() {
                    return duration;
                }

                public void setDuration(int duration) {
                    this.duration = duration;
                }

                public String getFileIcon() {
                    return fileIcon;
                }

                public void setFileIcon(String fileIcon) {
                    this.fileIcon = fileIcon;
                }

                public String getFileType() {
                    return fileType;
                }

                public void setFileType(String fileType) {
                    this.fileType = fileType;
                }

                public String getCoverImg() {
                    return coverImg;
                }

                public void setCoverImg(String coverImg) {
                    this.coverImg = coverImg;
                }

                public String getVideoId() {
                    return videoId;
                }

                public void setVideoId(String videoId) {
                    this.videoId = videoId;
                }

                public int getSerialNo() {
                    return serialNo;
                }

                public void setSerialNo(int serialNo) {
                    this.serialNo = serialNo;
                }

                public String getCoursewareId() {
                    return coursewareId;
                }

                public void setCoursewareId(String coursewareId) {
                    this.coursewareId = coursewareId;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getCoursewareDuration() {
                    return coursewareDuration;
                }

                public void setCoursewareDuration(int coursewareDuration) {
                    this.coursewareDuration = coursewareDuration;
                }

                public boolean isCoursewareComplete() {
                    return coursewareComplete;
                }

                public void setCoursewareComplete(boolean coursewareComplete) {
                    this.coursewareComplete = coursewareComplete;
                }

                public boolean isCoursewarePlay() {
                    return coursewarePlay;
                }

                public void setCoursewarePlay(boolean coursewarePlay) {
                    this.coursewarePlay = coursewarePlay;
                }
            }
        }
    }
}
