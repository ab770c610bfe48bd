/*
 * Carries one message record with its text fields, dates, identifiers, read count, paging values
 * and a list of ClassFilecontImage entries. It implements Serializable, so it can be written to an
 * object stream or put in a Bundle, provided its list elements are serializable too. Apart from
 * toString, the class only stores and returns values, and its dates and counts are kept as
 * Strings.
 */
package com.obrilix.homeandschool.bean;

import java.io.Serializable;
import java.util.List;

public class ClassEduforumMsg implements Serializable {

	private String empID; // 老师编号
	private String subject; // 主题
	private String content; // 内容
	private String pdate; // 发布日期
	private String seID; // 班级ID
	private String id; // ID
	private String pFileID; // 图片URL
	private String readNum; // readnum
	private String forumID; // 班级圈编号
	private String aFileID;
	private String layer;
	private String uDate;
	private String bPith;
	private String score;
	private String subjecttype;
	private String fDate;
	private String tDate;
	private String approvor;
	private String approvedate;
	private String abstracts;
	private String url;
	/**
	 * pagesize and cureentpage are boxed Integers and read as null until set, unlike readNum,
	 * which holds a count as a String.
	 */
	private Integer pagesize;
	private Integer cureentpage;
	/**
	 * Serializing an instance writes this list too; an element that is not Serializable makes
	 * writeObject throw NotSerializableException.
	 */
	private List<ClassFilecontImage> filecontImagelist;

	
	public List<ClassFilecontImage> getFilecontImagelist() {
		return filecontImagelist;
	}

	public void setFilecontImagelist(List<ClassFilecontImage> filecontImagelist) {
		this.filecontImagelist = filecontImagelist;
	}

	public String getEmpID() {
		return empID;
	}

	public void setEmpID(String empID) {
		this.empID = empID;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSeID() {
		return seID;
	}

	public void setSeID(String seID) {
		this.seID = seID;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Accessor names keep the field's lowercase first letter, as in getpFileID, and JavaBean
	 * introspection derives the property pFileID from them. Renaming to getPFileID would change
	 * the derived property name to PFileID.
	 */
	public String getpFileID() {
		return pFileID;
	}

	public void setpFileID(String pFileID) {
		this.pFileID = pFileID;
	}

	/**
	 * readNum is a String, so callers that need a number must parse it and handle null or
	 * non-numeric text.
	 */
	public String getReadNum() {
		return readNum;
	}

	public void setReadNum(String readNum) {
		this.readNum = readNum;
	}

	public String getForumID() {
		return forumID;
	}

	public void setForumID(String forumID) {
		this.forumID = forumID;
	}

	public String getaFileID() {
		return aFileID;
	}

	public void setaFileID(String aFileID) {
		this.aFileID = aFileID;
	}

	public String getLayer() {
		return layer;
	}

	public void setLayer(String layer) {
		this.layer = layer;
	}

	public String getuDate() {
		return uDate;
	}

	public void setuDate(String uDate) {
		this.uDate = uDate;
	}

	public String getbPith() {
		return bPith;
	}

	public void setbPith(String bPith) {
		this.bPith = bPith;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getSubjecttype() {
		return subjecttype;
	}

	public void setSubjecttype(String subjecttype) {
		this.subjecttype = subjecttype;
	}

	public String getfDate() {
		return fDate;
	}

	public void setfDate(String fDate) {
		this.fDate = fDate;
	}

	public String gettDate() {
		return tDate;
	}

	public void settDate(String tDate) {
		this.tDate = tDate;
	}

	public String getApprovor() {
		return approvor;
	}

	public void setApprovor(String approvor) {
		this.approvor = approvor;
	}

	public String getApprovedate() {
		return approvedate;
	}

	public void setApprovedate(String approvedate) {
		this.approvedate = approvedate;
	}

	public String getAbstracts() {
		return abstracts;
	}

	public void setAbstracts(String abstracts) {
		this.abstracts = abstracts;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Integer getPagesize() {
		return pagesize;
	}

	public void setPagesize(Integer pagesize) {
		this.pagesize = pagesize;
	}

	public Integer getCureentpage() {
		return cureentpage;
	}

	public void setCureentpage(Integer cureentpage) {
		this.cureentpage = cureentpage;
	}

	public String getPdate() {
		return pdate;
	}

	public void setPdate(String pdate) {
		this.pdate = pdate;
	}

	/**
	 * Lists every field in declaration order, with labels pDate and iD that differ from the field
	 * names pdate and id. The image list prints through its own toString, and a null list shows as
	 * null.
	 */
	@Override
	public String toString() {
		return "ClassEduforumMsg [empID=" + empID + ", subject=" + subject
				+ ", content=" + content + ", pDate=" + pdate + ", seID="
				+ seID + ", iD=" + id + ", pFileID=" + pFileID + ", readNum="
				+ readNum + ", forumID=" + forumID + ", aFileID=" + aFileID
				+ ", layer=" + layer + ", uDate=" + uDate + ", bPith=" + bPith
				+ ", score=" + score + ", subjecttype=" + subjecttype
				+ ", fDate=" + fDate + ", tDate=" + tDate + ", approvor="
				+ approvor + ", approvedate=" + approvedate + ", abstracts="
				+ abstracts + ", url=" + url + ", pagesize=" + pagesize
				+ ", cureentpage=" + cureentpage + ", FilecontImagelist="
				+ filecontImagelist + "]";
	}

}
