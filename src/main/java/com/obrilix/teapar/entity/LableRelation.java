/*
 * Links a label, by lableId, to the record it is attached to, by relevanceId, under its own sysId.
 * Every field has @Expose, so Gson reads and writes all three even when it requires the
 * annotation.
 */
package com.obrilix.teapar.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class LableRelation  implements Serializable{
	private static final long serialVersionUID = -8001788247026549637L;
	
	@Expose
	private	String	sysId	;//,主键
	@Expose
	private	String	relevanceId	;//,评论（优秀作业）编码
	@Expose
	private String	 lableId	;//标签编码（唯一的）
	
	public String getSysId() {
		return sysId;
	}
	public void setSysId(String sysId) {
		this.sysId = sysId;
	}
	public String getRelevanceId() {
		return relevanceId;
	}
	public void setRelevanceId(String relevanceId) {
		this.relevanceId = relevanceId;
	}
	public String getLableId() {
		return lableId;
	}
	public void setLableId(String lableId) {
		this.lableId = lableId;
	}
	
	
}
