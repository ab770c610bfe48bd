/*
 * Holds one homework row read from the server, with getters only and no logic of its own.
 */
package com.obrilix.teapar.entity;

import java.io.Serializable;

/**
 * One row of a homework: contentType 1 text, 2 picture, 3 media with a note, 4 sound URL.
 */
public class MobileHomeworkContent implements Serializable {
    private String homeworkId;
    private String subjectId;
    private String subjectName;
    private String subjectTone;
    private String contentGroup;
    private String homeworkMarkTitle;
    /**
     * Primitive, so a response without this value yields 0 minutes rather than null.
     */
    private int estimatedTime;
    /**
     * Also primitive: a missing value reads as 0, which matches none of the four documented types.
     */
    private int contentType;
    private String content;
    private String contentNote;

    public String getHomeworkId() {
        return homeworkId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    /** A colour for Color.parseColor, or empty. */
    public String getSubjectTone() {
        // Color.parseColor throws IllegalArgumentException on an empty or malformed value, so
        // callers need to check before parsing.
        return subjectTone;
    }

    public String getContentGroup() {
        return contentGroup;
    }

    public String getHomeworkMarkTitle() {
        return homeworkMarkTitle;
    }

    /** Minutes. */
    public int getEstimatedTime() {
        return estimatedTime;
    }

    public int getContentType() {
        return contentType;
    }

    public String getContent() {
        return content;
    }

    public String getContentNote() {
        return contentNote;
    }
}
