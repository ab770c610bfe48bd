package com.obrilix.teapar.talk;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.obrilix.teapar.entity.EntityBase;

/**
 * The count of unread messages of one chat.
 */
@Table(name = "MsgUnRead")
public class MsgUnRead extends EntityBase {

	@Column(column = "c_chatJID")
	private String chatJID;

	@Column(column = "c_unread_count")
	private int unReadCount;

	@Column(column = "attachAccount")
	private String attachAccount;

	public void setChatJID(String chatJID) {
		this.chatJID = chatJID;
	}

	public int getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}

	public String getAttachAccount() {
		return attachAccount;
	}

	public void setAttachAccount(String attachAccount) {
		this.attachAccount = attachAccount;
	}
}
