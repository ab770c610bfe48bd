package com.obrilix.teapar.talk;

import com.obrilix.teapar.entity.MsgStream;

/**
 * The JSON body of a notification pushed by the platform's admin account.
 */
public class MsgStreamWrapper {

	private MsgStream content;
	private int type;

	public MsgStream getContent() {
		return content;
	}

	public int getType() {
		return type;
	}
}
