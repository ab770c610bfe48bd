/*
 * Common view of a message entry for display lists: name, avatar, time text, sort key, JID and
 * unread count.
 */
package com.obrilix.teapar.entity;

/**
 * @Description 为了实现可以多种信息类型进行显示<br>
 * 					如果是bean类型 ，也尽量需要序列化，因为要放到bunder中
 */
public interface IMsgTask {
	String getShowName();
	String getHeadUrl();
	String getShowTime();
	long getSortTime();//时间，用于排序
	String getJID();
	int getId();
	int getNewMsgCount();
	String getShowContent();
	void setNewMsgCount(int count);
}
