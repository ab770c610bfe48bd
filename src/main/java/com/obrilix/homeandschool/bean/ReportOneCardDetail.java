/*
 * Holds one recorded honour award as display text: the honour's name and photo, the teacher's name
 * and avatar, creation time, school year, data status and points. All ten fields are strings with
 * plain accessors, and instances sit in the userInfoList of ReportCardDetail.
 */
package com.obrilix.homeandschool.bean;

public class ReportOneCardDetail {

    private String stuhonId;
    /**
     * 表彰小红花名称
     */
    private String refHonourName;
    /**
     * 表彰小红花照片文件ID
     */
    private String refHonourPhotoId;
    /**
     * 老师真实姓名
     */
    private String refTeacherName;
    /**
     * 创建时间
     */
    private String creatTime;
    /**
     * 照片文件URL
     */
    private String refHonourPhoto;


    /**
     * 老师头像
     */
    private String refUserAvatar;
    /**
     * 学年
     */
    private String schoolYear;
    /**
     * 数据状态
     */
    private String dataStatus;
    /**
     * 表彰积分
     */
    private String stuhonPoints;

    /**
     * Avatar and photo fields hold whatever string was set; this class does not build or check
     * URLs.
     */
    public String getRefUserAvatar() {
        return refUserAvatar;
    }

    public void setRefUserAvatar(String refUserAvatar) {
        this.refUserAvatar = refUserAvatar;
    }

    public String getRefHonourName() {
        return refHonourName;
    }

    public void setRefHonourName(String refHonourName) {
        this.refHonourName = refHonourName;
    }

    public String getRefHonourPhotoId() {
        return refHonourPhotoId;
    }

    public void setRefHonourPhotoId(String refHonourPhotoId) {
        this.refHonourPhotoId = refHonourPhotoId;
    }

    public String getRefTeacherName() {
        return refTeacherName;
    }

    public void setRefTeacherName(String refTeacherName) {
        this.refTeacherName = refTeacherName;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public String getRefHonourPhoto() {
        return refHonourPhoto;
    }

    public void setRefHonourPhoto(String refHonourPhoto) {
        this.refHonourPhoto = refHonourPhoto;
    }

    public String getStuhonId() {
        return stuhonId;
    }

    public void setStuhonId(String stuhonId) {
        this.stuhonId = stuhonId;
    }

    /**
     * Points are text, so arithmetic needs parsing first, e.g. "5" parses to 5. A null or
     * non-numeric value makes Integer.parseInt throw.
     */
    public String getStuhonPoints() {
        return stuhonPoints;
    }

    public void setStuhonPoints(String stuhonPoints) {
        this.stuhonPoints = stuhonPoints;
    }

    /**
     * Status is a free string; no codes are defined or checked in this class.
     */
    public String getDataStatus() {
        return dataStatus;
    }

    public void setDataStatus(String dataStatus) {
        this.dataStatus = dataStatus;
    }

    /**
     * The school year is stored as text with no format enforced.
     */
    public String getSchoolYear() {
        return schoolYear;
    }

    public void setSchoolYear(String schoolYear) {
        this.schoolYear = schoolYear;
    }
}
