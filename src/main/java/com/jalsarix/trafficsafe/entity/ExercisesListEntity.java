/*
 * Wraps a list of entries, each with an exercise number, a completed count, a course name, an int
 * total and a course id.
 */
package com.jalsarix.trafficsafe.entity;

import java.util.List;

public class ExercisesListEntity extends BaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String exercisesNo;
        private String completeExercises;
        private String courseName;
        /**
         * An int while completeExercises is a string, so comparing the two needs parsing first.
         */
        private int totalExercises;
        private String courseId;

        public String getExercisesNo() {
            return exercisesNo;
        }

        public String getCompleteExercises() {
            return completeExercises;
        }

        public String getCourseName() {
            return courseName;
        }

        public int getTotalExercises() {
            return totalExercises;
        }

        public String getCourseId() {
            return courseId;
        }
    }
}
