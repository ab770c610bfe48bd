/*
 * Carries a person record as the server sends it, plus views derived from it for lists and
 * requests. Class ids from the teacher's courses, the student's own class and the student's other
 * classes are gathered into insertion-ordered sets without duplicates. The index letter for
 * alphabetical lists comes from the full spelling of the nickname. That spelling is computed once
 * and cached in transient fields, which neither Java serialization nor Gson carries.
 */
package com.obrilix.teapar.entity;

import android.content.res.Resources;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.ixlalin.batter.utils.ChineseToSpell;
import com.obrilix.teapar.R;
import com.obrilix.teapar.entity.teacher.HistoryCoursesShow;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A user (parent, teacher) or student as the platform returns it (getUserInfoByUserId, login).
 * userType: 0 student, 1 teacher, 2 parent. The fields marked @Expose are what is sent as userJson.
 */
public class MobilePerson implements Serializable {
    @Expose
    protected String userId;
    protected String userName;
    @Expose
    protected String userNickName;
    @Expose
    protected String userAvatar;
    /** 0 male, 1 female. */
    @Expose
    protected Integer userSex;
    @Expose
    protected String education;
    @Expose
    protected String clsGradeYear;
    @Expose
    protected String userMobile;
    @Expose
    protected String userBirthday;
    /**
     * Boxed, like userSex, so an absent value stays null; getUserTypeDesc and getGenderSmallIcon
     * both handle null separately.
     */
    @Expose
    protected Integer userType;
    @Expose
    protected String schoolId;
    @Expose
    protected String yeasOrNoOpenfire;
    protected String campusId;
    protected String classId;
    protected String className;
    /** "1" primary school. */
    protected String schoolType;
    protected int attendancStatus;
    /** A parent's children. */
    protected List<MobilePerson> liststudent;
    /** A student's other classes: classId -> className. */
    protected Map<String, Object> differentClassMap;
    /** A teacher's courses. */
    protected List<HistoryCoursesShow> historyCoursesShowList;
    protected IMAccount imAccount;

    /**
     * Cache of the nickname's full spelling, filled on first use by getFLByField and never reset
     * by any method here.
     */
    protected transient String firstLetter;
    protected transient String fullLetter;
    /**
     * Transient, like the two spelling fields, so its value is lost across serialization.
     */
    protected transient boolean titleType;

    /**
     * Maps 0, 1 and 2 to the student, teacher and parent labels (R.string.talk_father for 2); null
     * or any other value gives an empty string.
     */
    public static String getUserTypeDesc(Resources res, Integer userType) {
        if (userType == null) {
            return "";
        }
        switch (userType) {
            case 0:
                return res.getString(R.string.talk_student);
            case 1:
                return res.getString(R.string.talk_teacher);
            case 2:
                return res.getString(R.string.talk_father);
            default:
                return "";
        }
    }

    /** Name and avatar; the role label (mark) needs resources, so subclasses such as MobileUser fill it. */
    public NameDescJson getSimpleDesc() {
        return new NameDescJson(userNickName, null, userAvatar);
    }

    /** The teacher's class ids (from the courses), or the student's class and other classes. */
    public Set<String> getTeaOrStudentClassIds() {
        // Insertion order puts course class ids first, then classId, then the map keys, and
        // duplicates are dropped. For example, courses in A, A and B, classId C and map keys B and
        // D give A, B, C, D.
        Set<String> ids = new LinkedHashSet<>();
        if (historyCoursesShowList != null) {
            for (HistoryCoursesShow h : historyCoursesShowList) {
                ids.add(h.getClassId());
            }
        }
        if (classId != null) {
            ids.add(classId);
        }
        if (differentClassMap != null) {
            ids.addAll(differentClassMap.keySet());
        }
        return ids;
    }

    /** The student's class ids, comma-joined. */
    public String getStuClassIds() {
        Set<String> ids = new LinkedHashSet<>();
        if (classId != null) {
            ids.add(classId);
        }
        if (differentClassMap != null) {
            ids.addAll(differentClassMap.keySet());
        }
        // classId c1 with map keys c2 and c1 gives "c1,c2"; with neither present the result is an
        // empty string.
        return TextUtils.join(",", ids);
    }

    public Set<HistoryCoursesShow> getDifHistoryCourseShowList() {
        // Returns a new set on each call, so changing it does not touch the stored list;
        // duplicates are judged by the equals and hashCode of HistoryCoursesShow.
        return historyCoursesShowList == null ? new LinkedHashSet<HistoryCoursesShow>() : new LinkedHashSet<>(historyCoursesShowList);
    }

    public int getGenderSmallIcon() {
        // null gives 0 (no icon), 0 gives the male icon, and every other value gives the female
        // one.
        return userSex == null ? 0 : userSex == 0 ? R.mipmap.sex_male : R.mipmap.sex_female;
    }

    protected String getFLByField(String field) {
        // Computed once per object: later calls return the stored spelling even for another field
        // or after the nickname changes. A null field is spelled as the empty string.
        if (fullLetter == null) {
            fullLetter = ChineseToSpell.getFullSpell(field == null ? "" : field);
        }
        return fullLetter;
    }

    public String getFullLetter() {
        return getFLByField(userNickName);
    }

    public String getFirstLetter() {
        // An empty cached letter, including one set to empty through setFirstLetter, is recomputed
        // on the next call.
        if (TextUtils.isEmpty(firstLetter)) {
            firstLetter = firstLetterOf(getFullLetter());
        }
        return firstLetter;
    }

    /** The index letter of a full spelling: its first letter in upper case, or "#" when it starts with none. */
    static String firstLetterOf(String fullLetter) {
        // For example, "zhangsan" gives "Z", while "3ban" and the empty string both give "#".
        return TextUtils.isEmpty(fullLetter) || !Character.isLetter(fullLetter.charAt(0)) ? "#" : String.valueOf(fullLetter.charAt(0)).toUpperCase();
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public boolean isTitleType() {
        return titleType;
    }

    public void setTitleType(boolean titleType) {
        this.titleType = titleType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public Integer getUserSex() {
        return userSex;
    }

    public void setUserSex(Integer userSex) {
        this.userSex = userSex;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getClsGradeYear() {
        return clsGradeYear;
    }

    public void setClsGradeYear(String clsGradeYear) {
        this.clsGradeYear = clsGradeYear;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getUserBirthday() {
        return userBirthday;
    }

    public void setUserBirthday(String userBirthday) {
        this.userBirthday = userBirthday;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setYeasOrNoOpenfire(String yeasOrNoOpenfire) {
        this.yeasOrNoOpenfire = yeasOrNoOpenfire;
    }

    public String getCampusId() {
        return campusId;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getSchoolType() {
        return schoolType;
    }

    public int getAttendancStatus() {
        return attendancStatus;
    }

    public List<MobilePerson> getListstudent() {
        return liststudent;
    }

    public Map<String, Object> getDifferentClassMap() {
        return differentClassMap;
    }

    public List<HistoryCoursesShow> getHistoryCoursesShowList() {
        return historyCoursesShowList;
    }

    public IMAccount getImAccount() {
        return imAccount;
    }
}
