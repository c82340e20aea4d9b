// Stand-in for Baidu OCR's ID-card result (com.baidu.ocr.sdk.model.IDCardResult). Nothing is read from
// the photo: every field holds a fixed placeholder that the user can correct on the form.
package com.baidu.ocr.sdk.model;

public class IDCardResult {

    public static class Word {
        private final String words;

        Word(String words) {
            this.words = words;
        }

        public String getWords() {
            return words;
        }
    }

    public Word getIdNumber() {
        return new Word("000000000000000000");
    }

    public Word getName() {
        return new Word("示例姓名");
    }

    public Word getAddress() {
        return new Word("示例地址");
    }

    public Word getSignDate() {
        return new Word("20200101");
    }

    public Word getExpiryDate() {
        return new Word("20400101");
    }
}
