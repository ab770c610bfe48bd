package com.obrilix.teapar.talk;

import com.obrilix.teapar.entity.NameDescJson;

/**
 * A user found by a search, to add as a friend.
 */
public class OpenFireSearchUser {
	public String JID;
	public String nickName;
	/** The user's name JSON (NameDescJson), sent along with the friend request. */
	public String originalName;
	public NameDescJson nameDescJson;
}
