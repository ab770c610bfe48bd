/*
 * Holds one option of a vote, bound by Gson from its @Expose fields and Serializable along with
 * its parent MobileVote. voteAnswer carries the count that
 * MobileStudentRecordP.getSpecailLikeCount reads.
 */
package com.obrilix.teapar.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class MobileVoteItem implements Serializable {
    private static final long serialVersionUID = 7183564226379030403L;
    @Expose
    private String sysId;
    @Expose
    private String voteId;
    @Expose
    private String itemTitle;
    @Expose
    private String note;
    @Expose
    private Integer orderSort;
    /**
     * Boxed, so it is null when the JSON omits it. getSpecailLikeCount unboxes it into an int,
     * which then needs a value present.
     */
    @Expose
    private Integer voteAnswer;
    /**
     * Primitive int, so an absent JSON value leaves it at 0.
     */
    @Expose
    private int zb;//是否点赞

    public Integer getVoteAnswer() {
        return voteAnswer;
    }

    public void setVoteAnswer(Integer voteAnswer) {
        this.voteAnswer = voteAnswer;
    }


    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public String getVoteId() {
        return voteId;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Integer getOrderSort() {
        return orderSort;
    }

    public void setOrderSort(Integer orderSort) {
        this.orderSort = orderSort;
    }

    public int getZb() {
        return zb;
    }

    public void setZb(int zb) {
        this.zb = zb;
    }
}
