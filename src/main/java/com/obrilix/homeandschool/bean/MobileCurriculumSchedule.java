/*
 * Models one timetable period for an administrative class and turns a list of periods into a text
 * grid for display. Each instance carries an order number, start and end times, and one course
 * string per weekday. The static parse builds a header row, then one row per instance in list
 * order. Each row holds only the order number and the Monday to Friday courses. Times, ids and
 * weekend courses stay on the bean and never reach the grid.
 */
package com.obrilix.homeandschool.bean;

import android.content.res.Resources;

import com.obrilix.homeandschool.R;

import java.util.ArrayList;
import java.util.List;

public class MobileCurriculumSchedule {

	/** 系统课程表Id*/
	private String sysId ;
	/** 行政班级Id*/
	private String classId ;
	/** 序号*/
	private Integer orderSort ;
	/** 开始时间*/
	private String startTime ;
	/** 结束时间*/
	private String endTime ;
	/** 周一课程*/
	private String mondayCourse ;
	/** 周二课程*/
	private String tuesdayCourse ;
	/** 周三课程*/
	private String wednesdayCourse ;
	/** 周四课程*/
	private String thursdayCourse ;
	/** 周五课程*/
	private String fridayCourse ;
	/** 周六课程*/
	private String saturdayCourse ;
	/** 周日课程*/
	private String sundayCourse ;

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
	 * Returns rows of six cells each, header first. Resources must be non-null. The list must not
	 * be null, since the for-each loop dereferences it; an empty list yields just the header row.
	 */
	public static List<List<String>> parse(List<MobileCurriculumSchedule> mobileCurriculumSchedulelist, Resources resources){
		List<List<String>> data = new ArrayList<>();
		List<String> week = new ArrayList<>();
		// A blank corner cell sits above the order-number column, so the header has six cells like
		// every data row and columns line up by index.
		week.add("") ;
		week.add(resources.getString(R.string.monday)) ;
		week.add(resources.getString(R.string.tuesday)) ;
		week.add(resources.getString(R.string.wednesday)) ;
		week.add(resources.getString(R.string.thursday)) ;
		week.add(resources.getString(R.string.friday)) ;
		data.add(week) ;
		for(MobileCurriculumSchedule mobileCurriculumSchedule : mobileCurriculumSchedulelist){
			List<String> course = new ArrayList<>();
			// String concatenation turns the Integer into text, e.g. orderSort 3 gives "3"; a null
			// orderSort becomes the text "null".
			course.add("" + mobileCurriculumSchedule.getOrderSort());
			// Course cells are copied as they are, so a null course stays a null cell in the row.
			course.add(mobileCurriculumSchedule.getMondayCourse());
			course.add(mobileCurriculumSchedule.getTuesdayCourse());
			course.add(mobileCurriculumSchedule.getWednesdayCourse());
			course.add(mobileCurriculumSchedule.getThursdayCourse());
			course.add(mobileCurriculumSchedule.getFridayCourse());
			data.add(course);
		}
		return data;
	}
}
