/*
 * One period row of a class timetable: start and end time, sort order and a course string for each
 * day of the week. The static parse method turns a list of these rows into a table of strings for
 * display. The first row holds a blank corner cell followed by localized Monday to Friday headers.
 * Each later row holds a period number and that row's five weekday courses.
 */
package com.obrilix.teapar.entity.teacher;

import android.content.res.Resources;

import com.obrilix.teapar.R;

import java.util.ArrayList;
import java.util.List;

public class MobileTeacherCurriculumSchedule {

	private String sysId;
	private String classId;
	private String endTime;

	/**
	 * Boxed, so it may be null. parse does not read it; rows keep the order of the input list.
	 */
	private Integer orderSort;
	private String startTime;

	private String fridayCourse;
	private String mondayCourse;
	private String tuesdayCourse;
	private String wednesdayCourse;
	private String thursdayCourse;

	private String saturdayCourse;
	private String sundayCourse;

    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public Integer getOrderSort() {
        return orderSort;
    }

    public void setOrderSort(Integer orderSort) {
        this.orderSort = orderSort;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getMondayCourse() {
        return mondayCourse;
    }

    public void setMondayCourse(String mondayCourse) {
        this.mondayCourse = mondayCourse;
    }

    public String getTuesdayCourse() {
        return tuesdayCourse;
    }

    public void setTuesdayCourse(String tuesdayCourse) {
        this.tuesdayCourse = tuesdayCourse;
    }

    public String getWednesdayCourse() {
        return wednesdayCourse;
    }

    public void setWednesdayCourse(String wednesdayCourse) {
        this.wednesdayCourse = wednesdayCourse;
    }

    public String getThursdayCourse() {
        return thursdayCourse;
    }

    public void setThursdayCourse(String thursdayCourse) {
        this.thursdayCourse = thursdayCourse;
    }

    public String getFridayCourse() {
        return fridayCourse;
    }

    public void setFridayCourse(String fridayCourse) {
        this.fridayCourse = fridayCourse;
    }

    public String getSaturdayCourse() {
        return saturdayCourse;
    }

    public void setSaturdayCourse(String saturdayCourse) {
        this.saturdayCourse = saturdayCourse;
    }

    public String getSundayCourse() {
        return sundayCourse;
    }

    public void setSundayCourse(String sundayCourse) {
        this.sundayCourse = sundayCourse;
    }

    /**
     * Produces rows of six cells each. For two schedule entries the result has three rows: the
     * header ["", Mon, Tue, Wed, Thu, Fri] and then ["1", ...] and ["2", ...]. Saturday and Sunday
     * courses are not included. A null course string is added as null, not as an empty cell. An
     * empty input list returns the header row alone. Resources must be non-null because all five
     * day headers are looked up before the loop.
     */
    public static List<List<String>> parse(List<MobileTeacherCurriculumSchedule> mobileTeacherCurriculumSchedulelist,Resources resources){
    	List<List<String>> data = new ArrayList<List<String>>();
    	List<String> week=new ArrayList<String>();
    	// Blank top-left cell sits above the period-number column, so every header cell lines up
    	// with its day column below.
    	week.add("");
    	week.add(resources.getString(R.string.monday));
        week.add(resources.getString(R.string.tuesday));
        week.add(resources.getString(R.string.wednesday));
        week.add(resources.getString(R.string.thursday));
        week.add(resources.getString(R.string.friday));
    	data.add(week);
    	// Period labels start at 1 and follow the position in the input list, not orderSort.
    	int count=1;
    	List<String> course;
    	for(MobileTeacherCurriculumSchedule mobileTeacherCurriculumSchedule : mobileTeacherCurriculumSchedulelist){
    		 course = new ArrayList<String>();
    		
    		course.add(""+ count++);
    		course.add(mobileTeacherCurriculumSchedule.getMondayCourse());
    		course.add(mobileTeacherCurriculumSchedule.getTuesdayCourse());
    		course.add(mobileTeacherCurriculumSchedule.getWednesdayCourse());
    		course.add(mobileTeacherCurriculumSchedule.getThursdayCourse());
    		course.add(mobileTeacherCurriculumSchedule.getFridayCourse());
    		data.add(course);
    	}
    	
    	return data;
    }

}
