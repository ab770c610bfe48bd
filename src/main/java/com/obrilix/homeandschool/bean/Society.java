/*
 * Describes one club: its definition, schedule windows, review outcome, teacher and reviewer
 * display data, one student's details, and several membership and sign-up counts. It is a plain
 * Serializable bean, and nothing here computes counts, differences or statuses, so every value
 * comes from whoever fills it. Four count getters replace null with 0, while the other boxed
 * getters can return null, which matters before unboxing. No serialVersionUID is declared, so Java
 * derives one from the class shape. Adding or removing fields therefore changes it for serialized
 * instances.
 */
package com.obrilix.homeandschool.bean;

import java.io.Serializable;

public class Society implements Serializable {

	/** 社团Id*/
	private String societyId ;
	/** 社团类型Id*/
	private String societytypeId ;
	/** 社团编号*/
	private String societyCode ;
	/** 社团标记*/
	private String societySign ;
	/** 社团名称*/
	private String societyName ;
	/** 社团英文名称*/
	private String societyEname ;
	/** 社团描述*/
	private String societyDescription ;
	/** 辅导教师*/
	private String societyTeacher ;
	/** 1等待审核(刚保存), 2审核通过(待报名),3拒绝(报名失败), 4报名中(报名时间内),5社团开始(在社团有效期内),6社团结束(过期社团)*/
	private Integer societyStatus ;
	/** 审核人*/
	private String checker ;
	/** 审核意见*/
	private String suggestion ;
	/** 报名开始时间*/
	private String registrationStarts ;
	/** 报名结束时间*/
	private String registrationEnds ;
	/** 社团开始时间*/
	private String societyBegin ;
	/** 社团结束时间*/
	private String societyClose ;
	/** 1重点,2非重点*/
	private Integer societyFocus ;
	/** 课程*/
	private String curriculum ;
	/** 地点*/
	private String place ;
	/** 最大人数*/
	private Integer maxmember ;
	/** 学校ID*/
	private String schoolId ;
	/** 创建人*/
	private String creatUser ;
	/** 创建日期*/
	private String creatTime ;
	/** 数据时间戳*/
	private String ts ;
	/**
	 * Six generic string slots that this class only stores and returns; nothing here reads them.
	 */
	private String temp0 ;
	private String temp1 ;
	private String temp2 ;
	private String temp3 ;
	private String temp4 ;
	private String temp5 ;

	/**社团类型名称*/
	private String societytypeName;
	/**辅导教师真实姓名*/
	private String societyTeacherName;
	/**辅导教师头像*/
	private String societyTeacherAvatar;
	/**审核人真实姓名*/
	private String checkerName;
	/**审核人头像*/
	private String checkerAvatar;
	/** 学生姓名 */
	private String studentName;
	/** 学号 */
	private String studentCode;
	/** 性别 */
	private String sex;
	/**班级名称*/
	private String className;

	/** 加入社团的性别 */
	private Integer memberSex ;

	/** 通过审核的会员的男生数 */
	private Integer numberBoy ;

	/** 通过审核的会员的女生数 */
	private Integer numberGirl ;

	/** 最大人数与通过审核的会员总数的差 */
	private int memberNum ;

	/** 最大男生数与通过审核的会员的男生数的差 */
	private int memberBoyNum ;

	/** 最大女生数与通过审核的会员的女生数的差 */
	private int memberGirlNum ;
	/** 报名总人数 */
	private Integer refSignUpTotalNum;

	/** 报名女生人数 */
	private Integer refSignUpGirlNum;

	/** 报名男生总人数 */
	private Integer refSignUpBoyNum;

	/** 1正在报名中; 2未在报名时间内 */
	private Integer refSignUpStatus;
	/**
	 * 社团报名开始时间，秒
	 */
	private Long refSignUpStartSeconds;
	/**
	 * 社团报名结束时间，秒
	 */
	private Long refSignUpEndSeconds;
	/**
	 * 学生是否报名 0未报名，1已报名
	 */
	private Integer refStudentSignUpStatus;

