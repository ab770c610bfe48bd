/*
 * Holds one answer to a vote in three roles: a Gson-bound Serializable value, an entry in a
 * letter-indexed searchable list (IAutoConvertLetter, ISerach) and a comment row (CommentZambiaI).
 * For the list role it derives an index letter from the full spelling of userName produced by
 * ChineseToSpell. That letter is computed on first request and cached in firstLetter and
 * fullLetter. For the comment role, time, content, avatar and name come straight from ts,
 * studentFeel, userAvatar and userName.
 */
package com.obrilix.teapar.entity;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.ixlalin.batter.utils.ChineseToSpell;
import com.ixlalin.batter.utils.StringUtil;
import com.ixlalin.batter.view.listview.listviewfilter.IAutoConvertLetter;
import com.ixlalin.batter.view.listview.listviewfilter.ISerach;

import java.io.Serializable;
import java.util.List;

public class MobileVoteAnswer implements IAutoConvertLetter, ISerach, Serializable, CommentZambiaI {
    private static final long serialVersionUID = 1395172355129625901L;
    @Expose
    private String sysId;
    @Expose
    private String voteId;
    @Expose
    private String studentId;
    @Expose
    private String classId;
    @Expose
    private String answer;
    @Expose
    private String studentFeel;
    @Expose
    private Integer selfAssessment;
    @Expose
    private String voteParentId;
    @Expose
    private String ts;
    @Expose
    private String userId;
    @Expose
    private int isStuAppraise;//0:未互评，1:已互评
    private String userName;
    private String userAvatar;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getSysId() {
        return sysId;
    }

    public int getIsStuAppraise() {
        return isStuAppraise;
    }

    public void setIsStuAppraise(int isStuAppraise) {
        this.isStuAppraise = isStuAppraise;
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

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getStudentFeel() {
        return studentFeel;
    }

    public void setStudentFeel(String studentFeel) {
        this.studentFeel = studentFeel;
    }

    public Integer getSelfAssessment() {
        return selfAssessment;
    }

    public void setSelfAssessment(Integer selfAssessment) {
        this.selfAssessment = selfAssessment;
    }

    public String getVoteParentId() {
        return voteParentId;
    }

    public void setVoteParentId(String voteParentId) {
        this.voteParentId = voteParentId;
    }



    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Not exposed, unlike the matching list on MobileVote.
     */
    private List<MobileVoteItem> mobileVoteItemList;

    public List<MobileVoteItem> getMobileVoteItemList() {
        return mobileVoteItemList;
    }

    public void setMobileVoteItemList(List<MobileVoteItem> mobileVoteItemList) {
        this.mobileVoteItemList = mobileVoteItemList;
    }


    //---------存时辅助
    private String firstLetter;
    /**
     * Flag written by setTitleType and returned by isTitleType for the list code.
     */
    private boolean titleItem;

    @Override
    public void setFirstLetter(String letter) {
        this.firstLetter = letter;
    }

    @Override
    public void setTitleType(boolean b) {
        this.titleItem = b;
    }

    @Override
    public String getSerachStr() {
        return userName;
    }

    @Override
    public String getFirstLetter() {
        // A letter set through setFirstLetter wins. Otherwise the letter is derived once: the
        // upper-cased first character of the full spelling, or "#" only when that spelling is
        // empty. getFullLetter must run first, because the else branch reads the fullLetter field
        // that it fills.
        if (StringUtil.isEmpty(firstLetter)) {
            if (StringUtil.isEmpty(getFullLetter())) {
                firstLetter = "#";
            } else {
                firstLetter = String.valueOf(fullLetter.charAt(0)).toUpperCase();
            }
        }
        return firstLetter;
    }


    @Override
    public boolean isTitleType() {
        return titleItem;
    }

    /**
     * Cache behind getFullLetter that is never recomputed once set, so a later setUserName leaves
     * both the spelling and the index letter unchanged.
     */
    protected String fullLetter;

    @Override
    public String getFullLetter() {
        return getFLByField(userName);
    }
    private String getFLByField(String field) {
        if (fullLetter == null) {
            // An empty or null userName is spelled from the literal "unknown". All such answers
            // therefore get the same non-empty spelling and index letter.
            fullLetter = ChineseToSpell.getFullSpell(
                    TextUtils.isEmpty(field) ? "unknown" : field);
            Log.d("getFullLetter", "" + fullLetter);
        }
        return fullLetter;
    }

    /**
     * Comment-role accessors pass the raw fields through untransformed: ts as time, studentFeel as
     * content, userAvatar as avatar, userName as name.
     */
    @Override
    public String getTime() {
        return ts;
    }

    @Override
    public String getContent() {
        return studentFeel;
    }

    @Override
    public String getAvator() {
        return userAvatar;
    }

    @Override
    public String getName() {
        return userName;
    }
}
