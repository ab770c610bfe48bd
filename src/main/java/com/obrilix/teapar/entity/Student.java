/*
 * Models a student in class scoring and account management on top of MobilePerson and StuZu.
 * appraiseIntegral is the running evaluation total: changePoint applies an Evaluation through
 * addPoint and then has the student's Group recompute its own total, while getPoint reads the
 * total with null treated as 0. userStatus holds the account state (0 never used, 1 normal, 2
 * frozen), and isNormalAccount, getStrDesByStatus and switchUserStatus all branch on it. The other
 * fields hold class, group, honour and integral values as supplied by callers.
 */
package com.obrilix.teapar.entity;

import android.content.Context;

import com.obrilix.teapar.R;
import com.obrilix.teapar.StuZu;
import com.obrilix.teapar.entity.teacher.ClassBean;
import com.obrilix.teapar.entity.teacher.Group;
import com.google.gson.annotations.Expose;
import com.lidroid.xutils.util.LogUtils;

public class Student extends MobilePerson implements StuZu {
    private Integer appraiseIntegral;
    private ClassBean classBean;
    private String groupId;
    private Group group;
    private Integer honourCount;
    private Integer personIntegral;/*个人累计积分*/
    private Integer groupIntegral; /*小组累计积分*/
    private String number;
    /*学生状态： 2：冻结 1：正常 0：从未使用*/
    @Expose
    private Integer userStatus;
    /**
     * Instance constants compared against the boxed userStatus; each use checks for null first so
     * that unboxing cannot throw.
     */
    public final int status_forbidden=2;
    public final int status_normal=1;
    public final int status_never_use=0;
    private Integer integral/*个人总积分*/;

    /**
     * Flipped by switchTeamLeader and set directly by setIsTeamLeader.
     */
    private boolean isTeamLeader;
    private int headResId;

    /**
     * Shows the nickname from getUserNickName, not userName.
     */
    @Override
    public String getName() {
        return getUserNickName();
    }

    @Override
    public String getId() {
        return userId;
    }

    /**
     * addPoint runs first so that group.recalPoint sees this student's updated total; a student
     * with no group only changes their own total.
     */
    @Override
    public void changePoint(Evaluation point) {/*小组成员积分加减*/
        addPoint(point);
        if (group != null) {
            group.recalPoint();/*计算小组积分*/
        }
    }

    /**
     * A null total starts at 0. Type -1 subtracts the points, type 1 adds them, and any other type
     * leaves the total unchanged, so null, type -1, point 3 gives -3. point must be non-null
     * because getType is called on it.
     */
    public void addPoint(Evaluation point) {/* 学生/组长加积分 */
        LogUtils.i("point/evaluation"+appraiseIntegral+":"+point);
        if(appraiseIntegral==null){
            appraiseIntegral=0;
        }
        switch (point.getType()) {
            case -1:
                appraiseIntegral -= point.getPoint();
                break;
            case 1:
                appraiseIntegral += point.getPoint();
                break;
            default:
                break;
        }
        LogUtils.i("point"+appraiseIntegral);
    }


    /*账号状态*/
    public Integer getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(Integer userStatus) {
        this.userStatus = userStatus;
    }

    /*是否是正常账号*/
    public boolean isNormalAccount(){
        // True only when userStatus is 1; null short-circuits to false before any unboxing, and 0
        // or 2 give false.
        return !(userStatus==null||userStatus==status_never_use)&&userStatus==status_normal;
    }
    /*根据账号状态返回描述文本内容*/
    public String getStrDesByStatus(Context c){
        String des="";
        if(userStatus==null||userStatus==status_never_use){
            des=c.getString(R.string.never_use);
        }else
        if(userStatus==status_forbidden){/*冻结*/
            des=c.getString(R.string.regain_account);
        }else
        if(userStatus==status_normal){
            des=c.getString(R.string.forbidden_account);
        }
        return des;
    }

    public Integer getHonourCount() {
        return honourCount;
    }

    public void setHonourCount(Integer honourCount) {
        this.honourCount = honourCount;
    }

    public Integer getPersonIntegral() {
        return personIntegral;
    }

    public void setPersonIntegral(Integer personIntegral) {
        this.personIntegral = personIntegral;
    }

    public Integer getGroupIntegral() {
        return groupIntegral;
    }

    public void setGroupIntegral(Integer groupIntegral) {
        this.groupIntegral = groupIntegral;
    }

    public Integer getAppraiseIntegral() {
        return appraiseIntegral;
    }

    public void setAppraiseIntegral(Integer appraiseIntegral) {
        this.appraiseIntegral = appraiseIntegral;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    @Override
    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String getUserAvatar() {
        return userAvatar;
    }

    @Override
    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public Integer getIntegral() {
        return integral;
    }

    public void setIntegral(Integer integral) {
        this.integral = integral;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isTeamLeader() {
        return isTeamLeader;
    }

    public void setIsTeamLeader(boolean isTeamLeader) {
        this.isTeamLeader = isTeamLeader;
    }

    /**
     * Toggles the flag in place; nothing else, such as the group, is updated.
     */
    public void switchTeamLeader() {
        isTeamLeader = !isTeamLeader;
    }


    public ClassBean getClassBean() {
        return classBean;
    }

    public void setClassBean(ClassBean classBean) {
        this.classBean = classBean;
    }


    public int getHeadResId() {
        return headResId;
    }

    public void setHeadResId(int headResId) {
        this.headResId = headResId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }



    /**
     * A null total reads as 0, so a student who was never evaluated shows 0 points.
     */
    @Override
    public int getPoint() {
        return appraiseIntegral == null ? 0 : appraiseIntegral;
    }

    /**
     * Overwrites the total directly, without the group recalculation that changePoint triggers.
     */
    public void setPoint(int point) {
        this.appraiseIntegral=point;
    }

    /**
     * Only status 1 becomes 2 (frozen). Every other value, including null, 0 and 2, becomes 1, so
     * a never-used account also ends up normal.
     */
    public void switchUserStatus(){
        if(userStatus!=null&&userStatus==status_normal){
            userStatus=status_forbidden;
        }else{
            userStatus=status_normal;
        }
    }
}
