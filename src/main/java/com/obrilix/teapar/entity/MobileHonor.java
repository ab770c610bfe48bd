/*
 * Carries one honor record for a student or a class, mostly mapped through Gson's @Expose fields,
 * with the label and photo lists kept outside that mapping. The honor type, 1 for personal and 2
 * for class, decides what getShowName returns: the student's name or the class name. Its other
 * members are plain accessors.
 */
package com.obrilix.teapar.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * @Description...学生荣誉
 */
public class MobileHonor {
	/**
	 * These are the honortype values that getShowName switches on.
	 */
	public static final int type_personal = 1;//个人荣誉
	public static final int type_class = 2;//班级荣誉


	@Expose
	private String	sysid;				//主键
	//学生信息
	@Expose
	private String	studentId;			//学生id
	@Expose
	private String	stuName	;  			//学生姓名
	@Expose
	private String headPortrait;      //头像
	@Expose
	private String	classid;    		//当前班级
	@Expose
	private String	classname;  		//班级名称
	
	//荣誉表信息
	@Expose
	private String	honorcontent; 		//荣誉内容
	@Expose
	private Integer	honortype;    		//荣誉类型：1个人荣誉，2班级荣誉
	@Expose
	private String	gaintime;     		//获得时间
	
	private List<LabelType> labelTypeList;//标签列表
	private List<Repairandfiles> fileList;//照片列表
	@Expose
	private String createUser;//创建人姓名

    public String getCreateUser() {
        return createUser;
    }

	/**
	 * Example: honortype 2 returns classname, honortype 1 returns stuName, and any other number
	 * returns an empty string.
	 */
	public String getShowName(){
		String result="";
		switch (honortype){
			case type_class:
				result=classname;
				break;
			case type_personal:
				result=stuName;
				break;
		}
		return result;
	}

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }


	public String getStuName() {
		return stuName;
	}

	public void setStuName(String stuName) {
		this.stuName = stuName;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public List<Repairandfiles> getFileList() {
		return fileList;
	}	


	public void setFileList(List<Repairandfiles> fileList) {
		this.fileList = fileList;
	}

	public String getSysid() {
		return sysid;
	}

	public void setSysid(String sysid) {
		this.sysid = sysid;
	}


	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getHonorcontent() {
		return honorcontent;
	}
	public void setHonorcontent(String honorcontent) {
		this.honorcontent = honorcontent;
	}

	/**
	 * Returns a primitive int by unboxing the stored Integer, while the setter takes an Integer.
	 */
	public int getHonortype() {
		return honortype;
	}

	public void setHonortype(Integer honortype) {
		this.honortype = honortype;
	}


	public String getGaintime() {
		return gaintime;
	}


	public void setGaintime(String gaintime) {
		this.gaintime = gaintime;
	}
	/**
	 * These exposed fields are declared after the accessors above, but Gson maps them like the
	 * rest.
	 */
	@Expose
	private String	honorleavel; 		//荣誉级别
	@Expose
	private String	activityname;  		//关联活动名称
	@Expose
	private String	honorcompany;  		//荣誉颁发单位

	@Expose
	private String	createtime;			//创建时间

	public List<LabelType> getLabelTypeList() {
		return labelTypeList;
	}

	public void setLabelTypeList(List<LabelType> labelTypeList) {
		this.labelTypeList = labelTypeList;
	}

	public String getHonorleavel() {
		return honorleavel;
	}


	public void setHonorleavel(String honorleavel) {
		this.honorleavel = honorleavel;
	}


	public String getCreatetime() {
		return createtime;
	}


	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}


	public String getStudentId() {
		return studentId;
	}


	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}


	public String getActivityname() {
		return activityname;
	}


	public void setActivityname(String activityname) {
		this.activityname = activityname;
	}


	public String getHonorcompany() {
		return honorcompany;
	}


	public void setHonorcompany(String honorcompany) {
		this.honorcompany = honorcompany;
	}
	

}
