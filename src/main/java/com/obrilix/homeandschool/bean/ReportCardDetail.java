/*
 * Carries one honour definition together with the award entries recorded against it, as a plain
 * bean with no logic. Identity, image, type, status and points describe the honour itself, while
 * userInfoList holds one ReportOneCardDetail per award. Type, status and points are primitive
 * ints, so they read 0 when never set. The other fields are strings that may be null.
 */
package com.obrilix.homeandschool.bean;

import java.util.List;

public class ReportCardDetail {
    private String refStudentId;
    /**
     * 表彰小红花ID
     */
    private String honourId;
    /**
     * 表彰小红花编号
     */
    private String honourCode;
    /**
     * 表彰小红花名称
     */
    private String honourName;
    /**
     * 表彰小红花照片文件ID
     */
    private String honourPhotoId;
    /**
     * 照片文件URL
     */
    private String honourPhoto;
    /**
     * 1包含2 促进
     */
    private int honourType;
    /**
     * 1上架2 下架
     */
    private int honourStatus;
    /**
     * 表彰积分
     */
    private int honourPoints;
    /**
     * 学校ID
     */
    private String schoolId;
    /**
     * 创建人
     */
    private String creatUser;
    /**
     * 创建时间
     */
    private String creatTime;
    /**
     * 被管理数据时间戳
     */
    private String ts;

    /**
     * 小红花领取信息
     */
    private List<ReportOneCardDetail> userInfoList;

    public String getRefStudentId() {
        return refStudentId;
    }

    public void setRefStudentId(String refStudentId) {
        this.refStudentId = refStudentId;
    }

    public String getHonourId() {
        return honourId;
    }

    public void setHonourId(String honourId) {
        this.honourId = honourId;
    }

    public String getHonourCode() {
        return honourCode;
    }

    public void setHonourCode(String honourCode) {
        this.honourCode = honourCode;
    }

    public String getHonourName() {
        return honourName;
    }

    public void setHonourName(String honourName) {
        this.honourName = honourName;
    }

    public String getHonourPhotoId() {
        return honourPhotoId;
    }

    public void setHonourPhotoId(String honourPhotoId) {
        this.honourPhotoId = honourPhotoId;
    }

    public String getHonourPhoto() {
        return honourPhoto;
    }

    public void setHonourPhoto(String honourPhoto) {
        this.honourPhoto = honourPhoto;
    }

    /**
     * The documented codes are 1 and 2, so 0 means the value was never set.
     */
    public int getHonourType() {
        return honourType;
    }

    public void setHonourType(int honourType) {
        this.honourType = honourType;
    }

    /**
     * Same rule: 0 here means unset rather than either documented status.
     */
    public int getHonourStatus() {
        return honourStatus;
    }

    public void setHonourStatus(int honourStatus) {
        this.honourStatus = honourStatus;
    }

    /**
     * Kept as an int, whereas each award entry stores its points as a String, so totals need the
     * entries' values parsed first.
     */
    public int getHonourPoints() {
        return honourPoints;
    }

    public void setHonourPoints(int honourPoints) {
        this.honourPoints = honourPoints;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getCreatUser() {
        return creatUser;
    }

    public void setCreatUser(String creatUser) {
        this.creatUser = creatUser;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    /**
     * The timestamp stays a raw string; nothing here parses or compares it.
     */
    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this bean. It
     * is null when never set.
     */
    public List<ReportOneCardDetail> getUserInfoList() {
        return userInfoList;
    }

    /**
     * Keeps the caller's list reference rather than copying it.
     */
    public void setUserInfoList(List<ReportOneCardDetail> userInfoList) {
        this.userInfoList = userInfoList;
    }

 }
