package com.obrilix.homeandschool.bean;

/**
 * One lesson of the course schedule (COURSE_INFO).
 */
public class MobileCurriculumScheduleDetailed {
    /**
     * Only the class-type id is carried, and it is kept as a string.
     */
    private String classTypeId;

    public String getClassTypeId() {
        return classTypeId;
    }
}
