/*
 * Node of a function menu tree that also serves as a MenuInter item: getName, getIconUrl and
 * getTextColor expose nodeName, nodeCover and textColor. Children are held as a list of further
 * FunctionNode objects, while the parent is only a String in nodeParent, and nothing here keeps
 * the two in step. Apart from showComingSoon, every method just reads or writes one field.
 */
package com.obrilix.teapar.entity;

import com.cloud.common.entity.MenuInter;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

public class FunctionNode implements Serializable, MenuInter{
	/**
	 * A fixed id so nodes serialized earlier stay readable after compatible class changes.
	 */
	private static final long serialVersionUID = -6930776925832487589L;

	private String nodeId;

	private boolean powerFlag;
	
	/**
	 * Serializing a node writes the whole subtree through this list, so the list implementation
	 * must itself be Serializable.
	 */
	private List<FunctionNode> childrenList;
	
	private String textColor;

	public List<FunctionNode> getChildrenList() {
		return childrenList;
	}

	public void setChildrenList(List<FunctionNode> childrenList) {
		this.childrenList = childrenList;
	}

	public boolean isPowerFlag() {
		return powerFlag;
	}

	public void setPowerFlag(boolean powerFlag) {
		this.powerFlag = powerFlag;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	private String nodeCode;

	private String nodeName;

	private String nodeEname;

	private String nodeRemark;

	private String nodeCover;

	private String nodeUrl;

	private String nodeParent;

	private Integer nodeLevel;

	private String nodeFunctionId;

	private Integer nodeStatus;

	private String createUser;

	private Timestamp createTime;

	/**
	 * A String, separate from the createTime Timestamp; nothing converts between them.
	 */
	private String dateline;

	public FunctionNode() {
	}

	public String getNodeCode() {
		return this.nodeCode;
	}

	public void setNodeCode(String nodeCode) {
		this.nodeCode = nodeCode;
	}

	public String getNodeName() {
		return this.nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getNodeEname() {
		return this.nodeEname;
	}

	public void setNodeEname(String nodeEname) {
		this.nodeEname = nodeEname;
	}

	public String getNodeRemark() {
		return this.nodeRemark;
	}

	public void setNodeRemark(String nodeRemark) {
		this.nodeRemark = nodeRemark;
	}

	public String getNodeCover() {
		return this.nodeCover;
	}

	public void setNodeCover(String nodeCover) {
		this.nodeCover = nodeCover;
	}

	public String getNodeUrl() {
		return this.nodeUrl;
	}

	public void setNodeUrl(String nodeUrl) {
		this.nodeUrl = nodeUrl;
	}

	public String getNodeParent() {
		return this.nodeParent;
	}

	public void setNodeParent(String nodeParent) {
		this.nodeParent = nodeParent;
	}

	public Integer getNodeLevel() {
		return this.nodeLevel;
	}

	public void setNodeLevel(Integer nodeLevel) {
		this.nodeLevel = nodeLevel;
	}

	public String getNodeFunctionId() {
		return this.nodeFunctionId;
	}

	public void setNodeFunctionId(String nodeFunctionId) {
		this.nodeFunctionId = nodeFunctionId;
	}

	public Integer getNodeStatus() {
		return this.nodeStatus;
	}

	public void setNodeStatus(Integer nodeStatus) {
		this.nodeStatus = nodeStatus;
	}

	public String getCreateUser() {
		return this.createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public Timestamp getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

	public String getDateline() {
		return this.dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	@Override
	public String getName() {
		return nodeName;
	}

	@Override
	public String getIconUrl() {
		return nodeCover;
	}

	@Override
	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	@Override
	public boolean showComingSoon() {
		// Returns true only when both checks match, case-sensitively: nodeName equals the first
		// literal and the field createUser equals the second.
		String comingSoonName = "jingqingqidai";
		// This local shadows the field of the same name; the comparison below reaches the field
		// through this.createUser.
		String createUser = "teaApp";
		// Calling equals on the literals means a null nodeName or createUser just yields false
		// instead of throwing.
		return comingSoonName.equals(this.nodeName) && createUser.equals(this.createUser);
	}
}
