/*
 * Holds the settings for an XMPP chat room connection: server host, port, server name, room
 * suffix, user name and password. Each field has a preset default and a setter. isValid checks
 * that the fields needed to log in are filled and logs the account when they are. toString masks
 * the password, so that log line never contains it.
 */
package com.obrilix.homeandschool.bean;

import android.text.TextUtils;

import com.lidroid.xutils.util.LogUtils;

/**
 * 聊天室连接账户信息
 * 
 */
public class ChatAccount {

	/**
	 * XMPP 服务器地址
	 */
	private String XMPPServerHost = "203.0.113.10";

	/**
	 * XMPP 服务器监听端口
	 */
	private int XMPPServerPort = 5222;

	/**
	 * XMPP 服务器名
	 */
	private String XMPPServerName = "203.0.113.10";

	/**
	 * 聊天室后缀，例如：112@conference.203.0.113.10
	 */
	private String chatRoom = "@conference.203.0.113.10";

	/**
	 * 登录用户名
	 */
	private String userName = "demo_user";

	/**
	 * 用户登录密码
	 */
	private String password = "CHANGE_ME";

	public String getXMPPServerHost() {
		return XMPPServerHost;
	}

	public void setXMPPServerHost(String XMPPServerHost) {
		this.XMPPServerHost = XMPPServerHost;
	}

	public int getXMPPServerPort() {
		return XMPPServerPort;
	}

	public void setXMPPServerPort(int XMPPServerPort) {
		this.XMPPServerPort = XMPPServerPort;
	}

	public String getXMPPServerName() {
		return XMPPServerName;
	}

	public void setXMPPServerName(String XMPPServerName) {
		this.XMPPServerName = XMPPServerName;
	}

	public String getChatRoom() {
		return chatRoom;
	}

	public void setChatRoom(String chatRoom) {
		this.chatRoom = chatRoom;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Validity needs non-empty host, server name, user name and password, and a port above zero;
	 * chatRoom is not checked, so an empty suffix still passes. Example: port 0 with every string
	 * set returns false and logs nothing.
	 */
	public boolean isValid() {
		boolean valid = false;
		if (!TextUtils.isEmpty(XMPPServerHost) && XMPPServerPort > 0
				&& !TextUtils.isEmpty(XMPPServerName)
				&& !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
			valid = true;
			// Logging goes through toString, so only the masked password reaches the log.
			LogUtils.i("ChatAccount" + this);
		}
		return valid;
	}

	@Override
	public String toString() {
		// 密码不输出，避免写入日志
		return "ChatAccount{" + "XMPPServerHost='" + XMPPServerHost + '\''
				+ ", XMPPServerPort=" + XMPPServerPort + ", XMPPServerName='"
				+ XMPPServerName + '\'' + ", chatRoom='" + chatRoom + '\''
				+ ", userName='" + userName + '\'' + ", password='" + "***"
				+ '\'' + '}';
	}
}
