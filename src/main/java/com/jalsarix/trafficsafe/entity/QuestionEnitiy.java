/*
 * Wraps one object holding a list of questions; each question has an id, a type, a subject, a
 * picture url, an answers string, a list of options and a selectAnswer. selectAnswer is the only
 * writable field, so a user's choice can be recorded on the question object itself while every
 * other field stays as received.
 */
package com.jalsarix.trafficsafe.entity;

import java.util.List;

public class QuestionEnitiy extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<QuestionListBean> questionList;

        public List<QuestionListBean> getQuestionList() {
            return questionList;
        }

        public static class QuestionListBean {
            private String questionId;
            private String questionType;
            private String subject;
            private String pictureUrl;
            private String answers;
            private List<OptionListBean> optionList;
            /**
             * Starts as "" rather than null, so getSelectAnswer stays non-null unless
             * setSelectAnswer is given null.
             */
            private String selectAnswer = "";

            public String getQuestionId() {
                return questionId;
            }

            public String getQuestionType() {
                return questionType;
            }

            public String getSubject() {
                return subject;
            }

            public String getPictureUrl() {
                return pictureUrl;
            }

            public String getAnswers() {
                return answers;
            }

            public List<OptionListBean> getOptionList() {
                return optionList;
            }

            public String getSelectAnswer() {
                return selectAnswer;
            }

            public void setSelectAnswer(String selectAnswer) {
                this.selectAnswer = selectAnswer;
            }

            /**
             * Each option pairs an operationNo with its option text.
             */
            public static class OptionListBean {
                private String operationNo;
                private String option;

                public String getOperationNo() {
                    return operationNo;
                }

                public String getOption() {
                    return option;
                }
            }
        }
    }
}
