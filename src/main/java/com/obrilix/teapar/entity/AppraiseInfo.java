/*
 * Holds one review result for a student: the points, whether they are added, the reviewed item's
 * id, how many times it was awarded, and the honour's name and photo string. All fields are plain
 * values filled through setters with no checks.
 */
package com.obrilix.teapar.entity;

/**
 * 学员获得的点评内容
 */

public class AppraiseInfo {
	private int appraiseIntegral;//学员荣誉积分
	/**
	 * An int left unset reads as 0, which is not 1, so an unset type does not mean points are
	 * added.
	 */
	private int appraiseIntegralType;//1表示加积分
	private String appraiseItem;//学员获得的评价项目（荣誉）id
	private int appraiseNum;//学员获得的评价项目 数量
	private String honourName;
	private String honourPhoto;

	public String getHonourPhoto() {
		return honourPhoto;
	}

	public void setHonourPhoto(String honourPhoto) {
		this.honourPhoto = honourPhoto;
	}

	public int getAppraiseIntegralType() {
		return appraiseIntegralType;
	}

	public void setAppraiseIntegralType(int appraiseIntegralType) {
		this.appraiseIntegralType = appraiseIntegralType;
	}

	public int getAppraiseIntegral() {
		return appraiseIntegral;
	}

	public void setAppraiseIntegral(int appraiseIntegral) {
		this.appraiseIntegral = appraiseIntegral;
	}

	public String getHonourName() {
		return honourName;
	}

	public void setHonourName(String honourName) {
		this.honourName = honourName;
	}

	public String getAppraiseItem() {
		return appraiseItem;
	}

	public void setAppraiseItem(String appraiseItem) {
		this.appraiseItem = appraiseItem;
	}

	public int getAppraiseNum() {
		return appraiseNum;
	}

	public void setAppraiseNum(int appraiseNum) {
		this.appraiseNum = appraiseNum;
	}
}
