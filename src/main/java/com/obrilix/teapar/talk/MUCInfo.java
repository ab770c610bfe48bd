package com.obrilix.teapar.talk;

/**
 * A class room pushed by the chat server: {@code <room account=".." nickname="..">ROOM</room>}.
 */
public class MUCInfo {

	private String account;
	private String room;
	/** The room's display name. */
	private String nickname;

	public void setAccount(String account) {
		this.account = account;
	}

	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof MUCInfo)) {
			return false;
		}
		MUCInfo other = (MUCInfo) o;
		return room == null ? other.room == null : room.equals(other.room)
				&& (account == null ? other.account == null : account.equals(other.account));
	}

	@Override
	public int hashCode() {
		return room == null ? 0 : room.hashCode();
	}

	@Override
	public String toString() {
		return "MUCInfo{account='" + account + "', room='" + room + "', nickname='" + nickname + "'}";
	}
}
