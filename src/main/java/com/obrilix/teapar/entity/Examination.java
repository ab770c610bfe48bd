/*
 * Read-only record of one completed exam's id, name and grade code; it has no setters, so its
 * fields are filled from outside the class.
 */
package com.obrilix.teapar.entity;

/**
 * A completed exam (GET_EXAM_NEW_COMPLETED).
 */
public class Examination {
    private String examId;
    private String examName;
    private String refGradeCode;

    public String getExamId() {
        return examId;
    }

    public String getExamName() {
        return examName;
    }

    public String getRefGradeCode() {
        return refGradeCode;
    }
}
