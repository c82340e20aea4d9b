package com.jalsarix.trafficsafe.version.entity;

import com.jalsarix.trafficsafe.entity.BaseEntity;
import java.io.Serializable;
import java.util.List;

public class GeneralIndexEntity extends BaseEntity {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<BannerBean> banner;
        private List<NewsBean> news;
        private List<ExpertBean> expert;
        private CompanyBean company;
        private String phoneCode;
        private List<RangeOfServicesBean> rangeOfServices;
        private List<RangeOfServicesTipBean> rangeOfServicesTip;
        private CourseShowBean courseShow;
        private String partners;

        public List<BannerBean> getBanner() {
            return banner;
        }

        public List<NewsBean> getNews() {
            return news;
        }

        public List<ExpertBean> getExpert() {
            return expert;
        }

        public CompanyBean getCompany() {
            return company;
        }

        public String getPhoneCode() {
            return phoneCode;
        }

        public List<RangeOfServicesBean> getRangeOfServices() {
            return rangeOfServices;
        }

        public List<RangeOfServicesTipBean> getRangeOfServicesTip() {
            return rangeOfServicesTip;
        }

        public CourseShowBean getCourseShow() {
            return courseShow;
        }

        public String getPartners() {
            return partners;
        }

        public static class BannerBean {
            private String img;
            private String url;
            private String title;

            public String getImg() {
                return img;
            }

            public String getUrl() {
                return url;
            }

            public String getTitle() {
                return title;
            }
        }

        public static class NewsBean {
            private String title;
            private String url;

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }
        }

        public static class ExpertBean {
            private String img;
            private String head_pic;
            private String name;
            private String professional;
            private String description;
            private String url;

            public String getImg() {
                return img;
            }

            public String getHead_pic() {
                return head_pic;
            }

            public String getName() {
                return name;
            }

            public String getProfessional() {
                return professional;
            }

            public String getDescription() {
                return description;
            }

            public String getUrl() {
                return url;
            }
        }

        public static class CompanyBean {
            private String title;
            private String introduce;
            private String url;

            public String getTitle() {
                return title;
            }

            public String getIntroduce() {
                return introduce;
            }

            public String getUrl() {
                return url;
            }
        }

        public static class RangeOfServicesBean {
            private String appId;
            private String type;
            private String url;
            private String title;
            private String img;

            public String getAppId() {
                return appId;
            }

            public String getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }

            public String getTitle() {
                return title;
            }

            public String getImg() {
                return img;
            }
        }

        public static class RangeOfServicesTipBean implements Serializable {
            private String img;
            private String explain;

            public String getImg() {
                return img;
            }

            public String getExplain() {
                return explain;
            }
        }

        public static class CourseShowBean {
            private String more;
            private List<DataBean> data;

            public String getMore() {
                return more;
            }

            public List<DataBean> getData() {
                return data;
            }

            public static class DataBean {
                private String pic;
                private String title;
                private String url;

                public String getPic() {
                    return pic;
                }

                public String getTitle() {
                    return title;
                }

                public String getUrl() {
                    return url;
                }
            }
        }
    }
}
