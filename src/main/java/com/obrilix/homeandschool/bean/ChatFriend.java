/*
 * Maps a row of the last_chat_friend table to an object through ORM column annotations. Static
 * helpers build it from a query cursor, from a ClassFriend or from a ClassGroup. parseList walks a
 * cursor into a list, and sort orders such a list by time, newest first. getLastMessageTime
 * formats time instead of returning the string stored by setLastMessageTime.
 */
package com.obrilix.homeandschool.bean;

import android.annotation.SuppressLint;
import android.database.Cursor;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@Table(name = "last_chat_friend")
@SuppressLint("SimpleDateFormat")
public class ChatFriend {

	@Id
	@Column(name = "_id")
	private int _id;

	@Column(name = "friend_id")
	private String friendId;

	@Column(name = "friend_name")
	private String name;

	private String lastMessageTime;

	@Column(name = "login_user_id")
	private String loginUserId;

	@Column(name = "msg_num")
	private int msgNum;

	@Column(name = "last_message")
	private String lastMessage;

	@Column(name = "faceurl")
	private String faceurl;

	/**
	 * Stored as create_time but read by parse from a last_time column; it holds epoch
	 * milliseconds, since getLastMessageTime passes it to new Date.
	 */
	@Column(name = "create_time")
	private long time;

	@Column(name = "type")
	private String type;

	@Column(name = "var1")
	private String var1;
	@Column(name = "var2")
	private String var2;
	@Column(name = "var3")
	private String var3;
	@Column(name = "var4")
	private String var4;
	@Column(name = "var5")
	private String var5;

	public int getMsgNum() {
		return msgNum;
	}

	public void setMsgNum(int msgNum) {
		this.msgNum = msgNum;
	}

	/**
	 * friendId 为 null 时返回空字符串
	 * 
	 * @return
	 */
	public String getFriendId() {
		return friendId == null ? "" : friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFaceurl() {
		return faceurl;
	}

	public void setFaceurl(String faceurl) {
		this.faceurl = faceurl;
	}

	public String getLoginUserId() {
		return loginUserId;
	}

	public void setLoginUserId(String loginUserId) {
		this.loginUserId = loginUserId;
	}

	public long getTime() {
		return time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * One formatter per instance; SimpleDateFormat is not thread-safe, so one instance should not
	 * be formatted from several threads at once.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public String getLastMessageTime() {
		// Output follows the device's default time zone. Example: time 0 gives 1970-01-01 00:00:00
		// only when that zone is UTC.
		return sdf.format(new Date(time));
	}

	public void setLastMessageTime(String lastMessageTime) {
		this.lastMessageTime = lastMessageTime;
	}

	public String getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	/**
	 * Fills and returns the given friend from the cursor's current row. The cursor must expose
	 * friend_id, friend_name, friend_faceurl, last_time, last_message and type. Some of these
	 * differ from this table's column names, so the cursor must come from a query that supplies
	 * them. msgNum and loginUserId are left untouched.
	 */
	public static ChatFriend parse(Cursor cursor, ChatFriend friend) {
		friend.setFriendId(cursor.getString(cursor.getColumnIndex("friend_id")));
		friend.setName(cursor.getString(cursor.getColumnIndex("friend_name")));
		friend.setFaceurl(cursor
				.getString(cursor.getColumnIndex("friend_faceurl")));
		friend.setTime(cursor.getLong(cursor.getColumnIndex("last_time")));
		friend.setLastMessage(cursor.getString(cursor
				.getColumnIndex("last_message")));
		friend.setType(cursor.getString(cursor.getColumnIndex("type")));
		return friend;
	}

	/**
	 * Advances with moveToNext from the cursor's current position, so a fresh cursor at -1 yields
	 * every row. The cursor is neither rewound nor closed here; that stays with the caller. An
	 * empty cursor gives an empty list.
	 */
	public static List<ChatFriend> parseList(Cursor data) {
		List<ChatFriend> mChatFriends = new ArrayList<ChatFriend>();
		while (data.moveToNext()) {
			ChatFriend mChatFriend = new ChatFriend();
			mChatFriends.add(parse(data, mChatFriend));
		}
		return mChatFriends;
	}

	/**
	 * Sorts in place, largest time first; Long.compare avoids the overflow that subtracting two
	 * longs and casting to int could cause.
	 */
	public static void sort(List<ChatFriend> data) {
		Collections.sort(data, new Comparator<ChatFriend>() {
			@Override
			public int compare(ChatFriend lhs, ChatFriend rhs) {
				return Long.compare(rhs.getTime(), lhs.getTime());
			}
		});
	}

	/**
	 * A null friend yields a blank ChatFriend rather than null, so callers get an object either
	 * way.
	 */
	public static ChatFriend parseChatFriend(ClassFriend friend) {
		ChatFriend chatFriend;
		if (friend == null) {
			chatFriend = new ChatFriend();
		} else {
			chatFriend = new ChatFriend();
			chatFriend.setFriendId(friend.getFriendid());
			chatFriend.setFaceurl(friend.getFaceurl());
			chatFriend.setName(friend.getFriendname());
			chatFriend.setLoginUserId(friend.getCreateuserid());
		}
		return chatFriend;
	}

	public static ChatFriend parseChatFriend(ClassGroup group) {
		ChatFriend chatFriend;
		if (group == null) {
			chatFriend = new ChatFriend();
		} else {
			chatFriend = new ChatFriend();
			// Group type "10" uses var5 as the chat id; any other type, null included, uses the
			// group id turned into a string.
			if ("10".equals(group.getGrouptype())) {
				chatFriend.setFriendId(group.getVar5());
			} else {
				chatFriend.setFriendId(group.getId() + "");
			}
			chatFriend.setName(group.getGroupname());
			chatFriend.setLoginUserId(group.getLoginUserId());
		}
		return chatFriend;
	}
}
