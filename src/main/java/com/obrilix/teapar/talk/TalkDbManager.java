package com.obrilix.teapar.talk;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.obrilix.teapar.CloudConst;
import com.obrilix.teapar.entity.IMsgTask;
import com.obrilix.teapar.entity.MsgStream;
import com.obrilix.teapar.entity.UserCore;

import org.jivesoftware.smack.packet.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chat's storage: friends, contacts, friend requests, messages and unread counts of the
 * signed-in account. Writes hold the lock on this class, as ChatPresenter's reads do.
 */
public class TalkDbManager {

	/** The pseudo chat that holds friend requests. */
	public static final String NEW_FRIEND_JID = "special_JID_new_friend";
	private static final int PAGE_SIZE = 20;
	private final DbUtils db;
	private String attachAccount;

	public TalkDbManager(Context ctx, String attachAccount, DbUtils db) {
		this.attachAccount = attachAccount;
		this.db = db;
	}

	public void onChanageAccount(String newAccount) {
		attachAccount = newAccount;
	}

	// ------------------------------------------------------------------ friends

	/** The account's roster rows, the new-friends entry and rooms left out. */
	public long getFriendsCount(String account) {
		try {
			return db.count(Selector.from(XUser.class).where("account", "=", account)
					.and("JID", "!=", NEW_FRIEND_JID).and("JID", "not like", "%" + TC.roomFlag + "%"));
		} catch (DbException e) {
			LogUtils.e("getFriendsCount: " + e);
			return 0;
		}
	}

	/**
	 * The account's contacts that are still preset placeholders (their preset mark is asInit).
	 */
	public long countPresetFirends(String account, String asInit) {
		long count = 0;
		try {
			List<XUser> users = loadUserFromDB(false, account);
			for (XUser u : users) {
				if (asInit.equals(u.getPreset())) {
					count++;
				}
			}
		} catch (DbException e) {
			LogUtils.e("countPresetFirends: " + e);
		}
		return count;
	}

	public void saveOrUpdate(XUser u, String account) {
		synchronized (TalkDbManager.class) {
			try {
				u.setAttachAccount(account);
				XUser old = db.findFirst(Selector.from(XUser.class).where("JID", "=", u.getJID()).and("account", "=", account));
				if (old != null) {
					u.setId(old.getId());
				}
				db.saveOrUpdate(u);
			} catch (DbException e) {
				LogUtils.e("saveOrUpdate XUser: " + e);
			}
		}
	}

	/**
	 * @param onlyFriends only those both sides agreed to (subscription both)
	 */
	public List<XUser> loadUserFromDB(boolean onlyFriends, String account) throws DbException {
		Selector selector = Selector.from(XUser.class).where("account", "=", account);
		if (onlyFriends) {
			selector.and("subscribe", "=", "both");
		}
		List<XUser> users = db.findAll(selector);
		return users == null ? new ArrayList<XUser>() : users;
	}

	public boolean isFriend(String jid) {
		try {
			return db.count(Selector.from(XUser.class).where("JID", "=", jid).and("account", "=", attachAccount)
					.and("subscribe", "=", "both")) > 0;
		} catch (DbException e) {
			return false;
		}
	}

	/**
	 * The contact's nickname, else its roster name, else the JID itself.
	 */
	public String getNickNameByJID(String jid) {
		try {
			UserCore core = db.findFirst(Selector.from(UserCore.class).where("userId", "=", TalkUtil.escapeUserHost(jid)));
			if (core != null && !TextUtils.isEmpty(core.getUserNickname())) {
				return core.getUserNickname();
			}
			XUser user = db.findFirst(Selector.from(XUser.class).where("JID", "=", jid).and("account", "=", attachAccount));
			if (user != null && !TextUtils.isEmpty(user.getShowName())) {
				return user.getShowName();
			}
		} catch (DbException e) {
			LogUtils.e("getNickNameByJID: " + e);
		}
		return jid;
	}

	// ------------------------------------------------------------------ contact cores

	public void saveOrUpdateAllUserCores(List<UserCore> cores) {
		if (cores == null) {
			return;
		}
		synchronized (TalkDbManager.class) {
			try {
				for (UserCore core : cores) {
					db.delete(UserCore.class, WhereBuilder.b().expr("userId", "=", core.getUserId()));
					db.saveOrUpdate(core);
				}
			} catch (DbException e) {
				LogUtils.e("saveOrUpdateAllUserCores: " + e);
			}
		}
	}

