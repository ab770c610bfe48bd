/*
 * Shared constants: the push server host and port, page sizes stored as strings for request
 * parameters, and string codes for message read status and message type.
 */
package com.obrilix.homeandschool.util;

/**
 * 常量类
 */
public interface Constant {

	String CIM_SERVER_HOST = "203.0.113.10";
	int CIM_SERVER_PORT = 12345;

	/**
	 * 请求页面数量
	 */
	String PAGE_SIZE_FIFTY = "50";
	String PAGE_SIZE = "5";

	/**
	 * 消息处理状态
	 */
	interface MessageStatus {
		String STATUS_1 = "1"; // 阅读状态 已阅
		String STATUS_0 = "0"; // 阅读状态 未阅
	}

	/**
	 * 消息类型
	 */
	interface MessageType {
		String TYPE_0 = "0";
		String TYPE_999 = "999";
	}

}