	public String getSocietyId() {
		return societyId;
	}
	public void setSocietyId(String societyId) {
		this.societyId = societyId;
	}
	public String getSocietytypeId() {
		return societytypeId;
	}
	public void setSocietytypeId(String societytypeId) {
		this.societytypeId = societytypeId;
	}
	public String getSocietyCode() {
		return societyCode;
	}
	public void setSocietyCode(String societyCode) {
		this.societyCode = societyCode;
	}
	public String getSocietySign() {
		return societySign;
	}
	public void setSocietySign(String societySign) {
		this.societySign = societySign;
	}
	public String getSocietyName() {
		return societyName;
	}
	public void setSocietyName(String societyName) {
		this.societyName = societyName;
	}
	public String getSocietyEname() {
		return societyEname;
	}
	public void setSocietyEname(String societyEname) {
		this.societyEname = societyEname;
	}
	public String getSocietyDescription() {
		return societyDescription;
	}
	public void setSocietyDescription(String societyDescription) {
		this.societyDescription = societyDescription;
	}
	public String getSocietyTeacher() {
		return societyTeacher;
	}
	public void setSocietyTeacher(String societyTeacher) {
		this.societyTeacher = societyTeacher;
	}
	/**
	 * Boxed and nullable. The status codes listed on the field are not checked, so any Integer can
	 * be stored.
	 */
	public Integer getSocietyStatus() {
		return societyStatus;
	}
	public void setSocietyStatus(Integer societyStatus) {
		this.societyStatus = societyStatus;
	}
	public String getChecker() {
		return checker;
	}
	public void setChecker(String checker) {
		this.checker = checker;
	}
	public String getSuggestion() {
		return suggestion;
	}
	public void setSuggestion(String suggestion) {
		this.suggestion = suggestion;
	}
	/**
	 * Registration and club period times are unparsed strings, separate from the second-based
	 * sign-up values further down. Nothing keeps the two in step.
	 */
	public String getRegistrationStarts() {
		return registrationStarts;
	}
	public void setRegistrationStarts(String registrationStarts) {
		this.registrationStarts = registrationStarts;
	}
	public String getRegistrationEnds() {
		return registrationEnds;
	}
	public void setRegistrationEnds(String registrationEnds) {
		this.registrationEnds = registrationEnds;
	}
	public String getSocietyBegin() {
		return societyBegin;
	}
	public void setSocietyBegin(String societyBegin) {
		this.societyBegin = societyBegin;
	}
	public String getSocietyClose() {
		return societyClose;
	}
	public void setSocietyClose(String societyClose) {
		this.societyClose = societyClose;
	}
	/**
	 * Nullable, and values other than the documented 1 and 2 are accepted unchecked.
	 */
	public Integer getSocietyFocus() {
		return societyFocus;
	}
	public void setSocietyFocus(Integer societyFocus) {
		this.societyFocus = societyFocus;
	}
	public String getCurriculum() {
		return curriculum;
	}
	public void setCurriculum(String curriculum) {
		this.curriculum = curriculum;
	}
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	/**
	 * Nullable capacity; memberNum is not derived from it here.
	 */
	public Integer getMaxmember() {
		return maxmember;
	}
	public void setMaxmember(Integer maxmember) {
		this.maxmember = maxmember;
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
	 * The timestamp is kept as text and never parsed here.
	 */
	public String getTs() {
		return ts;
	}
	public void setTs(String ts) {
		this.ts = ts;
	}
	public String getTemp0() {
		return temp0;
	}
	public void setTemp0(String temp0) {
		this.temp0 = temp0;
	}
	public String getTemp1() {
		return temp1;
	}
	public void setTemp1(String temp1) {
		this.temp1 = temp1;
	}
	public String getTemp2() {
		return temp2;
	}
	public void setTemp2(String temp2) {
		this.temp2 = temp2;
	}
	public String getTemp3() {
		return temp3;
	}
	public void setTemp3(String temp3) {
		this.temp3 = temp3;
	}
	public String getTemp4() {
		return temp4;
	}
	public void setTemp4(String temp4) {
		this.temp4 = temp4;
	}
	public String getTemp5() {
		return temp5;
	}
	public void setTemp5(String temp5) {
		this.temp5 = temp5;
	}

	/**
	 * Name and avatar fields for the teacher and reviewer are display copies stored beside the
	 * ids. Nothing links them to societyTeacher or checker.
	 */
	public String getSocietytypeName() {
		return societytypeName;
	}

	public void setSocietytypeName(String societytypeName) {
		this.societytypeName = societytypeName;
	}

	public String getSocietyTeacherName() {
		return societyTeacherName;
	}

	public void setSocietyTeacherName(String societyTeacherName) {
		this.societyTeacherName = societyTeacherName;
	}

	public String getSocietyTeacherAvatar() {
		return societyTeacherAvatar;
	}

	public void setSocietyTeacherAvatar(String societyTeacherAvatar) {
		this.societyTeacherAvatar = societyTeacherAvatar;
	}

	public String getCheckerName() {
		return checkerName;
	}

	public void setCheckerName(String checkerName) {
		this.checkerName = checkerName;
	}

	public String getCheckerAvatar() {
		return checkerAvatar;
	}

	public void setCheckerAvatar(String checkerAvatar) {
		this.checkerAvatar = checkerAvatar;
	}
	public String getStudentName() {
		return studentName;
	}
	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}
	public String getStudentCode() {
		return studentCode;
	}
	public void setStudentCode(String studentCode) {
		this.studentCode = studentCode;
	}
	/**
	 * Sex is free text here, while memberSex below is an Integer. They are separate fields, and
	 * neither is derived from the other.
	 */
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * Unlike numberBoy and numberGirl, this getter returns null when unset.
	 */
	public Integer getMemberSex() {
		return memberSex;
	}