	public List<UserCore> getAllCoresByUserIds(List<String> ids) {
		try {
			if (ids != null && !ids.isEmpty()) {
				List<UserCore> cores = db.findAll(Selector.from(UserCore.class).where("userId", "in", ids));
				if (cores != null) {
					return cores;
				}
			}
		} catch (DbException e) {
			LogUtils.e("getAllCoresByUserIds: " + e);
		}
		return new ArrayList<UserCore>();
	}

	// ------------------------------------------------------------------ friend requests

	public List<DBMsgModel> findNewFriendsMsgFromDB(String account) throws DbException {
		List<DBMsgModel> models = db.findAll(Selector.from(DBMsgModel.class).where("c_chatJID", "=", NEW_FRIEND_JID)
				.and("attachAccount", "=", account));
		return models == null ? new ArrayList<DBMsgModel>() : models;
	}

	/**
	 * Stores a friend request or its answer as a message of the new-friends chat, one per sender:
	 * content "<100|200|300>:<sender's name JSON>", type -1 until the user answers. The same
	 * request delivered again (the server repeats a pending one at each sign-in) is not stored.
	 *
	 * @return whether a new unread request was stored
	 */
	public boolean savePrecence(SystemInfoBean b, String account, boolean unread) {
		synchronized (TalkDbManager.class) {
			try {
				String from = bare(b.getFromUser());
				MessageBean mb = new MessageBean();
				mb.setType(MessageBean.PRECENCE_INIT);
				mb.setContent(b.getSystemInfoType() + ":" + b.getNickName());
				mb.setJid(from);
				long now = TalkUtil.getWebsiteDatetime();
				mb.setCreateTime(now);
				String json = CloudConst.getGson().toJson(mb);
				DBMsgModel old = db.findFirst(Selector.from(DBMsgModel.class).where("c_chatJID", "=", NEW_FRIEND_JID)
						.and("attachAccount", "=", account).and("c_from", "=", from));
				MessageBean oldMb = old == null ? null : MessageBean.getMBFromJson(old.getContentJson());
				if (oldMb != null && oldMb.getType() == mb.getType() && mb.getContent().equals(oldMb.getContent())) {
					return false;
				}
				DBMsgModel dm = old != null ? old : new DBMsgModel();
				dm.setContentJson(json);
				dm.setFrom(from);
				dm.setTo(bare(b.getToUser()));
				dm.setMsgGroupId(NEW_FRIEND_JID);
				dm.setAttachAccount(account);
				dm.setSortTime(now);
				db.saveOrUpdate(dm);
				order(MsgFraOrderTable.type_DBMsgModel, dm.getId(), NEW_FRIEND_JID, now, account);
				if (unread) {
					addUnRead(NEW_FRIEND_JID, account);
				}
				return unread;
			} catch (DbException e) {
				LogUtils.e("savePrecence: " + e);
				return false;
			}
		}
	}

	/**
	 * Marks the request from toJid as answered: agreed (type 0) or refused (type 1).
	 */
	public void updatePrecenceMsg(String toJid, boolean agree, String account) {
		synchronized (TalkDbManager.class) {
			try {
				DBMsgModel dm = db.findFirst(Selector.from(DBMsgModel.class).where("c_chatJID", "=", NEW_FRIEND_JID)
						.and("attachAccount", "=", account).and("c_from", "=", bare(toJid)));
				MessageBean mb = dm == null ? null : MessageBean.getMBFromJson(dm.getContentJson());
				if (mb != null) {
					mb.setType(agree ? SystemInfoBean.action_agree : SystemInfoBean.action_disagree);
					dm.setContentJson(CloudConst.getGson().toJson(mb));
					db.update(dm);
				}
			} catch (DbException e) {
				LogUtils.e("updatePrecenceMsg: " + e);
			}
		}
	}

	// ------------------------------------------------------------------ messages

