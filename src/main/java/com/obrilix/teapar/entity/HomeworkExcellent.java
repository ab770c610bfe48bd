/*
 * Holds one student's homework record, stored in the homework_excellent table and exchanged
 * through Gson, and decides whether that homework counts as excellent. Excellence comes first from
 * the teacher flag, which starts at 1, and otherwise from a label whose title equals a
 * caller-supplied flag. reverseTeacherrecommed toggles that flag. The attached file list is
 * scanned for a recording's URL, and the label list also answers whether any praise exists.
 */
package com.obrilix.teapar.entity;

import com.google.gson.annotations.Expose;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * @Description...作业优秀表实体类
 */
@Table(name="homework_excellent")
public class HomeworkExcellent implements Serializable{
	private static final long serialVersionUID = 1L;

	@Expose
	private String sysid;			//主键
	
	//人员信息
	@Expose
	private String stuName;			//学生姓名
	@Expose
	private	String stuCode;			//学号
	@Expose
	private	String stuAver;			//班级平均荣誉
	
	//是否优秀
	@Expose
	private Integer teacherrecommed=1;		//教师推荐
	@Expose
	private	Integer parentrecommed;		//家长推荐
	
	//参考信息
	private List<LabelType> refListLable;	//标签列表
	
	//作业信息
	@Expose
	private String homeworkid;				//作业主键id（taskId）
	@Expose
	private String subjectid;				//科目编码
	@Expose
	private String homworktime;				//作业提交时间（学生提交作业的时间，并非创建时间）
	@Expose
	private String classid;					//班级id
	
	//作业内容
	@Expose
	private String homeworkdata;			//作业内容
	private List<Repairandfiles> repairandfiles;		//作业文件
	private List<ResourceFile> resourceFiles;		//家长上传的作业文件
	@Expose
	private String studentid;				//学生id（生成学生的作业列表）
	@Expose
	private String createrid;				//创建id（老师id）
	
	//创建信息
	@Expose
	private String createtime;				//创建时间
	
	//同步
	@Expose
	private String ts;						//最后更新时间
	
	public String getStuName() {
			return stuName;
	}
	public void setStuName(String stuName) {
			this.stuName = stuName;
	}
	public String getStuCode() {
			return stuCode;
	}	
	public void setStuCode(String stuCode) {
			this.stuCode = stuCode;
	}
	public String getStuAver() {
			return stuAver;
	}
	public void setStuAver(String stuAver) {
			this.stuAver = stuAver;
	}
	public List<Repairandfiles> getRepairandfiles() {
		return repairandfiles;
	}
	public void setRepairandfiles(List<Repairandfiles> repairandfiles) {
		this.repairandfiles = repairandfiles;
	}
	public void setResourceFiles(List<ResourceFile> resourceFiles) {
		this.resourceFiles = resourceFiles;
	}
	public List<LabelType> getRefListLable() {
		return refListLable;
	}
	public void setRefListLable(List<LabelType> refListLable) {
		this.refListLable = refListLable;
	}
	public String getSysid() {
		return sysid;
	}
	public void setSysid(String sysid) {
		this.sysid = sysid;
	}
	public String getHomeworkid() {
		return homeworkid;
	}
	public void setHomeworkid(String homeworkid) {
		this.homeworkid = homeworkid;
	}
	public String getSubjectid() {
		return subjectid;
	}
	public void setSubjectid(String subjectid) {
		this.subjectid = subjectid;
	}
	public String getHomworktime() {
		return homworktime;
	}
	public void setHomworktime(String homworktime) {
		this.homworktime = homworktime;
	}
	public String getClassid() {
		return classid;
	}
	public void setClassid(String classid) {
		this.classid = classid;
	}
	public String getStudentid() {
		return studentid;
	}
	public void setStudentid(String studentid) {
		this.studentid = studentid;
	}
	public String getCreaterid() {
		return createrid;
	}
	public void setCreaterid(String createrid) {
		this.createrid = createrid;
	}
	public Integer getParentrecommed() {
		return parentrecommed;
	}
	public void setParentrecommed(Integer parentrecommed) {
		this.parentrecommed = parentrecommed;
	}
	public Integer getTeacherrecommed() {
		return teacherrecommed;
	}
	public void setTeacherrecommed(Integer teacherrecommed) {
		this.teacherrecommed = teacherrecommed;
	}
	
	/**
	 * Turns 1 into 0 and every other value, including null and 0, into 1; for example 0 gives 1, 1
	 * gives 0 and 2 gives 1.
	 */
	public void reverseTeacherrecommed(){
		if(this.teacherrecommed != null && this.teacherrecommed==1){
			this.teacherrecommed=0;
		}else{
			this.teacherrecommed=1;
		}
	}
	
	public String getHomeworkdata() {
		return homeworkdata;
	}
	public void setHomeworkdata(String homeworkdata) {
		this.homeworkdata = homeworkdata;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getTs() {
		return ts;
	}
	public void setTs(String ts) {
		this.ts = ts;
	}
	/**
	 * 是否是优秀作业
	 * @param excelFlag
	 * @return
	 */
	public boolean isExcellentHomeWork(String excelFlag) {
		boolean isExcel = false;
		// The teacher flag decides first, and labels are only consulted when teacherrecommed is
		// null or not 1.
		if(teacherrecommed!=null && teacherrecommed == 1){
			isExcel = true;
		}else if(refListLable!=null && refListLable.size()>0){
			// Returns true on the first label whose title equals excelFlag, and a null or empty
			// list leaves the result false; for example teacherrecommed 0 with titles [A, B] and
			// flag B gives true.
			for (LabelType lt : refListLable) {
				if(excelFlag.equals(lt.getLableTitle())){
					isExcel = true;
					break;
				}
			}
		}
		return isExcel;
	}
	/**
	 * 是否有赞
	 * @return
	 */
	public boolean hasPraise() {
		// Any label at all counts as praise, whatever its title.
		return (refListLable!=null && refListLable.size() >0) ;
	}
	/**
	 * 获取语音录音文件地址
	 * @return
	 */
	public String getMp3RecordFile() {
		String res = null;
		// A null or empty list leaves res null.
		if(repairandfiles==null || repairandfiles.size()==0){
		}else{
			// Only the first entry with a null type or type 4 decides the result, and entries of
			// other types are passed over. A null-type entry yields its URL only if the URL ends
			// in .mp3, and the loop stops there either way. Example: types [2, null with a.jpg, 4]
			// give null.
			for (Repairandfiles ra : repairandfiles) {
				if(ra.getFileType()==null){
					if(ra.getFileUrl().endsWith(".mp3")){
						res=ra.getFileUrl();
					}
					break;
				}else if(ra.getFileType()==4){
					res=ra.getFileUrl();
					break;
				}
			}
		}
		return res;
	}
	
	
}
