/*
 * Response holder for a list of system messages: data wraps list, and each ListBean carries one
 * message's id, title, content, creation time and read flag.
 */
package com.jalsarix.trafficsafe.entity;

import java.io.Serializable;
import java.util.List;

public class SystemMessageEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Serializable, so one message can be put into a Bundle or Intent extra on its own.
         */
        public static class ListBean implements Serializable {
            private String id;
            private String title;
            private String content;
            /**
             * With default Gson naming this field reads the create_at key as it is spelled.
             */
            private String create_at;
            private boolean isRead;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getCreate_at() {
                return create_at;
            }

            public boolean isRead() {
                return isRead;
            }
        }
    }
}
