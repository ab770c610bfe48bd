/*
 * Serializable record of one customer's service purchase: the method and its name, the period, the
 * purchase and due times, the status, the traffic and service fees, the customer and function ids,
 * and creation data. It has no logic of its own; each getter returns its field and each setter
 * overwrites it without checks.
 */
package com.obrilix.teapar.entity;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * 客户服务申购信息
 */
public class CustomerPurchaseinfo implements Serializable {
	/**
	 * A fixed id keeps instances serialized earlier readable after compatible changes to the
	 * class. Changing it makes old streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 7485699337639647599L;
	private String infoId;//服务ID

	/**
	 * A boxed Integer, unlike the float fees, so it is null when never set, and unboxing it into
	 * an int then throws NullPointerException.
	 */
	private Integer infoPurchaseMethod;//申购类型

	private String infoPurchaseMethodName;//申购类型名称

	private Integer infoPurchasePeriod;//服务周期

	private Timestamp infoPurchaseTime;//申购时间

	private Timestamp infoPurchaseDueDate;//申购到期时间

	private Integer infoStatus;//服务是否有效

	/**
	 * Binary float values: an amount like 0.1 is not stored exactly, and an unset fee reads as
	 * 0.0.
	 */
	private float infoTrafficFee;//交通费用

	private float infoServiceFee;//服务费用

	private String infoCustomerId;//用户ID

	private String infoFunctionId;//服务编码

	private String createUser;//创建人

	private Timestamp createTime;//创建时间

	/**
	 * Held as a String, separate from the Timestamp fields; nothing here converts between them.
	 */
	private String dateline;//时间戳


	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public Integer getInfoPurchaseMethod() {
		return infoPurchaseMethod;
	}

	public void setInfoPurchaseMethod(Integer infoPurchaseMethod) {
		this.infoPurchaseMethod = infoPurchaseMethod;
	}

	public String getInfoPurchaseMethodName() {
		return infoPurchaseMethodName;
	}

	public void setInfoPurchaseMethodName(String infoPurchaseMethodName) {
		this.infoPurchaseMethodName = infoPurchaseMethodName;
	}

	public Integer getInfoPurchasePeriod() {
		return infoPurchasePeriod;
	}

	public void setInfoPurchasePeriod(Integer infoPurchasePeriod) {
		this.infoPurchasePeriod = infoPurchasePeriod;
	}

	/**
	 * Returns the stored Timestamp itself, so changing it through setTime also changes this
	 * record.
	 */
	public Timestamp getInfoPurchaseTime() {
		return infoPurchaseTime;
	}

	public void setInfoPurchaseTime(Timestamp infoPurchaseTime) {
		this.infoPurchaseTime = infoPurchaseTime;
	}

	public Timestamp getInfoPurchaseDueDate() {
		return infoPurchaseDueDate;
	}

	public void setInfoPurchaseDueDate(Timestamp infoPurchaseDueDate) {
		this.infoPurchaseDueDate = infoPurchaseDueDate;
	}

	public Integer getInfoStatus() {
		return infoStatus;
	}

	public void setInfoStatus(Integer infoStatus) {
		this.infoStatus = infoStatus;
	}

	public float getInfoTrafficFee() {
		return infoTrafficFee;
	}

	public void setInfoTrafficFee(float infoTrafficFee) {
		this.infoTrafficFee = infoTrafficFee;
	}

	public float getInfoServiceFee() {
		return infoServiceFee;
	}

	public void setInfoServiceFee(float infoServiceFee) {
		this.infoServiceFee = infoServiceFee;
	}

	public String getInfoCustomerId() {
		return infoCustomerId;
	}

	public void setInfoCustomerId(String infoCustomerId) {
		this.infoCustomerId = infoCustomerId;
	}

	public String getInfoFunctionId() {
		return infoFunctionId;
	}

	public void setInfoFunctionId(String infoFunctionId) {
		this.infoFunctionId = infoFunctionId;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public Timestamp getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

}
