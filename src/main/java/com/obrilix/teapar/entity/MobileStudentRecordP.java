/*
 * Holds one record as bound by Gson from its @Expose fields and Serializable for Java
 * serialization, and turns it into display values for a list adapter through the
 * TAdapterItemInterface overrides. Raw fields come from JSON or from setters. getContent,
 * getShowPic and the static activity-time label are built on the first call and then cached, so
 * later changes to their source fields do not show up in them. The other methods read recordType,
 * userType, isgrowUp and showType to choose the row layout, whether the recommend text and
 * appraise actions apply, and operation rights through bit masks.
 */
package com.obrilix.teapar.entity;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import com.obrilix.teapar.R;
import com.obrilix.teapar.util.NetUtilCommon;
import com.google.gson.annotations.Expose;
import com.lidroid.xutils.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobileStudentRecordP implements Serializable,TAdapterItemInterface {
    /**
     * Bit masks tested against the parsed showType in hasTenYearOldActivitiesOperatePower. As
     * distinct powers of two they can be combined, so showType "6" carries both.
     */
    public final int teacher_type = 2;
    public final int parent_type = 4;
    /**
     * Values compared with recordType. Several share a number (4, 5 and 6 each appear twice), so a
     * recordType value alone cannot tell those pairs apart.
     */
    public static final int rType_topical = 1;//选题

    public static final int rType_dynamic = 3;//家长圈动态
    public static final int rType_special = 2;//专场
    public static final int rType_spe_contri = 5;//专场作出贡献
    public static final int rType_step_sq = 4;//秀成长 特征V
    public static final int rType_step_growup = 4;//秀成长
    public static final int rType_step_qz = 5;//群众 特征v
    public static final int rType_step_pra = 6;//实践活动
    public static final int rType_reading = 6;// 阅读


    public static final int rType_social_prac = 7;//社会实践(美德少年->好汉坡)

    /**
     * The two states that switchRecommendVote flips isRecommendVote between.
     */
    public static final int noV = 0;
    public static final int yesV = 1;
    /**
     * 用户类型	用户类型：0：学生，1：老师，2：家长
     */
    public static final int userType_S = 0;
    public static final int userType_T = 1;
    public static final int userType_P = 2;
    /**
     * Must stay fixed for previously serialized records to read back through Java serialization.
     */
    protected static final long serialVersionUID = -458115129574876067L;

    @Expose
    protected String typeTitle;
    @Expose
    protected String typeId;
    @Expose
    protected String typeColor;

    @Expose
    protected String sysId;
    @Expose
    protected String createUserNickName;
    @Expose
    protected String createUserAvatar;
    @Expose
    protected String yeasUserName;//已阅记录用户，以逗号分隔
    @Expose
    protected String createTime;
    @Expose
    protected String recordTitle;
    protected String specialName;
    @Expose
    protected String recordContent;
    @Expose
    protected String airTime;//专场活动活动时间
    /**
     * Kept as a string: the methods below test it with String.valueOf(1).equals, so null, "0" or
     * any other text counts as not shown.
     */
    @Expose
    protected String isgrowUp;//是否展示成长报告0：不展示，1：展示成长报告
    @Expose
    protected String recordParentId;//'子成长才有显示
    @Expose
    protected String studentId;//:'学生id
    @Expose
    protected String classId;//学生对应的班级id
    @Expose
    protected String className;//学生对应的班级名称
    @Expose
    public int isCollect;//是否收藏,0:否，1:是
    @Expose
    protected String address;
    @Expose
    protected int zanNum;
    @Expose
    protected int commentNum;
    @Expose
    protected int voteNum;//投票选择人数
    @Expose
    protected int assessNum;//互评人数
    @Expose
    protected int participationNum;//参与人数
    @Expose
    protected String createUserId;//创建者id
    @Expose
    protected String schoolId;//''学校idString
    @Expose
    protected int recordType;//记录类型1:原创(选题投票),2:专场,3:家长圈动态
    @Expose
    protected MobileVote mobileVote;
    @Expose
    protected int isRecommendVote;//是否推荐投票 0：不推荐，1：推荐
    protected int isZambia;
    public List<Repairandfiles> repairandfilesList;
    protected List<MobileVoteAnswer> answerList;
    protected List<LabelType> labelTypeList;
    protected List<MbTypeModel> mbTypeModels;
    private List<MobileRecordComment> recordCommentList;
    protected List<Files> fileList;//艺星风采网络状态接收
    public int getIsCollect() {
        return isCollect;
    }

    @Override
    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public List<Repairandfiles> getRepairandfilesList() {
        return repairandfilesList;
    }

    public void setRepairandfilesList(List<Repairandfiles> repairandfilesList) {
        this.repairandfilesList = repairandfilesList;
    }

    public void setRecordCommentList(List<MobileRecordComment> recordCommentList){
        this.recordCommentList = recordCommentList;
    }

    public List<MobileRecordComment> getRecordCommentList(){
        return recordCommentList;
    }
    @Expose
    protected int happinessIndex;
    @Expose
    protected int isStuAppraise;//1：表示已经互评
    @Expose
    protected int isTeaAppraise;//1：表示已经互评

    public int getIsStuAppraise() {
        return isStuAppraise;
    }

    public void setIsStuAppraise(int isStuAppraise) {
        this.isStuAppraise = isStuAppraise;
    }

    public int getIsTeaAppraise() {
        return isTeaAppraise;
    }

    public void setIsTeaAppraise(int isTeaAppraise) {
        this.isTeaAppraise = isTeaAppraise;
    }

    public List<MbTypeModel> getMbTypeModels() {
        return mbTypeModels;
    }

    public String getAirTime() {
        return airTime;
    }

    public void setAirTime(String airTime) {
        this.airTime = airTime;
    }

    public void setMbTypeModels(List<MbTypeModel> mbTypeModels) {
        this.mbTypeModels = mbTypeModels;
    }


    @Override
    public int getIsZambia() {
        return isZambia;
    }

    @Override
    public void setIsZambia(int isZambia) {
        this.isZambia = isZambia;
    }
    public String getSpecialName() {
        return specialName;
    }

    public void setSpecialName(String specialName) {
        this.specialName = specialName;
    }

    /**
     * Compared with the userType_S/T/P constants; it picks the layout in getVariedViewType and the
     * rights in canAppraise and enterViewAppraiseActivity.
     */
    @Expose
    protected int userType;

    @Override
    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public MobileVote getMobileVote() {
        return mobileVote;
    }

    public void setMobileVote(MobileVote mobileVote) {
        this.mobileVote = mobileVote;
    }

    @Expose
    protected String parentTalk;

    public int getIsRecommendVote() {
        return isRecommendVote;
    }

    /**
     * Any stored value other than noV, for example 1 or 5, becomes noV, and noV becomes yesV.
     */
    public void switchRecommendVote(){
        this.isRecommendVote= isRecommendVote==noV?yesV:noV;
    }

    public void setIsRecommendVote(int isRecommendVote) {
        this.isRecommendVote = isRecommendVote;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }


    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }


    public String getRecordContent() {
        return recordContent;
    }

    public void setRecordContent(String recordContent) {
        this.recordContent = recordContent;
    }


    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;

    }

    @Override
    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public String getCreateUserNickName() {
        return createUserNickName;
    }

    public void setCreateUserNickName(String createUserNickName) {
        this.createUserNickName = createUserNickName;
    }

    public String getCreateUserAvatar() {
        return createUserAvatar;
    }

    public void setCreateUserAvatar(String createUserAvatar) {
        this.createUserAvatar = createUserAvatar;
    }

    public List<Files> getFileList() {
        return fileList;
    }

    public void setFileList(List<Files> fileList) {
        this.fileList = fileList;
    }


    public String getYeasUserName() {
        return yeasUserName;
    }

    public void setYeasUserName(String yeasUserName) {
        // The setter never stores null. Gson writes fields by reflection, though, so a record
        // parsed from JSON can still hold null here.
        this.yeasUserName = yeasUserName == null ? "" : yeasUserName;
    }

    @Override
    public int getCommentNum() {
        return commentNum;
    }

    @Override
    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getRecordTitle() {
        return recordTitle;
    }

    public void setRecordTitle(String recordTitle) {
        this.recordTitle = recordTitle;
    }

    @Override
    public int getZanNum() {
        return zanNum;
    }

    @Override
    public void setZanNum(int zanNum) {
        this.zanNum = zanNum;
    }

    public String getRecordParentId() {
        return recordParentId;
    }

    public void setRecordParentId(String recordParentId) {
        this.recordParentId = recordParentId;
    }

    public String getIsgrowUp() {
        return isgrowUp;
    }

    public void setIsgrowUp(String isgrowUp) {
        this.isgrowUp = isgrowUp;
    }

    public String getParentTalk() {
        return parentTalk;
    }

    public void setParentTalk(String parentTalk) {
        this.parentTalk = parentTalk;
    }

    @Override
    public int getHappinessIndex() {
        return happinessIndex;
    }

    public void setHappinessIndex(int happinessIndex) {
        this.happinessIndex = happinessIndex;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getVoteNum() {
        return voteNum;
    }

    public void setVoteNum(int voteNum) {
        this.voteNum = voteNum;
    }

    public int getAssessNum() {
        return assessNum;
    }

    public void setAssessNum(int assessNum) {
        this.assessNum = assessNum;
    }

    public int getParticipationNum() {
        return participationNum;
    }

    public void setParticipationNum(int participationNum) {
        this.participationNum = participationNum;
    }

    @Override
    public String getName() {
        return createUserNickName;
    }

    @Override
    public String getTime() {
        return createTime;
    }

    @Override
    public String getCreateUserPhoto() {
        // The stored avatar path is passed through NetUtilCommon.addPhotoPrefix on every call
        // rather than being stored prefixed.
        return NetUtilCommon.addPhotoPrefix(createUserAvatar);
    }

    /**
     * Transient, so Java serialization skips it; after deserialization it is null and getContent
     * rebuilds it.
     */
    protected transient SpannableString spannableString;
    @Override
    public CharSequence getContent() {
        // Builds the text once, skipping empty parts: a space-padded typeTitle badge, then
        // recordTitle inside 【】, then recordContent. Example: typeTitle "AB", recordTitle "XY" and
        // content "hi" give " AB 【XY】hi". The badge span covers 0..4 (title length plus two
        // spaces) with a typeColor background and white text, and the title span covers 4..8,
        // brackets included, in dark blue.
        if (spannableString == null) {
            StringBuilder temp = new StringBuilder();
            if (!TextUtils.isEmpty(typeTitle))
                temp.append(" ").append(typeTitle).append(" ");
            if (!TextUtils.isEmpty(recordTitle))
                temp.append("【").append(recordTitle).append("】");
            if (!TextUtils.isEmpty(recordContent))
                temp.append(recordContent);

            spannableString = new SpannableString(temp.toString());
            // Start of the bracketed title: just after the padded badge, or 0 with no badge. It
            // must match the lengths appended above, or the spans land on the wrong characters.
            int t_pos = TextUtils.isEmpty(typeTitle) ? 0 : typeTitle.length() + 2;
            if (!TextUtils.isEmpty(typeTitle)) {
                // getIndicatorColorByType throws if typeColor is a non-empty string that
                // Color.parseColor does not accept.
                spannableString.setSpan(new BackgroundColorSpan(getIndicatorColorByType()), 0, typeTitle.length() + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, typeTitle.length() + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            if (!TextUtils.isEmpty(recordTitle))
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0c2591")), t_pos, t_pos + recordTitle.length() + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        }

        return spannableString;
    }

    //是否收藏,0:否，1:是
    @Override
    public int getCollectState() {
        // Any stored value other than 1 reads as 0.
        return isCollect == 1 ? 1 : 0;
    }

    protected List<String> pics;

    @Override
    public List<String> getShowPic() {
        // Built once. A null repairandfilesList yields an empty list, and because the result is
        // cached, files set afterwards are never added.
        if (pics == null) {
            pics = new ArrayList<>();

            if (repairandfilesList != null) {
                for (Repairandfiles parent : repairandfilesList) {
                    // Only thumbnails are used, each passed through addPhotoPrefix.
                    pics.add(NetUtilCommon.addPhotoPrefix(parent.getThumbnail()));
                }
            }

        }
        return pics;
    }

    @Override
    public String getSysId() {
        return sysId;
    }

    @Override
    public String getSpeicalTitle() {
        return specialName;
    }

    /**
     * Static, so it is shared by every instance. It is filled from the Resources passed on the
     * first getActivityTime call and reused while the class stays loaded.
     */
    protected static String activityTime = null;
    protected static Map<Integer, Drawable> map;
    /**
     * Decimal string of combined bit flags, read by hasTenYearOldActivitiesOperatePower.
     */
    protected String showType;

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    @Override
    public String getActivityTime(Resources resources) {
        if (activityTime == null) {
            activityTime = resources.getString(R.string.activity_time) + ":";
        }
        LogUtils.i("airTime:" + airTime);
        // Returns null when airTime is missing; otherwise it returns the cached label and colon
        // followed by airTime.
        return airTime != null ? activityTime + airTime : null;
    }

    protected MobileVoteAnswer stuAnswer;

    public MobileVoteAnswer getStuAnswer() {
        return stuAnswer;
    }

    public void setStuAnswer(MobileVoteAnswer stuAnswer) {
        this.stuAnswer = stuAnswer;

    }

    public List<MobileVoteAnswer> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<MobileVoteAnswer> answerList) {
        this.answerList = answerList;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    @Override
    public List<LabelType> getLabelTypeList() {
        return labelTypeList;
    }

    public void setLabelTypeList(List<LabelType> labelTypeList) {
        this.labelTypeList = labelTypeList;
    }

    public String getTypeColor() {
        return typeColor;
    }

    public void setTypeColor(String typeColor) {
        this.typeColor = typeColor;
    }

    /**
     * @return 0：默认，3：带投票的选题，2：家长发布的成长报告，4：老师发布的成长报告
     */
    @Override
    public int getVariedViewType() {
        // recordType 1 gives 3 when a vote is attached, else 0. Any other recordType gives 2 or 4
        // only when isgrowUp is "1" and the creator's userType is parent or teacher; every
        // remaining case stays 0. Example: recordType 2, isgrowUp "1" and userType 2 give 2.
        int vivibilityType = 0;
        if (recordType == 1) {
            if (mobileVote != null) {
                vivibilityType = 3;
            } else
                vivibilityType = 0;
        } else {
            if (String.valueOf(1).equals(getIsgrowUp())) {
                if (userType == userType_P) {
                    vivibilityType = 2;
                } else if (userType == userType_T) {
                    vivibilityType = 4;
                }
            }
        }
        return vivibilityType;

    }
    @Override
    public int getIndicatorColorByType(){
        // An empty or null typeColor falls back to black. Otherwise Color.parseColor reads the
        // string and throws IllegalArgumentException on a color it does not know.
        return TextUtils.isEmpty(typeColor)?Color.BLACK:Color.parseColor(typeColor);
    }

    public String enterViewAppraiseActivity() {
        // Returns a screen name as a string, chosen by the creator's userType, and only when
        // isgrowUp is "1". userType 1 gives StudentAppraiseActivity and 2 gives
        // TSicalContributionDetailActivity; every other case gives an empty string.
        if (String.valueOf(1).equals(isgrowUp)) {
            if (1 == getUserType()) {
                return "StudentAppraiseActivity";
            } else if (2 == getUserType()) {
                return "TSicalContributionDetailActivity";
            }
        }
        return "";
    }

    @Override
    public boolean showRecommendTV(boolean isTeacher) {
        // True only for a teacher viewer on a record of type rType_topical.
        return isTeacher ? recordType == MobileStudentRecordP.rType_topical : false;
    }

    public boolean canAppraise(boolean isTea) {
        // Nothing can be appraised unless isgrowUp is "1". A teacher viewer may appraise only a
        // parent-created record whose isTeaAppraise is still 0. Any other viewer may appraise a
        // record not created by a parent while isStuAppraise is not 1. Example: isgrowUp "1",
        // userType 1 and isStuAppraise 0 give true with isTea false, and false with isTea true.
        boolean canAppraise = false;
        if (String.valueOf(1).equals(getIsgrowUp())) {
            if (isTea) {
                if (MobileStudentRecordP.userType_T != getUserType()) {
                    if (MobileStudentRecordP.userType_P == getUserType()) {
                        canAppraise = getIsTeaAppraise() == 0;
                    }
                }
            } else {
                if (MobileStudentRecordP.userType_P != getUserType()) {
                    canAppraise = 1 != getIsStuAppraise();
                }
            }
        }
        return canAppraise;
    }

    //10岁活动，是否有操作的权限（showType按位标记老师/家长）
    public boolean hasTenYearOldActivitiesOperatePower(boolean isTea) {
        // An empty or null showType grants the right to both roles. Otherwise it must be a decimal
        // integer, since Integer.valueOf throws NumberFormatException on anything else, and the
        // viewer's bit is tested. "6" grants teacher (6&2=2) and parent (6&4=4); "2" grants
        // teacher only.
        if(!TextUtils.isEmpty(this.showType)) {
            int showType =  Integer.valueOf(this.showType);
            if(isTea) {
                return (showType & teacher_type) == teacher_type;
            }else{
                return (showType & parent_type) == parent_type;
            }
        }
        return true;
    }

    public int getSpecailLikeCount(boolean like) {
        int count = 0;
        // Reads the tally only from a vote with exactly two items: index 0 for like, 1 otherwise,
        // matching MobileVote.like_index and dislike_index. A missing vote or any other item count
        // logs a warning and returns 0. The item's Integer voteAnswer is unboxed here, so it must
        // be present.
        if (mobileVote != null) {
            if (mobileVote.getMobileVoteItemList() != null && mobileVote.getMobileVoteItemList().size() == 2)
                count = mobileVote.getMobileVoteItemList().get(like ? 0 : 1).getVoteAnswer();
            else
                LogUtils.w("votelist:" + mobileVote.getMobileVoteItemList());

        } else
            LogUtils.w("mobileVote null");

        return count;
    }
}
