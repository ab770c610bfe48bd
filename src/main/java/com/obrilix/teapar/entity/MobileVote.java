/*
 * Holds the vote attached to a record, bound by Gson from its @Expose fields and Serializable for
 * Java serialization, with mobileVoteItemList holding the options and their counts. The constants
 * are not read in this class. like_index and dislike_index (0 and 1) match the positions that
 * MobileStudentRecordP.getSpecailLikeCount reads from a two-item list. Integer fields stay null
 * when the JSON omits them, so callers that unbox them need a value present.
 */
package com.obrilix.teapar.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class MobileVote implements Serializable{

    /**
     * Must stay fixed for previously serialized votes to deserialize.
     */
    private static final long serialVersionUID = -2304551347652874563L;
    public static final int single_choice=0;
    public static final int multi_choice=1;
    public static final int ask_answer=2;
    public static final int like_index=0;
    public static final int dislike_index=1;
    public static final int HAS_VOTE=1;
    @Expose
    private String sysId;
    @Expose
    private String schoolId;
    @Expose
    private String voteTitle;
    @Expose
    private Integer isVote;
    @Expose
    private Integer voteType;
    @Expose
    private Integer voteParentType;
    @Expose
    private String voteParentId;
    @Expose
    private String note;
    @Expose
    private String uptodate;
    @Expose
    private String voteAnswer;

    public Integer getUserCount() {
        return userCount;
    }

    public void setUserCount(Integer userCount) {
        this.userCount = userCount;
    }

    private Integer userCount;
    public String getUptodate() {
        return uptodate;
    }

    public void setUptodate(String uptodate) {
        this.uptodate = uptodate;
    }

    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getVoteTitle() {
        return voteTitle;
    }

    public void setVoteTitle(String voteTitle) {
        this.voteTitle = voteTitle;
    }

    public Integer getIsVote() {
        return isVote;
    }

    public void setIsVote(Integer isVote) {
        this.isVote = isVote;
    }

    public Integer getVoteType() {
        return voteType;
    }

    public void setVoteType(Integer voteType) {
        this.voteType = voteType;
    }

    public Integer getVoteParentType() {
        return voteParentType;
    }

    public void setVoteParentType(Integer voteParentType) {
        this.voteParentType = voteParentType;
    }

    public String getVoteParentId() {
        return voteParentId;
    }

    public void setVoteParentId(String voteParentId) {
        this.voteParentId = voteParentId;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * May be null. getSpecailLikeCount returns 0 for null and for any size other than two.
     */
    @Expose
    private List<MobileVoteItem> mobileVoteItemList;

    public List<MobileVoteItem> getMobileVoteItemList() {
        return mobileVoteItemList;
    }

    public void setMobileVoteItemList(List<MobileVoteItem> mobileVoteItemList) {
        this.mobileVoteItemList = mobileVoteItemList;
    }

    public String getVoteAnswer() {
        return voteAnswer;
    }

    public void setVoteAnswer(String voteAnswer) {
        this.voteAnswer = voteAnswer;
    }
}
