/*
 * String constants for chat: RequestCode holds request and notification status codes, and
 * SystemInfo holds one fixed id. Every code is a String, so callers must compare values with
 * equals, not ==.
 */
package com.obrilix.homeandschool.bean.chat;

public class ChatConstact {

	public static class RequestCode {

		/* 请求状态 start */
		/** 请求好友 */
		public static final String REQUEST_USER = "0";
		/** 请求入群 */
		public static final String REQUEST_GROUP = "1";
		/** 系统邀请入群 */
		public static final String R_G_S = "2";
		/** 系统邀请加好友、被其他用户添加好友 */
		public static final String REQUEST_SYSTEM = "100";
		/** 系统邀请加群 */
		public static final String REQUEST_IN_GROUP = "103";
		/** 系统邀请请求同意好友、被其他用户添加好友（同意） */
		public static final String REQUEST_SYSTEM_ACCEPT = "101";
		/** 系统邀请请求拒绝好友、被其他用户添加好友(拒绝) */
		public static final String REQUEST_SYSTEM_REFUSE = "102";
		/** 账号因场外登陆下线 */
		public static final String REQUEST_SYSTEM_OUTLINE = "110";

		/** 同意用户申请 */
		public static final String REQUEST_USER_ACCEPT = "201";
		/** 拒绝用户申请 */
		public static final String REQUEST_USER_REFUSE = "202";
	}

	public static class SystemInfo {

		/**
		 * A fixed numeric id stored as text, so it can be compared directly with string ids.
		 */
		public static final String systemId = "999999999";

	}

}
