package com.obrilix.teapar.talk;

import com.google.gson.annotations.Expose;

/**
 * What a user's QR code holds: who to add as a friend.
 */
public class TDCInfo {

	@Expose
	private String jid;
	@Expose
	private String name;
	@Expose
	private String mark;
	@Expose
	private String headUrl;

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
}
