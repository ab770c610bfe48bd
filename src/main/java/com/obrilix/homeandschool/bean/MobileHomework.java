/*
 * Serializable holder of one date's homework for a class: sign status, time spent, three content
 * lists and vote items. Every field is read through a getter only.
 */
package com.obrilix.homeandschool.bean;

import com.obrilix.teapar.entity.MobileHomeworkContent;
import com.obrilix.teapar.entity.MobileVoteItem;

import java.io.Serializable;
import java.util.List;

/**
 * A day's homework of a class: signatureStatus 0 unsigned, 1 signed; actualTime in minutes.
 */
public class MobileHomework implements Serializable {
    private int signatureStatus;
    /**
     * Boxed Integer, so unlike signatureStatus it can be null; unboxing it without a check throws.
     */
    private Integer actualTime;
    private String date;
    private String classId;
    /**
     * The getters return these list fields themselves, not copies, so a caller's changes show
     * through in this object.
     */
    private List<MobileHomeworkContent> contentGroupList;
    private List<MobileHomeworkContent> homeWorkContentList;
    private List<MobileHomeworkContent> subjectList;
    private List<MobileVoteItem> voteItemList;

    public int getSignatureStatus() {
        return signatureStatus;
    }

    public Integer getActualTime() {
        return actualTime;
    }

    public String getDate() {
        return date;
    }

    public String getClassId() {
        return classId;
    }

    public List<MobileHomeworkContent> getContentGroupList() {
        return contentGroupList;
    }

    public List<MobileHomeworkContent> getHomeWorkContentList() {
        return homeWorkContentList;
    }

    public List<MobileHomeworkContent> getSubjectList() {
        return subjectList;
    }

    public List<MobileVoteItem> getVoteItemList() {
        return voteItemList;
    }
}
