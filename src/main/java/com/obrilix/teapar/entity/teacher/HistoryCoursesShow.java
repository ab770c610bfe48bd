/*
 * Serializable class and teacher entry, with id and name for course type, class and teacher, plus
 * a flag marking a head-teacher-only timetable. Two entries are equal when className and classId
 * match. The static distinctClassId helper uses this per-class identity to reduce a list to one
 * entry per classId and a parallel list of class names.
 */
package com.obrilix.teapar.entity.teacher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HistoryCoursesShow implements Serializable{

	private String classtypeid;

	private String classtypename;

	private String className;

	private String classId;

	private String teacherId;

	private String teacherName;
	/**
	 * Compared against the literal 1 by isMaster; any other value, including the default 0, means
	 * not a master timetable.
	 */
	private int    masterFlag;
	public final int type_master=1;
	
	/**
	 * 是否班主任专用课表
	 */
	public boolean isMaster(){
		return 1==masterFlag;
	}
	public String getClasstypeid() {
		return classtypeid;
	}

	public void setClasstypeid(String classtypeid) {
		this.classtypeid = classtypeid;
	}

	public String getClasstypename() {
		return classtypename;
	}

	public void setClasstypename(String classtypename) {
		this.classtypename = classtypename;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		HistoryCoursesShow that = (HistoryCoursesShow) o;

		if (className != null ? !className.equals(that.className)
				: that.className != null)
			return false;
		if (classId != null ? !classId.equals(that.classId)
				: that.classId != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Built from the same two fields as equals, so equal entries always hash alike.
		int result = className != null ? className.hashCode() : 0;
		result = 31 * result + (classId != null ? classId.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "HistoryCoursesShow{" + "classtypeid='" + classtypeid + '\''
				+ ", classtypename='" + classtypename + '\'' + ", className='"
				+ className + '\'' + ", classId='" + classId + '\''
				+ ", teacherId='" + teacherId + '\'' + ", teacherName='"
				+ teacherName + '\'' + ", masterFlag=" + masterFlag + '}';
	}

	public int getMasterFlag() {
		return masterFlag;
	}

	public void setMasterFlag(int masterFlag) {
		this.masterFlag = masterFlag;
	}

	/**
	 * Returns a two-element list: index 0 is a List of HistoryCoursesShow, and index 1 is a List
	 * of String class names, in the same order. Null items are skipped, and the first entry seen
	 * for each classId is kept. For example, ids [A, B, A] give the entries for A and B, and their
	 * two names. A null className becomes "" so both lists stay the same length.
	 */
	public static List<Object> distinctClassId(
			List<HistoryCoursesShow> historyCoursesShows) {
		List<Object> objects = new ArrayList<Object>(); 
		List<String> classArray = new ArrayList<String>(); 
		List<HistoryCoursesShow>  mHcs=new ArrayList<HistoryCoursesShow>(); 
		objects.add(mHcs);
		objects.add(classArray);
		List<String>  classIds=new ArrayList<String>(); 
		for (HistoryCoursesShow hcs : historyCoursesShows) { 
		     if (hcs != null&&!classIds.contains(hcs.getClassId())){ 
		    	 mHcs.add(hcs);
		    	 classIds.add(hcs.getClassId()==null?"":hcs.getClassId());
		     } 
		} 
		// Runs after deduplication so the names list lines up index for index with the kept
		// entries.
		for (HistoryCoursesShow hcs : mHcs) {
			classArray.add(hcs.getClassName()==null?"":hcs.getClassName());
		}
		return objects; 
	}

	
}