	public void setMemberSex(Integer memberSex) {
		this.memberSex = memberSex;
	}

	/**
	 * Null becomes 0, so this never returns null: a stored null reads 0 and a stored 7 reads 7.
	 */
	public Integer getNumberBoy() {
		return numberBoy == null ? 0 :numberBoy;
	}

	/**
	 * A null can still be stored here, and the getter masks it.
	 */
	public void setNumberBoy(Integer numberBoy) {
		this.numberBoy = numberBoy;
	}

	/**
	 * Same null-to-0 rule as getNumberBoy.
	 */
	public Integer getNumberGirl() {
		return numberGirl == null ? 0 :numberGirl;
	}

	public void setNumberGirl(Integer numberGirl) {
		this.numberGirl = numberGirl;
	}

	/**
	 * Primitive int, so 0 when never set. The field comment describes maximum minus approved
	 * members, e.g. maxmember 30 with 12 boys and 10 girls gives 8. This class never computes it,
	 * so the value must be set explicitly.
	 */
	public int getMemberNum() {
		return memberNum;
	}

	public void setMemberNum(int memberNum) {
		this.memberNum = memberNum;
	}

	/**
	 * Also 0 by default and never computed here; the class has no maximum-boys field to derive it
	 * from.
	 */
	public int getMemberBoyNum() {
		return memberBoyNum;
	}

	public void setMemberBoyNum(int memberBoyNum) {
		this.memberBoyNum = memberBoyNum;
	}

	/**
	 * Same as memberBoyNum, for girls.
	 */
	public int getMemberGirlNum() {
		return memberGirlNum;
	}

	public void setMemberGirlNum(int memberGirlNum) {
		this.memberGirlNum = memberGirlNum;
	}

	/**
	 * Unlike the boy and girl sign-up getters, this returns null when unset. A reading of 0 + 0
	 * for boys and girls therefore says nothing about whether the total is set.
	 */
	public Integer getRefSignUpTotalNum() {
		return refSignUpTotalNum;
	}

	public void setRefSignUpTotalNum(Integer refSignUpTotalNum) {
		this.refSignUpTotalNum = refSignUpTotalNum;
	}

	/**
	 * Null becomes 0, so this never returns null.
	 */
	public Integer getRefSignUpGirlNum() {
		return refSignUpGirlNum == null ? 0 : refSignUpGirlNum;
	}

	public void setRefSignUpGirlNum(Integer refSignUpGirlNum) {
		this.refSignUpGirlNum = refSignUpGirlNum;
	}

	/**
	 * Null becomes 0, matching getRefSignUpGirlNum.
	 */
	public Integer getRefSignUpBoyNum() {
		return refSignUpBoyNum == null ? 0 : refSignUpBoyNum;
	}

	public void setRefSignUpBoyNum(Integer refSignUpBoyNum) {
		this.refSignUpBoyNum = refSignUpBoyNum;
	}

	/**
	 * Nullable; the 1 and 2 codes on the field are not enforced here.
	 */
	public Integer getRefSignUpStatus() {
		return refSignUpStatus;
	}

	public void setRefSignUpStatus(Integer refSignUpStatus) {
		this.refSignUpStatus = refSignUpStatus;
	}

	/**
	 * Seconds, not milliseconds: compare with System.currentTimeMillis() / 1000, or multiply by
	 * 1000 for millisecond APIs. It is null when unset.
	 */
	public Long getRefSignUpStartSeconds() {
		return refSignUpStartSeconds;
	}

	public void setRefSignUpStartSeconds(Long refSignUpStartSeconds) {
		this.refSignUpStartSeconds = refSignUpStartSeconds;
	}

	/**
	 * Same unit and null rule as the start value; nothing here checks that the end follows the
	 * start.
	 */
	public Long getRefSignUpEndSeconds() {
		return refSignUpEndSeconds;
	}

	public void setRefSignUpEndSeconds(Long refSignUpEndSeconds) {
		this.refSignUpEndSeconds = refSignUpEndSeconds;
	}

	/**
	 * Nullable Integer, so compare with equals, or check for null before unboxing, to test the 0
	 * or 1 value.
	 */
	public Integer getRefStudentSignUpStatus() {
		return refStudentSignUpStatus;
	}

	/**
	 * Stores null as it is; only the four count getters above substitute 0.
	 */
	public void setRefStudentSignUpStatus(Integer refStudentSignUpStatus) {
		this.refStudentSignUpStatus = refStudentSignUpStatus;
	}
}