	/**
	 * Stores a pushed notification once (by its receiveId).
	 *
	 * @return whether it was new
	 */
	public boolean saveMsgModelPush(Message m, MsgStreamWrapper w) {
		synchronized (TalkDbManager.class) {
			try {
				MsgStream ms = w.getContent();
				if (ms.getReceiveId() != null && db.count(Selector.from(MsgStream.class)
						.where(MsgStream.COLUMN_RECEIVEID, "=", ms.getReceiveId()).and("attachAccount", "=", attachAccount)) > 0) {
					return false;
				}
				ms.setAttachAccount(attachAccount);
				ms.setMsgStatus(0);
				db.saveOrUpdate(ms);
				order(MsgFraOrderTable.type_MsgStream, ms.getId(), null, ms.getSortTime(), attachAccount);
				return true;
			} catch (DbException e) {
				LogUtils.e("saveMsgModelPush: " + e);
				return false;
			}
		}
	}

	/**
	 * Stores a chat message once (by its packet id), puts its chat first, and counts it unread
	 * when asked and it is not the user's own.
	 *
	 * @return whether a new unread message was stored
	 */
	public boolean saveMsgModelNonPush(Message m, String chatWith, boolean isMyWord, boolean unRead) {
		synchronized (TalkDbManager.class) {
			try {
				if (!store(m, chatWith)) {
					return false;
				}
				if (unRead && !isMyWord) {
					addUnRead(chatWith, attachAccount);
					return true;
				}
			} catch (DbException e) {
				LogUtils.e("saveMsgModelNonPush: " + e);
			}
			return false;
		}
	}

	/**
	 * Stores messages fetched from the server's history, leaving out those already stored.
	 */
	public void saveMessagelist(List<Message> messages) {
		if (messages == null) {
			return;
		}
		synchronized (TalkDbManager.class) {
			for (Message m : messages) {
				String from = m.getFrom() == null ? "" : m.getFrom();
				String chatWith = bare(from.startsWith(attachAccount) ? m.getTo() : from);
				try {
					store(m, chatWith);
				} catch (DbException e) {
					LogUtils.e("saveMessagelist: " + e);
				}
			}
		}
	}

	/**
	 * One page of a chat's stored messages sent before endTime (all times when -1), oldest first.
	 */
	public List<Message> loadMessageByJID(long endTime, String jid, String account) throws DbException {
		Selector selector = Selector.from(DBMsgModel.class).where("c_chatJID", "=", bare(jid)).and("attachAccount", "=", account);
		if (endTime != -1) {
			selector.and("c_sort_time", "<", endTime);
		}
		List<DBMsgModel> models = db.findAll(selector.orderBy("c_sort_time", true).limit(PAGE_SIZE));
		List<Message> messages = new ArrayList<Message>();
		if (models != null) {
			for (DBMsgModel dm : models) {
				Message msg = new Message(dm.getTo());
				msg.setFrom(dm.getFrom());
				msg.setBody(dm.getContentJson());
				msg.setPacketID(dm.getPacketId());
				messages.add(msg);
			}
			Collections.reverse(messages);
		}
		return messages;
	}

	/**
	 * The newest stored message of a room.
	 */
	public DBMsgModel loadMessageByMaxId(String roomJid, String account) {
		try {
			return db.findFirst(Selector.from(DBMsgModel.class).where("c_chatJID", "=", bare(roomJid))
					.and("attachAccount", "=", account).orderBy("c_sort_time", true));
		} catch (DbException e) {
			LogUtils.e("loadMessageByMaxId: " + e);
			return null;
		}
	}

	/**
	 * Marks a chat read.
	 *
	 * @return how many messages were unread
	 */
	public int resetUnRead(String jid, String account) {
		synchronized (TalkDbManager.class) {
			try {
				MsgUnRead unRead = db.findFirst(Selector.from(MsgUnRead.class).where("c_chatJID", "=", bare(jid))
						.and("attachAccount", "=", account));
				if (unRead == null) {
					return 0;
				}
				int count = unRead.getUnReadCount();
				unRead.setUnReadCount(0);
				db.update(unRead);
				return count;
			} catch (DbException e) {
				LogUtils.e("resetUnRead: " + e);
				return 0;
			}
		}
	}

