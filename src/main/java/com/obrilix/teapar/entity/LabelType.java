/*
 * Describes one label by its type, title, unique code, short number, school and dimension, and can
 * be serialized. Identity rests only on sysId: equals and hashCode ignore every other field, so
 * labels with the same sysId but different titles match in lists, sets and maps.
 */
package com.obrilix.teapar.entity;

import java.io.Serializable;

public class LabelType implements Serializable{
	/**
	 * An explicit value, so serialized labels stay compatible with this class as long as the value
	 * is not changed.
	 */
	private static final long serialVersionUID = -6877508400319400283L;
	//主键
	private String sysId;
	//标签类型
	private String lableType;
	//标签编号（也是汉字）
	private String lableTitle;
	//标签编码（唯一的）
	private String lableCode;
	//短编号
	private int lableShort;
	//学校编码
	private String schoolId;
	//所属维度
	private String dimenType;
	private String dimenTypeDesc;
	//自身外键
	private String temp0;
	private String temp1;
	private String temp2;
	private String temp3;
	private String temp4;
	public String getSysId() {
		return sysId;
	}
	public void setSysId(String sysId) {
		this.sysId = sysId;
	}
	public String getLableTitle() {
		return lableTitle;
	}
	public void setLableTitle(String lableTitle) {
		this.lableTitle = lableTitle;
	}
	public String getLableType() {
		return lableType;
	}
	public void setLableType(String lableType) {
		this.lableType = lableType;
	}
	public int getLableShort() {
		return lableShort;
	}
	public void setLableShort(int lableShort) {
		this.lableShort = lableShort;
	}
	public String getSchoolId() {
		return schoolId;
	}
	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}
	public String getTemp0() {
		return temp0;
	}
	public void setTemp0(String temp0) {
		this.temp0 = temp0;
	}


	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Uses getClass rather than instanceof, so a subclass instance never equals a plain
		// LabelType.
		if (o == null || getClass() != o.getClass()) return false;

		LabelType labelType = (LabelType) o;

		// Two labels with null sysId are equal to each other, and a null sysId never equals a
		// non-null one.
		return sysId != null ? sysId.equals(labelType.sysId) : labelType.sysId == null;

	}

	@Override
	public int hashCode() {
		// Matches equals: a null sysId hashes to 0, so all labels without an id share one bucket.
		return sysId != null ? sysId.hashCode() : 0;
	}

	/**
	 * Static accessor for the serialVersionUID constant; Java serialization reads the field
	 * itself, not this method.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	public String getLableCode() {
		return lableCode;
	}
	public void setLableCode(String lableCode) {
		this.lableCode = lableCode;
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
	public String getDimenType() {
		return dimenType;
	}
	public void setDimenType(String dimenType) {
		this.dimenType = dimenType;
	}
	public String getDimenTypeDesc() {
		return dimenTypeDesc;
	}
	public void setDimenTypeDesc(String dimenTypeDesc) {
		this.dimenTypeDesc = dimenTypeDesc;
	}
	
}
