/*
 * Wraps one object with a file id and a file name, both strings read through getters; no setters
 * exist.
 */
package com.jalsarix.trafficsafe.entity;

public class FileUploadEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String fileId;
        private String fileName;

        public String getFileId() {
            return fileId;
        }

        public String getFileName() {
            return fileName;
        }
    }
}
