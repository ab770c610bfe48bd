/*
 * Gathers shared string key constants in one class; apart from refresh_head_pic, each value equals
 * its own constant's name.
 */
package com.obrilix.homeandschool.bean;

/**
 * 定义常量类
 * 
 */
public class CM_C {

	/**
	 * Evaluates to "CM_Crefresh_head_pic", built once at class initialization from the class's
	 * simple name.
	 */
	public static final String refresh_head_pic = CM_C.class.getSimpleName()
			+ "refresh_head_pic";
	
	/**当前选中的子女*/
	public static final String CUR_STUDENT = "CUR_STUDENT";
	
	/**子女默认班级类型*/
	public static final String NO_CLASS_TYPE = "NO_CLASS_TYPE";
	
	/**当前班级类型id*/
	public static final String SRA_CLASS_TYPE_ID = "SRA_CLASS_TYPE_ID";
	
	/**当前学校id*/
	public static final String SRA_SCHOOLID = "SRA_SCHOOLID";
	
	/**当前学生id*/
	public static final String SRA_STUDENTID = "SRA_STUDENTID";
	
	public static final String StudentPIC = "StudentPIC";
	public static final String CHILDEFRAGMENT_REGET_DATA = "CHILDEFRAGMENT_REGET_DATA";
}