	/**
	 * Removes a chat (its messages) or a notification from the message list. A chat's unread count
	 * stays: the caller then clears it through resetUnRead to take it off the total.
	 */
	public boolean deleteChatRecord(IMsgTask task) {
		synchronized (TalkDbManager.class) {
			try {
				if (task instanceof MsgStream) {
					db.delete(MsgFraOrderTable.class, WhereBuilder.b().expr(MsgFraOrderTable.column_type, "=", MsgFraOrderTable.type_MsgStream)
							.expr(MsgFraOrderTable.column_table_id, "=", task.getId()));
					db.delete(MsgStream.class, WhereBuilder.b().expr("id", "=", task.getId()));
				} else {
					String jid = bare(task.getJID());
					db.delete(MsgFraOrderTable.class, WhereBuilder.b().expr(MsgFraOrderTable.col_msgGroup, "=", jid).expr("attachAccount", "=", attachAccount));
					db.delete(DBMsgModel.class, WhereBuilder.b().expr("c_chatJID", "=", jid).expr("attachAccount", "=", attachAccount));
				}
				return true;
			} catch (DbException e) {
				LogUtils.e("deleteChatRecord: " + e);
				return false;
			}
		}
	}

	/**
	 * The send time of a message body (its MessageBean's createTime), or -1.
	 */
	public static long parseTimeFromBody(String body) {
		MessageBean mb = body == null ? null : MessageBean.getMBFromJson(body);
		return mb == null ? -1 : mb.getCreateTime();
	}

	// ------------------------------------------------------------------ inner parts

	/** Stores a message of a chat unless its packet id is stored already; puts the chat first. */
	private boolean store(Message m, String chatWith) throws DbException {
		if (m.getPacketID() != null && db.count(Selector.from(DBMsgModel.class).where("c_packetId", "=", m.getPacketID())
				.and("attachAccount", "=", attachAccount)) > 0) {
			return false;
		}
		long time = parseTimeFromBody(m.getBody());
		DBMsgModel dm = new DBMsgModel();
		dm.setContentJson(m.getBody());
		dm.setFrom(m.getFrom());
		dm.setTo(m.getTo());
		dm.setMsgGroupId(chatWith);
		dm.setAttachAccount(attachAccount);
		dm.setPacketId(m.getPacketID());
		dm.setSortTime(time == -1 ? TalkUtil.getWebsiteDatetime() : time);
		db.saveOrUpdate(dm);
		order(MsgFraOrderTable.type_DBMsgModel, dm.getId(), chatWith, dm.getSortTime(), attachAccount);
		return true;
	}

	/** Puts a chat (or a notification) at its time in the message list, one row per chat. */
	private void order(int type, long tableId, String msgGroup, long sortTime, String account) throws DbException {
		MsgFraOrderTable row = msgGroup == null ? null : (MsgFraOrderTable) db.findFirst(Selector.from(MsgFraOrderTable.class)
				.where(MsgFraOrderTable.col_msgGroup, "=", msgGroup).and("attachAccount", "=", account));
		if (row == null) {
			row = new MsgFraOrderTable();
		}
		row.setType(type);
		row.setTable_id(tableId);
		row.setMsgGroup(msgGroup);
		row.setSortTime(sortTime);
		row.setAttachAccount(account);
		db.saveOrUpdate(row);
	}

	private void addUnRead(String chatJid, String account) throws DbException {
		MsgUnRead unRead = db.findFirst(Selector.from(MsgUnRead.class).where("c_chatJID", "=", chatJid).and("attachAccount", "=", account));
		if (unRead == null) {
			unRead = new MsgUnRead();
			unRead.setChatJID(chatJid);
			unRead.setAttachAccount(account);
		}
		unRead.setUnReadCount(unRead.getUnReadCount() + 1);
		db.saveOrUpdate(unRead);
		// The message list joins unread counts with the account's XUser rows: the new-friends entry
		// and a room get one too, with no subscription, so they are no friends.
		if (NEW_FRIEND_JID.equals(chatJid) || chatJid.contains(TC.roomFlag)) {
			XUser entry = new XUser();
			entry.setJID(chatJid);
			saveOrUpdate(entry, account);
		}
	}

	private static String bare(String jid) {
		return jid == null || !jid.contains("/") ? jid : jid.substring(0, jid.indexOf('/'));
	}
}
